/*
 * Extends the base event with a start time and a duration, both kept as the strings given to the
 * constructor, and adds them after the base description in toString.
 */
package com.vivo.analytics.core.event;

import java.util.Map;

import com.vivo.analytics.SdkCryptoMarker;

@SdkCryptoMarker
public abstract class BaseSingleEvent extends Event {
    private String startTime;
    private String duration;

    public BaseSingleEvent(String eventId, String startTime, String duration,
                           Map<String, String> params, int eventType) {
        super(eventId, params, eventType);
        this.startTime = startTime;
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    public String getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        // The base fields come first, so the output ends with [startTime:...][duration:...].
        return super.toString() +
                "[startTime:" + startTime + "]" +
                "[duration:" + duration + "]";
    }
}
