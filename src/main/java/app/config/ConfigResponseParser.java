/*
 * Turns the config server's JSON reply into a list of ModuleConfig objects, one per usable entry
 * of its data array. The pstatus and cstatus flags of each entry decide what is kept: the entry
 * read in full, the entry merged with the config ConfigManager already holds, or only a
 * placeholder marked unchanged. An empty or missing data array is reported to EventDispatcher and
 * yields null instead of a list.
 */
package app.config;

import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ConfigManager;

import app.http.ResultParser;

import dispatch.EventDispatcher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigResponseParser implements ResultParser {
    public static final String TAG = RuleUtil.genTag("ConfigResponseParser");
    /**
     * Holds the module id passed in by ConfigRequest; it is used only in the empty-reply report.
     */
    public final String url;

    public ConfigResponseParser(String url) {
        this.url = url;
    }

    @Override // app.http.ResultParser
    public final Object parse(JSONObject jSONObject) {
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "config response = " + jSONObject.toString());
        }
        JSONArray optJSONArray = jSONObject.optJSONArray("data");
        if (optJSONArray == null || optJSONArray.length() == 0) {
            // Reports code 3 with the id. Callers get null here, whereas a data array whose
            // entries are all dropped gives an empty list.
            EventDispatcher.getInstance().reportModule(3, this.url);
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < optJSONArray.length(); i++) {
            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            // Elements that are not JSON objects are skipped without any report.
            if (optJSONObject != null) {
                String optString = optJSONObject.optString("pstatus");
                String optString2 = optJSONObject.optString("cstatus");
                // A flag counts as set only for the exact string "1". optString returns "" for a
                // missing key, so an absent flag counts as unset.
                boolean equals = "1".equals(optString);
                boolean equals2 = "1".equals(optString2);
                if (equals || equals2) {
                    ModuleConfig config = ModuleConfig.fromJson(optJSONObject);
                    // If nothing can be read, a placeholder holding just the mid is marked
                    // unchanged; entries without a mid are dropped.
                    if (config == null) {
                        String optString3 = optJSONObject.optString("mid");
                        if (!TextUtils.isEmpty(optString3)) {
                            ModuleConfig moduleConfig = new ModuleConfig(optString3);
                            moduleConfig.setUnchanged(true);
                            arrayList.add(moduleConfig);
                        }
                    } else if (equals && equals2) {
                        arrayList.add(config);
                    } else {
                        // With one status set, the other part comes from the local config of the
                        // same id, if any: pstatus alone keeps the local events and is marked
                        // incomplete when there are none; cstatus alone keeps the local settings.
                        ModuleConfig localConfig = ConfigManager.getInstance().getModuleConfig(config.getModuleId());
                        if (localConfig != null) {
                            if (equals) {
                                LogUtil.d(TAG, "update module config " + localConfig.getModuleId());
                                config.setEvents(localConfig.getEvents());
                                config.setIncomplete(localConfig.getEvents() == null);
                            } else {
                                LogUtil.d(TAG, "update events config " + localConfig.getModuleId());
                                config.setSettings(localConfig.getSettings());
                            }
                        }
                        arrayList.add(config);
                    }
                } else {
                    // With neither flag set, only a placeholder carrying the mid is kept, marked
                    // unchanged. An empty or missing mid drops the entry.
                    String optString4 = optJSONObject.optString("mid");
                    if (!TextUtils.isEmpty(optString4)) {
                        ModuleConfig moduleConfig2 = new ModuleConfig(optString4);
                        moduleConfig2.setUnchanged(true);
                        arrayList.add(moduleConfig2);
                    }
                }
            }
        }
        // Entries keep the order of the data array, and the list may be empty.
        return arrayList;
    }
}
