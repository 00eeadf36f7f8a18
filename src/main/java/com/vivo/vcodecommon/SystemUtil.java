/*
 * Collects device, build and process facts for the rest of the library, mostly by reading system
 * properties through reflection, with fallbacks to Build fields, shell getprop output or the
 * locale. Many results are cached in static fields, either as strings filled on first use or as
 * tri-state ints (0 unknown, 1 true, 2 false), so each lookup runs about once per process. Process
 * identity drives storage naming: checkProcess and setUseOriginal decide whether database and
 * table names are used as given or prefixed with a sanitized process name. Day-based first-launch
 * and new-user flags are persisted in shared preferences and reset by a day-change listener.
 */
package com.vivo.vcodecommon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import anotherday.AnotherDayManager;
import anotherday.AnotherDayManagerHolder;
import anotherday.AnotherDayTask;

import com.tencent.mmkv.MMKV;
import com.vivo.vcode.bean.ExtCom;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.CoreInfo;
import com.vivo.vcodeimpl.core.HandlerManager;
import com.vivo.vcodeimpl.date.AnotherDayListener;

import date.DateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import tracker.common.CommonParamsUtils;

import dispatch.EventDispatcher;

import app.vcode.VcodePrefs;

/**
 * 系统相关的工具类
 */
public class SystemUtil {
    /**
     * Evaluated once, when the class loads, so a later setOverSea call does not change which
     * process name is treated as the AIE process.
     */
    public static final String AIE_PROCESS = isOversea() ? "com.vivo.aiengine" : "com.vivo.aiengine:vcode";
    public static final String AIE_PACKAGE = "com.vivo.aiengine";
    public static final String UNKNOWN = "unknown";
    private static final String TAG = RuleUtil.genTag(SystemUtil.class.getSimpleName());
    private static final int INT_UNKNOWN = 0;
    private static final int INT_TRUE = 1;
    private static final int INT_FALSE = 2;
    public static final String BRAND_HUAWEI = "huawei";
    public static final String BRAND_OPPO = "oppo";
    public static final String BRAND_XIAOMI = "xiaomi";
    private static final String KEY_HUAWEI = "ro.build.version.emui";
    private static final String KEY_OPPO = "ro.build.version.opporom";
    private static final String KEY_XIAOMI = "ro.miui.ui.version.name";
    private static final String UUID_FILE_NAME = "uuidTemp";
    private static final String PROCESS_FILE_NAME = "fileTemp";
    /**
     * -1 means not yet computed, 1 means first launch today, and 0 means already launched today.
     */
    private static volatile int mIsFirst = -1;
    /**
     * -1 means not yet computed; otherwise 1 or 0, and isNewUser returns it as the string "1" or
     * "0".
     */
    private static volatile int mIsNewUser = -1;
    /**
     * Tri-state cache for isMemoryOptimization; isMemoryOptimization compares it with the literals
     * 0 and 1, which match INT_UNKNOWN and INT_TRUE.
     */
    private static int IS_AIE = INT_UNKNOWN;
    private static volatile boolean mOverSea = false;
    private static String PROCESS_NAME = null;
    private static String PROCESS_PATTERN_NAME = null;
    private static int IS_AIE_PACKAGE = INT_UNKNOWN;
    private static int IS_AIE_PROCESS = INT_UNKNOWN;
    /**
     * Filled only when getStatFs first creates mStatFs, and never re-read after that.
     */
    private static long mBlockSize;
    private static StatFs mStatFs;
    private static String mSoftwareVersion;
    private static final String MMKV_SO = "libmmkv.so";
    private static final String LIB_SHARE_SO = "libc++_shared.so";
    private static boolean isUseOriginal = false;
    private static int sIsSupportVlog = INT_UNKNOWN;

    private SystemUtil() {
    }

