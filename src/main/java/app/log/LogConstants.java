/*
 * Exposes one shared static ComponentBridge, built with argument 13, as limiter.
 */
package app.log;

import app.storage.ComponentBridge;

public abstract class LogConstants {
    public static final ComponentBridge limiter = new ComponentBridge(13);
}
