package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vivo.wallet.pay.plugin.network.NetworkConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the pay plugin's wallet servers (the placeholder hosts of its NetUtil): a billing
 * service is not rebuilt, this only lets the plugin run. It is started with the backend stand-in
 * (PayEndpoints.register) and points the plugin at this machine through the settings
 * pay.plugin.api_host / pay.plugin.gateway_host; runs switch the plugin's security interceptor off
 * (NetworkConfig.setEnabled(false)), so bodies travel as plain forms and JSON.
 *
 * The gateway checks the merchant signature the backend stand-in puts on an order and answers the
 * order with its pay ways; payment submit answers the channel's pay parameters; the result query
 * answers paid only for a trade a test's own call confirmed (PayEndpoints.confirmPaid), else not
 * paid; the sign query answers not signed; the coupon list answers the coupons below (none unless
 * a test adds some; each pay way offers the first as its default); marketing answers an empty list.
 */
public final class WalletServer {
    private static WalletServer instance;

    public final String url;
    /** Requests served, as paths, in order (for tests). */
    public final List<String> served = new ArrayList<>();
    /** The user's coupons, as the wallet's coupon fields (couponName, userCouponNo, couponAmount ...). */
    public final List<Map<String, Object>> coupons = new ArrayList<>();
    private final HttpServer http;

