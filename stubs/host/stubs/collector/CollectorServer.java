package stubs.collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.conscrypt.Conscrypt;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the analytics collector (the event tracker's config and upload hosts, and the
 * report SDK's config and report hosts): an HTTPS server on this machine's loopback with a
 * certificate made at start (the JVM is told to trust it), started once per process before the
 * application is made ({@link Starter}, for the start and the tests alike). It points the hosts at
 * itself through their settings (system properties: the tracker's server and the report SDK's host
 * keys), keeps every upload raw as
 * it arrived ({@link #uploads}), and answers in the shapes the SDKs read: module configs naming
 * itself as upload host, {"code":0,...} for the tracker (with the time its config last changed,
 * cfgUpTime), the report config for conf/query and the success bits "1" for reports.
 */
public final class CollectorServer {

    /** One request as received: its path, query and raw body. */
    public static final class Upload {
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;

        Upload(String path, Map<String, String> query, byte[] body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private static CollectorServer instance;

    public final String host;
    public final String url;
    /** Every request in arrival order. */
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    /** Module settings served to the tracker (a test may change them). */
    public final JSONObject moduleSettings = new JSONObject();
    /** Per-event settings served to the tracker, by event id. */
    public final JSONObject eventSettings = new JSONObject();
    /** The app ids whose report config was served, for the life of the process (reset keeps it). */
    public final Set<String> reportConfigsServed = ConcurrentHashMap.newKeySet();
    /** The report SDK's config served by conf/query (a test may change it). */
    public final JSONObject reportConfig = new JSONObject();
    private final HttpsServer https;
    private String servedConfig = "";
    private long configChanged;

    public static synchronized CollectorServer start() {
        if (instance == null) {
            try {
                instance = new CollectorServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        instance.pointHosts();
        return instance;
    }

    private CollectorServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X509Certificate certificate = selfSigned(pair);
        char[] password = "collector".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("collector", pair.getPrivate(), password, new X509Certificate[]{certificate});
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("collector", certificate);
        File trustFile = File.createTempFile("collector-trust", ".p12");
        trustFile.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, password);
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "collector");

        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        // Conscrypt, as Robolectric's TLS stack is (the JDK's engine can't start next to it).
        SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        tls.init(keyManagers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "collector-stand-in");
            t.setDaemon(true);
            return t;
        }));
        https.createContext("/", this::serve);
        https.start();
        host = "localhost:" + https.getAddress().getPort();
        url = "https://" + host;
        reset();
    }

    /** Forgets what was received and serves the default settings again (each test starts so). */
    public void reset() {
        try {
            uploads.clear();
            for (JSONObject settings : new JSONObject[]{moduleSettings, eventSettings, reportConfig}) {
                for (String key : new ArrayList<>(keys(settings))) {
                    settings.remove(key);
                }
            }
            // a new settings version each time, so a client can tell the current settings apart
            moduleSettings.put("version", String.valueOf(System.nanoTime())).put("uploadThreshold", 1).put("triggerSize", 1);
            // the events registered for the app's module on the server: the app's trace event, a
            // single event sent at once and a data (file) event
            eventSettings.put("A553|31|1|7", new JSONObject());
            eventSettings.put("A553|31|2|1", new JSONObject().put("immediate", 1));
            eventSettings.put("A553|31|3|1", new JSONObject());
            reportConfig.put("delay", 1).put("upSize", 100).put("confVer", "2");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> keys(JSONObject json) {
        List<String> keys = new ArrayList<>();
        for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    private static X509Certificate selfSigned(KeyPair pair) throws Exception {
        X509V3CertificateGenerator builder = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=localhost");
        builder.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
        builder.setIssuerDN(name);
        builder.setSubjectDN(name);
        builder.setNotBefore(new Date(System.currentTimeMillis() - 86_400_000L));
        builder.setNotAfter(new Date(System.currentTimeMillis() + 3_650L * 86_400_000L));
        builder.setPublicKey(pair.getPublic());
        builder.setSignatureAlgorithm("SHA256WithRSAEncryption");
        builder.addExtension(X509Extensions.SubjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.dNSName, "localhost")));
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        return builder.generate(pair.getPrivate(), "BC");
    }

    /** Points both SDKs' hosts at this server through their settings (system properties). */
    private void pointHosts() {
        System.setProperty("com.vivo.vcode.server", url);
        for (String kind : new String[]{"cfg", "monitor", "onrt", "ort", "pnrt", "prt"}) {
            System.setProperty("com.vivo.analytics_" + kind + "_key", host);
            System.setProperty("com.vivo.analytics_2_" + kind + "_key", host);
        }
    }

    /** Starts the collector before each test's application is made (a Robolectric plugin). */
    public static final class Starter implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            start().reset();
        }
    }

    /** The requests whose path starts with the prefix. */
    public List<Upload> uploads(String pathPrefix) {
        List<Upload> found = new ArrayList<>();
        for (Upload upload : uploads) {
            if (upload.path.startsWith(pathPrefix)) {
                found.add(upload);
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        uploads.add(new Upload(path, query, body));
        String answer;
        try {
            answer = answer(path, query);
        } catch (Exception e) {
            answer = "{\"code\":500,\"msg\":\"" + e + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> query) throws Exception {
        if (path.startsWith("/config/modules")) {
            return new JSONObject().put("code", 0).put("data", new JSONObject()
                    .put("fids", new JSONArray()).put("nids", new JSONArray()).put("kids", new JSONArray())).toString();
        }
        if (path.startsWith("/config/")) {
            String mid = query.get("mid");
            JSONObject settings = new JSONObject(moduleSettings.toString())
                    .put("delayUrl", url + "/upload/delay").put("immediateUrl", url + "/upload/immediate");
            JSONObject module = new JSONObject().put("mid", mid).put("pstatus", "1").put("cstatus", "1")
                    .put("ver", "1").put("ptime", 1).put("ctime", 1).put("cfgUpTime", configChanged()).put("module", settings)
                    .put("events", new JSONObject(eventSettings.toString()));
            return new JSONObject().put("code", 0).put("data", new JSONArray().put(module)).toString();
        }
        if (path.startsWith("/conf/query")) {
            reportConfigsServed.add(String.valueOf(query.get("v_appId")));
            JSONObject data = new JSONObject(reportConfig.toString());
            for (String kind : new String[]{"single", "trace"}) {
                data.put(kind + "ImdUrl", url + "/client/upload/report" + capital(kind) + "Imd");
                data.put(kind + "DelayUrl", url + "/client/upload/report" + capital(kind) + "Delay");
            }
            return new JSONObject().put("code", 0).put("data", data).toString();
        }
        if (path.startsWith("/client/upload/")) {
            return "1";
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("cfgUpTime", configChanged())).toString();
    }

    /** When the module or event settings last changed (a test changes them in place). */
    private synchronized long configChanged() {
        String config = moduleSettings.toString() + eventSettings;
        if (!config.equals(servedConfig)) {
            servedConfig = config;
            configChanged = System.currentTimeMillis();
        }
        return configChanged;
    }

    private static String capital(String word) {
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
