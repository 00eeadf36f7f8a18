/*
 * Integer resource identifiers for theme attributes used by the scrollbar widgets.
 */
package com.torviria.widget.scrollbar;

public final class R$attr {
  private R$attr() {
  }

  public static int vIntentStyle = 2130904689;

  public static int vIsGridIndent = 2130904696;
}
