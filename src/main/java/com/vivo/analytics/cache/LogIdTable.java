package com.vivo.analytics.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the preferences file of a PreferenceCache class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LogIdTable {
    /**
     * The preferences file name; every LogIdKey field of the class lives in it.
     */
    String value();
}
