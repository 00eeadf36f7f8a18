/*
 * Integer resource identifier for one XML resource of the scrollbar package.
 */
package com.torviria.widget.scrollbar;

public final class R$xml {
  private R$xml() {
  }

  public static int resmap_scroller_isolate = 2131951634;
}
