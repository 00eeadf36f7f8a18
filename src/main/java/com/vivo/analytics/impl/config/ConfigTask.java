/*
 * Fetches and applies one appId's report config off the caller's thread. run marks the task
 * running and queues a named task on a static executor shared by every ConfigTask. That task
 * builds the request from the config and SdkContext through the HttpService, executes it
 * synchronously and passes the parsed answer to apply. apply copies each data field, or its
 * default, into the ConfigImpl and commits it. The listener hears success only when the HTTP call
 * had no error, the answer's code was 0 with a data object, and commitAll returned true.
 */
package com.vivo.analytics.impl.config;

import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.core.utils.JsonUtils;
import com.vivo.analytics.database.BackgroundExecutor;
import com.vivo.analytics.http.HttpResponse;
import com.vivo.analytics.internal.SdkContext;
import com.vivo.analytics.internal.task.NamedTask;
import com.vivo.analytics.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fetches one appId's report config from the config query url (answer: {"code":0,"data":{...}},
 * the data named by the config's stored keys) and applies it to the appId's ConfigImpl.
 */
public class ConfigTask {
    private static final String TAG = "ConfigTask";
    /**
     * Static, so the config updates of all appIds share the one v-config executor.
     */
    private static final BackgroundExecutor EXECUTOR = new BackgroundExecutor("v-config");
    private final ConfigImpl config;
    private final SdkContext sdkContext;
    private final Listener listener;
    /**
     * Set by run before queuing and cleared by the task before the listener is called, so
     * isRunning is already false inside onSuccess and onFailure.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    /** Told how the update ended. */
    public static class Listener {
        public void onSuccess(ConfigImpl config) {
        }

        public void onFailure(ConfigImpl config) {
        }
    }

    public ConfigTask(ConfigImpl config, SdkContext sdkContext, Listener listener) {
        this.config = config;
        this.sdkContext = sdkContext;
        this.listener = listener;
    }

    public boolean isRunning() {
        return running.get();
    }

    public void run() {
        running.set(true);
        EXECUTOR.getExecutor().execute(new NamedTask("v-config-update") {
            @Override
            public void runTask() {
                boolean applied = false;
                try {
                    HttpResponse response = sdkContext.getHttpService()
                            .createHttpCall(sdkContext.getHttpService().buildRequest(config, sdkContext), false).execute2();
                    // hasNoError is tested first, so an error response's body is never parsed; a
                    // body that is not JSON throws and ends in the catch below.
                    applied = response.hasNoError() && apply(new JSONObject(response.response));
                    if (!applied) {
                        Logger.warn(TAG, "config of " + config.resolveFileName() + " not applied: " + response);
                    }
                } catch (Exception e) {
                    // Any exception, from the request or from the JSON, leaves applied false, so
                    // the listener still hears onFailure.
                    Logger.error(TAG, "update config of " + config.resolveFileName() + " failed: " + e);
                }
                running.set(false);
                if (applied) {
                    listener.onSuccess(config);
                } else {
                    listener.onFailure(config);
                }
            }
        });
    }

    private boolean apply(JSONObject answer) {
        JSONObject data = answer.optJSONObject("data");
        // A missing code reads as -1 and counts as failure, as does a data value that is not an
        // object; in both cases the config is left untouched.
        if (answer.optInt("code", -1) != 0 || data == null) {
            return false;
        }
        // Absent keys fall back either to the config's current value (forbid, refresh, confVer,
        // data_expiration) or to fixed defaults. A key left out of the answer can therefore reset
        // a field: a config whose upSize was 50 gets 100 when upSize is missing. The refresh
        // fallback is the current interval divided by 60000, so 1,800,000 becomes 30.
        config.setForbid(JsonUtils.getBoolean(data, "forbid", config.isForbid()))
                .setImdMerge(JsonUtils.getInt(data, "imdMerge", ConfigImpl.IMD_MERGE_AUTO))
                .setDelayMillis(JsonUtils.getInt(data, "delay", 3))
                .setDelayRandom(JsonUtils.getInt(data, "delayRandom", 0))
                .setUpSize(JsonUtils.getInt(data, "upSize", 100))
                .setMaxSize(JsonUtils.getInt(data, "maxSize", 3000))
                .setNetType(JsonUtils.getInt(data, "netType", ConfigImpl.NET_TYPE_UNSET))
                .setDelayNetType(JsonUtils.getInt(data, "delayNetType", ConfigImpl.NET_TYPE_UNSET))
                .setSingleImdUrl(JsonUtils.getString(data, "singleImdUrl", ""))
                .setSingleDelayUrl(JsonUtils.getString(data, "singleDelayUrl", ""))
                .setTraceImdUrl(JsonUtils.getString(data, "traceImdUrl", ""))
                .setTraceDelayUrl(JsonUtils.getString(data, "traceDelayUrl", ""))
                .setRefreshInterval(JsonUtils.getLong(data, "refresh", config.getRefreshIntervalMillis() / 60000))
                .setConfVer(JsonUtils.getString(data, "confVer", config.getConfVer()))
                .setImmediateLimitCount(JsonUtils.getInt(data, "immediate-limit-count", -1))
                .setImmediateLimitFlow(JsonUtils.getInt(data, "immediate-limit-flow", -1))
                .setDelayLimitCount(JsonUtils.getInt(data, "delay-limit-count", -1))
                .setDelayLimitFlow(JsonUtils.getInt(data, "delay-limit-flow", -1))
                .setSpl(JsonUtils.getInt(data, "spl", -1))
                .setSessionTickets(JsonUtils.getBoolean(data, "session-tickets", true))
                .setRetry(JsonUtils.getInt(data, "retry", 0))
                .setRtyCount(JsonUtils.getInt(data, "rtyCount", 10))
                .setNoNetReport(JsonUtils.getInt(data, "noNetReport", -1))
                .setLogIdSwitch(JsonUtils.getInt(data, "logIdSwitch", 0))
                .setParamForbid(JsonUtils.getString(data, "param-forbid", null))
                .setDataExpiration(JsonUtils.getLong(data, "data_expiration", config.getDataExpiration()))
                .setLastUpdateTime(System.currentTimeMillis());
        // A missing or non-array events key stores null rather than keeping the previous events.
        JSONArray events = data.optJSONArray("events");
        config.setEventsJson(events != null ? events.toString() : null);
        // The result of commitAll decides success, so a failed commit reports onFailure even
        // though every setter was already called.
        return config.commitAll();
    }
}
