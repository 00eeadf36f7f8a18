/*
 * Reads the active network from ConnectivityManager through the tracker's stored context and
 * reduces it to the codes below.
 */
package com.vivo.vcodecommon.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.vcodeimpl.TrackerConfigImpl;

/**
 * The current network: -1 none, 0 mobile, 1 Wi-Fi.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * Null before the tracker has a context, when there is no active network, or when one exists
     * but is not yet connected; callers treat all of these as no network.
     */
    private static NetworkInfo activeNetwork() {
        Context context = TrackerConfigImpl.getInstance().getContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isAvailable() {
        return activeNetwork() != null;
    }

    public static boolean isWifi() {
        return getNetWorkType() == 1;
    }

    public static int getNetWorkType() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return -1;
        }
        // Ethernet counts as Wi-Fi: a wired link gives 1, so Wi-Fi-only events may go out on it,
        // and any other connected type gives 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET ? 1 : 0;
    }

    /** The radio technology of a mobile network (TelephonyManager.NETWORK_TYPE_*), 0 otherwise. */
    public static int getNetWorkSubType() {
        NetworkInfo info = activeNetwork();
        return info == null ? 0 : info.getSubtype();
    }
}
