/*
 * Runs an event through a list of interceptors in order, each receiving the previous one's output;
 * a null list returns the event unchanged.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.Interceptor;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.log.Logger;

import java.util.List;

class InterceptChain {
    public InterceptChain() {}

    public static Event intercept(List<Interceptor> interceptorList, Event event) {
        if (interceptorList != null) {
            // Read once, so every interceptor gets the original id even if an earlier one swaps
            // the event.
            String eventId = event.getEventId();
            for (Interceptor i : interceptorList) {
                if (Logger.debugEnabled) {
                    Logger.debug("InterceptChain", "call interceptor process: " + i.getClass().getName());
                }
                event = i.process(eventId, event);
            }
        }
        return event;
    }
}
