/*
 * Integer resource identifiers for fast-scroll dimensions: minimum touch-target sizes, popup
 * margins, minimum sizes, padding and text size, and the thumb's activated length. Several come in
 * two variants told apart by suffix. Callers resolve these ids to pixel values through the
 * resources. The private constructor keeps other code from instantiating the class.
 */
package com.torviria.widget.scrollbar;

public final class R$dimen {
  private R$dimen() {
  }

  public static int vfastscroll_min_touch_target_scrollbar_size_rom13_5 = 2131101912;

  public static int vfastscroll_min_touch_target_scrollbar_size_vos7_0 = 2131101913;

  public static int vfastscroll_min_touch_target_size_rom13_5 = 2131101914;

  public static int vfastscroll_min_touch_target_size_vos7_0 = 2131101915;

  public static int vfastscroll_popupview_margin_end = 2131101916;

  public static int vfastscroll_popupview_minheight_size_rom13_5 = 2131101917;

  public static int vfastscroll_popupview_minheight_size_vos7_0 = 2131101918;

  public static int vfastscroll_popupview_minwidth_size = 2131101919;

  public static int vfastscroll_popupview_minwidth_size_vos7_0 = 2131101920;

  public static int vfastscroll_popupview_start_end_padding_rom13_5 = 2131101921;

  public static int vfastscroll_popupview_start_end_padding_vos7_0 = 2131101922;

  public static int vfastscroll_popupview_text_margin_right = 2131101923;

  public static int vfastscroll_popupview_text_size_rom13_5 = 2131101924;

  public static int vfastscroll_popupview_text_size_vos7_0 = 2131101925;

  public static int vfastscroll_thumbview_activated_length_rom13_5 = 2131101926;

  public static int vfastscroll_thumbview_activated_length_vos7_0 = 2131101927;
}
