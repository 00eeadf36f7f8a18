/*
 * Declares the shared lookups the report SDK's parts take from one object: the Android context and
 * two loopers, the main appId, per-appId identifier masks and interceptors, report params, the
 * database name provider, the task manager, the HTTP service, the warn emitter, the call config
 * and the data-warn lookup. ConfigTask, for one, uses getHttpService to build and execute its
 * config request from a ConfigImpl and this context.
 */
package com.vivo.analytics.internal;

import android.content.Context;
import android.os.Looper;

import com.vivo.analytics.Interceptor;
import com.vivo.analytics.core.utils.DbNameProvider;
import com.vivo.analytics.database.CallConfig;
import com.vivo.analytics.http.HttpService;
import com.vivo.analytics.params.impl.ReportParams;
import com.vivo.analytics.stats.task.TaskManager;
import com.vivo.analytics.util.throwable.DataWarnFactory;
import com.vivo.analytics.warn.WarnEmitter;

import java.util.List;

/**
 * What the report SDK's parts share: its context, threads, stores, params and services.
 */
public interface SdkContext {
    Context getContext();

    Looper getHandlerLooper();

    Looper getExtraLooper();

    String getMainAppId();

    /** The identifiers the app asked for (a bit mask). */
    int getIdentifiers(String appId);

    boolean hasAnyIdentifiers();

    ReportParams getReportParams();

    DbNameProvider getDbNameProvider();

    TaskManager getTaskManager();

    HttpService getHttpService();

    WarnEmitter getWarnEmitter();

    CallConfig getCallConfig();

    DataWarnFactory.DataWarn getDataWarn(String name, int dataType, boolean pierce);

    List<Interceptor> getInterceptors(String appId);
}
