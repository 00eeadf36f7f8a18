/*
 * Forwards report results to every registered Callback. Only results with a code of at most 1000
 * and one of four allowed action names are passed on, and the action text gets a label prefix
 * built from the event type and report flag. The copy-on-write list means an add or remove during
 * a dispatch does not disturb the loop in progress.
 */
package com.vivo.analytics.report.callback;

import android.text.TextUtils;


import com.vivo.analytics.Callback;
import com.vivo.analytics.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackDispatcher {
    private static final String TAG = "CallbackWrapper";
    private List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private List<String> allowedEvents = new ArrayList();

    public CallbackDispatcher() {
        this.initAllowedEvents();
    }

    /**
     * Types 101 to 103 each add a prefix, and flags 0 and 1 add a second one. Other values, such
     * as the -1 that ReportResult uses when it has no events, add nothing.
     */
    private void appendEventLabel(int type, int reportFlag, StringBuilder sb) {
        if (type == 101) {
            sb.append("路径");
        } else if (type == 102) {
            sb.append("独立");
        } else if (type == 103) {
            sb.append("监控");
        }

        if (reportFlag == 0) {
            sb.append("延时埋点 ");
        } else if (reportFlag == 1) {
            sb.append("实时埋点 ");
        }

    }

    public void removeCallback(Callback callback) {
        this.callbacks.remove(callback);
    }

    private void initAllowedEvents() {
        this.allowedEvents.add("init");
        this.allowedEvents.add("manualReport");
        this.allowedEvents.add("onDelayEvent");
        this.allowedEvents.add("onImmediateEvent");
    }

    private boolean isAllowedEvent(String action) {
        return !TextUtils.isEmpty(action) && this.allowedEvents.contains(action);
    }

    public void dispatch(ReportResult result) {
        if (result != null) {
            // For example, a result with code 2000 or action "limitReport" is dropped here.
            if (result.getCode() <= 1000 && this.isAllowedEvent(result.getAction())) {
                StringBuilder action = new StringBuilder();
                this.appendEventLabel(result.getEventType2(), result.getReportFlag(), action);
                action.append(result.getAction());
                String msg = result.getMessage();
                try {
                    // The catch sits outside the loop, so a throw from one callback means the
                    // later callbacks never see this result.
                    Iterator iterator = this.callbacks.iterator();
                    while (iterator.hasNext()) {
                        Callback callback = (Callback) iterator.next();
                        callback.onRespond(result.getCode(), action.toString(),
                                result.getEvents(), msg);
                    }
                } catch (Throwable t1) {
                    if (Logger.debugEnabled) {
                        Logger.error(TAG, "callback onRespond happen Exception:" + t1);
                    } else {
                        Logger.error(TAG, new StringBuilder("callback onRespond happen Exception: ").append(t1).toString());
                    }
                }

            }
        }
    }

    public void addCallback(Callback c) {
        this.callbacks.add(c);
    }
}
