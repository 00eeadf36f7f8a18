/*
 * Marker annotation for types, recorded in class files but not kept at runtime, and tagged with
 * AopAnnotation.
 */
package com.vivo.analytics.aopannotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
@AopAnnotation
public @interface CN {
}
