package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.backend.BackendServer.ApiError;

/**
 * Backend stand-in, pay endpoints: the plan catalogue, trades and subscription cancel. Billing is a
 * plain stand-in: a created trade stays unpaid (no pay parameters, no membership change), so the
 * trade list, which shows paid trades, stays empty.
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
    /** uid -> trades, each {trade_id, plan_id, name, price, amount, pay_type, plan_renewal_status, pay_params, paid}. */
    static final Map<String, List<Map<String, Object>>> TRADES = new ConcurrentHashMap<>();

    private PayEndpoints() {
    }

    static void register(BackendServer s) {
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
            trade.put("pay_type", String.valueOf(body.has("pay_type") ? body.get("pay_type").getAsInt() : 0));
            trade.put("plan_renewal_status", String.valueOf(p[3]));
            trade.put("pay_params", "");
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
