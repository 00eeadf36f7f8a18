package com.torviria.widget.toolbar.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How a menu item shows: icon, text, or either on a background.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MenuViewUIMode {
}
