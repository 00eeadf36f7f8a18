/*
 * Holds process-wide settings as mutable statics: the store keys for the access token and phone
 * number, two server base URLs that initBase may swap by environment, and a counter that only ever
 * increments. Login state and the masked phone are read straight from the shared MMKV store
 * through ComponentBridge, so they reflect whatever was last written under those keys.
 */
package com.elvoza.puddingvoice.constant;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import app.storage.ComponentBridge;
import app.util2.AppInfo;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

  public class ModuleConfig implements Serializable {

    public static String ACCESS_TOKEN_KEY = "access_token_key";
    public static String PHONE_NUMBER_KEY = "phone_number_key";
    public static String REFRESH_TOKEN_KEY = "refresh_token_key";
    public static String BASE_URL = "https://api-prod.example";
    public static String BD_BASE_URL = "https://scan-service.example/server";
    /**
     * AtomicLong so increments from different threads are not lost; a caller can save
     * getLogoutVersion and compare it later to see whether an increment happened since.
     */
    private static final AtomicLong sLogoutVersion = new AtomicLong(0);

    public static void incrementLogoutVersion() {
        sLogoutVersion.incrementAndGet();
    }

    public static long getLogoutVersion() {
        return sLogoutVersion.get();
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(((MMKV) ComponentBridge.sharedStore.target).decodeString(ACCESS_TOKEN_KEY, ""));
    }

    public static String getMaskedPhone() {
        String phone = ((MMKV) ComponentBridge.sharedStore.target).decodeString(PHONE_NUMBER_KEY, "");
        // Example: 0123456789 becomes 012****6789; empty strings and strings shorter than seven
        // characters come back unmasked.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 7) {
            return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }
        return phone;
    }

    /**
     * An unknown environment name leaves the current URLs as they are, and only preRelease is
     * matched ignoring case; anything that read BASE_URL earlier keeps the old value.
     */
    public static void initBase() {
        String environment = AppInfo.getEnvironment();
        if ("forTest".equals(environment)) {
            BASE_URL = "https://api-staging.example";
            BD_BASE_URL = "https://scan-service-test.example";
        } else if ("preRelease".equalsIgnoreCase(environment)) {
            BASE_URL = "https://api-staging.example";
            BD_BASE_URL = "https://scan-service-test.example";
        } else if ("forRelease".equals(environment)) {
            BASE_URL = "https://api-prod.example";
            BD_BASE_URL = "https://scan-service.example/server";
        }
    }
  }
