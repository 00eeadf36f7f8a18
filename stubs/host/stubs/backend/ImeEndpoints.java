package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, input endpoints. Speech recognition (v1/audio/asr) is a plain stand-in for the
 * recognition engine: it reads the streamed 16 kHz mono PCM16 body, finds the voiced stretches
 * (100 ms frames louder than silence) and answers one result per stretch that tells its start and
 * length, an empty list for silence; each call counts against asr_daily_count. Text polish is a plain stand-in for the polish service: a
 * rule-based rewrite of the content (spaces and filler words dropped, a full stop added), counted
 * against the user's daily text_optimize_daily allowance.
 */
final class ImeEndpoints {
    private ImeEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", "v1/audio/asr", true, call -> {
            DataEndpoints.use(s, call.uid, "asr_daily_count");
            List<Map<String, Object>> list = new ArrayList<>();
            int frame = 3200;
            int start = -1;
            for (int at = 0; at <= call.body.length; at += frame) {
                boolean voiced = at + frame <= call.body.length && rms(call.body, at, frame) > 300;
                if (voiced && start < 0) {
                    start = at;
                } else if (!voiced && start >= 0) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("ast", String.format("%.1f", start / 32000.0));
                    item.put("text", String.format("语音%.1f秒", (at - start) / 32000.0));
                    item.put("speaker", "1");
                    list.add(item);
                    start = -1;
                }
            }
            return list;
        });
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

    /** Root mean square of the little-endian 16-bit samples in body[from, from + length). */
    static double rms(byte[] body, int from, int length) {
        double sum = 0;
        for (int i = from; i + 1 < from + length; i += 2) {
            int sample = (short) ((body[i + 1] << 8) | (body[i] & 0xff));
            sum += (double) sample * sample;
        }
        return Math.sqrt(sum / (length / 2));
    }
}
