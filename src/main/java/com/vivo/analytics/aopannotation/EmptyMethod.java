/*
 * Marker annotation for methods, recorded in class files but not kept at runtime, and tagged with
 * AopAnnotation.
 */
package com.vivo.analytics.aopannotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
@AopAnnotation
public @interface EmptyMethod {
}