    /** Starts the server once per process and points the plugin's hosts at it. */
    public static synchronized WalletServer start() {
        if (instance == null) {
            try {
                instance = new WalletServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("pay.plugin.api_host", instance.url);
        System.setProperty("pay.plugin.gateway_host", instance.url);
        NetworkConfig.setEnabled(false);
        return instance;
    }

    private WalletServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "wallet-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
        url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            BackendServer.parsePairs(new String(in.readAllBytes(), StandardCharsets.UTF_8), form);
        }
        String path = exchange.getRequestURI().getPath();
        synchronized (served) {
            served.add(path);
        }
        Map<String, Object> answer;
        switch (path) {
            case "/app/gateway":
                answer = gateway(form);
                break;
            case "/api/trade/submit/v2":
                answer = submit(form);
                break;
            case "/api/trade/result/query":
                answer = resultQuery(form);
                break;
            case "/autodeduction/sign/query":
                answer = signQuery(form);
                break;
            case "/api/trade/wallet/coupons":
                answer = answer("10000", "");
                answer.put("data", map("userCoupons", coupons));
                break;
            case "/api/trade/marketing/query":
                answer = answer("10000", "");
                answer.put("data", map("paymentChannelActivityVOS", new ArrayList<>()));
                break;
            default:
                answer = answer("40400", "no such endpoint: " + path);
        }
        byte[] out = BackendServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Order creation, from the signed order the backend stand-in issued. */
    private Map<String, Object> gateway(Map<String, String> form) {
        String bizContent = form.getOrDefault("bizContent", "");
        if (!PayEndpoints.sign(bizContent).equals(form.get("sign"))) {
            Map<String, Object> answer = answer("10000", "");
            answer.put("bizCode", "F");
            answer.put("bizMsg", "签名错误");
            return answer;
        }
        JsonObject biz = JsonParser.parseString(bizContent).getAsJsonObject();
        String tradeOrderNo = "W" + biz.get("merchantOrderNo").getAsString();
        String payWayCode = biz.get("paymentWayCode").getAsString();
        Map<String, Object> answer = answer("10000", "");
        answer.put("bizCode", "S");
        answer.put("bizMsg", "");
        answer.put("appId", form.get("appId"));
        answer.put("merchantOrderNo", biz.get("merchantOrderNo").getAsString());
        answer.put("tradeOrderNo", tradeOrderNo);
        answer.put("tradeAmount", biz.get("tradeAmount").getAsString());
        answer.put("payAmount", biz.get("tradeAmount").getAsString());
        answer.put("commodityDesc", biz.get("commodityDesc").getAsString());
        answer.put("merchantNo", form.get("appId"));
        answer.put("tradeType", biz.has("merchantAgreementNo") ? "SIGN_PAY" : "PAY");
        answer.put("expireSecs", "900");
        answer.put("showResultPage", 1);
        answer.put("paymentWayCode", payWayCode);
        if (biz.has("merchantAgreementNo")) {
            answer.put("agreementNo", biz.get("merchantAgreementNo").getAsString());
            answer.put("agreementDesc", biz.get("commodityDesc").getAsString() + "自动续费");
        }
        answer.put("payParam", payParam(payWayCode, tradeOrderNo, biz.get("tradeAmount").getAsString()));
        List<Map<String, Object>> ways = new ArrayList<>();
        ways.add(payWay("ALIPAY_APP", "支付宝", "1"));
        ways.add(payWay("WECHAT_APP", "微信支付", "0"));
        if (!coupons.isEmpty()) {
            ways.forEach(way -> way.put("defaultCoupon", coupons.get(0)));
        }
        answer.put("paymentWayInfo", ways);
        return answer;
    }

    /** Payment submit: the chosen channel's pay parameters; the payment itself stays with the channel. */
    private Map<String, Object> submit(Map<String, String> form) {
        String tradeOrderNo = form.getOrDefault("tradeOrderNo", "");
        List<Map<String, Object>> infos = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(form.getOrDefault("paymentInfos", "[]")).getAsJsonArray()) {
            JsonObject requested = element.getAsJsonObject();
            String payWayCode = requested.get("paymentWayCode").getAsString();
            String amount = requested.has("payAmount") ? requested.get("payAmount").getAsString()
                    : form.getOrDefault("totalPayAmount", "0");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("paymentWayCode", payWayCode);
            info.put("payParam", payParam(payWayCode, tradeOrderNo, amount));
            info.put("payAmount", amount);
            infos.add(info);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("payResult", "0");
        data.put("tradeOrderNo", tradeOrderNo);
        data.put("showResultPage", 1);
        data.put("paymentInfos", infos);
        Map<String, Object> answer = answer("0", "");
        answer.put("data", data);
        return answer;
    }

    /** Pay result: paid only once a test confirmed the trade, else not paid. */
    private Map<String, Object> resultQuery(Map<String, String> form) {
        String tradeOrderNo = form.getOrDefault("tradeOrderNo", "");
        boolean paid = tradeOrderNo.startsWith("W") && PayEndpoints.isPaid(tradeOrderNo.substring(1));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("payResult", paid ? "1" : "0");
        data.put("payErrorMsg", paid ? "" : "未支付");
        data.put("tradeOrderNo", tradeOrderNo);
        data.put("showResultPage", 1);
        Map<String, Object> answer = answer("10000", "");
        answer.put("data", data);
        return answer;
    }

    /** Auto-debit contract: never signed here. */
    private Map<String, Object> signQuery(Map<String, String> form) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("agreementNo", form.getOrDefault("agreementNo", ""));
        data.put("signStatus", "0");
        data.put("tradeStatus", "pending");
        data.put("showResultPage", 1);
        Map<String, Object> answer = answer("10000", "");
        answer.put("data", data);
        return answer;
    }

    private static String payParam(String payWayCode, String tradeOrderNo, String amount) {
        if (payWayCode.startsWith("WECHAT")) {
            Map<String, Object> wx = new LinkedHashMap<>();
            wx.put("appid", "wx-local");
            wx.put("partnerid", "local");
            wx.put("prepayid", tradeOrderNo);
            wx.put("noncestr", tradeOrderNo);
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("package", "Sign=WXPay");
            wx.put("sign", PayEndpoints.sign(tradeOrderNo));
            return BackendServer.GSON.toJson(wx);
        }
        return "out_trade_no=" + tradeOrderNo + "&total_amount=" + amount + "&sign=" + PayEndpoints.sign(tradeOrderNo);
    }

    private static Map<String, Object> payWay(String code, String name, String isDefault) {
        Map<String, Object> way = new LinkedHashMap<>();
        way.put("paymentWayCode", code);
        way.put("paymentWayName", name);
        way.put("isDefault", isDefault);
        way.put("fold", "0");
        way.put("status", "1");
        return way;
    }

    private static Map<String, Object> answer(String code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }
}
