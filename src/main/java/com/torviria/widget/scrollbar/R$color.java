/*
 * Integer resource identifiers for the colors of the scrollbar thumb, fast-scroll thumb and popup
 * text, one constant per variant named by its suffix. Each is a public static int reached through
 * the class, and the private constructor keeps other code from instantiating it.
 */
package com.torviria.widget.scrollbar;

public final class R$color {
  private R$color() {
  }

  public static int torviria_vscrollbar_fastThumbDrawable_color_rom13_5 = 2131035266;

  public static int torviria_vscrollbar_fastThumbDrawable_color_rom16_0 = 2131035267;

  public static int torviria_vscrollbar_fastThumbDrawable_color_vos6_0 = 2131035268;

  public static int torviria_vscrollbar_fastThumbDrawable_color_vos7_0 = 2131035269;

  public static int torviria_vscrollbar_popupView_text_color_rom13_5 = 2131035270;

  public static int torviria_vscrollbar_popupView_text_color_rom16_0 = 2131035271;

  public static int torviria_vscrollbar_popupView_text_color_special_rom14_0 = 2131035272;

  public static int torviria_vscrollbar_popupView_text_color_vos6_0 = 2131035273;

  public static int torviria_vscrollbar_thumbDrawable_color_rom13_5 = 2131035274;

  public static int torviria_vscrollbar_thumbDrawable_color_rom16_0 = 2131035275;

  public static int torviria_vscrollbar_thumbDrawable_color_vos6_0 = 2131035276;
}
