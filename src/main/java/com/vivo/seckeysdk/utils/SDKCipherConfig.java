/*
 * Keeps process-wide static settings for the security SDK: protection switches, a protection-mode
 * number, and size and cache limits. The setters for the protection switches and the mode also
 * store their value in userConfigs under the setter's name. setSecurityMode applies a mode string
 * or a bit mask only to switches that have no such entry, so a switch set by hand before that call
 * keeps its value. setSecurityMode goes through the same setters, so it creates the entries too,
 * and a later call no longer changes any switch it has already set.
 */
package com.vivo.seckeysdk.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SDKCipherConfig {
    /**
     * setSecurityMode checks whether a key is present, not what its value is, so a stored false
     * counts as a user choice just like a stored true.
     */
    public static Map<String, Object> userConfigs = new HashMap();
    public static int soEncryptMaxLen = 10485760;
    public static boolean useModuleVCode = true;
    public static int cacheResponseMaxTime = 1440;
    public static boolean cacheUpdateKeyResponse = true;
    public static boolean isCDAllRunningData = false;
    /**
     * Starts at NONE's ordinal, which is 0. The mode is stored as a plain int, so
     * setCurrentProtectionMode accepts any number without checking it against the enum.
     */
    private static int currentProtectionMode = ProtectionMode.NONE.ordinal();
    /**
     * Substrate, Xposed, dark point and exit-on-sign-fail start enabled; Frida, inject, native
     * debug and Smali debug start disabled through Java's false default.
     */
    private static boolean isAntiSubstrate = true;
    private static boolean isAntiFrida;
    private static boolean isAntiInject;
    private static boolean isAntiNativeDebug;
    private static boolean isAntiSmaliDebug;
    private static boolean isAntiXposed = true;
    private static boolean isOpenDarkPoint = true;
    private static boolean isExitWhenSignVerifyFail = true;

    /**
     * Only NONE's ordinal is used in this class, as the starting mode value.
     */
    public enum ProtectionMode {
        /**
         * 无
         */
        NONE,

        /**
         * SDK 防护
         */
        SDK_PROTECTION,

        /**
         * APP 防护
         */
        APP_PROTECTION,

        /**
         * 枚举 End
         */
        END
    }

    public static int getCacheResponseMaxTime() {
        return cacheResponseMaxTime;
    }

    public static int getCurrentProtectionMode() {
        return currentProtectionMode;
    }

    public static int getSoEncryptMaxLen() {
        return soEncryptMaxLen;
    }

    public static boolean isAntiFrida() {
        return isAntiFrida;
    }

    public static boolean isAntiInject() {
        return isAntiInject;
    }

    public static boolean isAntiNativeDebug() {
        return isAntiNativeDebug;
    }

    public static boolean isAntiSmaliDebug() {
        return isAntiSmaliDebug;
    }

    public static boolean isAntiSubstrate() {
        return isAntiSubstrate;
    }

    public static boolean isAntiXposed() {
        return isAntiXposed;
    }

    public static boolean isCDAllRunningData() {
        return isCDAllRunningData;
    }

    public static boolean isCacheUpdateKeyResponse() {
        return cacheUpdateKeyResponse;
    }

    public static boolean isExitWhenSignVerifyFail() {
        return isExitWhenSignVerifyFail;
    }

    public static boolean isOpenDarkPoint() {
        return isOpenDarkPoint;
    }

    public static boolean isUseModuleVCode() {
        return useModuleVCode;
    }

    /**
     * Records the choice before applying it, so later setSecurityMode calls leave this switch
     * alone; the other protection setters follow the same pattern.
     */
    public static void setAntiFrida(boolean enabled) {
        userConfigs.put("setAntiFrida", Boolean.valueOf(enabled));
        isAntiFrida = enabled;
    }

    public static void setAntiInject(boolean enabled) {
        userConfigs.put("setAntiInject", Boolean.valueOf(enabled));
        isAntiInject = enabled;
    }

    public static void setAntiNativeDebug(boolean enabled) {
        userConfigs.put("setAntiNativeDebug", Boolean.valueOf(enabled));
        isAntiNativeDebug = enabled;
    }

    public static void setAntiSmaliDebug(boolean enabled) {
        userConfigs.put("setAntiSmaliDebug", Boolean.valueOf(enabled));
        isAntiSmaliDebug = enabled;
    }

    public static void setAntiSubstrate(boolean enabled) {
        userConfigs.put("setAntiSubstrate", Boolean.valueOf(enabled));
        isAntiSubstrate = enabled;
    }

    public static void setAntiXposed(boolean enabled) {
        userConfigs.put("setAntiXposed", Boolean.valueOf(enabled));
        isAntiXposed = enabled;
    }

    /**
     * Unlike the protection setters, this one stores nothing in userConfigs, and setSecurityMode
     * never touches this value.
     */
    public static void setCDAllRunningData(boolean enabled) {
        isCDAllRunningData = enabled;
    }

    public static void setCacheResponseMaxTime(int maxTime) {
        cacheResponseMaxTime = maxTime;
    }

    public static void setCacheUpdateKeyResponse(boolean enabled) {
        cacheUpdateKeyResponse = enabled;
    }

    /**
     * setSecurityMode does not read this key, so recording it has no effect there.
     */
    public static void setCurrentProtectionMode(int mode) {
        userConfigs.put("setCurrentProtectionMode", Integer.valueOf(mode));
        currentProtectionMode = mode;
    }

    public static void setExitWhenSignVerifyFail(boolean enabled) {
        userConfigs.put("setExitWhenSignVerifyFail", Boolean.valueOf(enabled));
        isExitWhenSignVerifyFail = enabled;
    }

    public static void setOpenDarkPoint(boolean enabled) {
        userConfigs.put("setOpenDarkPoint", Boolean.valueOf(enabled));
        isOpenDarkPoint = enabled;
    }

    /**
     * Applies protection flags that the user has not set explicitly.
     * A flags value of -1 with mode "Close" turns every protection off.
     */
    public static void setSecurityMode(String mode, int flags) {
        // With flags -1 only the mode "Close" does anything; any other mode, including null or
        // empty, leaves every switch as it is.
        if (flags == -1) {
            // TextUtils.isEmpty handles null, and equals is case-sensitive, so "close" is ignored.
            if (!TextUtils.isEmpty(mode) && mode.equals("Close")) {
                // Each switch is cleared only if it has no entry yet. The setter then adds one, so
                // this branch works only once per switch.
                if (userConfigs.get("setAntiSubstrate") == null) {
                    setAntiSubstrate(false);
                }
                if (userConfigs.get("setExitWhenSignVerifyFail") == null) {
                    setExitWhenSignVerifyFail(false);
                }
                if (userConfigs.get("setOpenDarkPoint") == null) {
                    setOpenDarkPoint(false);
                }
                if (userConfigs.get("setAntiXposed") == null) {
                    setAntiXposed(false);
                }
                if (userConfigs.get("setAntiFrida") == null) {
                    setAntiFrida(false);
                }
                if (userConfigs.get("setAntiSmaliDebug") == null) {
                    setAntiSmaliDebug(false);
                }
                if (userConfigs.get("setAntiNativeDebug") == null) {
                    setAntiNativeDebug(false);
                }
                if (userConfigs.get("setAntiInject") == null) {
                    setAntiInject(false);
                }
            }
        } else {
            // Each switch without an entry follows one bit: 1 Xposed, 2 Substrate, 4 inject, 8
            // Smali debug, 16 native debug, 32 Frida, 64 dark point, 128 exit on sign fail. For
            // example, flags 66 (64 + 2) turns on dark point and Substrate and turns the other six
            // off. Negative values other than -1 also land here, so -2 turns on everything except
            // Xposed.
            if (userConfigs.get("setAntiSubstrate") == null) {
                if ((flags & 2) == 2) {
                    setAntiSubstrate(true);
                } else {
                    setAntiSubstrate(false);
                }
            }
            if (userConfigs.get("setExitWhenSignVerifyFail") == null) {
                if ((flags & 128) == 128) {
                    setExitWhenSignVerifyFail(true);
                } else {
                    setExitWhenSignVerifyFail(false);
                }
            }
            if (userConfigs.get("setOpenDarkPoint") == null) {
                if ((flags & 64) == 64) {
                    setOpenDarkPoint(true);
                } else {
                    setOpenDarkPoint(false);
                }
            }
            if (userConfigs.get("setAntiXposed") == null) {
                if ((flags & 1) == 1) {
                    setAntiXposed(true);
                } else {
                    setAntiXposed(false);
                }
            }
            if (userConfigs.get("setAntiFrida") == null) {
                if ((flags & 32) == 32) {
                    setAntiFrida(true);
                } else {
                    setAntiFrida(false);
                }
            }
            if (userConfigs.get("setAntiSmaliDebug") == null) {
                if ((flags & 8) == 8) {
                    setAntiSmaliDebug(true);
                } else {
                    setAntiSmaliDebug(false);
                }
            }
            if (userConfigs.get("setAntiNativeDebug") == null) {
                if ((flags & 16) == 16) {
                    setAntiNativeDebug(true);
                } else {
                    setAntiNativeDebug(false);
                }
            }
            if (userConfigs.get("setAntiInject") == null) {
                if ((flags & 4) == 4) {
                    setAntiInject(true);
                } else {
                    setAntiInject(false);
                }
            }
        }
    }

    /**
     * Like the cache and module setters, this stores nothing in userConfigs and is not read by
     * setSecurityMode.
     */
    public static void setSoEncryptMaxLen(int maxLen) {
        soEncryptMaxLen = maxLen;
    }

    public static void setUseModuleVCode(boolean enabled) {
        useModuleVCode = enabled;
    }
}
