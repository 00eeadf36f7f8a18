package javax.xml.bind;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bundle.BundleCallback;

/**
 * Shared helper hub (shrunk name). e: the tracker's uploaders watch the network; each is told
 * {"network_type": 1 on Wi-Fi, 0 on another network} when the default network changes.
 */
public final class a_2 {
    private static final List<BundleCallback> NETWORK_WATCHERS = new CopyOnWriteArrayList<>();
    private static boolean watching;

    private a_2() {
    }

    public static void e(BundleCallback callback) {
        NETWORK_WATCHERS.add(callback);
        Context context = TrackerConfigImpl.getInstance().getContext();
        synchronized (a_2.class) {
            if (watching || context == null) {
                return;
            }
            watching = true;
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                Bundle bundle = new Bundle();
                bundle.putInt("network_type", capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? 1 : 0);
                for (BundleCallback watcher : NETWORK_WATCHERS) {
                    watcher.onBundle(bundle);
                }
            }
        });
    }

    /** c: the keystore alias of the key that guards the identifier preferences. */
    public static String c() {
        return "vkeyid_settings_key";
    }

    /** d: value encrypted under the keystore key alias, as Base64(GCM iv + ciphertext). */
    public static String d(String alias, String value) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(com.vivo.analytics.core.utils.KeyStoreCipher.TRANSFORMATION);
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, com.vivo.analytics.core.utils.KeyStoreCipher.getOrCreateKey(alias));
        byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
        byte[] combined = new byte[cipher.getIV().length + encrypted.length];
        System.arraycopy(cipher.getIV(), 0, combined, 0, cipher.getIV().length);
        System.arraycopy(encrypted, 0, combined, cipher.getIV().length, encrypted.length);
        return android.util.Base64.encodeToString(combined, android.util.Base64.DEFAULT);
    }

    /** g: reverses d. */
    public static String g(String alias, String data) throws Exception {
        return com.vivo.analytics.core.utils.KeyStoreCipher.decrypt(alias, data);
    }
}
