/*
 * Resolves a device identifier and a storage identifier, caching each in a static field once a
 * non-empty value is found. getImei tries its sources in a fixed order: a reflective adapter
 * lookup, then one branch chosen by the flags set in the static initializer, then
 * TelephonyManager's getImei through reflection, then getDeviceId. When all of these come back
 * empty it returns getDefaultImei. getStorageId uses reflective getters on API 28 and above, and
 * below that it reads sysfs files through readTextFile. Reflection failures in each source are
 * logged and turned into empty values, so the next source in the chain still runs.
 */
package com.vivo.analytics.core.utils;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.analytics.aopannotation.EmptyMethod;
import com.vivo.analytics.aopannotation.TargetClass;
import com.vivo.analytics.cache.EventBits;
import com.vivo.analytics.log.Logger;
import com.vivo.vcodecommon.SystemUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@TargetClass
public final class ImeiUtils {
    private static final String TAG = "ImeiUtils";
    /**
     * A zero-length array used only as the monitor that getStorageId synchronizes on.
     */
    private static final byte[] LOCK = new byte[0];
    private static final int ANDROID_API_28 = 28;
    private static final int ANDROID_API_23 = 23;
    private static final int ANDROID_API_22 = 22;
    private static final int ANDROID_API_21 = 21;
    /**
     * Chunk size for the unbounded read in readTextFile; a read shorter than this ends that loop.
     */
    private static final int BUFFER_SIZE = 1024;
    /**
     * Read once at class load from a system property. When true, getImei tries getCdmaImei right
     * after the adapter lookup, and the multi-SIM branch is skipped.
     */
    private static final boolean IS_CTCC = SystemUtil.getSystemProperties("ro.vivo.op.entry", "no").contains("CTCC");
    /**
     * Both flags are assigned only in the static initializer. Together they choose which multi-SIM
     * lookup getImei uses.
     */
    private static boolean IS_MTK = false;
    private static boolean HAS_MULTI_SIM = false;
    /**
     * Stays empty while only the default has been returned, so the whole lookup chain runs again
     * on the next call. It can also hold null from a reflective call, which TextUtils.isEmpty
     * treats the same as empty.
     */
    private static String cachedImei = "";
    /**
     * May hold null after a failed readTextFile, which isEmpty also treats as not yet resolved.
     */
    private static String cachedStorageId = "";

    private ImeiUtils() {
    }

