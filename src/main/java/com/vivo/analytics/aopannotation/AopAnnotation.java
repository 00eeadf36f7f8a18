/*
 * Meta-annotation that the annotations in this package carry to form one group.
 */
package com.vivo.analytics.aopannotation;

public @interface AopAnnotation {
}
