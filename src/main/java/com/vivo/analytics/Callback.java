package com.vivo.analytics;

import com.vivo.analytics.core.event.Event;

import java.util.List;

/**
 * Told of the outcome of an app's reports: the result code, the action, the events and the
 * server's reply.
 */
public interface Callback {
    /**
     * Registered per app id through the SDK tracker's registerCallback.
     */
    void onRespond(int code, String action, List<Event> events, String response);
}
