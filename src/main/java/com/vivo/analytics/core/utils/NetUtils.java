/*
 * Works out the current network type as a NetType code and name, and caches the latest result in a
 * static field that isWiFiNetwork, isNoneNet and isAvailable read. getNetWorkType is the entry
 * point: on API 26 and above it classifies the active Network by its capabilities, and when that
 * gives no answer it falls back to the NetworkInfo path. Both paths hand subtypes and names to
 * NetworkUtils2. Code 1 covers Wi-Fi, codes of -1 and below mean no usable network, and 5 marks a
 * type that could not be settled. Until getNetWorkType has run once the cache is null, so the
 * Wi-Fi and no-network checks both return false.
 */
package com.vivo.analytics.core.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.analytics.SdkCryptoMarker;
import com.vivo.analytics.log.Logger;

import androidx.core.content.ContextCompat;

@SdkCryptoMarker
public final class NetUtils {
    private static final String TAG = "NetUtils";
    /**
     * Volatile so a value set on one thread is seen by readers on others.
     */
    private static volatile boolean disableNetworkDecide = true;

    public static void setDisableNetworkDecide(boolean disable) {
        disableNetworkDecide = disable;
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "setDisableNetworkDecide：" + disable);
        }
    }

    @SdkCryptoMarker
    public static class NetType {
        public final int type;
        public final String name;

        public NetType(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }

    @Deprecated
    public static NetworkInfo getCurrNetworkInfo(Context context) {
        // Returns null when the service is missing, nothing is active, or the lookup throws.
        NetworkInfo activeNetworkInfo = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            }
        } catch (Throwable e) {
            Logger.error(TAG, "getCurrNetworkInfo exception. ", e);
        }
        return activeNetworkInfo;
    }

    @Deprecated
    public static NetType getNetTypeByInfo(NetworkInfo info) {
        // 5 stays the result for a connected, available network that is neither Wi-Fi, WiMAX nor
        // mobile, and when anything throws, including on a null info.
        int type = 5;
        String netTypeName = null;
        try {
            // 返回网络的描述
            netTypeName = info.getTypeName();
            // 当前类型是否可用,即已连接到活动网络
            boolean isConnected = info.isConnected();
            if (!isConnected) {
                type = -4;
            } else {
                boolean availble = info.isAvailable();
                if (!availble) {
                    type = -5;
                } else {
                    int netType = info.getType();
                    // ConnectivityManager TYPE_WIFI (1) and TYPE_WIMAX (6) both map to 1;
                    // TYPE_MOBILE (0) is refined through its subtype, whose name replaces the
                    // generic type name.
                    if (1 == netType || 6 == netType) {
                        type = 1;
                    } else if (netType == 0) {
                        netTypeName = info.getSubtypeName();
                        type = NetworkUtils2.mapNetType(info.getSubtype(), netTypeName);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "getNetTypeByInfo exception:", e);
        }
        // A name is derived from the code only when the info gave none, as after a throw before
        // getTypeName returned.
        if (TextUtils.isEmpty(netTypeName)) {
            netTypeName = NetworkUtils2.getNetName(type);
        }
        return new NetType(type, netTypeName);

    }

    /**
     * Latest result of getNetWorkType; volatile so readers see the newest reference, and null
     * until the first classification.
     */
    private static volatile NetType mCurrNetType;

    private static void setNetType(NetType netType) {
        mCurrNetType = netType;
    }

    public static NetType getCurrNetType() {
        return mCurrNetType;
    }

    /**
     * Returns null instead of a NetType when the capabilities cannot settle the type: cellular
     * without a TelephonyManager or without READ_PHONE_STATE, transports other than Wi-Fi and
     * cellular, or any exception. Capabilities lacking INTERNET, including null capabilities, give
     * -1.
     */
    public static NetType getCurrNetTypeByNetwork(Context context, ConnectivityManager connectivityManager, Network network) {
        int netType = -5;
        try {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            boolean hasNetwork = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            if (!hasNetwork) {
                netType = -1;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                netType = 1;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // 有读取状态权限和电话服务的情况
                if (telephonyManager != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == 0) {
                    int specificNetType = telephonyManager.getDataNetworkType();
                    netType = NetworkUtils2.mapNetType(specificNetType, null);
                } else {
                    netType = 5;
                }
            } else {
                netType = 5;
            }
        } catch (Throwable throwable) {
            netType = 5;
            throwable.getMessage();
        }
        NetType result = null;
        if (netType != 5) {
            result = new NetType(netType, NetworkUtils2.getNetName(netType));
        }
        return result;
    }

    public static boolean isWiFiNetwork() {
        return mCurrNetType != null && mCurrNetType.type == 1;
    }

    /**
     * Type 1 is always available. For any other code the result is the inverse of isNoneNet, which
     * reads the cached type rather than the argument, so before the first getNetWorkType it
     * returns true.
     */
    public static boolean isAvailable(int type) {
        if (1 == type) {
            return true;
        }
        boolean result = true;
        if (type == 0) {
            result = !isNoneNet();
        } else {
            result = !isNoneNet();
        }
        return result;
    }

    /**
     * The cache is updated on every path except two. A missing ConnectivityManager returns -3
     * without touching it, and a throwing getActiveNetworkInfo returns the previous cached value,
     * possibly null.
     */
    public static NetType getNetWorkType(Context context) {
        NetType result = null;
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Throwable throwable) {
            Logger.error(TAG, "getConnectivityManager exception. ", throwable);
        }
        if (null == connectivityManager) {
            // 没有ConnectivityManager服务，认为没有网络
            result = new NetType(-3, NetworkUtils2.getNetName(-3));
        } else {
            if (Build.VERSION.SDK_INT >= 26) {
                // android 8系统以上先从getActiveNetwork获取网络状态
                try {
                    Network network = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        result = getCurrNetTypeByNetwork(context, connectivityManager, network);
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "getActiveNetwork exception. ", ex);
                }
            }
            // A null result here comes from an API level below 26, no active Network, or a type
            // the capabilities could not settle; all of these go through NetworkInfo.
            if (result != null) {
                setNetType(result);
            } else {
                // 再从getActiveNetworkInfo获取网络状态
                try {
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (null == info) {
                        // 无法获取NetworkInfo，认为仍然没有网络
                        result = new NetType(-1, NetworkUtils2.getNetName(-1));
                    } else {
                        result = getNetTypeByInfo(info);
                    }
                    setNetType(result);
                } catch (Exception e) {
                    Logger.error(TAG, "getActiveNetworkInfo exception. ", e);
                    result = getCurrNetType();
                }
            }
        }
        return result;
    }

    // 是否无可用网络
    public static boolean isNoneNet() {
        // A null cache counts as having a network; any negative code such as -1, -4 or -5 counts
        // as none.
        boolean nonNet = mCurrNetType != null && mCurrNetType.type <= -1;
        return nonNet;
    }
}
