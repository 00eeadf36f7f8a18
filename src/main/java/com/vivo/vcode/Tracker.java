package com.vivo.vcode;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodeimpl.TrackerImpl;

/**
 * The tracker's event entry points. Events sent before TrackerConfig.init are dropped.
 */
public final class Tracker {
    /** Operation type under which the key SDK reports through this tracker. */
    public static final String OPERATION_TYPE = "vcode";

    private Tracker() {
    }

    public static void onTraceEvent(TraceEvent event) {
        // A null instance drops the event with no log and no queue; each entry point makes this
        // check on its own.
        TrackerImpl tracker = TrackerImpl.getInstance();
        if (tracker != null) {
            tracker.onTraceEvent(event);
        }
    }

    public static void onSingleEvent(SingleEvent event) {
        TrackerImpl tracker = TrackerImpl.getInstance();
        if (tracker != null) {
            tracker.onSingleEvent(event);
        }
    }

    public static void onDataEvent(DataEvent event) {
        TrackerImpl tracker = TrackerImpl.getInstance();
        if (tracker != null) {
            tracker.onDataEvent(event);
        }
    }
}
