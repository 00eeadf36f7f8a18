package stubs.backend;

import com.elvoza.puddingvoice.constant.ModuleConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.Buffer;

/**
 * Stand-in for the app's backend (ModuleConfig.BASE_URL and BD_BASE_URL): an HTTP server on this
 * machine's loopback, started once per process by the start program and the tests
 * ({@link #start()}), which then points both URLs at it. It checks the gateway signature with the
 * key the settings gateway.app_id / gateway.api_key give (the app's NativeKeys stand-in reads the
 * same settings), answers every call as {code, msg, data}, and keeps users, tokens, hot words,
 * history, usage, trades and feedback in memory. Sign-in SMS is a plain stand-in: the code is
 * printed to the console and readable by tests ({@link #smsCode}).
 *
 * Endpoints live in files of their own (AccountEndpoints, DataEndpoints, PayEndpoints,
 * ImeEndpoints), each registering its routes with {@link #route}.
 */
public final class BackendServer {

    /** One endpoint: returns the answer's data, or throws ApiError for a non-zero code. */
    public interface Endpoint {
        Object handle(Call call) throws ApiError;
    }

    /** A business error: answered as {code, msg} with HTTP 200. */
    public static final class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Access token missing, unknown or expired: the app refreshes it and retries. */
    public static final int TOKEN_EXPIRED = 1007;
    public static final Gson GSON = new Gson();

    private static BackendServer instance;

    public final String url;
    private final HttpServer http;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> authRoutes = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    // The stores, shared by every endpoint file.
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, long[]> accessTokens = new ConcurrentHashMap<>();
    public final Map<String, String> accessTokenUids = new ConcurrentHashMap<>();
    public final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    public final Map<String, String> securityTokens = new ConcurrentHashMap<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    /** Requests served, as "METHOD path", in order (for tests). */
    public final List<String> served = new ArrayList<>();

