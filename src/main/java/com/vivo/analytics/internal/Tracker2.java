/*
 * Declares the report SDK's public calls and, in the nested Base class, the operations a
 * dispatcher implements. The interface covers init, global and per-appId config, identifiers, user
 * tag and SDK info, callbacks, interceptors, immediate and delayed reports (single or batched) and
 * report control. Base names a different set: register and unregister pairs, trace caching, a
 * single onEvent taking a list, database flushing, id refresh and a stopped check.
 */
package com.vivo.analytics.internal;

import android.content.Context;

import com.vivo.analytics.Callback;
import com.vivo.analytics.Interceptor;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.params.identifier.ExternalIdentifier;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.List;

/**
 * The report SDK's calls, each queued for the dispatcher's thread.
 */
public interface Tracker2 {
    void init(Context context, String appId, String versionName);

    void setGlobalConfig(Config config);

    void setConfig(String appId, Config config);

    void setExternalIdentifier(ExternalIdentifier identifier);

    void setUserTag(String appId, String userTag);

    void setSdkInfo(String appId, String userTag, String appKey);

    void setProperty(String appId, String property);

    void setCallback(String appId, Callback callback);

    void setListener(String appId, Callback listener);

    void setPierceParamsCallback(String appId, PierceParamsCallback callback);

    void setTraceIdCallback(String appId, TraceIdCallback callback);

    void setInterceptor(String appId, Interceptor interceptor);

    void addInterceptor(String appId, Interceptor interceptor);

    /**
     * Reports come in immediate and delayed forms, each for a single event or a list, and each
     * keyed by appId.
     */
    void reportImmediate(String appId, Event event);

    void reportImmediateEvents(String appId, List<Event> events);

    void reportDelayed(String appId, Event event);

    void reportDelayedEvents(String appId, List<Event> events);

    void manualReport(String appId);

    void triggerDelayedReport(String appId);

    void stopReport(String appId);

    /**
     * The dispatcher's side: what it does with each queued call.
     */
    abstract class Base {
        public abstract void init(Context context, String appId, String versionName);

        public abstract void setGlobalConfig(Config config);

        public abstract void setConfig(String appId, Config config);

        public abstract void setExternalIdentifier(ExternalIdentifier identifier);

        public abstract void setUserTag(String appId, String userTag);

        public abstract void addInterceptor(String appId, Interceptor interceptor);

        /**
         * Unlike the interface, Base can remove an interceptor as well as add one.
         */
        public abstract void removeInterceptor(String appId, Interceptor interceptor);

        public abstract void registerCallback(String appId, Callback callback);

        public abstract void unregisterCallback(String appId, Callback callback);

        public abstract void requestCurrentPierceParams(String appId, PierceParamsCallback callback);

        public abstract void requestCurrentTraceId(String appId, TraceIdCallback callback);

        /**
         * cacheTraceEvent takes a key and a value for an appId, and popTraceEvent takes a trace
         * id; neither has a counterpart among the interface's calls.
         */
        public abstract void cacheTraceEvent(String appId, String key, String value);

        public abstract void popTraceEvent(String appId, String traceId);

        /**
         * Base's only event method takes a list, with no immediate or delayed variants of its own.
         */
        public abstract void onEvent(String appId, List<Event> events);

        public abstract void manualReport(String appId);

        public abstract void flushToDatabase(String appId);

        public abstract void refreshIds(String appId);

        public abstract boolean isStopped();
    }
}
