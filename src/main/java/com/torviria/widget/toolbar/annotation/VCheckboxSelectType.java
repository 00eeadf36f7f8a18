package com.torviria.widget.toolbar.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The edit bar's select-all check box state.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VCheckboxSelectType {
}
