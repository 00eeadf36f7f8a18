/*
 * Keeps the parsing inherited from TraceEventCommand and, in onFinish, hands the inherited
 * traceEvent to the tracker's immediate-event call.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoTracker;

public class ReportImmediateEventCommand extends TraceEventCommand {
    public ReportImmediateEventCommand(Context ctx, OnCommandExcuteCallback callback) {
        super(ctx, callback);
    }

    @Override
    public void onFinish() {
        VivoTracker.onImmediateEvent(this.traceEvent);
    }
}
