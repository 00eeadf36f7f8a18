/*
 * Stores and reads each module's configuration as a JSON string, keyed by module name, inside the
 * preferences store that module maps to. Both saveConfig and loadConfig first resolve the store
 * through getSpStore, which builds stores on demand and caches them by module id. Ids 1–3 get a
 * per-module FNK file, id 4 the shared app file, id 5 the shared SDK file. Any other id has no
 * store, so its config is neither saved nor loaded.
 */
package config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreInfo;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件管理
 **/
public abstract class ConfigSpManager {

    public static final String logTag = RuleUtil.genTag("ConfigSPManager");

    /**
     * Keyed by the id from CoreInfo.getModuleUniqueId, so each id opens its preferences file once
     * per process.
     */
    public static final ConcurrentHashMap<Integer, ConfigSp> configCache = new ConcurrentHashMap<>();

    public static void saveConfig(String module, ModuleConfig config) {

        ConfigSp sp = getSpStore(module);
        if (sp == null) {
            return;
        }

        SharedPreferences prefs = sp.prefs;
        // Empty or excluded module names are skipped here even when a store exists.
        if (TextUtils.isEmpty(module) || CoreInfo.isExcludedModule(module)) {
            //出现空module Name 直接跳过
            return;
        }
        JSONObject jsonObject = config.toJson();
        if (jsonObject == null) {
            LogUtil.i(sp.getLogTag(), "save config error!! convert json return null!");
            return;
        }
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(sp.getLogTag(), "module " + module + " save config = " + jsonObject.toString());
        }
        String jsonString = jsonObject.toString();
        // The whole JSON text goes under the module name as key. Modules that share the App or SDK
        // file therefore sit side by side in it.
        SPUtils.apply(prefs, module, jsonString);
    }

    /**
     * Returns null for id 0 or any id not listed, and null results are not cached, so later calls
     * for such ids go through the mapping again. Ids 1, 2 and 3 each get their own FnkConfigSp,
     * named by CoreInfo.getModuleNameById.
     */
    public static ConfigSp getSpStore(String module) {
        int moduleUniqueId = CoreInfo.getModuleUniqueId(module);

        ConfigSp sp = configCache.get(moduleUniqueId);
        if (sp != null) {
            return sp;
        }
        String moduleName = CoreInfo.getModuleNameById(moduleUniqueId);
        switch (moduleUniqueId) {
            case 5:
                sp = new SdkConfigSp(moduleName);
                break;

            case 1:
            case 2:
            case 3:
                sp = new FnkConfigSp(moduleName);
                break;

            case 4:
                sp = new AppConfigSp(moduleName);
                break;

            case 0:

            default:
                sp = null;
                break;
        }

        if (sp != null) {
            configCache.put(moduleUniqueId, sp);
        }

        return sp;
    }


    public static ModuleConfig loadConfig(String module) {
        ConfigSp sp = getSpStore(module);
        if (sp == null) {
            return null;
        }

        String moduleConfigStr;
        SharedPreferences prefs = sp.prefs;
        // Returns null unless the module name is non-empty, the key is present and the module is
        // not excluded.
        if (!TextUtils.isEmpty(module) && prefs.contains(module) && !CoreInfo.isExcludedModule(module)) {
            moduleConfigStr = SPUtils.getString(prefs, module, null);

            if (TestUtil.isLogSensitiveTestMode()) {
                LogUtil.i(sp.getLogTag(), "module " + module + " load config = " + moduleConfigStr);
            }
            if (moduleConfigStr != null) {
                try {
                    ModuleConfig moduleConfig = ModuleConfig.fromJson(new JSONObject(moduleConfigStr));
                    // A parsed config whose own module id differs from the requested key is
                    // rejected, so data stored under the wrong key is never returned.
                    if (moduleConfig == null || !module.equals(moduleConfig.getModuleId())) {
                        return null;
                    }
                    return moduleConfig;
                } catch (JSONException e) {
                    LogUtil.e("VCodeSp", "loadConfig fail " + e);
                    // Unparseable JSON is removed, so the next load returns null straight away
                    // instead of failing again.
                    SPUtils.removeKey(prefs, module);
                    return null;
                }
            }
        }
        return null;
    }
}
