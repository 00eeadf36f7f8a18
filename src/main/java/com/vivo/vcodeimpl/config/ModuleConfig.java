package com.vivo.vcodeimpl.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A module's remote config: the module settings ("module", dated by ptime) and the per-event
 * configs ("events", dated by ctime). Both parts keep the JSON the server sent, and the getters
 * read it with the defaults below.
 */
public class ModuleConfig {
    private final String moduleId;
    private String version;
    private long pTime;
    private long cTime;
    /**
     * There is no setter; only fromJson sets this.
     */
    private long cfgUpTime;
    private Settings settings;
    private Map<String, EventConfig> events;
    /**
     * Set for a reply that carries nothing new for the module: the local config stays.
     */
    private boolean unchanged;
    /**
     * Set when a part could not be filled, so the next request asks for everything again.
     */
    private boolean incomplete;

    /**
     * settings and events start null here; isPowerSavingDisabled and toJson need settings set
     * first.
     */
    public ModuleConfig(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getPTime() {
        return pTime;
    }

    public void setPTime(long pTime) {
        this.pTime = pTime;
    }

    public long getCTime() {
        return cTime;
    }

    public void setCTime(long cTime) {
        this.cTime = cTime;
    }

    public long getCfgUpTime() {
        return cfgUpTime;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public Map<String, EventConfig> getEvents() {
        return events;
    }

    public void setEvents(Map<String, EventConfig> events) {
        this.events = events;
    }

    public EventConfig getEventConfig(String eventId) {
        return events == null || eventId == null ? null : events.get(eventId);
    }

    public boolean isUnchanged() {
        return unchanged;
    }

    public void setUnchanged(boolean unchanged) {
        this.unchanged = unchanged;
    }

    public boolean isComplete() {
        return !incomplete;
    }

    public void setIncomplete(boolean incomplete) {
        this.incomplete = incomplete;
    }

    public boolean isPowerSavingDisabled() {
        // settings must be set. fromJson always sets it, but the constructor does not.
        return settings.json.optInt("powerSavingOff", 0) == 1;
    }

    @Override
    public String toString() {
        return "ModuleConfig[" + moduleId + ", ver " + version + ", ptime " + pTime + ", ctime " + cTime + "]";
    }

    /**
     * Module settings: the store limits, upload sizes and urls, rate and power-saving windows.
     */
    public static class Settings {
        public final JSONObject json;
        /**
         * Null when the JSON has no commonKeys array, unlike idKeys, which is then empty.
         */
        private ArrayList commonKeys;

        public Settings(JSONObject json) {
            this.json = json;
            JSONArray keys = json.optJSONArray("commonKeys");
            if (keys != null) {
                commonKeys = new ArrayList();
                for (int i = 0; i < keys.length(); i++) {
                    // Non-string items are kept as their text, such as 5 as "5".
                    commonKeys.add(keys.optString(i));
                }
            }
        }

        /** 1 while the module may report. */
        public int getSwitch() {
            // A missing key means on. Only exactly 1 is on, so a 2 turns reporting off in
            // FeatureSwitch.
            return json.optInt("switch", 1);
        }

        /** Rows kept per module before the oldest are dropped. */
        public int getMaxCount() {
            return json.optInt("maxCount", 5000);
        }

        /** Stored rows that start an upload, and the most rows one query reads. */
        public int getUploadThreshold() {
            return json.optInt("uploadThreshold", 100);
        }

        /** Rows a delayed pass aims for; a tenth of it is the least it sends. */
        public int getTriggerSize() {
            // With the default 50, a delayed pass sends at least 5 rows.
            return json.optInt("triggerSize", 50);
        }

        public int getMaxRetryCount() {
            return json.optInt("maxRetry", 3);
        }

        /** Bits of the networks and stores an upload may use, matched against an event's flag. */
        public int getUploadFlag() {
            return json.optInt("uploadFlag", 0);
        }

        /** Calls allowed per module in one second. */
        public int getMaxCallsPerWindow() {
            // Default 300 calls per second per module.
            return json.optInt("maxCalls", 300);
        }

        /** Bytes the module may send in one day before it is fused until the next day. */
        public long getDailyTrafficLimit() {
            // The default is 20 MB, 20,971,520 bytes.
            return json.optLong("dailyTraffic", 20L * 1024 * 1024);
        }

        public String getDelayUrl() {
            // null when absent, as is the immediate url.
            return json.optString("delayUrl", null);
        }

        public String getImmediateUrl() {
            return json.optString("immediateUrl", null);
        }

        public String getVersion() {
            // An empty string, not null, when absent.
            return json.optString("version", "");
        }

        public ArrayList getCommonKeys() {
            return commonKeys;
        }

        public void setCommonKeys(ArrayList keys) {
            commonKeys = keys;
        }

        public int getScreenOnReportRate() {
            return json.optInt("screenOnRate", 100);
        }

        public int getChargingReportRate() {
            return json.optInt("chargingRate", 100);
        }

        public int getScreenOnBusyStart() {
            return json.optInt("screenOnBusyStart", 0);
        }

        public int getScreenOnBusyEnd() {
            return json.optInt("screenOnBusyEnd", 0);
        }

        public int getChargingBusyStart() {
            return json.optInt("chargingBusyStart", 0);
        }

        public int getChargingBusyEnd() {
            return json.optInt("chargingBusyEnd", 0);
        }
    }

    /**
     * One event's config.
     */
    public static class EventConfig {
        public final JSONObject json;
        /**
         * Empty, never null, when the JSON has no ids array.
         */
        private final ArrayList idKeys = new ArrayList();

        public EventConfig(JSONObject json) {
            this.json = json;
            JSONArray ids = json.optJSONArray("ids");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                idKeys.add(ids.optString(i));
            }
        }

        public boolean isEnabled() {
            // A missing key means on; any value but 1 is off.
            return json.optInt("switch", 1) == 1;
        }

        /** 1 sends the event at once; otherwise it waits in the store for a batch. */
        public boolean isImmediate() {
            return json.optInt("immediate", 0) == 1;
        }

        /** 0: any network, 1: Wi-Fi only. */
        public int getNetLimit() {
            // FeatureSwitch.isNetMatch passes when limit <= network type: a limit of 0 passes on
            // mobile (0) and Wi-Fi (1).
            return json.optInt("netLimit", 0);
        }

        public int getUploadFlag() {
            return json.optInt("uploadFlag", 0);
        }

        public boolean isCacheFirst() {
            return json.optInt("cacheFirst", 0) == 1;
        }

        /** Hours within which a file event is sent at a random time; 0 sends it at once. */
        public int getRegularReportDelay() {
            return json.optInt("regularDelay", 0);
        }

        public String getCompressVersion() {
            return json.optString("compressVersion", "");
        }

        public boolean isEncryptDisabled() {
            // Encryption stays on unless the key is exactly 0; a missing key means on.
            return json.optInt("encrypt", 1) == 0;
        }

        public String getPreParamsFlag() {
            // Kept as text, "0" when absent.
            return json.optString("preParams", "0");
        }

        public String getTraceFlag() {
            return json.optString("trace", "0");
        }

        public String getSct() {
            // null when absent, unlike the string getters that default to "".
            return json.optString("sct", null);
        }

        /** Masking rules for the event's "_s_" params; empty when nothing is masked. */
        public String getDesenConfig() {
            return json.optString("desen", "");
        }

        /** Identifier names sent with each event. */
        public ArrayList getIdKeys() {
            return idKeys;
        }
    }

    /**
     * Builds a config from its JSON form (as served and as stored).
     */
    public static ModuleConfig fromJson(JSONObject json) {
        // A config without mid gives null, since the id keys it in every map and store.
        String mid = json.optString("mid", "");
        if (mid.isEmpty()) {
            return null;
        }
        ModuleConfig config = new ModuleConfig(mid);
        config.version = json.optString("ver", null);
        config.pTime = json.optLong("ptime", 0);
        config.cTime = json.optLong("ctime", 0);
        config.cfgUpTime = json.optLong("cfgUpTime", 0);
        // incomplete survives a store round trip, so a reloaded config still asks for everything.
        config.incomplete = json.optBoolean("incomplete", false);
        JSONObject module = json.optJSONObject("module");
        // A missing module part gives empty settings, so every getter falls back to its default
        // and settings is never null after this.
        config.settings = new Settings(module != null ? module : new JSONObject());
        JSONObject events = json.optJSONObject("events");
        // A missing events part leaves events null, and getEventConfig then returns null for every
        // id.
        if (events != null) {
            config.events = new HashMap<>();
            JSONArray names = events.names();
            // names() is null for an empty object.
            for (int i = 0; names != null && i < names.length(); i++) {
                String eventId = names.optString(i);
                JSONObject event = events.optJSONObject(eventId);
                // Entries that are not objects are skipped.
                if (event != null) {
                    config.events.put(eventId, new EventConfig(event));
                }
            }
        }
        return config;
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("mid", moduleId);
            // A null version drops "ver", which fromJson reads back as null.
            json.put("ver", version);
            json.put("ptime", pTime);
            json.put("ctime", cTime);
            json.put("cfgUpTime", cfgUpTime);
            json.put("incomplete", incomplete);
            // When settings is unset, the NullPointerException lands in the catch and toJson
            // returns null.
            json.put("module", settings.json);
            if (events != null) {
                JSONObject eventsJson = new JSONObject();
                for (Map.Entry<String, EventConfig> entry : events.entrySet()) {
                    // The event's own JSON object is put, so later changes to it show here too.
                    eventsJson.put(entry.getKey(), entry.getValue().json);
                }
                json.put("events", eventsJson);
            }
            // unchanged is not written, so a stored config always reads back as changed.
            return json;
        } catch (Exception e) {
            return null;
        }
    }
}
