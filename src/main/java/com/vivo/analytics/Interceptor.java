package com.vivo.analytics;

import com.vivo.analytics.core.event.Event;

/**
 * Sees each event of an app before it is stored or sent, and may hand back another.
 */
public interface Interceptor {
    /**
     * The returned event takes the place of the one given.
     */
    Event process(String eventId, Event event);
}
