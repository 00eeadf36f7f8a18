/*
 * Tracks the device's current network class (Wi-Fi, 2G to 5G, none, or an error code) in two
 * atomic fields that callers read through the getters. onNetworkAvailable, onNetworkLost and
 * updateCurrentNetwork pass a Network to updateNetworkInfo, which classifies it from
 * NetworkCapabilities and, for cellular, from the telephony data type through mapNetType. When
 * that path yields NETWORK_UNKNOWN, it falls back to refreshNetType, which classifies the active
 * NetworkInfo instead. Both paths end in updateNetTypeAndName, which stores the code with its
 * name, while currentNetwork remembers the last classified Network so the callbacks can detect a
 * change.
 */
package com.vivo.analytics.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;


import com.vivo.analytics.log.Logger;

import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;


public final class NetworkUtils2 {
    private static final String TAG = "NetworkUtils";

    /**
     * Codes 1 to 6 are network classes and negative codes mean no network or a failure.
     * isMobileNetwork relies on this split, treating every code above NETWORK_NO except Wi-Fi as
     * mobile.
     */
    public static final int NETWORK_NO = -1;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_UNKNOWN = 5;
    public static final int NETWORK_5G = 6;
    public static final int NETWORK_SERVICE_EX = -2;
    public static final int NETWORK_SERVICE_UNAVAILABLE = -3; //ConnectivityManager
    public static final int NETWORK_UNCONNECTED = -4; //NetworkInfo#isConnected ==FALSE
    public static final int NETWORK_UNAVAILABLE = -5; //NetworkInfo#isAvailable ==FALSE

    /**
     * Raw telephony network-type values, matched in mapNetType next to the TelephonyManager
     * constants.
     */
    private static final int NETWORK_TYPE_HSPA = 0x0000000a;
    private static final int NETWORK_TYPE_GSM = 0x00000010;
    private static final int NETWORK_TYPE_TD_SCDMA = 0x00000011;
    private static final int NETWORK_TYPE_IWLAN = 0x00000012;
    private static final int NETWORK_TYPE_NR = 0x00000014;
    private static volatile boolean networkDecideDisabled = true;
    /**
     * The Network last handed to updateNetworkInfo, or null. The callbacks compare incoming
     * networks against it with equals.
     */
    private static volatile Network currentNetwork = null;

    /**
     * Starts as NETWORK_UNKNOWN until the first update. The name lives in a separate atomic, and
     * updateNetTypeAndName sets the two one after the other, not as a single step.
     */
    private static final AtomicInteger currentNetType = new AtomicInteger(NETWORK_UNKNOWN);
    private static final AtomicReference<String> currentNetName = new AtomicReference<>(getNetName(currentNetType.get()));

    /**
     * Any code not listed, including NETWORK_UNKNOWN, yields "NETWORK_UNKNOWN".
     */
    public static String getNetName(int netType) {
        switch (netType) {
            case NETWORK_WIFI:
                return "NETWORK_WIFI";
            case NETWORK_2G:
                return "NETWORK_2G";
            case NETWORK_3G:
                return "NETWORK_3G";
            case NETWORK_4G:
                return "NETWORK_4G";
            case NETWORK_5G:
                return "NETWORK_5G";
            case NETWORK_NO:
                return "NETWORK_NO";
            case NETWORK_SERVICE_EX:
                return "NETWORK_SERVICE_EX";
            case NETWORK_SERVICE_UNAVAILABLE:
                return "NETWORK_SERVICE_UNAVAILABLE";
            case NETWORK_UNCONNECTED:
                return "NETWORK_UNCONNECTED";
            case NETWORK_UNAVAILABLE:
                return "NETWORK_UNAVAILABLE";
            case NETWORK_UNKNOWN:
            default:
                return "NETWORK_UNKNOWN";
        }
    }

    public static boolean isNetworkAvailable(int netType) {
        return NetUtils.isAvailable(netType);
    }

    public static void openNetworkSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * @deprecated
     * @return TRUE = 网络类型发生了变化
     */
    @Deprecated
    public static boolean hasNetTypeChanged(Context context) {
        // Forces a NetworkInfo-based refresh and compares the result with the code held before it.
        // For example, 1 (Wi-Fi) before and 4 after returns true, and the stored code is now 4.
        int originalType = currentNetType.get();
        refreshNetType(context);
        return originalType != currentNetType.get();
    }

