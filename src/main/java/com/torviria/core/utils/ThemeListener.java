package com.torviria.core.utils;

/**
 * Marks the widgets that restyle themselves when the theme (night mode) changes.
 */
public interface ThemeListener {
}
