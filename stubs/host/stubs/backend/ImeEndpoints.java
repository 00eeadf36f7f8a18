package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, input endpoints. Text polish is a plain stand-in for the polish service: a
 * rule-based rewrite of the content (spaces and filler words dropped, a full stop added), counted
 * against the user's daily text_optimize_daily allowance.
 */
final class ImeEndpoints {
    private ImeEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", "v1/text/optimize", true, call -> {
            String content = DataEndpoints.text(call.json(), "content");
            DataEndpoints.use(s, call.uid, "text_optimize_daily");
            String text = content.replaceAll("(嗯|呃|啊|那个|就是说)+[，,]?", "").replaceAll("\\s+", " ").trim();
            if (!text.isEmpty() && "。！？.!?".indexOf(text.charAt(text.length() - 1)) < 0) {
                text += "。";
            }
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("text", text);
            item.put("style", "concise");
            list.add(item);
            return list;
        });
    }
}