    static {
        // An absent property yields an empty string, which leaves IS_MTK false.
        final String solutionProp = SystemUtil.getSystemProperties("ro.vivo.product.solution", "");
        "QCOM".equals(solutionProp);
        IS_MTK = "MTK".equals(solutionProp);
        // Probed once for the life of the process; a reflection failure leaves it false.
        HAS_MULTI_SIM = isMultiSimEnabled();
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "isMtk " + IS_MTK + " isMulSimCard " + HAS_MULTI_SIM);
        }
    }

    /**
     * Supplies a fixed placeholder when no real identifier was found. Below API 29 it returns one
     * constant, in strict mode an empty string, and otherwise one of two constants chosen by
     * isDebug.
     */
    public static String getDefaultImei(boolean isDebug) {
        if (Build.VERSION.SDK_INT < 29) {
            return "123456789012345";
        }
        if (EventBits.isStrict()) {
            return "";
        }
        return isDebug ? "100000000000010" : "100000000000000";
    }

    /**
     * Reflectively obtains the default instance of a hidden multi-SIM telephony class and asks it
     * for the identifier of slotId. Any failure, including the class being absent, is logged and
     * yields an empty string; a null result from the call is returned as null.
     */
    @EmptyMethod
    private static String getMSimDeviceId(final int slotId) {
        String imei = "";
        try {
            final Class<?> c = Class.forName("android.telephony.MSimTelephonyManager");
            final Method methodGetDefault = c.getMethod("getDefault", (Class<?>[]) new Class[0]);
            if (methodGetDefault != null) {
                final Object obj = methodGetDefault.invoke(null, new Object[0]);
                final Method methodGetDeviceId = c.getMethod("getDeviceId", Integer.TYPE);
                if (methodGetDeviceId != null) {
                    final Object objId = methodGetDeviceId.invoke(obj, slotId);
                    imei = (String) objId;
                }
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "getDeviceId exception!", e);
            } else {
                Logger.error(TAG, "getDeviceId exception! " + e.getMessage());
            }
        }
        return imei;
    }

    /**
     * Returns the cached value or runs the lookup chain. Each later step runs only while
     * cachedImei is still empty, so the first non-empty source wins. The method takes no lock,
     * unlike getStorageId.
     */
    @EmptyMethod
    public static String getImei(final Context context, final boolean isDebug) {
        if (TextUtils.isEmpty(cachedImei)) {
            // First source: the adapter lookup for slot 0.
            cachedImei = getFtImei(context);
            if (TextUtils.isEmpty(cachedImei)) {
                // At most one of these branches runs. When neither flag is set, control goes
                // straight to the TelephonyManager fallbacks.
                if (IS_CTCC) {
                    cachedImei = getCdmaImei();
                } else if (HAS_MULTI_SIM) {
                    if (IS_MTK) {
                        cachedImei = getMtkDeviceId(0);
                    } else {
                        cachedImei = getMSimDeviceId(0);
                    }
                }
            }
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (TextUtils.isEmpty(cachedImei)) {
                // -1 stands for an unknown slot count and selects the no-argument getImei below.
                int num = -1;
                try {
                    final Method methodGetDeviceNOsWithSlot = telephonyManager.getClass().getMethod("getPhoneCount", (Class<?>[]) new Class[0]);
                    // The accessibility flag is saved here and restored after the call.
                    final boolean flag = methodGetDeviceNOsWithSlot.isAccessible();
                    methodGetDeviceNOsWithSlot.setAccessible(true);
                    // The return value is converted through String.valueOf and then parsed, so it
                    // only has to print as an integer.
                    num = Integer.parseInt(String.valueOf(methodGetDeviceNOsWithSlot.invoke(telephonyManager, new Object[0])));
                    methodGetDeviceNOsWithSlot.setAccessible(flag);
                } catch (InvocationTargetException | IllegalArgumentException | IllegalAccessException | NoSuchMethodException ex) {
                    if (Logger.debugEnabled) {
                        Logger.error(TAG, "serial-Num exception!", ex);
                    } else {
                        Logger.error(TAG, "serial-Num exception! " + ex.getMessage());
                    }
                }
                try {
                    // Example: num of -1 or 1 calls getImei(), while num of 2 calls getImei(0) to
                    // read the first slot.
                    if (num <= 1) {
                        final Method methodGetDeviceId = telephonyManager.getClass().getMethod("getImei", (Class<?>[]) new Class[0]);
                        final boolean flag2 = methodGetDeviceId.isAccessible();
                        methodGetDeviceId.setAccessible(true);
                        cachedImei = (String) methodGetDeviceId.invoke(telephonyManager, new Object[0]);
                        methodGetDeviceId.setAccessible(flag2);
                    } else {
                        final Method methodGetDeviceId = telephonyManager.getClass().getMethod("getImei", Integer.TYPE);
                        final boolean flag2 = methodGetDeviceId.isAccessible();
                        methodGetDeviceId.setAccessible(true);
                        cachedImei = (String) methodGetDeviceId.invoke(telephonyManager, 0);
                        methodGetDeviceId.setAccessible(flag2);
                    }
                } catch (NoSuchMethodException | InvocationTargetException | IllegalArgumentException | IllegalAccessException ex) {
                    if (Logger.debugEnabled) {
                        Logger.error(TAG, "serial-Num exception!", ex);
                    } else {
                        Logger.error(TAG, "serial-Num exception! " + ex.getMessage());
                    }
                }
            }
            // Last system source. getDeviceId throws SecurityException when the phone-state
            // permission is missing, and that is caught here so the default can still be used.
            if (TextUtils.isEmpty(cachedImei)) {
                try {
                    cachedImei = telephonyManager.getDeviceId();
                    if (Logger.debugEnabled) {
                        Logger.debug(TAG, "serial-Num: " + cachedImei);
                    }
                } catch (SecurityException e2) {
                    if (Logger.debugEnabled) {
                        Logger.error(TAG, "serial-Num exception!", e2);
                    } else {
                        Logger.error(TAG, "serial-Num exception! " + e2.getMessage());
                    }
                }
            }
            // The default is returned but not cached, so later calls retry every source.
            if (TextUtils.isEmpty(cachedImei)) {
                return getDefaultImei(isDebug);
            }
        }
        return cachedImei;
    }

    /**
     * Calls the hidden static getDefault and then isMultiSimEnabled on TelephonyManager through
     * reflection. Any exception, including missing methods or a null result failing to unbox, is
     * logged and gives false.
     */
    private static boolean isMultiSimEnabled() {
        boolean isForceOpenMcc = false;
        try {
            final Class<?> c = Class.forName("android.telephony.TelephonyManager");
            final Method methodGetDefault = c.getMethod("getDefault", (Class<?>[]) new Class[0]);
            if (methodGetDefault != null) {
                final Object obj = methodGetDefault.invoke(null, new Object[0]);
                final Method methodIsMultiSimEnabled = c.getMethod("isMultiSimEnabled", (Class<?>[]) new Class[0]);
                if (methodIsMultiSimEnabled != null) {
                    final Object objTemp = methodIsMultiSimEnabled.invoke(obj, new Object[0]);
                    isForceOpenMcc = (Boolean) objTemp;
                }
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "isMultiSimEnabled exception!", e);
            } else {
                Logger.error(TAG, "isMultiSimEnabled exception! " + e.getMessage());
            }
        }
        return isForceOpenMcc;
    }

    /**
     * Returns the cached identifier when it is set. Otherwise, while holding LOCK, it tries
     * reflective getters on API 28 and above or sysfs files below that, then trims any non-empty
     * result. It can return empty, or null when the file reads failed.
     */
    @EmptyMethod
    public static String getStorageId(final Context context) {
        if (TextUtils.isEmpty(cachedStorageId)) {
            synchronized (LOCK) {
                // From API 28, asks the hidden device-info class for getUFSId first, then falls
                // back to getEmmcId if that gave nothing.
                if (Build.VERSION.SDK_INT >= ANDROID_API_28) {
                    try {
                        final Class fdi = Class.forName("android.util.FtDeviceInfo");
                        try {
                            // The class object is passed as the receiver. Method.invoke ignores
                            // the receiver when the method is static.
                            final Method methodGetUFSId = fdi.getDeclaredMethod("getUFSId", (Class<?>[]) new Class[0]);
                            cachedStorageId = (String) methodGetUFSId.invoke(fdi, new Object[0]);
                            if (Logger.debugEnabled) {
                                Logger.debug(TAG, "getUFSId：" + cachedStorageId);
                            }
                        } catch (Exception e) {
                            Logger.warn(TAG, "getEmmcId exception,", e);
                        }
                        try {
                            // Runs even when getUFSId threw, because that failure was caught
                            // separately above.
                            if (TextUtils.isEmpty(cachedStorageId)) {
                                final Method methodGetEmmcId = fdi.getDeclaredMethod("getEmmcId", (Class<?>[]) new Class[0]);
                                cachedStorageId = (String) methodGetEmmcId.invoke(fdi, new Object[0]);
                                if (Logger.debugEnabled) {
                                    Logger.info(TAG, "getEmmcId：" + cachedStorageId);
                                }
                            }
                        } catch (Exception e) {
                            if (Logger.debugEnabled) {
                                Logger.error(TAG, "getEmmcId exception!", e);
                            } else {
                                Logger.error(TAG, "getEmmcId exception! " + e.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        if (Logger.debugEnabled) {
                            Logger.error(TAG, "getEmmcId exception!", e);
                        } else {
                            Logger.error(TAG, "getEmmcId exception! " + e.getMessage());
                        }
                    }
                } else {
                    // A max_length of 0 with a null ellipsis reads the whole file. The second path
                    // is tried when the first gives empty, or gives null because reading failed.
                    cachedStorageId = readTextFile(new File("/sys/block/mmcblk0/device/cid"), 0, null);
                    if (TextUtils.isEmpty(cachedStorageId)) {
                        cachedStorageId = readTextFile(new File("/sys/ufs/ufsid"), 0, null);
                    }
                }
                // Trimming removes surrounding whitespace such as the trailing newline that sysfs
                // text files usually end with.
                if (!TextUtils.isEmpty(cachedStorageId)) {
                    cachedStorageId = cachedStorageId.trim();
                }
            }
        }
        return cachedStorageId;
    }

    /**
     * Goes below TelephonyManager: it fetches the phone binder from the hidden ServiceManager,
     * wraps it with the stub's asInterface, and calls getImei() on the resulting proxy. A null
     * proxy leaves the result empty; only the listed reflection exceptions are caught.
     */
    @EmptyMethod
    private static String getCdmaImei() {
        String imei = "";
        try {
            final Method methodgGtService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            final Object iBinder = methodgGtService.invoke(null, "phone");
            final Class<?> cStub = Class.forName("com.android.internal.telephony.ITelephony$Stub");
            final Method method = cStub.getMethod("asInterface", IBinder.class);
            final Object telephony = method.invoke(null, iBinder);
            if (telephony != null) {
                final Method methodgGtImei = telephony.getClass().getMethod("getImei", (Class<?>[]) new Class[0]);
                imei = (String) methodgGtImei.invoke(telephony, new Object[0]);
            }
        } catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException | NoSuchMethodException | ClassNotFoundException ex) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "getImei1OfCdma exception!", ex);
            } else {
                Logger.error(TAG, "getImei1OfCdma exception! " + ex.getMessage());
            }
        }
        return imei;
    }

    /**
     * Same reflective pattern as getMSimDeviceId, applied to a different extension class. A
     * failure is logged and yields an empty string.
     */
    @EmptyMethod
    private static String getMtkDeviceId(final int slotId) {
        String imei = "";
        try {
            final Class<?> c = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            final Method methodGetDefault = c.getMethod("getDefault", (Class<?>[]) new Class[0]);
            if (methodGetDefault != null) {
                final Object obj = methodGetDefault.invoke(null, new Object[0]);
                final Method methodGetDeviceId = c.getMethod("getDeviceId", Integer.TYPE);
                if (methodGetDeviceId != null) {
                    final Object objId = methodGetDeviceId.invoke(obj, slotId);
                    imei = (String) objId;
                }
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "getDeviceId exception!", e);
            } else {
                Logger.error(TAG, "getDeviceId exception! " + e.getMessage());
            }
        }
        return imei;
    }

    /**
     * Asks a reflective adapter factory for an object bound to context and calls its getImei(int)
     * for slot 0. A null adapter leaves the result empty, and any exception is logged and yields
     * an empty string.
     */
    @EmptyMethod
    private static String getFtImei(final Context context) {
        String imei = "";
        try {
            final Class<?> c = Class.forName("android.telephony.FtTelephonyAdapter");
            final Method methodGetFtTelephony = c.getMethod("getFtTelephony", Context.class);
            if (methodGetFtTelephony != null) {
                final Object objTelephony = methodGetFtTelephony.invoke(null, context);
                if (objTelephony != null) {
                    final Method methodGetImei = objTelephony.getClass().getMethod("getImei", Integer.TYPE);
                    final Object objImei = methodGetImei.invoke(objTelephony, 0);
                    imei = (String) objImei;
                }
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "getImei exception!", e);
            } else {
                Logger.error(TAG, "getImei exception! " + e.getMessage());
            }
        }
        return imei;
    }

    /**
     * Checks the permission for this process's own pid and uid. A result of 0 is
     * PackageManager.PERMISSION_GRANTED, and any throwable counts as not granted.
     */
    private static boolean hasPermission(final Context context, final String permission) {
        try {
            final int res = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
            return res == 0;
        } catch (Throwable t) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "check permission exception", t);
            } else {
                Logger.error(TAG, "check permission exception: " + t);
            }
            return false;
        }
    }

    /**
     * Reads a file as text in one of three modes chosen by max_length: a positive value reads at
     * most that many bytes, zero reads everything, and a negative value keeps only the last
     * -max_length bytes. A non-null ellipsis marks truncation, appended in the positive mode and
     * prefixed in the negative mode. The method returns null only when opening or reading throws.
     */
    private static String readTextFile(final File file, int max_length, final String ellipsis) {
        InputStream inf = null;
        BufferedInputStream propFile = null;
        try {
            inf = new FileInputStream(file);
            propFile = new BufferedInputStream(inf);
            // length() is 0 when the file reports no size. With max_length 0, that case is handled
            // by the chunked read further down.
            final long len = file.length();
            // Bounded branch, taken for a positive limit or for a limit of 0 when the file reports
            // a size.
            if (max_length > 0 || (len > 0L && max_length == 0)) {
                // Example: max_length 0 with len 32 becomes 32; max_length 100 with len 32 shrinks
                // to 32; max_length 10 with len 32 stays 10.
                if (len > 0L && (max_length == 0 || len < max_length)) {
                    max_length = (int) len;
                }
                // The extra byte lets one read detect content past the limit. actual equal to
                // max_length+1 means the text was cut.
                final byte[] buf = new byte[max_length + 1];
                final int actual = propFile.read(buf);
                if (actual > 0) {
                    if (actual <= max_length) {
                        final String string = new String(buf, 0, actual);
                        try {
                            if (propFile != null) {
                                propFile.close();
                            }
                            if (inf != null) {
                                inf.close();
                            }
                            return string;
                        } catch (Exception e) {
                            if (Logger.debugEnabled) {
                                Logger.error(TAG, "readTextFile close exception!", e);
                            } else {
                                Logger.error(TAG, "readTextFile close exception! " + e.getMessage());
                            }
                            return string;
                        }
                    }
                    // Over the limit with no ellipsis: return exactly the first max_length bytes.
                    // For example, limit 10 with 11 bytes read gives 10 bytes.
                    if (ellipsis == null) {
                        final String string = new String(buf, 0, max_length);
                        try {
                            if (propFile != null) {
                                propFile.close();
                            }
                            if (inf != null) {
                                inf.close();
                            }
                            return string;
                        } catch (Exception e) {
                            if (Logger.debugEnabled) {
                                Logger.error(TAG, "readTextFile close exception!", e);
                            } else {
                                Logger.error(TAG, "readTextFile close exception! " + e.getMessage());
                            }
                            return string;
                        }
                    }
                    // Over the limit with an ellipsis: the first max_length bytes followed by the
                    // ellipsis.
                    final String string = new String(buf, 0, max_length).concat(ellipsis);
                    try {
                        if (propFile != null) {
                            propFile.close();
                        }
                        if (inf != null) {
                            inf.close();
                        }
                        return string;
                    } catch (Exception e) {
                        if (Logger.debugEnabled) {
                            Logger.error(TAG, "readTextFile close exception!", e);
                        } else {
                            Logger.error(TAG, "readTextFile close exception! " + e.getMessage());
                        }
                        return string;
                    }
                }
                // A read of 0 or -1 means no content, so the result is an empty string.
                try {
                    if (propFile != null) {
                        propFile.close();
                    }
                    if (inf != null) {
                        inf.close();
                    }
                    return "";
                } catch (Exception e) {
                    if (Logger.debugEnabled) {
                        Logger.error(TAG, "readTextFile close exception!", e);
                    } else {
                        Logger.error(TAG, "readTextFile close exception! " + e.getMessage());
                    }
                    return "";
                }
            } else {
                // Here max_length is 0 with no reported size. The file is read in 1024-byte chunks
                // until a read comes back shorter than a full chunk.
                if (max_length >= 0) {
                    final ByteArrayOutputStream contents = new ByteArrayOutputStream();
                    final byte[] buffer = new byte[BUFFER_SIZE];
                    int actual;
                    do {
                        actual = propFile.read(buffer);
                        if (actual > 0) {
                            contents.write(buffer, 0, actual);
                        }
                    } while (actual == BUFFER_SIZE);
                    // Decoded with the platform default charset, as the other branches also are.
                    final String string = contents.toString();
                    try {
                        if (propFile != null) {
                            propFile.close();
                        }
                        if (inf != null) {
                            inf.close();
                        }
                        return string;
                    } catch (Exception e) {
                        if (Logger.debugEnabled) {
                            Logger.error(TAG, "readTextFile close exception!", e);
                        } else {
                            Logger.error(TAG, "readTextFile close exception! " + e.getMessage());
                        }
                        return string;
                    }
                }
                // Negative max_length: keep only the last -max_length bytes, prefixed by ellipsis if truncated
                String current;
                // data and last swap roles after each full read, so last always holds the most
                // recently read full block.
                byte[] data = null;
                byte[] last = null;
                boolean rolled = false;
                while (true) {
                    boolean truncated = true;
                    if (data != null) {
                        // rolled first becomes true on the third read, once two full blocks have
                        // been seen. Example: limit -4 with 8 bytes reads 0123 and then 4567, and
                        // the third read hits end of file with rolled true, so the result is
                        // ellipsis plus 4567.
                        rolled = true;
                    }
                    if (data == null) {
                        data = new byte[-max_length];
                    }
                    final int actual2 = propFile.read(data);
                    // Short read or end of file: build the final tail and leave the loop.
                    if (actual2 != data.length) {
                        // No full block was ever read, so the file fits within the limit and gets
                        // no ellipsis.
                        if (last == null && actual2 <= 0) {
                            current = "";
                            break;
                        }
                        if (last == null) {
                            current = new String(data, 0, actual2);
                            break;
                        }
                        if (actual2 > 0) {
                            // Shifts last left by the number of new bytes and appends them,
                            // keeping the final -max_length bytes. Example: limit -4 with bytes
                            // 012345 holds 0123, and then 2 new bytes give 2345.
                            System.arraycopy(last, actual2, last, 0, last.length - actual2);
                            System.arraycopy(data, 0, last, last.length - actual2, actual2);
                        } else {
                            // Nothing new was read: the text counts as truncated only if an
                            // earlier full block was displaced. For limit -4 with exactly 4 bytes,
                            // rolled is false and no ellipsis is added.
                            truncated = rolled;
                        }
                        if (ellipsis != null && truncated) {
                            current = ellipsis + new String(last);
                            break;
                        }
                        current = new String(last);
                        break;
                    }
                    // A full block becomes last, and the old last buffer is reused for the next
                    // read.
                    final byte[] tmp = last;
                    last = data;
                    data = tmp;
                }
                try {
                    if (propFile != null) {
                        propFile.close();
                    }
                    if (inf != null) {
                        inf.close();
                    }
                    return current;
                } catch (Exception e) {
                    if (Logger.debugEnabled) {
                        Logger.error(TAG, "readTextFile close exception!", e);
                    } else {
                        Logger.error(TAG, "readTextFile close exception! " + e.getMessage());
                    }
                    return current;
                }
            }
        } catch (Exception e2) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "readTextFile exception!", e2);
            } else {
                Logger.error(TAG, "readTextFile exception! " + e2.getMessage());
            }
        } finally {
            // Runs on every path, including after the early returns. Closing these file streams
            // again after a successful close has no effect.
            try {
                if (propFile != null) {
                    propFile.close();
                }
                if (inf != null) {
                    inf.close();
                }
            } catch (Exception e3) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "readTextFile close exception!", e3);
                } else {
                    Logger.error(TAG, "readTextFile close exception! " + e3.getMessage());
                }
            }
        }
        return null;
    }
}
