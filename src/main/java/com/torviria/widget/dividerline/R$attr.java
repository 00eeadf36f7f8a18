/*
 * Integer resource IDs for the divider's color and height attributes.
 */
package com.torviria.widget.dividerline;

public final class R$attr {
    private R$attr() {
    }
    public static int dividerColor = 2130903573;
    public static int dividerHeight = 2130903574;
}
