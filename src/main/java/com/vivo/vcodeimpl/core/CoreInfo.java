package com.vivo.vcodeimpl.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The modules this process reports for. The app's own module id comes from the manifest
 * meta-data "com.vivo.vcode.ModuleId"; ids of grouped modules (types 3 to 5) come from the
 * server and are kept in the "modules" preferences.
 */
public final class CoreInfo {
    private static final String TAG = RuleUtil.genTag("CoreInfo");
    public static final String META_MODULE_ID = "com.vivo.vcode.ModuleId";
    /**
     * Read from several threads; getModuleIds hands out a copy of the keys, so callers never
     * iterate the live map.
     */
    private static final Map<String, ModuleInfo> MODULES = new ConcurrentHashMap<>();
    /**
     * Guarded by synchronizing on the map itself.
     */
    private static final Map<String, String> PENDING_IDS = new HashMap<>();
    private static SharedPreferences idStore;
    private static String moduleId;

    private CoreInfo() {
    }

    /**
     * Registers the app's module from the manifest. Returns false when the meta-data is missing or
     * not a legal module id.
     */
    public static boolean init(Context context) {
        // The store is opened before the manifest is read, so saveIds, commitIds and getModuleName
        // work even when init returns false.
        idStore = context.getSharedPreferences("modules", Context.MODE_PRIVATE);
        String id = null;
        // These defaults stay if the package lookup fails.
        String versionCode = "0";
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(META_MODULE_ID);
                // A numeric manifest value comes back as a number, so String.valueOf turns any
                // value type into the id string.
                id = value == null ? null : String.valueOf(value);
            }
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(packageInfo.versionCode);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            LogUtil.e(TAG, "read module meta-data error", e);
        }
        if (!RuleUtil.isLegalModuleId(id)) {
            LogUtil.e(TAG, "no legal " + META_MODULE_ID + " in the manifest: " + id);
            return false;
        }
        moduleId = id;
        // Type 1 marks the app's own module, which maps to config store 4 below.
        MODULES.put(id, new ModuleInfo(id, versionCode, versionName, context.getPackageName(), 1));
        return true;
    }

    /** The app's own module, which also carries the tracker's quality reports. */
    public static String getModuleId() {
        return moduleId;
    }

    public static String getCoreModuleId() {
        return moduleId;
    }

    public static List<String> getModuleIds() {
        return new ArrayList<>(MODULES.keySet());
    }

    public static ModuleInfo getModuleInfo(String id) {
        return id == null ? null : MODULES.get(id);
    }

    /** The module's type, 0 for an unknown module. */
    public static int getModuleType(String id) {
        ModuleInfo info = getModuleInfo(id);
        return info == null ? 0 : info.getType();
    }

    /** Reports of an unknown module are counted under the app's module. */
    public static boolean shouldUseCoreModule(String id) {
        return getModuleInfo(id) == null;
    }

    /**
     * The config store a module uses: 1 to 3 for the F, N and K groups, 4 for apps, 0 when
     * unknown.
     */
    public static int getModuleUniqueId(String id) {
        // For example, a type 4 module uses store 2, which getModuleNameById names "N".
        switch (getModuleType(id)) {
            case 1:
            case 2:
                return 4;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * 5 ("Sdk") is never returned by getModuleUniqueId.
     */
    public static String getModuleNameById(int uniqueId) {
        switch (uniqueId) {
            case 1:
                return "F";
            case 2:
                return "N";
            case 3:
                return "K";
            case 4:
                return "App";
            case 5:
                return "Sdk";
            default:
                return "unknown";
        }
    }

    /** The head id of the group the server listed the module in, "unknown" when none. */
    public static String getModuleName(String id, int unused) {
        // Reads the "head_" keys that commitIds writes; before init there is no store, so the
        // answer is "unknown".
        String head = idStore == null ? null : idStore.getString("head_" + id, null);
        return TextUtils.isEmpty(head) ? "unknown" : head;
    }

    /** Each group keeps its own update time. */
    public static boolean isSharedUpdateTime() {
        return false;
    }

    public static boolean isExcludedModule(String id) {
        return getModuleInfo(id) == null;
    }

    /** Remembers grouped ids (id to the head id of its group) until commitIds. */
    public static void saveIds(HashMap<String, String> ids) {
        synchronized (PENDING_IDS) {
            // A later save for the same id replaces the earlier head; nothing reaches the store
            // until commitIds.
            PENDING_IDS.putAll(ids);
        }
    }

    public static void commitIds() {
        synchronized (PENDING_IDS) {
            // If init has not opened the store yet, the pending ids are still cleared below.
            if (idStore != null && !PENDING_IDS.isEmpty()) {
                SharedPreferences.Editor editor = idStore.edit();
                for (Map.Entry<String, String> entry : PENDING_IDS.entrySet()) {
                    editor.putString("head_" + entry.getKey(), entry.getValue());
                }
                // apply writes in the background; readers of the same preferences see the values
                // at once.
                editor.apply();
            }
            PENDING_IDS.clear();
        }
    }

    /**
     * Modules that reported in an earlier run and are not registered now.
     */
    public static List<String> getUninstalledModuleIds() {
        List<String> result = new ArrayList<>();
        if (idStore == null) {
            return result;
        }
        // Null on the first run, so nothing is reported as uninstalled then.
        Set<String> known = idStore.getStringSet("reported", null);
        if (known != null) {
            for (String id : known) {
                if (!MODULES.containsKey(id)) {
                    result.add(id);
                }
            }
        }
        // Each call records the current modules, so a vanished id is returned only by the first
        // call after it disappears.
        idStore.edit().putStringSet("reported", MODULES.keySet()).apply();
        return result;
    }
}