    public static boolean is5GNetwork() {
        return NETWORK_5G == currentNetType.get();
    }

    public static boolean isMobileNetwork() {
        // True for codes 2 to 6, so NETWORK_UNKNOWN also counts as mobile. Negative codes and
        // Wi-Fi do not.
        return currentNetType.get() > NETWORK_NO
                && currentNetType.get() != NETWORK_WIFI;
    }

    public static boolean isUnknownNetwork() {
        return NETWORK_UNKNOWN == currentNetType.get();
    }

    /**
     * 备注：此方法为私有方法，下面有个public的方法{@link #isWifi()}调用此私有方法。
     * @return boolean
     */
    private static boolean isWifiType() {
        return NETWORK_WIFI == currentNetType.get();
    }

    public static boolean isWifi() {
        return isWifiType();
    }

    public static int getNetType() {
        return currentNetType.get();
    }

    public static int getPhoneType(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return null != telMgr ? telMgr.getPhoneType() : -1;
    }

    public static String getNetNameValue() {
        return currentNetName.get();
    }

    /**
     * A failure while reading the active network is treated as no network. Classification still
     * runs and records the result as currentNetwork.
     */
    public static void updateCurrentNetwork(Context context) {
        Network activeNetwork;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = (null != connMgr) ? connMgr.getActiveNetwork() : null;
        } catch (Throwable t) {
            activeNetwork = null;
            if (Logger.debugEnabled) {
                Logger.error(TAG, "updateCurrNetwork exception. ", t);
            }
        }
        updateNetworkInfo(context, activeNetwork);
    }

    /**
     * @deprecated 刷新网络类型，不建议使用此方法
     */
    @Deprecated
    private static void refreshNetType(Context context) {
        // Classifies from getActiveNetworkInfo: no ConnectivityManager gives
        // NETWORK_SERVICE_UNAVAILABLE, no active info gives NETWORK_NO, and any throwable gives
        // NETWORK_UNKNOWN. Otherwise getNetTypeFromInfo decides. The result is stored as is, with
        // no further fallback.
        int netType;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                netType = NETWORK_SERVICE_UNAVAILABLE;
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo == null) {
                    netType = NETWORK_NO;
                } else {
                    netType = getNetTypeFromInfo(networkInfo);
                }
            }
        } catch (Throwable t) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "get systemService exception of network:", t);
            } else {
                Logger.error(TAG, new StringBuilder("get systemService exception of network:").append(t).toString());
            }
            netType = NETWORK_UNKNOWN;
        }
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "updateCurrNetworkInfo netType:" + netType);
        }

        updateNetTypeAndName(netType);
    }

    public static void setNetworkDecideDisabled(boolean disabled) {
        networkDecideDisabled = disabled;
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "setDisableNetworkDecide：" + disabled);
        }
    }

    /**
     * Decision order: no INTERNET capability gives NETWORK_NO, Wi-Fi transport gives NETWORK_WIFI,
     * and cellular with READ_PHONE_STATE maps the telephony data type. Every other branch and any
     * throwable gives NETWORK_UNKNOWN. sb gathers each step into a single debug line.
     */
    private static void updateNetworkInfo(Context context, Network network) {
        int nt;
        final StringBuilder sb = new StringBuilder("updateCurrNetwork. network:" + network);
        // Recorded before the lookup, so even a failed classification changes what the callbacks
        // compare against.
        currentNetwork = network;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            sb.append(", getCM:").append(null != cm);
            NetworkCapabilities caps = (null != cm && null != network) ? cm.getNetworkCapabilities(network) : null;
            sb.append(", getCaps:").append(null != caps);
            boolean hasNet = null != caps && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            sb.append(", hasNet:").append(hasNet);
            if (!hasNet) {
                nt = NETWORK_NO;
            } else {
                boolean isWifi = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                sb.append(", isWifi:").append(isWifi);
                if (isWifi) {
                    nt = NETWORK_WIFI;
                } else {
                    boolean isCellular = caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    sb.append(", isCellular:").append(isCellular);
                    if (isCellular) {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        sb.append(", getTM:").append(null != tm);
                        if (null != tm) {
                            // getDataNetworkType needs READ_PHONE_STATE. Without it the generation
                            // stays unknown, and the NetworkInfo fallback below is tried.
                            boolean hasPhoneStatePermis = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                            sb.append(", hasReadPhoneStatPermis:").append(hasPhoneStatePermis);
                            if (hasPhoneStatePermis) {
                                int type = tm.getDataNetworkType();
                                sb.append(", tmNetworkType:").append(type);
                                // No subtype name is passed, so a type mapNetType does not list
                                // becomes NETWORK_UNKNOWN and also triggers the fallback.
                                nt = mapNetType(type, null);
                            } else {
                                nt = NETWORK_UNKNOWN;
                            }
                        } else {
                            nt = NETWORK_UNKNOWN;
                        }
                    } else {
                        nt = NETWORK_UNKNOWN;
                    }
                }
            }
        } catch (Throwable t) {
            sb.append(", Throwable:").append(t.getMessage());
            nt = NETWORK_UNKNOWN;
        }
        sb.append(", netType:").append(nt);
        if (Logger.debugEnabled) {
            Logger.debug(TAG, sb.toString());
        }

        // Unknown results are retried through refreshNetType, which may still store
        // NETWORK_UNKNOWN. For example, cellular without the permission gives 5 here, and an
        // active NetworkInfo with subtype LTE (13) then stores NETWORK_4G.
        if (NETWORK_UNKNOWN == nt) {
            refreshNetType(context);
        } else {
            updateNetTypeAndName(nt);
        }
    }

    public static int getNetTypeValue() {
        return currentNetType.get();
    }

    public static boolean is4GNetwork() {
        return NETWORK_4G == currentNetType.get();
    }

    @Deprecated
    public static int getNetTypeFromInfo(NetworkInfo networkInfo) {
        // Connection is checked before availability, so an info that is both disconnected and
        // unavailable reports NETWORK_UNCONNECTED. WiMAX counts as Wi-Fi, and any type other than
        // Wi-Fi, WiMAX or mobile gives NETWORK_UNKNOWN.
        if (!networkInfo.isConnected()) {
            return NETWORK_UNCONNECTED;
        }
        if (!networkInfo.isAvailable()) {
            return NETWORK_UNAVAILABLE;
        }
        final int netType = networkInfo.getType();
        if (ConnectivityManager.TYPE_WIFI == netType || ConnectivityManager.TYPE_WIMAX == netType) {
            return NETWORK_WIFI;
        } else if (ConnectivityManager.TYPE_MOBILE == netType) {
            return mapNetType(networkInfo.getSubtype(), networkInfo.getSubtypeName());
        }
        return NETWORK_UNKNOWN;
    }

    public static boolean onNetworkLost(Context context, Network network) {
        // Only the loss of the network last classified triggers a reclassification. The return
        // value tells the caller whether it matched.
        boolean lost = network.equals(currentNetwork);
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "onLost network:" + network + ", currNet:" + currentNetwork + ", changed：" + lost);
        }
        if(lost) {
            // With a null network the capabilities are null, so this stores NETWORK_NO and clears
            // currentNetwork.
            updateNetworkInfo(context, null);
        } else {
            //当前网络未知的情况下，收收到的网络Lost回调，依然回退到refreshType的做法
            if (NetworkUtils2.isUnknownNetwork()) {
                NetworkUtils2.refreshNetType(context);
            }
        }
        return lost;
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = null;
        if (tm != null) {
            operatorName = tm.getNetworkOperatorName();
        }
        return operatorName;
    }

    //0-UNKNOWN, 1-GPRS, 2-EDGE, 3-UMTS, 4-CDMA, 5-EVDO_0, 6-EVDO_A, 7-1xRTT,
    //8-HSDPA, 9-HSUPA, 10-HSPA, 11-IDEN, 12-EVDO_B, 13-LTE, 14-EHRPD, 15-HSPAP, 16-GSM;
    //17 TD-SCDMA 18 IWLAN 20 NR
    public static int mapNetType(int subType, String subTypeName) {
        // The numeric subtype decides first, and the name is only consulted when the number
        // matches no case. For example, subtype 0 named "WCDMA" gives NETWORK_3G, while the same
        // subtype with a null name gives NETWORK_UNKNOWN. IWLAN is classed with LTE as 4G.
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:   //7: 1xRTT为NETWORK_2G
            case TelephonyManager.NETWORK_TYPE_CDMA:    //4: CDMA为NETWORK_2G
            case TelephonyManager.NETWORK_TYPE_EDGE:    //2: EDGE为NETWORK_2G
            case TelephonyManager.NETWORK_TYPE_IDEN:    //11: IDEN为NETWORK_2G
            case TelephonyManager.NETWORK_TYPE_GPRS:    //1: GPRS为NETWORK_2G
            case NETWORK_TYPE_GSM:                      //16
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:     //13: LTE为NETWORK_4G
                return NETWORK_4G;
            case NETWORK_TYPE_NR:                   // 5G
                return NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_EHRPD:   //14: EHRPD为NETWORK_3G
            case TelephonyManager.NETWORK_TYPE_EVDO_0:  //5: EVDO_0为NETWORK_3G
            case TelephonyManager.NETWORK_TYPE_EVDO_A:  //6: EVDO_A为NETWORK_3G
            case TelephonyManager.NETWORK_TYPE_EVDO_B:  //12: EVDO_B为NETWORK_3G
            case TelephonyManager.NETWORK_TYPE_HSDPA:   //8: HSDPA为NETWORK_3G
            case TelephonyManager.NETWORK_TYPE_HSPA:    //10: HSPA为NETWORK_3G
            case TelephonyManager.NETWORK_TYPE_HSPAP:   //15: HSPAP为NETWORK_3G
            case TelephonyManager.NETWORK_TYPE_HSUPA:   //9: HSUPA为NETWORK_3G
            case TelephonyManager.NETWORK_TYPE_UMTS:    //3: UMTS为NETWORK_3G
            case NETWORK_TYPE_TD_SCDMA:                 //17
                return NETWORK_3G;
            case NETWORK_TYPE_IWLAN:                    //TelephonyManager#NETWORK_TYPE_IWLAN
                return NETWORK_4G;
            default:
                if ("TD-SCDMA".equalsIgnoreCase(subTypeName) || "WCDMA".equalsIgnoreCase(subTypeName)
                        || "CDMA2000".equalsIgnoreCase(subTypeName)) {
                    return NETWORK_3G;
                }
                return NETWORK_UNKNOWN;
        }
    }

    private static String getNetworkDescription(NetworkInfo info) {
        // Returns null unless connected. Wi-Fi gives the type name, mobile gives the extra info,
        // "_" and the subtype name, and other types give null.
        if (info.getState() != NetworkInfo.State.CONNECTED) {
            return null;
        }
        int netType = info.getType();
        String description = null;
        if (ConnectivityManager.TYPE_WIFI == netType) {
            description = info.getTypeName();
        } else if (ConnectivityManager.TYPE_MOBILE == netType) {
            description = new StringBuilder(info.getExtraInfo()).append("_")
                    .append(info.getSubtypeName()).toString();
        }
        return description;
    }

    public static boolean onNetworkAvailable(Context context, Network network) {
        // An equal network is not reclassified, and only a stored unknown code prompts the
        // NetworkInfo refresh. Returns true when a different network was classified.
        boolean changed = !network.equals(currentNetwork);
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "onAvailable network:" + network + ", currNet:" + currentNetwork + ", changed：" + changed);
        }
        if (changed) {
            updateNetworkInfo(context, network);
        } else {
            //当前网络未知的情况下，收收到的网络Available回调，依然回退到refreshType的做法
            if (NetworkUtils2.isUnknownNetwork()) {
                NetworkUtils2.refreshNetType(context);
            }
        }
        return changed;
    }

    public static void updateNetTypeAndName(int netType) {
        // The name is derived from the same argument before either field is written, so both
        // describe one code.
        final String netName = getNetName(netType);
        currentNetType.set(netType);
        currentNetName.set(netName);
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "updateCurrNetTypeAndName. netType:" + netType + ", netName:" + netName);
        }
    }
}
