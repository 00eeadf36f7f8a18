/*
 * Integer resource identifiers for the drawables of the scrollbar handle and fast-scroll thumb.
 */
package com.torviria.widget.scrollbar;

public final class R$drawable {
  private R$drawable() {
  }

  public static int torviria_scrollbar_handle_vertical_rom13_0 = 2131165653;

  public static int torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0 = 2131165654;
}
