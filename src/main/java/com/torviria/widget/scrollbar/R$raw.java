/*
 * Integer resource identifier for one raw resource of the scrollbar package.
 */
package com.torviria.widget.scrollbar;

public final class R$raw {
  private R$raw() {
  }

  public static int com_torviria_widget_scrollbar_keep = 2131689474;
}
