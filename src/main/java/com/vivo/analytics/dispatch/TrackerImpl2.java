/*
 * Turns each tracker API call into a MessageBean and posts it to a single handler taken from a
 * Dispatcher. The calling thread only fills and enqueues a bean; the real work runs wherever that
 * handler's looper runs. Each method picks an ACTION_ code as the message code and packs its
 * arguments into bean fields, mostly with the app id in tag. Beans are handled in call order,
 * except setGlobalConfig, which jumps to the front of the queue. The class is a lazily created
 * singleton reached through getInstance.
 */
package com.vivo.analytics.dispatch;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.analytics.Callback;
import com.vivo.analytics.Interceptor;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import com.vivo.analytics.core.params.identifier.ExternalIdentifier;
import com.vivo.analytics.internal.Tracker2;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracker接口的实现
 */
public class TrackerImpl2 implements Tracker2 {

    private static final String LOG_TAG = "VivoTracker";
    private static final int ACTION_NONE = 0;
    /**
     * Each value becomes both MessageBean.what and Message.what, so values must stay distinct for
     * the receiver to tell the requests apart.
     */
    public static final int ACTION_SET_CALLBACK = 1;
    public static final int ACTION_SET_GLOBAL_CONFIG = 2;
    public static final int ACTION_SET_CONFIG = 3;
    public static final int ACTION_SET_EXTERNAL_ID = 4;
    public static final int ACTION_FLUSH = 5;
    public static final int ACTION_INIT = 6;
    public static final int ACTION_REPORT = 7;
    public static final int ACTION_MANUAL_REPORT = 8;
    public static final int ACTION_CODE_9 = 9;
    public static final int ACTION_SET_USER_TAG = 10;
    public static final int ACTION_REPORT_DELAYED = 11;
    public static final int ACTION_SET_PIERCE_PARAMS = 12;
    public static final int ACTION_SET_TRACE_ID = 13;
    public static final int ACTION_SET_SDK_INFO = 14;
    public static final int ACTION_SET_PROPERTY = 15;
    public static final int ACTION_CODE_16 = 16;
    public static final int ACTION_SET_LISTENER = 17;
    public static final int ACTION_CLEAR_APP = 18;
    public static final int ACTION_CODE_19 = 19;
    public static final int ACTION_ADD_INTERCEPTOR = 20;
    public static final int ACTION_SET_INTERCEPTOR = 21;
    public static final int ACTION_CODE_22 = 22;
    public static final int ACTION_CODE_23 = 23;
    public static final int ACTION_CODE_24 = 24;
    public static final int ACTION_CODE_25 = 25;
    public static final int ACTION_CODE_26 = 26;

    /**
     * Created once per instance, and only one instance exists. Beans from every calling thread
     * therefore land on this one queue.
     */
    private final Handler handler = new Dispatcher().getHandler();

    @Override
    public void init(Context context, String id, String versionName) {
        // The three-argument form always reports fromSdk as false.
        init(context, id, versionName, false);
    }

    /**
     * A null or empty package name leaves extra unset.
     */
    public void initWithPackage(Context context, String id, String versionName, boolean sdk, String other) {
        if (Logger.debugEnabled) {
            Logger.debug(LOG_TAG, "init:" + id + " , versionName:" + versionName + " , fromSdk:" + sdk + " , pkgName:" + other);
        }
        // Tag carries the app id, and versionName travels alongside it for the init request.
        MessageBean bean = MessageBean.obtain(ACTION_INIT)
                .setContext(context)
                .setTag(id)
                .setVersionName(versionName)
                .setFromSdk(sdk);
        if (!TextUtils.isEmpty(other)) {
            // Done outside the chain because setExtra returns void.
            bean.setExtra(other);
        }
        bean.send(handler);
    }

    /**
     * Private, so SingletonHolder is the only place an instance is created.
     */
    private TrackerImpl2() {
    }

    @Override
    public void reportImmediate(String appId, Event event) {
        // A single event is wrapped in a one-element list, so single and batch reports follow the
        // same path through reportImmediateEvents.
        List<Event> events = new ArrayList<>(1);
        events.add(event);
        reportImmediateEvents(appId, events);
    }

    /**
     * Passing null as the package name leaves extra unset.
     */
    public void init(Context context, String id, String versionName, boolean fromSdk) {
        initWithPackage(context, id, versionName, fromSdk, null);
    }
    /**
     * Immediate and delayed reports share ACTION_REPORT and differ only in mode. The list is
     * stored by reference and read later on the handler's thread, so a caller that changes it
     * afterwards changes what gets reported.
     */
    @Override
    public void reportImmediateEvents(String tag, List<Event> list) {
        if (Logger.debugEnabled) {
            Logger.debug(LOG_TAG, "onImmediateEvent,appId:" + tag + EventUtils.describeEvents(list));
        }
        // mode 10: immediate report
        MessageBean.obtain(ACTION_REPORT)
            .setTag(tag)
            .setMode(10)
            .setEvents(list)
            .send(handler);
    }

    @Override
    public void setUserTag(String id, String tag) {
        if (Logger.debugEnabled) {
            Logger.debug(LOG_TAG, "setUserTag,appId:" + id + ", " + tag);
        }
        // The user tag rides in the appId field and the app id in tag, so the receiver must read
        // them from those swapped-looking fields.
        MessageBean.obtain(ACTION_SET_USER_TAG)
                .setAppId(tag)
                .setTag(id)
                .send(handler);
    }

