/*
 * Desensitizes event parameters. When an event's configuration carries a desen config, each
 * non-empty parameter whose key starts with "_s_" is rewritten. The config is a JSON object
 * mapping entity names to strategy names. EntityFactory turns each pair into a detector, and the
 * detectors, sorted by priority, scan one shared DesenContent and add marks before it is rendered.
 * Because addMark drops overlapping marks, a detector that runs earlier keeps a span that a later
 * one also matches. Any failure leaves the value as it was.
 */
package com.vivo.vcodeimpl.desen;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;

import app.logging.LogSensitiveUtil;

import privacy.scan.SensitiveDetector;

import annotation.Traceable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Traceable
public class DesenManager {
    public static final String TAG = RuleUtil.genTag("DesenManager");


    /**
     * Static holder whose class initialization creates the single instance the first time
     * getInstance is called.
     */
    public static class DesenManagerHolder {
        private static final DesenManager INSTANCE = new DesenManager();

        public static DesenManager get() {
            return INSTANCE;
        }
    }

    public static DesenManager getInstance() {
        return DesenManagerHolder.get();
    }

    private DesenManager() {

    }

    public void deSensitization(SingleEvent singleEvent) {
        Map<String, String> stringStringMap = singleEvent.getParams();
        if (stringStringMap == null) {
            return;
        }
        String moduleId = singleEvent.getModuleId();
        String eventId = singleEvent.getEventId();
        ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(moduleId, eventId);
        // Events with no config or an empty desen config keep their params untouched.
        if (eventConfig == null || TextUtils.isEmpty(eventConfig.getDesenConfig())) {
            return;
        }
        LogUtil.d(TAG, "do desen");
        // Rewrites a copy and hands it back through setParams, leaving the map from getParams
        // unmodified.
        Map<String, String> copyMap = new HashMap<>(stringStringMap);
        for (String key : copyMap.keySet()) {
            if (key != null && key.startsWith("_s_")) {
                String value = copyMap.get(key);
                if (!TextUtils.isEmpty(value)) {
                    LogSensitiveUtil.logSensitive(TAG, key + " , before desen = " + value);
                    // The config string is parsed again for each sensitive key, so every value
                    // gets freshly built detectors.
                    value = DesenManager.getInstance().deSensitization(value, eventConfig.getDesenConfig());
                    LogSensitiveUtil.logSensitive(TAG, key + " , after desen = " + value);
                    copyMap.put(key, value);
                }
            }
        }
        singleEvent.setParams(copyMap);
    }

    private String deSensitization(String content, String config) {
        LogUtil.d(TAG, "deSensitization");
        long start = System.currentTimeMillis();
        // The measured time covers both config parsing and scanning.
        String result = deSensitization(content, parseEntitiesByConfig(config));
        LogUtil.i(TAG, "desen cost time = " + (System.currentTimeMillis() - start) + " ms");
        return result;
    }

    private String deSensitization(String content, List<SensitiveDetector> entities) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // A config that fails to parse, or that yields no known entity, ends here and leaves
        // content unchanged.
        if (entities == null || entities.size() == 0) {
            return content;
        }

        try {
            // This throws for whitespace-only content, and the catch below turns that into
            // returning the original text.
            DesenContent desenContent = new DesenContent(content);
            for (SensitiveDetector entity : entities) {
                // Detectors run in list order against the same set of marks.
                entity.scanMatches(desenContent);
            }

            return desenContent.render();
        } catch (Exception e) {
            LogUtil.e(TAG, "desen error", e);
        }
        return content;
    }


    private List<SensitiveDetector> parseEntitiesByConfig(String config) {
        LogUtil.d(TAG, "parseEntitiesByConfig");
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            JSONObject desenObject = new JSONObject(config);
            List<SensitiveDetector> entities = new ArrayList<>();
            Iterator<String> keys = desenObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(key)) {
                    // optString gives each entity's value as the strategy name; keys with no
                    // matching entity produce null and are skipped.
                    String value = desenObject.optString(key);
                    SensitiveDetector entity = EntityFactory.getInstance().createEntity(key, value);
                    if (entity != null) {
                        entities.add(entity);
                    }
                }
            }

            // queue sort by priority
            Collections.sort(entities, new Comparator<SensitiveDetector>() {
                @Override
                public int compare(SensitiveDetector lhs, SensitiveDetector rhs) {
                    // Higher getPriority values sort first, and non-null entries come before null
                    // ones.
                    if (lhs != null && rhs != null) {
                        if (lhs.getPriority() > rhs.getPriority()) {
                            return -1;
                        }
                        return 1;
                    }
                    if (lhs != null) {
                        return -1;
                    }
                    return 1;
                }
            });

            return entities;
        } catch (Exception e) {
            // Malformed JSON is logged and yields null, which the caller treats as having no
            // detectors.
            LogUtil.e(TAG, "parseEntitiesByConfig error", e);
        }

        return null;
    }

}
