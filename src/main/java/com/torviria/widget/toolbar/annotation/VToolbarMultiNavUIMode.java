package com.torviria.widget.toolbar.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The multi-navigation button's look.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VToolbarMultiNavUIMode {
}
