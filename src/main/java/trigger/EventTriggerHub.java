/*
 * Holds the one shared trigger listener, which logs each event id.
 */
package trigger;

import listener.EventTriggerListener;

public abstract class EventTriggerHub {
    public static final EventTriggerListener LISTENER = new EventBuilder();
}
