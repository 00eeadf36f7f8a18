/*
 * Holds one report outcome (app id, code, events, action, message and an optional exception) in
 * pooled instances taken with obtain and returned with recycle. Every set* method funnels into
 * fillResult. fillResult stores the inputs and derives the action, event type, report flag and
 * joined event ids from the event list, so these always match the events given. CallbackDispatcher
 * and ExceptionCallback read the results.
 */
package com.vivo.analytics.report.callback;

import android.text.TextUtils;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.core.utils.ObjectPool;

import java.util.ArrayList;
import java.util.List;


public final class ReportResult extends ObjectPool.PoolItem<ReportResult> {

    private static final String TAG = "Result";
    private static final ObjectPool<ReportResult> POOL = new ObjectPool<>(4, TAG, new ObjectPool.Factory<ReportResult>() {
        @Override
        public ReportResult create() {
            return new ReportResult();
        }
    });

    private String appId;
    private int code;
    private List<Event> events;
    private String action;
    private int eventType;
    private String message;
    private String eventIds;

    private Exception exception;
    private int reportFlag;

    private Object data;

    /**
     * Maps type 8 to "manualReport" and type 6 to "init". Any other type returns act unchanged,
     * which from setResultByType is "".
     */
    private String resolveEventName(int type, String act) {
        switch (type) {
            case 8:
                act = "manualReport";
                break;
            case 6:
                act = "init";
        }

        return act;
    }

    public static void initPool(int level) {
        POOL.trimToLevel(level);
    }

    public static void clearPool() {
        POOL.clear();
    }

    public static ReportResult obtain() {
        return POOL.acquire();
    }

    /**
     * For example, events with ids a, b and c give "a,b,c"; a null or empty list gives "".
     */
    private String joinEventIds() {
        String eventIds = "";
        if (this.events != null && !this.events.isEmpty()) {
            int len = this.events.size();
            StringBuilder sb = new StringBuilder();

            for(int i = 0; i < len; ++i) {
                if (i == len - 1) {
                    sb.append(((Event)this.events.get(i)).getEventId());
                } else {
                    sb.append(((Event)this.events.get(i)).getEventId()).append(",");
                }
            }

            eventIds = sb.toString();
        }

        return eventIds;
    }

    private int resolveEventType() {
        // Only the first event is consulted; -1 means there are no events.
        int type = -1;
        if (this.events != null && !this.events.isEmpty()) {
            type = ((Event)this.events.get(0)).getEventType();
        }

        return type;
    }

    private int resolveReportFlag() {
        // 0 when the first event is a delay event, 1 otherwise, and -1 without events. These are
        // the flags CallbackDispatcher labels.
        int flag = -1;
        if (this.events != null && !this.events.isEmpty()) {
            flag = EventUtils.isDelayEvent((Event)this.events.get(0)) ? 0 : 1;
        }

        return flag;
    }

    public void resolveAction() {
        // With no events, the current action is kept, which after reset is null.
        if (this.events != null && !this.events.isEmpty()) {
            Event t = (Event)this.events.get(0);
            this.action = this.actionOf(t);
        }

    }

    public String getAction() {
        return this.action;
    }

    public String getAppId() {
        return this.appId;
    }

    public int getCode() {
        return this.code;
    }

    public String getEventIds() {
        return this.eventIds;
    }

    public int getEventType2() {
        return this.eventType;
    }

    public List<Event> getEvents() {
        return this.events;
    }

    public Exception getException() {
        return this.exception;
    }

    public Object getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public int getReportFlag() {
        return this.reportFlag;
    }

    /**
     * Hands this instance back to the shared pool, from which obtain may return it again.
     */
    public void recycle() {
        POOL.release(this);
    }

    @Override
    public String toString() {
        // Only non-empty fields appear; for example "[appId:x][msg:ok]" when eventIds is empty.
        StringBuilder sb = new StringBuilder();
        this.appendField("appId", this.appId, sb);
        this.appendField("eventIds", this.eventIds, sb);
        this.appendField("msg", this.message, sb);
        return sb.toString();
    }

    private ReportResult() {
    }

    public ReportResult setResult(String appId, int code, String msg) {
        return this.fillResult(appId, null, code, null, msg);
    }

    @Override
    public void reset() {
        this.appId = null;
        this.code =0;
        this.action = null;
        this.eventType = -1;
        this.reportFlag = -1;
        this.eventIds = null;
        this.message = null;
        this.exception = null;
        this.events = null;
    }

    public ReportResult setEventResult(String appId, Event event, int code, String msg) {
        List<Event> events = new ArrayList(1);
        events.add(event);
        return this.fillResult(appId, events, code, null, msg);
    }

    public ReportResult setEventsResult(String appId, List<Event> events, int code, String msg) {
        return this.fillResult(appId, events, code, null, msg);
    }

    public ReportResult setActionResult(String appId, int code, String action, String msg) {
        return this.fillResult(appId, null, code, action, msg);
    }

    public ReportResult setResultByType(String appId, int code, int type, String msg) {
        // For example, type 8 gives "manualReport". Any other type gives "", so fillResult falls
        // back to deriving the action from the events, which are null here.
        String action = resolveEventName(type, "");
        return this.setActionResult(null, code, action, msg);
    }

    public ReportResult fillResult(String appId, List<Event> events, int code, String action, String msg) {
        this.appId = appId;
        this.code = code;
        this.events = events;
        this.message = msg;
        // An empty action means it is derived from the first event. An explicit action is used
        // even when events are present.
        if(TextUtils.isEmpty(action)) {
            resolveAction();
        } else {
            this.action = action;
        }

        // These must run after events is assigned, because all three derivations read it.
        this.eventType = this.resolveEventType();
        this.reportFlag = this.resolveReportFlag();
        this.eventIds = this.joinEventIds();
        return this;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void markException(boolean enabled) {
        // Built from the current action and message, so call it after fillResult; for example
        // "init : timeout".
        if(enabled) {
            this.exception = new RuntimeException(this.action + " : " + this.message);
        }
    }

    private void appendField(String field, String value, StringBuilder sb) {
        if (!TextUtils.isEmpty(value)) {
            sb.append("[").append(field).append(":").append(value);
            sb.append("]");
        }
    }

    private String actionOf(Event event) {
        if (event == null) {
            return "unknown";
        } else {
            // Origin type 11 gives "onDelayEvent"; every other value gives "onImmediateEvent".
            return event.getOriginType() == 11 ? "onDelayEvent" : "onImmediateEvent";
        }
    }

    public void setData(Object data) {
        this.data = data;
    }
}
