/*
 * Maps the click drawable's color resource names to integer resource IDs, one static int per
 * color. The fifteen IDs are consecutive in declaration order. Each field is a plain constant
 * handed to Android resource lookups by name. The private constructor keeps the class from being
 * instantiated, so it only groups these constants.
 */
package com.torviria.widget.vclickdrawable;

public final class R$color {
  public static int torviria_vclickdrawable_background_rom13_5 = 2131035188;

  public static int torviria_vclickdrawable_background_rom15_0 = 2131035189;

  public static int torviria_vclickdrawable_background_vos5 = 2131035190;

  public static int torviria_vclickdrawable_background_vos6 = 2131035191;

  public static int torviria_vclickdrawable_card_bg_default_dark_rom15_0 = 2131035192;

  public static int torviria_vclickdrawable_card_bg_default_light_rom15_0 = 2131035193;

  public static int originui_vclickdrawable_card_bg_gray_140_190_dark_rom15_0 = 2131035194;

  public static int originui_vclickdrawable_card_bg_gray_140_190_light_rom15_0 = 2131035195;

  public static int originui_vclickdrawable_card_bg_gray_190_255_dark_rom15_0 = 2131035196;

  public static int originui_vclickdrawable_card_bg_gray_190_255_light_rom15_0 = 2131035197;

  public static int torviria_vclickdrawable_card_click_background = 2131035198;

  public static int torviria_vclickdrawable_card_click_background_global_theme = 2131035199;

  public static int torviria_vclickdrawable_card_default_background = 2131035200;

  public static int torviria_vclickdrawable_item_high_light_background_rom13_5 = 2131035201;

  public static int torviria_vclickdrawable_item_high_light_background_rom15_0 = 2131035202;

  private R$color() {}
}
