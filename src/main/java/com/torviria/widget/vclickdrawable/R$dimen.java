/*
 * Holds the integer IDs of two radius dimension resources for the click drawable.
 */
package com.torviria.widget.vclickdrawable;

public final class R$dimen {
  public static int torviria_vclickdrawable_bluetooth_radius = 2131101458;

  public static int torviria_vclickdrawable_radius = 2131101459;

  private R$dimen() {}
}