    @Override
    public void setGlobalConfig(Config config) {
        if (Logger.debugEnabled) {
            Logger.debug(LOG_TAG, "setGlobalConfig:" + config);
        }
        // Sent to the front of the queue, so it is handled before every bean already waiting. Tag
        // is "" because the config belongs to no single app.
        MessageBean.obtain(ACTION_SET_GLOBAL_CONFIG)
                .setTag("")
                .setConfig(config)
                .sendMessage(handler, true);
    }

    @Override
    public void setConfig(String id, Config config) {
        if (Logger.debugEnabled) {
            Logger.debug(LOG_TAG, "setConfig,appId:" + id + ", " + config);
        }
        // Queued normally, so a global config sent after this call can still overtake it.
        MessageBean.obtain(ACTION_SET_CONFIG)
                .setTag(id)
                .setConfig(config)
                .send(handler);
    }

    public static TrackerImpl2 getInstance() {
        return SingletonHolder.get();
    }

    @Override
    public void reportDelayed(String tag, Event event) {
        List<Event> events = new ArrayList<>(1);
        events.add(event);
        // Same single-to-list wrapping as reportImmediate, routed to the delayed path.
        reportDelayedEvents(tag, events);
    }

    @Override
    public void reportDelayedEvents(String tag, List<Event> list) {
        if (Logger.debugEnabled) {
            Logger.debug(LOG_TAG, "onDelayEvent,appId:" + tag + EventUtils.describeEvents(list));
        }
        // mode 11: delayed report
        MessageBean.obtain(ACTION_REPORT)
                .setTag(tag)
                .setMode(11)
                .setEvents(list)
                .send(handler);
    }

    @Override
    public void manualReport(String tag) {
        if (Logger.debugEnabled) {
            Logger.debug(LOG_TAG, "manualReport,appId:" + tag);
        }

        // Carries only the code and the app id in tag.
        MessageBean.obtain(ACTION_MANUAL_REPORT)
                .setTag(tag)
                .send(handler);
    }

    @Override
    public void setCallback(String id, Callback callback) {
        MessageBean.obtain(ACTION_SET_CALLBACK)
                .setTag(id)
                .setCallback(callback)
                .send(handler);
    }

    @Override
    public void setPierceParamsCallback(String id, PierceParamsCallback callback) {
        MessageBean.obtain(ACTION_SET_PIERCE_PARAMS)
                .setTag(id)
                .setPierceParamsCallback(callback)
                .send(handler);
    }

    @Override
    public void setTraceIdCallback(String id, TraceIdCallback callback) {
        MessageBean.obtain(ACTION_SET_TRACE_ID)
                .setTag(id)
                .setTraceIdCallback(callback)
                .send(handler);
    }

    @Override
    public void setSdkInfo(String id, String userTag, String appKey) {
        // The user tag goes in extraInfo and the app key in appKey.
        MessageBean.obtain(ACTION_SET_SDK_INFO)
                .setTag(id)
                .setExtraInfo(userTag)
                .setAppKey(appKey)
                .send(handler);
    }

    @Override
    public void setProperty(String appId, String property) {
        // Reuses extraInfo, like setSdkInfo; only the ACTION code tells the two requests apart.
        MessageBean.obtain(ACTION_SET_PROPERTY)
                .setTag(appId)
                .setExtraInfo(property)
                .send(handler);

    }

    @Override
    public void setInterceptor(String tag, Interceptor interceptor) {
        MessageBean.obtain(ACTION_SET_INTERCEPTOR)
                .setTag(tag)
                .setInterceptor(interceptor)
                .send(handler);
    }

    @Override
    public void addInterceptor(String appId, Interceptor interceptor) {
        // Uses the same interceptor field as setInterceptor; only the ACTION code distinguishes
        // adding from replacing.
        MessageBean.obtain(ACTION_ADD_INTERCEPTOR)
                .setTag(appId)
                .setInterceptor(interceptor)
                .send(handler);

    }

    @Override
    public void stopReport(String tag) {
        MessageBean.obtain(ACTION_CLEAR_APP)
                .setTag(tag)
                .send(handler);
    }

    @Override
    public void setListener(String appId, Callback listener) {
        // Uses the same callback field as setCallback, so the receiver distinguishes them by code
        // alone.
        MessageBean.obtain(ACTION_SET_LISTENER)
                .setTag(appId)
                .setCallback(listener)
                .send(handler);
    }

    @Override
    public void triggerDelayedReport(String tag) {
        MessageBean.obtain(ACTION_REPORT_DELAYED)
                .setTag(tag)
                .send(handler);
    }

    @Override
    public void setExternalIdentifier(ExternalIdentifier eId) {
        if (Logger.debugEnabled) {
            Logger.debug(LOG_TAG, "setExternalIdentifier.");
        }
        // Tag is "" because the identifier is not tied to one app.
        MessageBean.obtain(ACTION_SET_EXTERNAL_ID)
                .setTag("")
                .setExternalIdentifier(eId)
                .send(handler);
    }

    public void flush() {
        // Sets nothing but the code, so tag keeps the "@none@" value of a new or reset bean.
        MessageBean.obtain(ACTION_FLUSH).send(handler);
    }

    /**
     * The JVM initializes this holder on the first call to get. Class initialization runs once
     * under a lock, so exactly one instance is built lazily without explicit synchronization.
     */
    public static final class SingletonHolder {
        private static final TrackerImpl2 instance = new TrackerImpl2();

        private SingletonHolder() {
        }

        public static TrackerImpl2 get() {
            return instance;
        }
    }
}
