package stubs;

import com.tencent.mmkv.MMKV;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for MMKV's native library (libmmkv cannot load on the JVM): a Robolectric shadow of its
 * JNI methods that keeps each store (one per mmap id) in a map for the life of the application (a
 * new application, as each test gets, starts with empty stores: a fresh install). The MMKV
 * Java class itself is the real one; com.tencent.mmkv is an instrumented package
 * (src/test/resources/robolectric.properties), so the start and the tests use it alike.
 */
@Implements(MMKV.class)
public class ShadowMMKV {
    private static final List<Map<String, Object>> STORES = new ArrayList<>();
    private static final Map<String, Long> HANDLES = new HashMap<>();
    private static Object owner;

    @Resetter
    public static void reset() {
        STORES.clear();
        HANDLES.clear();
    }

    /**
     * Stores are dropped whenever the application object changes, whereas real MMKV keeps its
     * files on disk and values survive a restart there.
     */
    private static long handle(String id) {
        if (owner != RuntimeEnvironment.application) {
            reset();
            owner = RuntimeEnvironment.application;
        }
        return HANDLES.computeIfAbsent(id, k -> {
            STORES.add(new HashMap<>());
            return (long) STORES.size();
        });
    }

    private static Map<String, Object> store(long h) {
        return STORES.get((int) h - 1);
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long h, String key, T def) {
        Object v = store(h).get(key);
        return v == null ? def : (T) v;
    }

    private static boolean put(long h, String key, Object value) {
        store(h).put(key, value);
        return true;
    }

    @Implementation protected static void jniInitialize(String rootDir, String cacheDir, int level, boolean wantLogReDirecting) {}
    @Implementation protected static void setLogLevel(int level) {}
    @Implementation protected static void setCallbackHandler(boolean logReDirecting, boolean hasCallback) {}
    /**
     * The mode and crypt key are ignored, so there is no encryption and no multi-process handling;
     * checkProcessMode likewise answers true for every handle.
     */
    @Implementation protected static long getDefaultMMKV(int mode, String cryptKey) { return handle("mmkv.default"); }
    @Implementation protected static long getMMKVWithID(String id, int mode, String cryptKey, String rootPath, long expectedCapacity) { return handle(id); }
    @Implementation protected static long getMMKVWithIDAndSize(String id, int size, int mode, String cryptKey) { return handle(id); }
    @Implementation protected static boolean checkProcessMode(long h) { return true; }
    @Implementation protected boolean encodeBool(long h, String k, boolean v) { return put(h, k, v); }
    @Implementation protected boolean decodeBool(long h, String k, boolean def) { return get(h, k, def); }
    @Implementation protected boolean encodeInt(long h, String k, int v) { return put(h, k, v); }
    @Implementation protected int decodeInt(long h, String k, int def) { return get(h, k, def); }
    @Implementation protected boolean encodeLong(long h, String k, long v) { return put(h, k, v); }
    @Implementation protected long decodeLong(long h, String k, long def) { return get(h, k, def); }
    @Implementation protected boolean encodeFloat(long h, String k, float v) { return put(h, k, v); }
    @Implementation protected float decodeFloat(long h, String k, float def) { return get(h, k, def); }
    @Implementation protected boolean encodeString(long h, String k, String v) {
        if (v == null) {
            store(h).remove(k);
            return true;
        }
        return put(h, k, v);
    }
    @Implementation protected String decodeString(long h, String k, String def) { return get(h, k, def); }
    @Implementation protected boolean encodeBytes(long h, String k, byte[] v) { return put(h, k, v); }
    @Implementation protected byte[] decodeBytes(long h, String k) { return get(h, k, null); }
    @Implementation protected boolean containsKey(long h, String k) { return store(h).containsKey(k); }
    @Implementation protected void removeValueForKey(long h, String k) { store(h).remove(k); }
    /**
     * filterExpire is ignored; no key ever expires in this stub.
     */
    @Implementation protected String[] allKeys(long h, boolean filterExpire) { return store(h).keySet().toArray(new String[0]); }
    @Implementation protected long count(long h, boolean filterExpire) { return store(h).size(); }
}