    /** Starts the server once per process and points the app's base URLs at it. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ModuleConfig.BASE_URL = instance.url + "/";
        ModuleConfig.BD_BASE_URL = instance.url + "/server";
        return instance;
    }

    private BackendServer() throws IOException {
        if (System.getProperty("gateway.app_id") == null) {
            System.setProperty("gateway.app_id", "local-" + UUID.randomUUID().toString().substring(0, 8));
        }
        if (System.getProperty("gateway.api_key") == null) {
            System.setProperty("gateway.api_key", UUID.randomUUID().toString());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
        url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
        AccountEndpoints.register(this);
        DataEndpoints.register(this);
        PayEndpoints.register(this);
        ImeEndpoints.register(this);
    }

    /**
     * Adds an endpoint; path has no leading slash and may end in "*" (any rest of the path, read
     * with Call.tail). An auth route needs a valid access token (else code 1007).
     */
    public void route(String method, String path, boolean auth, Endpoint endpoint) {
        routes.put(method + " " + path, endpoint);
        authRoutes.put(method + " " + path, auth);
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** The last SMS code sent to this phone. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Expires every access token now (refresh tokens stay valid). */
    public void expireAccessTokens() {
        for (long[] expiry : accessTokens.values()) {
            expiry[0] = 0;
        }
    }

    /** Issues a fresh token pair for uid. */
    public Map<String, Object> issueTokens(String uid, boolean newUser) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        long ttl = Long.getLong("backend.token_ttl_ms", 2 * 3600 * 1000L);
        accessTokens.put(access, new long[]{System.currentTimeMillis() + ttl});
        accessTokenUids.put(access, uid);
        refreshTokens.put(refresh, uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", access);
        data.put("refresh_token", refresh);
        data.put("is_new_user", newUser);
        return data;
    }

    /** What an endpoint sees of one request. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, List<String>> headers;
        public final byte[] body;
        public final String contentType;
        /** The caller's uid when its access token is valid, else null. */
        public String uid;
        public String tail;

        Call(HttpExchange exchange, String path, byte[] body) {
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.headers = exchange.getRequestHeaders();
            this.body = body;
            this.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            parsePairs(exchange.getRequestURI().getRawQuery(), query);
        }

        public JsonObject json() throws ApiError {
            try {
                return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(400, "bad json");
            }
        }

        /** A url-encoded form body as a map. */
        public Map<String, String> form() {
            Map<String, String> map = new HashMap<>();
            parsePairs(new String(body, StandardCharsets.UTF_8), map);
            return map;
        }

        /** The parts of a multipart body: name to text, or for files, name to list of byte sizes. */
        public Map<String, Object> multipart() throws ApiError {
            Map<String, Object> parts = new LinkedHashMap<>();
            MediaType type = MediaType.parse(contentType == null ? "" : contentType);
            String boundary = type == null ? null : type.parameter("boundary");
            if (boundary == null) {
                throw new ApiError(400, "not multipart");
            }
            try (MultipartReader reader = new MultipartReader(new Buffer().write(body), boundary)) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    String disposition = part.headers().get("Content-Disposition");
                    String name = disposition.replaceAll("^.*?\\bname=\"([^\"]*)\".*$", "$1");
                    byte[] bytes = part.body().readByteArray();
                    if (disposition.contains("filename=")) {
                        ((List<Integer>) parts.computeIfAbsent(name, k -> new ArrayList<Integer>())).add(bytes.length);
                    } else {
                        parts.put(name, new String(bytes, StandardCharsets.UTF_8));
                    }
                }
            } catch (IOException e) {
                throw new ApiError(400, "bad multipart");
            }
            return parts;
        }

        public int intQuery(String name, int fallback) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Map<String, Object> answer = new LinkedHashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            synchronized (served) {
                served.add(exchange.getRequestMethod() + " " + path);
            }
            if (!signatureValid(exchange)) {
                status = 401;
                throw new ApiError(401, "bad signature");
            }
            String key = exchange.getRequestMethod() + " " + path;
            String tail = null;
            if (!routes.containsKey(key)) {
                for (String k : routes.keySet()) {
                    if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1))) {
                        tail = key.substring(k.length() - 1);
                        key = k;
                        break;
                    }
                }
            }
            Endpoint endpoint = routes.get(key);
            if (endpoint == null) {
                status = 404;
                throw new ApiError(404, "no such endpoint: " + key);
            }
            Call call = new Call(exchange, path, body);
            call.tail = tail;
            call.uid = uidOf(exchange.getRequestHeaders().getFirst("Authorization"));
            if (authRoutes.get(key) && call.uid == null) {
                throw new ApiError(TOKEN_EXPIRED, "token expired");
            }
            Object data;
            synchronized (this) {
                data = endpoint.handle(call);
            }
            answer.put("code", 0);
            answer.put("msg", "");
            answer.put("data", data);
        } catch (ApiError e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer.put("code", 500);
            answer.put("msg", String.valueOf(e));
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String uidOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String token = authorization.substring("Bearer ".length());
        long[] expiry = accessTokens.get(token);
        return expiry == null || expiry[0] < System.currentTimeMillis() ? null : accessTokenUids.get(token);
    }

    /** Recomputes the gateway's HMAC-SHA256 signature over the request, as the gateway does. */
    private boolean signatureValid(HttpExchange exchange) {
        Map<String, List<String>> h = exchange.getRequestHeaders();
        String appId = h.containsKey("X-AI-GATEWAY-APP-ID") ? h.get("X-AI-GATEWAY-APP-ID").get(0) : null;
        String timestamp = h.containsKey("X-AI-GATEWAY-TIMESTAMP") ? h.get("X-AI-GATEWAY-TIMESTAMP").get(0) : null;
        String nonce = h.containsKey("X-AI-GATEWAY-NONCE") ? h.get("X-AI-GATEWAY-NONCE").get(0) : null;
        String signature = h.containsKey("X-AI-GATEWAY-SIGNATURE") ? h.get("X-AI-GATEWAY-SIGNATURE").get(0) : null;
        if (appId == null || !appId.equals(System.getProperty("gateway.app_id")) || timestamp == null || nonce == null || signature == null) {
            return false;
        }
        String path = exchange.getRequestURI().getPath();
        int server = path.indexOf("/server");
        if (server >= 0) {
            path = path.substring(0, server) + path.substring(server + "/server".length());
        }
        TreeMap<String, String> sorted = new TreeMap<>();
        String query = exchange.getRequestURI().getQuery();
        if (query != null && !query.isEmpty()) {
            for (String kv : query.split("&")) {
                String[] pair = kv.split("=");
                sorted.put(pair[0], pair.length == 2 ? pair[1] : "");
            }
        }
        StringBuilder sortedQuery = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                if (sortedQuery.length() > 0) {
                    sortedQuery.append('&');
                }
                sortedQuery.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            String toSign = exchange.getRequestMethod() + "\n" + path + "\n" + sortedQuery + "\n" + appId + "\n" + timestamp + "\n"
                    + "x-ai-gateway-app-id:" + appId + "\nx-ai-gateway-timestamp:" + timestamp + "\nx-ai-gateway-nonce:" + nonce;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(System.getProperty("gateway.api_key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
            return expected.equals(signature);
        } catch (Exception e) {
            return false;
        }
    }

    static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
