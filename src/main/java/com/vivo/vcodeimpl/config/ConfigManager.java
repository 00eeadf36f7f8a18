package com.vivo.vcodeimpl.config;

import android.content.SharedPreferences;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.CoreInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.config.ConfigRequest;
import app.http.RequestCallback;
import config.ConfigSp;
import config.ConfigSpManager;

/**
 * Holds each module's remote config: loaded from its preferences store, fetched from the config
 * server, and kept current when an upload reply announces a newer one.
 */
public final class ConfigManager {
    private static final String TAG = RuleUtil.genTag("ConfigManager");
    /**
     * The setting (a system property) naming the base url of the tracker's server (config, module
     * ids and file uploads); read on each request.
     */
    public static final String SERVER_SETTING = "com.vivo.vcode.server";
    /**
     * Free bytes the app's storage must keep before events are stored.
     */
    private static final long MIN_FREE_SPACE = 300L * 1024 * 1024;
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, ModuleConfig> configs = new ConcurrentHashMap<>();
    /**
     * Modules with a config request in flight; requestConfig's put claims the slot.
     */
    private final Map<String, Boolean> requesting = new ConcurrentHashMap<>();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private static String serverBase() {
        // Read on every call, so changing the property affects later requests without a restart.
        return System.getProperty(SERVER_SETTING, "https://vcode.stats-cn.example");
    }

    /** Config url of grouped modules (types 3 to 5). */
    public static String getPrimaryUrlPrefix() {
        return serverBase() + "/config/group";
    }

    /** Config url of apps. */
    public static String getSecondaryUrlPrefix() {
        return serverBase() + "/config/app";
    }

    public static String getModuleIdUrl() {
        return serverBase() + "/config/modules";
    }

    /** File upload url. */
    public static String getServerUrl() {
        return serverBase() + "/upload/file";
    }

    /**
     * The module's config, loaded from its store on first use. While there is none yet, a fetch
     * is started and null is returned.
     */
    public ModuleConfig getModuleConfig(String moduleId) {
        if (moduleId == null) {
            return null;
        }
        // A cached config is returned as is; newer ones arrive through applyConfig.
        ModuleConfig config = configs.get(moduleId);
        if (config == null) {
            // A miss is not cached, so the store is read on each call until a config exists.
            config = ConfigSpManager.loadConfig(moduleId);
            if (config != null) {
                configs.put(moduleId, config);
            } else {
                // Only modules CoreInfo knows are fetched. The fetch runs on its own, so this call
                // still returns null.
                ModuleInfo info = CoreInfo.getModuleInfo(moduleId);
                if (info != null) {
                    // requestConfig drops this call while a request for the module is in flight.
                    requestConfig(info, false);
                }
            }
        }
        return config;
    }

    public ModuleConfig.EventConfig getEventConfig(String moduleId, String eventId) {
        ModuleConfig config = getModuleConfig(moduleId);
        return config == null ? null : config.getEventConfig(eventId);
    }

    /** The stored configs of every module that shares the module's store. */
    public List<ModuleConfig> getModuleConfigs(String moduleId) {
        List<ModuleConfig> list = new ArrayList<>();
        // Modules with the same unique id share one store.
        int store = CoreInfo.getModuleUniqueId(moduleId);
        for (String id : CoreInfo.getModuleIds()) {
            // This may start fetches for sibling modules that have no config yet.
            ModuleConfig config = CoreInfo.getModuleUniqueId(id) == store ? getModuleConfig(id) : null;
            if (config != null) {
                list.add(config);
            }
        }
        return list;
    }

    public boolean hasEnoughSpace() {
        // Needs init to have run, since the context is read without a null check. Exactly 300 MB
        // free does not pass.
        return TrackerConfigImpl.getInstance().getContext().getFilesDir().getUsableSpace() > MIN_FREE_SPACE;
    }

    /**
     * Asks the config server for the module's config; one request per module runs at a time.
     * Unless forced, an existing config is asked for only when an upload reply says it changed.
     */
    public void requestConfig(final ModuleInfo moduleInfo, boolean force) {
        if (moduleInfo == null) {
            return;
        }
        final String moduleId = moduleInfo.getModuleId();
        // put returns the old value, so the check and the claim are one atomic step; a second
        // caller sees true and returns.
        if (requesting.put(moduleId, true) != null) {
            return;
        }
        LogUtil.d(TAG, "request config " + moduleId + ", force " + force);
        new ConfigRequest(moduleId, null, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The slot is freed before applying, so a throwing applyConfig cannot block later
                // requests.
                requesting.remove(moduleId);
                // One reply may carry configs of several modules; each is kept under its own id.
                if (result instanceof List) {
                    for (Object item : (List) result) {
                        applyConfig((ModuleConfig) item);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Freed on failure too, or the module could never ask again.
                requesting.remove(moduleId);
                LogUtil.w(TAG, "request config " + moduleId + " failed " + code + ": " + message);
            }
        }).execute();
    }

    /** Keeps and stores a fetched config; a reply with nothing new leaves the local one. */
    public void applyConfig(ModuleConfig config) {
        // config must not be null.
        if (config.isUnchanged()) {
            return;
        }
        // Memory first, then the store, so readers may see the new config before it is saved.
        configs.put(config.getModuleId(), config);
        ConfigSpManager.saveConfig(config.getModuleId(), config);
        LogUtil.i(TAG, "config applied " + config);
    }

    /** The server's time of the module's last config change, 0 when none is stored. */
    public long getConfigUpTime(String moduleId) {
        ModuleConfig config = getModuleConfig(moduleId);
        return config == null ? 0 : config.getCfgUpTime();
    }

    public long getPTime(String moduleId) {
        // Key is "pTime_" + moduleId, such as "pTime_A553"; 0 when there is no store or no value.
        return readLong(moduleId, "pTime_");
    }

    public void setPTime(String moduleId, long time) {
        writeLong(moduleId, "pTime_", time);
    }

    public long getCTime(String moduleId) {
        return readLong(moduleId, "cTime_");
    }

    public void setCTime(String moduleId, long time) {
        writeLong(moduleId, "cTime_", time);
    }

    public long getConfigRefreshTime(String moduleId) {
        return readLong(moduleId, "pRefresh_");
    }

    public void updateConfigRefreshTime(String moduleId) {
        // Wall-clock millis, so the value shifts if the device clock is changed.
        writeLong(moduleId, "pRefresh_", System.currentTimeMillis());
    }

    public long getControlRefreshTime(String moduleId) {
        return readLong(moduleId, "cRefresh_");
    }

    public void updateControlRefreshTime(String moduleId) {
        writeLong(moduleId, "cRefresh_", System.currentTimeMillis());
    }

    private static long readLong(String moduleId, String prefix) {
        ConfigSp sp = ConfigSpManager.getSpStore(moduleId);
        // 0 when the module has no store.
        return sp == null ? 0 : sp.prefs.getLong(prefix + moduleId, 0);
    }

    private static void writeLong(String moduleId, String prefix, long value) {
        ConfigSp sp = ConfigSpManager.getSpStore(moduleId);
        // Without a store the value is dropped without a log line.
        if (sp != null) {
            SharedPreferences.Editor editor = sp.prefs.edit();
            // The key carries the module id because several modules share one store.
            editor.putLong(prefix + moduleId, value).apply();
        }
    }
}
