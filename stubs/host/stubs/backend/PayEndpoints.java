package stubs.backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.backend.BackendServer.ApiError;

/**
 * Backend stand-in, pay endpoints: the plan catalogue, trades and subscription cancel. Billing is a
 * plain stand-in: a created trade carries a signed order for the pay plugin (its wallet servers are
 * the WalletServer stand-in, started here) and stays unpaid. Only a test's own call
 * ({@link #confirmPaid}) marks a trade paid; only then does the user's user_type rise and the trade
 * show in the trade list.
 */
public final class PayEndpoints {
    /** plan_id, name, plan_type (as user_type), renews, validity (days; 0 = ever), price, list price. */
    static final Object[][] PLANS = {
            {"plan_month_renew", "连续包月", 1, 1, 30, "15.00", "20.00"},
            {"plan_year_renew", "连续包年", 2, 1, 365, "128.00", "240.00"},
            {"plan_month", "单月会员", 3, 0, 30, "20.00", "20.00"},
            {"plan_year", "年会员", 4, 0, 365, "168.00", "240.00"},
            {"plan_forever", "永久会员", 0, 0, 0, "298.00", "398.00"},
    };
    /** uid -> trades, each {trade_id, plan_id, name, price, amount, pay_type, plan_renewal_status, pay_params, uid, paid, pay_time}. */
    static final Map<String, List<Map<String, Object>>> TRADES = new ConcurrentHashMap<>();
    private static BackendServer server;

    private PayEndpoints() {
    }

    static void register(BackendServer s) {
        WalletServer.start();
        PayEndpoints.server = s;
        s.route("GET", "v1/pay/payment_plans", true, call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] p : PLANS) {
                Map<String, Object> plan = new LinkedHashMap<>();
                plan.put("plan_id", p[0]);
                plan.put("name", p[1]);
                plan.put("desc", p[1]);
                plan.put("offer_desc", "");
                plan.put("plan_type", p[2]);
                plan.put("plan_renewal_status", p[3]);
                plan.put("validity", p[4]);
                plan.put("price", p[5]);
                plan.put("org_price", p[6]);
                plan.put("supported_pay_type", "1,2");
                list.add(plan);
            }
            return list;
        });
        s.route("POST", "v1/pay/trade_create", true, call -> {
            JsonObject body = call.json();
            Object[] p = plan(DataEndpoints.text(body, "plan_id"));
            Map<String, Object> trade = new LinkedHashMap<>();
            trade.put("trade_id", "T" + s.nextId());
            trade.put("plan_id", p[0]);
            trade.put("name", p[1]);
            trade.put("price", p[5]);
            trade.put("amount", p[5]);
            int payType = body.has("pay_type") ? body.get("pay_type").getAsInt() : 0;
            trade.put("pay_type", payType);
            trade.put("plan_renewal_status", p[3]);
            trade.put("pay_params", payParams(trade, payType, (Integer) p[3] == 1));
            trade.put("uid", call.uid);
            TRADES.computeIfAbsent(call.uid, k -> new ArrayList<>()).add(trade);
            return trade;
        });
        s.route("GET", "v1/pay/payment/trades", true, call -> {
            int pageNo = call.intQuery("page_no", 1);
            int pageCount = call.intQuery("page_count", 20);
            List<Map<String, Object>> paid = new ArrayList<>();
            for (Map<String, Object> trade : TRADES.getOrDefault(call.uid, new ArrayList<>())) {
                if (trade.containsKey("pay_time")) {
                    Map<String, Object> record = new LinkedHashMap<>();
                    record.put("trade_id", trade.get("trade_id"));
                    record.put("name", trade.get("name"));
                    record.put("amount", trade.get("amount"));
                    record.put("currency", "CNY");
                    record.put("pay_time", trade.get("pay_time"));
                    paid.add(0, record);
                }
            }
            int from = Math.min(paid.size(), Math.max(0, (pageNo - 1) * pageCount));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", paid.size());
            data.put("data", paid.subList(from, Math.min(paid.size(), from + pageCount)));
            return data;
        });
        s.route("POST", "v1/pay/cancel_subscribe", true, call -> {
            Map<String, Object> user = s.users.get(call.uid);
            if (((Number) user.get("renewal_status")).intValue() != 1) {
                throw new ApiError(1030, "没有自动续费的订阅");
            }
            user.put("renewal_status", 0);
            return null;
        });
    }

    /**
     * The test's own call that stands for the wallet's paid notice: marks the trade paid and gives
     * its user the plan's membership.
     */
    public static synchronized void confirmPaid(String tradeId) {
        Map<String, Object> trade = trade(tradeId);
        Object[] p;
        try {
            p = plan((String) trade.get("plan_id"));
        } catch (ApiError e) {
            throw new IllegalStateException(e);
        }
        long now = System.currentTimeMillis();
        trade.put("paid", true);
        trade.put("pay_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(now)));
        Map<String, Object> user = server.users.get((String) trade.get("uid"));
        user.put("user_type", p[2]);
        user.put("end_time", (Integer) p[4] == 0 ? "" : String.valueOf((now + (Integer) p[4] * 86400000L) / 1000));
        if ((Integer) p[3] == 1) {
            user.put("renewal_status", 1);
            user.put("next_pay_time", String.valueOf((now + (Integer) p[4] * 86400000L) / 1000));
            user.put("next_pay_price", p[5]);
            user.put("subscribe_pay_type", trade.get("pay_type"));
        }
    }

    static boolean isPaid(String tradeId) {
        Map<String, Object> trade = trade(tradeId);
        return trade != null && Boolean.TRUE.equals(trade.get("paid"));
    }

    /** The merchant signature on an order: HMAC-SHA256 with the gateway key setting. */
    static String sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(System.getProperty("gateway.api_key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signed order the pay plugin sends to the wallet gateway. */
    private static String payParams(Map<String, Object> trade, int payType, boolean renew) {
        JsonObject biz = new JsonObject();
        biz.addProperty("merchantOrderNo", (String) trade.get("trade_id"));
        biz.addProperty("tradeAmount", new BigDecimal((String) trade.get("amount")).movePointRight(2).intValue());
        biz.addProperty("commodityDesc", (String) trade.get("name"));
        biz.addProperty("paymentWayCode", (payType == 1 ? "WECHAT" : "ALIPAY") + (renew ? "_CONTRACT" : "_APP"));
        if (renew) {
            biz.addProperty("merchantAgreementNo", "A" + trade.get("trade_id"));
        }
        JsonObject params = new JsonObject();
        params.addProperty("version", "1.0");
        params.addProperty("appId", System.getProperty("gateway.app_id"));
        params.addProperty("method", "vivo.pay.wallet.trade.create");
        params.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        params.addProperty("signType", "HMAC-SHA256");
        params.addProperty("sign", sign(biz.toString()));
        params.addProperty("bizContent", biz.toString());
        params.addProperty("payWayCode", biz.get("paymentWayCode").getAsString());
        return params.toString();
    }

    private static Map<String, Object> trade(String tradeId) {
        for (List<Map<String, Object>> trades : TRADES.values()) {
            for (Map<String, Object> trade : trades) {
                if (tradeId.equals(trade.get("trade_id"))) {
                    return trade;
                }
            }
        }
        return null;
    }

    static void forget(String uid) {
        TRADES.remove(uid);
    }

    private static Object[] plan(String planId) throws ApiError {
        for (Object[] p : PLANS) {
            if (p[0].equals(planId)) {
                return p;
            }
        }
        throw new ApiError(1031, "套餐不存在");
    }
}
