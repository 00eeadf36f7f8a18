/*
 * Holds one shared BreakPointManager, built with the argument 6 when the class loads.
 */
package deviceservices;

import activity.BreakPointManager;

public abstract class OpenIdConstants {
  public static final BreakPointManager defaultHolder = new BreakPointManager(6);
}
