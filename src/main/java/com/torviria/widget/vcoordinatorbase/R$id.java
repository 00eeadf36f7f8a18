/*
 * Holds two integer id-resource constants whose names mark them as tags for menuitemview and
 * vtoolbar.
 */
package com.torviria.widget.vcoordinatorbase;

public final class R$id {
  public static int torviria_vcoordinatorbase_tag_menuitemview_rom16_0 = 2131231413;

  public static int torviria_vcoordinatorbase_tag_vtoolbar_rom16_0 = 2131231414;

  private R$id() {}
}
