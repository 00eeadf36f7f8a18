/*
 * Integer resource identifiers for the two indent styles of the scrollbar.
 */
package com.torviria.widget.scrollbar;

public final class R$style {
  private R$style() {
  }

  public static int Torviria_VScrollbar_Indent = 2131820906;

  public static int Torviria_VScrollbar_VGridView_Indent = 2131820907;
}
