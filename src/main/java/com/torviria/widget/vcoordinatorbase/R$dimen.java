/*
 * Holds the integer IDs of two actionview width dimension resources, one for each width level in
 * their names.
 */
package com.torviria.widget.vcoordinatorbase;

public final class R$dimen {
  public static int torviria_coordinatorbase_actionview_width_widthlevel_l_rom16_0 = 2131100962;

  public static int torviria_coordinatorbase_actionview_width_widthlevel_m_rom16_0 = 2131100963;

  private R$dimen() {}
}
