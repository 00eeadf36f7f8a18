package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.backend.BackendServer.ApiError;

/**
 * Backend stand-in, data endpoints: hot words, dictation history, privileges and their usage,
 * kept per user in memory. Free users get the limits of the FEATURES table, members none (-1).
 */
public final class DataEndpoints {
    /** feature_key, name, free limit, limit period (days; 0 = none). */
    static final Object[][] FEATURES = {
            {"asr_daily_count", "语音输入", 50, 1},
            {"text_optimize_daily", "AI润色", 10, 1},
            {"hotword_max_count", "热词数量", 20, 0},
            {"history_retention", "历史记录保留天数", 7, 0},
    };
    public static final Map<String, Map<Integer, String>> HOTWORDS = new ConcurrentHashMap<>();
    public static final Map<String, List<Map<String, Object>>> HISTORY = new ConcurrentHashMap<>();
    /** uid + " " + feature_key + " " + period key -> times used. */
    static final Map<String, Integer> USAGE = new ConcurrentHashMap<>();

    private DataEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("GET", "v1/hotword/list", true, call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            hotwords(call.uid).forEach((id, word) -> list.add(hotword(id, word)));
            return list;
        });
        s.route("POST", "v1/hotword/add", true, call -> {
            String word = text(call.json(), "word");
            Map<Integer, String> words = hotwords(call.uid);
            int limit = limit(s, call.uid, "hotword_max_count");
            if (limit >= 0 && words.size() >= limit) {
                throw new ApiError(1010, "热词数量已达上限");
            }
            if (words.containsValue(word)) {
                throw new ApiError(1011, "热词已存在");
            }
            int id = s.nextId();
            words.put(id, word);
            return hotword(id, word);
        });
        s.route("POST", "v1/hotword/update", true, call -> {
            JsonObject body = call.json();
            int id = body.get("id").getAsInt();
            Map<Integer, String> words = hotwords(call.uid);
            if (!words.containsKey(id)) {
                throw new ApiError(1012, "热词不存在");
            }
            words.put(id, text(body, "word"));
            return null;
        });
        s.route("POST", "v1/hotword/delete", true, call -> {
            if (hotwords(call.uid).remove(call.json().get("id").getAsInt()) == null) {
                throw new ApiError(1012, "热词不存在");
            }
            return null;
        });
        s.route("GET", "v1/audio/history", true, call -> {
            int page = call.intQuery("page", 1);
            int size = call.intQuery("size", 20);
            int keepDays = limit(s, call.uid, "history_retention");
            long since = keepDays < 0 ? Long.MIN_VALUE : System.currentTimeMillis() - keepDays * 86400000L;
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> item : history(call.uid)) {
                if ((Long) item.get("created_at") >= since) {
                    kept.add(0, item);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", kept.size());
            data.put("page", page);
            data.put("size", size);
            int from = Math.min(kept.size(), Math.max(0, (page - 1) * size));
            data.put("items", kept.subList(from, Math.min(kept.size(), from + size)));
            return data;
        });
        s.route("POST", "v1/audio/history/add", true, call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", addHistory(s, call.uid, call.json()));
            return data;
        });
        s.route("POST", "v1/audio/history/batch_add", true, call -> {
            int added = 0;
            for (JsonElement record : call.json().getAsJsonArray("records")) {
                addHistory(s, call.uid, record.getAsJsonObject());
                added++;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("added", added);
            return data;
        });
        s.route("POST", "v1/audio/history/delete", true, call -> {
            int id = call.json().get("id").getAsInt();
            if (!history(call.uid).removeIf(item -> (Integer) item.get("id") == id)) {
                throw new ApiError(1013, "记录不存在");
            }
            return null;
        });
        s.route("GET", "v1/user/privileges", true, call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < FEATURES.length; i++) {
                Object[] f = FEATURES[i];
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("feature_key", f[0]);
                bean.put("feature_name", f[1]);
                bean.put("sort_weight", FEATURES.length - i);
                bean.put("free", detail((Integer) f[2], (Integer) f[3]));
                bean.put("vip", detail(-1, (Integer) f[3]));
                list.add(bean);
            }
            return list;
        });
        s.route("GET", "v1/user/privilege_usage/*", true, call -> {
            Object[] f = feature(call.tail);
            int limit = limit(s, call.uid, call.tail);
            int used = used(call.uid, call.tail);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("feature_key", f[0]);
            data.put("feature_name", f[1]);
            data.put("limit_type", limit < 0 ? 0 : 1);
            data.put("limit_value", limit);
            data.put("limit_period", f[3]);
            data.put("used", used);
            data.put("remaining", limit < 0 ? -1 : Math.max(0, limit - used));
            data.put("period_key", periodKey(f));
            data.put("desc", limit < 0 ? "不限" : "限" + limit);
            return data;
        });
    }

    /** Counts one use of a daily feature; refuses it once the user's limit is reached. */
    public static void use(BackendServer s, String uid, String featureKey) throws ApiError {
        int limit = limit(s, uid, featureKey);
        int used = used(uid, featureKey);
        if (limit >= 0 && used >= limit) {
            throw new ApiError(1020, "今日次数已用完");
        }
        USAGE.put(uid + " " + featureKey + " " + periodKey(feature(featureKey)), used + 1);
    }

    static void forget(String uid) {
        HOTWORDS.remove(uid);
        HISTORY.remove(uid);
        USAGE.keySet().removeIf(k -> k.startsWith(uid + " "));
    }

    /** The user's limit of a feature: -1 (none) for members. */
    static int limit(BackendServer s, String uid, String featureKey) throws ApiError {
        Map<String, Object> user = s.users.get(uid);
        boolean member = user != null && ((Number) user.get("user_type")).intValue() >= 0;
        return member ? -1 : (Integer) feature(featureKey)[2];
    }

    private static int used(String uid, String featureKey) throws ApiError {
        if ("hotword_max_count".equals(featureKey)) {
            return hotwords(uid).size();
        }
        return USAGE.getOrDefault(uid + " " + featureKey + " " + periodKey(feature(featureKey)), 0);
    }

    private static Object[] feature(String key) throws ApiError {
        for (Object[] f : FEATURES) {
            if (f[0].equals(key)) {
                return f;
            }
        }
        throw new ApiError(1014, "未知权益: " + key);
    }

    private static String periodKey(Object[] feature) {
        return (Integer) feature[3] == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static Map<String, Object> detail(int limit, int period) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("limit_type", limit < 0 ? 0 : 1);
        detail.put("limit_value", limit);
        detail.put("limit_period", period);
        detail.put("extra_json", "");
        detail.put("desc", limit < 0 ? "不限" : "限" + limit);
        return detail;
    }

    private static int addHistory(BackendServer s, String uid, JsonObject record) throws ApiError {
        Map<String, Object> item = new LinkedHashMap<>();
        int id = s.nextId();
        item.put("id", id);
        item.put("raw_text", text(record, "raw_text"));
        item.put("duration_ms", record.has("duration_ms") ? record.get("duration_ms").getAsInt() : 0);
        item.put("created_at", record.has("created_at") ? record.get("created_at").getAsLong() : System.currentTimeMillis());
        history(uid).add(item);
        return id;
    }

    private static Map<Integer, String> hotwords(String uid) {
        return HOTWORDS.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private static List<Map<String, Object>> history(String uid) {
        return HISTORY.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static Map<String, Object> hotword(int id, String word) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", id);
        bean.put("word", word);
        return bean;
    }

    static String text(JsonObject body, String name) throws ApiError {
        String value = body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString().trim() : "";
        if (value.isEmpty()) {
            throw new ApiError(400, name + " 为空");
        }
        return value;
    }
}
