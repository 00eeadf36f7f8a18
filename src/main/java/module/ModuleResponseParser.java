/*
 * Turns the server's module-id reply into a map from id type to id list, and saves the ids in
 * groups through CoreInfo along the way. parse reads the data object and runs parseIdList on the
 * fids, nids and kids arrays, passing one shared group map. It calls CoreInfo.commitIds after all
 * three arrays have been saved.
 */
package module;

import android.text.TextUtils;

import dispatch.EventDispatcher;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.CoreInfo;

import app.http.ResultParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ModuleResponseParser implements ResultParser {
    public static final String TAG = RuleUtil.genTag("ModuleResponseParser");
    public final String moduleId;

    public ModuleResponseParser(String moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public final Object parse(JSONObject json) {
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "module response = " + json.toString());
        }

        JSONObject data = json.optJSONObject("data");
        // A missing or empty data object is reported as module event 3 and yields null. A data
        // object that holds none of the three arrays yields an empty map instead.
        if (data == null || data.length() == 0) {
            EventDispatcher.getInstance().reportModule(3, moduleId);
            return null;
        }

        JSONArray fids = data.optJSONArray("fids");
        JSONArray nids = data.optJSONArray("nids");
        JSONArray kids = data.optJSONArray("kids");

        HashMap<String, List<String>> response = new HashMap<>();
        ArrayList<String> idList = new ArrayList<>();
        ArrayList<String> nidList = new ArrayList<>();
        ArrayList<String> kidList = new ArrayList<>();
        // Shared across the three types; parseIdList empties it before returning whenever it added
        // ids.
        HashMap<String, String> configName = new HashMap<>();

        parseIdList(fids, response, idList, configName, "fids");
        parseIdList(nids, response, nidList, configName, "nids");
        parseIdList(kids, response, kidList, configName, "kids");

        CoreInfo.commitIds();
        return response;
    }

    /**
     * Each non-empty id maps to the head id of its block of 20 array positions. For 45 ids,
     * positions 0-19 map to ids[0], 20-39 to ids[20] and 40-44 to ids[40]. saveIds runs after the
     * 20th and 40th entries and once more for the last 5.
     */
    public static void parseIdList(JSONArray array, HashMap<String, List<String>> response, ArrayList<String> idList, HashMap<String, String> configName, String type) {
        if (array == null || array.length() <= 0) {
            return;
        }

        String configId = null;// 用来保存每批id的头id号作为key
        for (int i = 0; i < array.length(); ++i) {
            final String id = array.optString(i);
            // Empty entries are skipped but still take up a position, so they shift which id heads
            // a block.
            if (!TextUtils.isEmpty(id)) {
                idList.add(id);

                // 每20个Id共用一个key
                if (i % 20 == 0) {
                    configId = id;
                }
                configName.put(id, configId);
                // 保存起来
                if (configName.size() == 20) {
                    CoreInfo.saveIds(configName);
                    configName.clear();
                }
            }
        }

        // A type with no usable ids gets no key in the response.
        if (idList.size() > 0) {
            response.put(type, idList);

            // 保存剩余
            if (configName.size() > 0) {
                CoreInfo.saveIds(configName);
                configName.clear();
            }
        }
    }
}
