/*
 * Holds the integer resource ID of the click_color attribute.
 */
package com.torviria.widget.vclickdrawable;

public final class R$attr {
  public static int click_color = 2130903283;

  private R$attr() {}
}
