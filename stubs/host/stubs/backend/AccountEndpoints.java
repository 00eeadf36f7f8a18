package stubs.backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import stubs.backend.BackendServer.ApiError;

/**
 * Backend stand-in, account endpoints: device id, sign-in by SMS code (a plain stand-in: the code
 * is printed, not sent), tokens, user info, account deletion and the feedback upload.
 */
final class AccountEndpoints {
    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", "v1/common/get_device_id", false, call -> {
            Map<String, String> data = new HashMap<>();
            data.put("device_id", "D-" + UUID.randomUUID());
            return data;
        });
        s.route("POST", "v1/common/send_sms", false, call -> {
            String phone = phoneOf(call.json());
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.smsCodes.put(phone, code);
            System.out.println("[backend] SMS code for " + phone + ": " + code);
            return null;
        });
        s.route("POST", "v1/auth/verify_sms", false, call -> {
            JsonObject body = call.json();
            String phone = checkCode(s, body);
            String token = UUID.randomUUID().toString();
            s.securityTokens.put(token, phone);
            Map<String, Object> data = new HashMap<>();
            data.put("security_token", token);
            return data;
        });
        s.route("POST", "v1/auth/login", false, call -> {
            JsonObject body = call.json();
            String phone = checkCode(s, body);
            String uid = null;
            for (Map<String, Object> user : s.users.values()) {
                if (phone.equals(user.get("phone"))) {
                    uid = (String) user.get("uid");
                }
            }
            boolean newUser = uid == null;
            if (newUser) {
                uid = String.valueOf(s.nextId());
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("uid", uid);
                user.put("username", "用户" + phone.substring(phone.length() - 4));
                user.put("phone", phone);
                user.put("nationCode", body.has("nation_code") ? body.get("nation_code").getAsString() : "86");
                user.put("avatar", "");
                user.put("user_type", -1);
                user.put("renewal_status", 0);
                user.put("next_pay_time", "");
                user.put("next_pay_price", "");
                user.put("end_time", "");
                user.put("subscribe_pay_type", 0);
                user.put("currency", "CNY");
                user.put("invite_code", Integer.toString(Integer.parseInt(uid), 36).toUpperCase());
                user.put("icode", "");
                s.users.put(uid, user);
            }
            return s.issueTokens(uid, newUser);
        });
        s.route("POST", "v1/auth/refresh_token", false, call -> {
            JsonObject body = call.json();
            String refresh = body.has("refresh_token") ? body.get("refresh_token").getAsString() : "";
            String uid = s.refreshTokens.remove(refresh);
            if (uid == null || !s.users.containsKey(uid)) {
                throw new ApiError(1008, "refresh_token 无效");
            }
            return s.issueTokens(uid, false);
        });
        s.route("POST", "v1/auth/user_info", true, call -> s.users.get(call.uid));
        s.route("POST", "v1/auth/delete_account", true, call -> {
            s.users.remove(call.uid);
            s.accessTokenUids.values().removeIf(call.uid::equals);
            s.refreshTokens.values().removeIf(call.uid::equals);
            DataEndpoints.forget(call.uid);
            PayEndpoints.forget(call.uid);
            return null;
        });
        s.route("POST", "server/feedback", false, call -> {
            Map<String, Object> parts = call.multipart();
            Object idea = parts.get("idea");
            if (idea == null || idea.toString().trim().isEmpty()) {
                throw new ApiError(400, "反馈内容为空");
            }
            synchronized (s.feedback) {
                s.feedback.add(parts);
            }
            return "ok";
        });
    }

    private static String phoneOf(JsonObject body) throws ApiError {
        String phone = body.has("phone") ? body.get("phone").getAsString() : "";
        if (!phone.matches("\\d{11}")) {
            throw new ApiError(1001, "手机号格式错误");
        }
        return phone;
    }

    /** Checks {phone, code} against the last code sent; a code is good for one use. */
    private static String checkCode(BackendServer s, JsonObject body) throws ApiError {
        String phone = phoneOf(body);
        String code = body.has("code") ? body.get("code").getAsString() : "";
        if (!code.equals(s.smsCodes.get(phone))) {
            throw new ApiError(1003, "验证码错误");
        }
        s.smsCodes.remove(phone);
        return phone;
    }
}
