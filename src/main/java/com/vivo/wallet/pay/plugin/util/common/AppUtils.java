/*
 * Provides static helpers that load and cache asset fonts, build request numbers with a random
 * suffix, and read an installed package's version code. It also has a lazily created shared
 * instance whose getters read device details. Each instance getter fills its field on the first
 * call and returns the cached value after that. A getter whose source gives an empty string reads
 * it again on the next call, because the check is TextUtils.isEmpty. Density and screen size are
 * read from resources obtained through BaseLib.getContext().
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * 应用运行状况Util
 *
 */

public class AppUtils {
    private static final String TAG = "AppUtils";
    private static final String NEW_FONT_NAME = "HYQiHei-65.ttf";
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static AppUtils mAppUtils = null;
    private PackageInfo mPackageInfo = null;
    private String mArdVerCode = null;
    private String mArdVerName = null;
    private String mBrand = null;
    private String mCountryCode = null;
    private String mModel = null;
    private String mProduct = null;
    private String mLocale = null;
    private String mDestiny = null;
    private String mScreenSize = null;

    /**
     * A zero-length array used only as the monitor for getInstance.
     */
    private static final byte[] sLock = new byte[0];

    /**
     * Typefaces keyed by asset file name. getTypeFace fills this map, and entries are never
     * removed.
     */
    private static HashMap<String, Typeface> mFontCache = new HashMap<String, Typeface>();

    public static void applyHYQiHeiFont(TextView view, Context context) {
        Typeface typeface = getTypeFace(context, NEW_FONT_NAME);
        view.setTypeface(typeface);
    }

    /**
     * 17 timestamp digits in the default time zone plus 15 random digits give a 32-character
     * number. A new formatter is built on each call, so no SimpleDateFormat instance is shared
     * between threads.
     */
    public static String generateRequestNo() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return dateFormatter.format(System.currentTimeMillis()) + randomDigit(15);
    }

    /**
     * Returns the versionCode of the named package, or -1 when that package is not installed; the
     * failure is logged.
     */
    public static int getInstalledAppVersion(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getInstalledAppVersion:", e);
        }
        return -1;
    }

    /**
     * Double-checked: the lock is taken only while the instance is still null, and the second
     * check stops two threads from both creating one.
     */
    public static AppUtils getInstance() {
        if (mAppUtils == null) {
            synchronized (sLock) {
                if (null == mAppUtils) {
                    mAppUtils = new AppUtils();
                }
            }
        }
        return mAppUtils;
    }

    /**
     * A cache hit returns at once. A failed load returns null without caching, so the next call
     * tries the asset again.
     */
    public static Typeface getTypeFace(Context context, String name) {
        Typeface typeface = mFontCache.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                return null;
            }
            mFontCache.put(name, typeface);
        }
        return typeface;
    }

    /**
     * Each character is a digit from 0 to 9 drawn from SecureRandom. A length of 0 or less gives
     * an empty string.
     */
    public static String randomDigit(int length) {
        StringBuilder sbNonce = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            sbNonce.append(random.nextInt(10));
        }

        return sbNonce.toString();
    }

    /**
     * Android 手机开机时间（包括休眠），单位为毫秒。<BR>
     */
    public String elapsedRealTime() {
        // Milliseconds since boot, including deep sleep, read fresh on every call and never
        // cached.
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    /**
     * 获取sdk版本号。<BR>
     */
    public String getArdVerCode() {
        if (TextUtils.isEmpty(mArdVerCode)) {
            mArdVerCode = String.valueOf(Build.VERSION.SDK_INT);
        }
        return mArdVerCode;
    }

    /**
     * 获取Android版本号。<BR>
     */
    public String getArdVerName() {
        if (TextUtils.isEmpty(mArdVerName)) {
            mArdVerName = String.valueOf(Build.VERSION.RELEASE);
        }
        return mArdVerName;
    }

    /**
     * 获取手机品牌。<BR>
     */
    public String getBrand() {
        if (TextUtils.isEmpty(mBrand)) {
            mBrand = Build.BRAND;
        }
        return mBrand;
    }

    /**
     * 获取手机当前语言环境下的国家或地区编码（ISO 3166-1 国家代码），如中国为：CN <BR>
     */
    public String getCountryCode() {
        if (TextUtils.isEmpty(mCountryCode)) {
            mCountryCode = Locale.getDefault().getCountry();
        }
        return mCountryCode;
    }

    /**
     * 获取手机屏幕密度
     */
    public String getDensity() {
        if (TextUtils.isEmpty(mDestiny)) {
            // Stored as the text of the float density, so a density of 3.0 gives "3.0".
            mDestiny = String.valueOf(BaseLib.getContext().getResources().getDisplayMetrics().density);
        }
        return mDestiny;
    }

    /**
     * 获取语言环境。<BR>
     */
    public String getLocale() {
        if (TextUtils.isEmpty(mLocale)) {
            mLocale = Locale.getDefault().getLanguage();
        }
        return mLocale;
    }

    /**
     * 获取手机型号。<BR>
     */
    public String getModel() {
        if (TextUtils.isEmpty(mModel)) {
            mModel = Build.MODEL;
        }
        return mModel;
    }

    /** 获取应用信息 */
    public PackageInfo getPackageInfo(Context context) {
        // Cached after the first successful lookup, so later calls ignore their context argument.
        // A failure is logged and returns null, and the lookup is tried again on the next call.
        if (mPackageInfo == null) {
            try {
                mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                PLog.e(TAG, "getPackageInfo Exception: ", e);
            }
        }
        return mPackageInfo;
    }

    /**
     * 获取手机产品型号。<BR>
     */
    public String getProduct() {
        if (TextUtils.isEmpty(mProduct)) {
            mProduct = Build.PRODUCT;
        }
        return mProduct;
    }

    /**
     * 获取手机屏幕的分辨率，如720* 1280
     */
    public String getScreenSize() {
        if (TextUtils.isEmpty(mScreenSize)) {
            Resources res = BaseLib.getContext().getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            // Width and height in pixels joined by an underscore, such as 720_1280. The values
            // come from the orientation at the first call and are not refreshed after rotation.
            mScreenSize = dm.widthPixels + "_" + dm.heightPixels;
        }
        return mScreenSize;
    }
}