    /**
     * Reads the name stored under PROCESS_FILE_NAME through FileUtil, passing the current process
     * name as the default. Original (unprefixed) storage names are used only when the stored name
     * matches the current process. An empty result leaves the flag unchanged.
     */
    public synchronized static void checkProcess(Context context) {
        String processName = FileUtil.getStrFromFile(context, PROCESS_FILE_NAME, getProcessName(context));
        if (TextUtils.isEmpty(processName))
            return;
        isUseOriginal = processName.equals(getProcessName(context));
    }

    public static String getAndroidVer() {
        return Build.VERSION.RELEASE == null ? UNKNOWN : Build.VERSION.RELEASE;
    }

    /**
     * Returns free bytes on external storage as available blocks times the cached block size, e.g.
     * 1000 blocks × 4096 = 4,096,000. It returns 0 when storage is not mounted, the directory is
     * missing, or any step throws.
     */
    public static long getAvailableMemorySize() {
        long availableMemorySize = 0;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File path = Environment.getExternalStorageDirectory();
                String filePath = path.getPath();
                if (new File(filePath).exists()) {
                    StatFs stat = getStatFs(filePath);
                    long availableBlocks = stat.getAvailableBlocksLong();
                    availableMemorySize = availableBlocks * mBlockSize;
                }
                LogUtil.i(TAG, "availableMemorySize = " + availableMemorySize);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "get disk free space error", e);
        }
        return availableMemorySize;
    }

    public static String getBrand() {
        return Build.BRAND == null ? UNKNOWN : Build.BRAND;
    }

    /**
     * Tries two system properties in turn, then falls back to the country of the configuration
     * locale. It can therefore return an empty string if the locale has no country.
     */
    public static String getCountryCode(Context context) {
        String countryCode = getSystemProperties("ro.product.country.region", "");
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getSystemProperties("ro.product.customize.bbk", "");
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }
        return countryCode;
    }

    public static String getCustomName() {
        return getSystemProperties("ro.build.gn.custom", UNKNOWN);
    }

    /**
     * Below API 28 it returns "" without trying reflection. The same "" is returned when the
     * platform class or method is absent.
     */
    public static String getDeviceType() {
        if (Build.VERSION.SDK_INT < 28) {
            return "";
        }
        try {
            Class<?> c = Class.forName("android.util.FtDeviceInfo");
            Method getType = c.getMethod("getDeviceType");
            return (String) getType.invoke(null);
        } catch (Exception e) {
            LogUtil.i(TAG,"getDeviceType failed " + e);
            return "";
        }
    }

    public static String getElapsedTime() {
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    /**
     * Each of the three properties is added to the JSON only when non-empty. Any empty one marks
     * the result missing, e.g. only cmsc set to "A" gives content {"cmsc":"A"} with missing true.
     * With none set, content is "" and missing is true.
     */
    public static ExtCom getExtCom() {
        ExtCom extCom = new ExtCom();
        String cmsc = getSystemProperties("persist.sys.vivo.product.cust", "");
        String cmsbc = getSystemProperties("gsm.operator.iso-country", "");
        String cmscc = getSystemProperties("gsm.sim.operator.iso-country", "");
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(cmsc)) {
                jsonObject.putOpt("cmsc", cmsc);
            } else {
                extCom.setMissing(true);
            }
            if (!TextUtils.isEmpty(cmsbc)) {
                jsonObject.putOpt("cmsbc", cmsbc);
            } else {
                extCom.setMissing(true);
            }
            if (!TextUtils.isEmpty(cmscc)) {
                jsonObject.putOpt("cmscc", cmscc);
            } else {
                extCom.setMissing(true);
            }
            if (jsonObject.length() > 0) {
                extCom.setContent(jsonObject.toString());
            } else {
                extCom.setMissing(true);
                extCom.setContent("");
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, " ext com error ", e);
            extCom.setMissing(true);
            extCom.setContent("");
        }
        return extCom;
    }

    /**
     * Uses the first of three name properties that is neither empty nor UNKNOWN, then Build.MODEL.
     * A chosen name gets the brand prefix unless it already contains the brand text in any case.
     */
    public static String getModel2Name() {
        String internetName = getSystemProperties("ro.vivo.internet.name", UNKNOWN);
        boolean isUnknownOrEmpty = UNKNOWN.equals(internetName) || TextUtils.isEmpty(internetName);
        if (isUnknownOrEmpty) {
            String marketName = getSystemProperties("ro.vivo.market.name", UNKNOWN);
            isUnknownOrEmpty = UNKNOWN.equals(marketName) || TextUtils.isEmpty(marketName);
            if (isUnknownOrEmpty) {
                String productReleaseName = getSystemProperties("ro.vivo.product.release.name", UNKNOWN);
                isUnknownOrEmpty = UNKNOWN.equals(productReleaseName) || TextUtils.isEmpty(productReleaseName);
                if (isUnknownOrEmpty) {
                    return Build.MODEL;
                } else {
                    if (!productReleaseName.toLowerCase().contains("vivo"))
                        productReleaseName = "vivo " + productReleaseName;
                    return productReleaseName;
                }
            } else {
                if (!marketName.toLowerCase().contains("vivo"))
                    marketName = "vivo " + marketName;
                return marketName;
            }
        } else {
            if (!internetName.toLowerCase().contains("vivo"))
                internetName = "vivo " + internetName;
            return internetName;
        }
    }

    /**
     * Same fallback as getModel2Name but without the product release name step.
     */
    public static String getModelName() {
        String internetName = getSystemProperties("ro.vivo.internet.name", UNKNOWN);
        boolean isUnknownOrEmpty = UNKNOWN.equals(internetName) || TextUtils.isEmpty(internetName);
        if (isUnknownOrEmpty) {
            String marketName = getSystemProperties("ro.vivo.market.name", UNKNOWN);
            isUnknownOrEmpty = UNKNOWN.equals(marketName) || TextUtils.isEmpty(marketName);
            if (isUnknownOrEmpty) {
                return Build.MODEL;
            } else {
                if (!marketName.toLowerCase().contains("vivo"))
                    marketName = "vivo " + marketName;
                return marketName;
            }
        } else {
            if (!internetName.toLowerCase().contains("vivo"))
                internetName = "vivo " + internetName;
            return internetName;
        }
    }

    /**
     * Returns null, not UNKNOWN, when the class or method cannot be reached reflectively.
     */
    public static String getOsName() {
        try {
            String OsName = "";
            Class<?> c = Class.forName("android.os.FtBuild");
            Method getOsName = c.getMethod("getOsName");
            OsName = (String) getOsName.invoke(null);
            return OsName;
        } catch(Exception e){
            return null;
        }
    }

    /**
     * Returns null on any reflection failure, which getRomVersion treats like an empty value.
     */
    public static String getOsVersion() {
        try {
            String OsVersion = "";
            Class<?> c = Class.forName("android.os.FtBuild");
            Method getOsVersion = c.getMethod("getOsVersion");
            OsVersion = (String) getOsVersion.invoke(null);
            return OsVersion;
        } catch(Exception e){
            return null;
        }
    }

    public static String getPDName() {
        return getSystemProperties("ro.vivo.product.model", UNKNOWN);
    }

    /**
     * Cached after the first success: every character outside ASCII letters and digits is removed,
     * e.g. "com.a.b:remote" becomes "comabremote". On failure it reports an event and returns ""
     * without caching, so the next call retries.
     */
    public static String getPatternName(Context context) {
        if (!TextUtils.isEmpty(PROCESS_PATTERN_NAME)) {
            return PROCESS_PATTERN_NAME;
        }
        try {
            String processName = getProcessName(context);
            Pattern p = Pattern.compile("[^a-zA-Z0-9]");
            Matcher matcher = p.matcher(processName);
            PROCESS_PATTERN_NAME = matcher.replaceAll("").trim();
            return PROCESS_PATTERN_NAME;
        } catch (Exception e) {
            LogUtil.e(TAG, "the process db name get error ", e);
            EventDispatcher.getInstance().dispatch(1L, CoreInfo.getModuleId(), null, 55);
        }
        return "";
    }

    /**
     * With original names disabled, "stats.db" in process "com.a:x" becomes "comax_stats.db".
     */
    public static String getProcessDBName(Context context, String dbName) {
        if (isUseOriginal()) {
            return dbName;
        }
        return StringUtil.concat(getPatternName(context), "_", dbName);
    }

    /**
     * Caches whatever getProcessNameByPID returns. Because "unknown" is non-empty, a failed lookup
     * is cached too and never retried.
     */
    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(PROCESS_NAME)) {
            PROCESS_NAME = getProcessNameByPID(context, android.os.Process.myPid());
        }
        return PROCESS_NAME;
    }

    /**
     * Get process name by process id
     *
     * @param context context
     * @param pid     process id
     * @return process name
     */
    public static String getProcessNameByPID(Context context, int pid) {
        // Scans the running app processes for a matching pid. It gives "unknown" when the service
        // or list is missing, when no entry matches, or when an exception occurs.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null)
                return "unknown";
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = am.getRunningAppProcesses();
            if (null == runningAppProcessInfo) {
                return "unknown";
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfo) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getProcessName error", e);
        }
        return "unknown";
    }

    /**
     * Same prefixing rule as getProcessDBName, applied to table names.
     */
    public static String getProcessQualityName(Context context, String tableName) {
        if (isUseOriginal()) {
            return tableName;
        }
        return StringUtil.concat(getPatternName(context), "_", tableName);
    }

    /**
     * Runs the shell getprop command and returns only its first output line. The result is null if
     * the command fails with an IOException or prints nothing.
     */
    public static String getProp(String property) {
        BufferedReader bufferedReader = null;
        String result = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + property);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            result = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "Unable to read prop " + property, e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, " close exception", e);
                }
            }
        }
        return result;
    }

    /**
     * From API R on, the value is osName_osVersion, or UNKNOWN if either part is empty; earlier
     * versions read a ROM property. If the value is still UNKNOWN, three brands get a
     * brand-specific getprop read, whose result may be null. Every other brand keeps UNKNOWN.
     */
    public static String getRomVersion() {
        String romVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String osName = getOsName();
            String osVersion = getOsVersion();
            if (!TextUtils.isEmpty(osName) && !TextUtils.isEmpty(osVersion)) {
                romVersion = osName + '_' + osVersion;
            } else {
                romVersion = UNKNOWN;
            }
        } else {
            romVersion = getSystemProperties("ro.vivo.rom.version", UNKNOWN);
        }
        if (UNKNOWN.equals(romVersion)) {
            String brand = getBrand();
            if (BRAND_HUAWEI.equalsIgnoreCase(brand)) {
                romVersion = getProp(KEY_HUAWEI);
            } else if (BRAND_OPPO.equalsIgnoreCase(brand)) {
                romVersion = getProp(KEY_OPPO);
            } else if (BRAND_XIAOMI.equalsIgnoreCase(brand)) {
                romVersion = getProp(KEY_XIAOMI);
            }
        }
        return romVersion;
    }

    /**
     * The property result is cached. When it equals UNKNOWN, Build.DISPLAY is used instead and
     * cached in its place.
     */
    public static String getSoftwareVersion() {
        if (mSoftwareVersion == null) {
            mSoftwareVersion = getSystemProperties("ro.vivo.product.version", UNKNOWN);
        }
        if (mSoftwareVersion == null || UNKNOWN.equals(mSoftwareVersion)) {
            mSoftwareVersion = Build.DISPLAY;
        }
        return mSoftwareVersion;
    }

    /**
     * Keeps a single StatFs and refreshes it with restat on later calls, so the block size is
     * taken from the first path only.
     */
    private static StatFs getStatFs(String path) {
        if (mStatFs == null) {
            mStatFs = new StatFs(path);
            mBlockSize = mStatFs.getBlockSizeLong();
        } else {
            mStatFs.restat(path);
        }
        return mStatFs;
    }

    /**
     * Reads through reflection; on any failure the default is kept. A null or empty property value
     * also yields the default, so a non-null default guarantees a non-null result.
     */
    public static String getSystemProperties(String key, String defaultValue) {
        String temp = defaultValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getProperties = clazz.getMethod("get", String.class);
            temp = (String) getProperties.invoke(null, key);
        } catch (Exception e) {
            LogUtil.e(TAG, "getSystemProperties key = " + key + " error ", e);
        }
        return temp == null || temp.length() == 0 ? defaultValue : temp;
    }

    public static String getTestCountryCode(String defaultCode) {
        return getSystemProperties("vivo.vcode.country", defaultCode);
    }

    /**
     * Returns -1 when the platform class, the method or the cast is unavailable.
     */
    public static int getTier() {
        int tierLevel = -1;
        try {
            Class<?> c = Class.forName("android.os.FtBuild");
            Method getTierLevel = c.getMethod("getTierLevel");
            tierLevel = (int) getTierLevel.invoke(null);
        } catch (Exception e) {
        }
        return tierLevel;
    }

    /**
     * In memory-optimization mode the id lives in shared preferences and is generated and saved
     * only when absent. Otherwise FileUtil gets a freshly generated id as the default on every
     * call. The method is synchronized so concurrent first calls cannot store two different ids.
     */
    public static synchronized String getUUID(Context context) {
        String uuid;
        if (isMemoryOptimization(context)) {
            SharedPreferences prefs = VcodePrefs.prefs;
            uuid = prefs.getString("common_params_uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                uuid = CommonParamsUtils.generateUuid();
                prefs.edit().putString("common_params_uuid", uuid).apply();
            }
        } else {
            uuid = FileUtil.getStrFromFile(context, UUID_FILE_NAME, CommonParamsUtils.generateUuid());
        }
        return uuid;
    }

    public static boolean isAIEMainProcess(Context context) {
        return isAIEPackage(context) && isAIEProcess(context);
    }

    /**
     * A null context returns false without caching; otherwise the package comparison is cached for
     * the process lifetime.
     */
    public static boolean isAIEPackage(Context context) {
        if (context == null)
            return false;

        if (IS_AIE_PACKAGE == INT_UNKNOWN) {
            IS_AIE_PACKAGE = AIE_PACKAGE.equals(context.getPackageName()) ? INT_TRUE : INT_FALSE;
        }
        return IS_AIE_PACKAGE == INT_TRUE;
    }

    /**
     * Compares against AIE_PROCESS using the cached process name; the result is cached after the
     * first non-null context.
     */
    public static boolean isAIEProcess(Context context) {
        if (context == null)
            return false;

        if (IS_AIE_PROCESS == INT_UNKNOWN) {
            IS_AIE_PROCESS = AIE_PROCESS.equals(getProcessName(context)) ? INT_TRUE : INT_FALSE;
        }
        return IS_AIE_PROCESS == INT_TRUE;
    }

    /**
     * Once it returns false, it keeps returning false until the day-change listener sets the flag
     * back to 1. A stored date different from today yields true; today is then written
     * synchronously. For example, the first call on a new day returns true, and a second call that
     * day finds today stored and returns false.
     */
    public static boolean isFirstLaunch(String appId) {
        if (mIsFirst == 0) {
            return false;
        }
        SharedPreferences prefs = VcodePrefs.prefs;
        String firstDayStr = prefs.getString("pub_first_launch_date_" + appId, "");
        String today = DateUtil.getToday();
        if (TextUtils.isEmpty(firstDayStr) || !firstDayStr.equals(today)) {
            mIsFirst = 1;
        } else {
            mIsFirst = 0;
            // A new listener is registered each time this branch runs.
            AnotherDayManagerHolder.INSTANCE.registerAnotherDayListener(new AnotherDayListener() {
                @Override
                public void onAnotherDay(String another) {
                    mIsFirst = 1;
                }
            });
        }
        prefs.edit().putString("pub_first_launch_date_" + appId, today).commit();
        return mIsFirst == 1;
    }

    /**
     * True only for the AIE package in the AIE process with the MMKV native libraries present. If
     * the check throws, IS_AIE stays 0 and the check runs again on the next call.
     */
    public static synchronized boolean isMemoryOptimization(Context context) {
        if (IS_AIE == 0) {
            try {
                IS_AIE = isAIEPackage(context) && isAIEProcess(context) && isSupportMMKV(context) ?
                        INT_TRUE : INT_FALSE;
            } catch (Exception e) {
                LogUtil.e(TAG, "MMKV class not found");
            }
        }
        return IS_AIE == 1;
    }

    /**
     * Computed once per process: an empty stored date or today's date means "1", and the date is
     * written only in that case. On day change, the listener switches the value to "0" and posts
     * an AnotherDayTask with itself to the handler. A stored earlier date gives "0".
     */
    public static String isNewUser(String appId) {
        if (mIsNewUser == -1) {
            SharedPreferences prefs = VcodePrefs.prefs;
            String firstDayStr = prefs.getString("first_launch_date_" + appId, "");
            String today = DateUtil.getToday();
            if (TextUtils.isEmpty(firstDayStr) || firstDayStr.equals(today)) {
                mIsNewUser = 1;
                prefs.edit().putString("first_launch_date_" + appId, today).commit();
                AnotherDayManagerHolder.INSTANCE.registerAnotherDayListener(new AnotherDayListener() {
                    @Override
                    public void onAnotherDay(String another) {
                        mIsNewUser = 0;
                        AnotherDayManager manager = AnotherDayManagerHolder.INSTANCE;
                        HandlerManager.getInstance().post("AnotherDayManager", new AnotherDayTask(manager, this, 1));
                    }
                });
            } else {
                mIsNewUser = 0;
                mIsNewUser = firstDayStr.equals(today) ? 1 : 0;
            }
        }
        LogUtil.d(TAG, "isNewUser = " + mIsNewUser);
        return String.valueOf(mIsNewUser);
    }

    /**
     * Reflects only the flag set by setOverSea, not the system property.
     */
    public static boolean isOtherBrandOversea() {

        return mOverSea;
    }


    /**
     * True when the overseas property is exactly "yes" or setOverSea has been called.
     */
    public static boolean isOversea() {
        return "yes".equals(getSystemProperties("ro.vivo.product.overseas", "")) || mOverSea;
    }

    /**
     * Requires both native libraries in the app's native library directory and a non-null MMKV
     * root directory. Catching Throwable turns a missing MMKV class into false instead of a crash.
     */
    public static boolean isSupportMMKV(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return false;
            }
            String soPath = applicationInfo.nativeLibraryDir;
            if (soPath == null) {
                return false;
            }
            return new File(soPath + "/" + MMKV_SO).exists() &&
                    new File(soPath + "/" + LIB_SHARE_SO).exists()
                    && MMKV.getRootDir() != null;
        } catch (Throwable th) {
            LogUtil.e(TAG, "MMKV class not found");
        }
        return false;
    }

    /**
     * The only value ever assigned is INT_TRUE, so this always returns true.
     */
    public static boolean isSupportVlog() {
        if (sIsSupportVlog == INT_UNKNOWN) {
            sIsSupportVlog = INT_TRUE;
        }
        return sIsSupportVlog == INT_TRUE;
    }

    public static boolean isUseOriginal() {
        return isUseOriginal;
    }

    /**
     * use it carefully
     */
    public static void setOverSea() {
        mOverSea = true;
    }

    /**
     * Overrides whatever checkProcess decided, and affects later getProcessDBName and
     * getProcessQualityName calls.
     */
    public synchronized static void setUseOriginal(boolean use) {
        isUseOriginal = use;
    }
}
