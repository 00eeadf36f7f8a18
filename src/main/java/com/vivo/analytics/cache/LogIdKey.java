package com.vivo.analytics.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that PreferenceCache keeps: its key, whether it is stored encrypted, and the
 * version group it belongs to (0: not versioned).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LogIdKey {
    /**
     * The preferences key the field is stored under, inside the class's LogIdTable file.
     */
    String value();

    /**
     * With the default false the value is stored as is.
     */
    boolean encrypt() default false;

    int group() default 0;
}
