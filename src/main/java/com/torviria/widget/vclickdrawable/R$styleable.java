/*
 * Lists the click_color attribute ID as the only entry of ColorDrawable.
 * ColorDrawable_click_color, left at 0, indexes that entry.
 */
package com.torviria.widget.vclickdrawable;

public final class R$styleable {
  public static int[] ColorDrawable;

  public static int ColorDrawable_click_color;

  static {
    ColorDrawable = new int[] { 2130903283 };
  }

  private R$styleable() {}
}
