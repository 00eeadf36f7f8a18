package app.font;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.vivo.vcodecommon.SystemUtil;

/**
 * ROM and device checks of the widget library. The vendor's version properties and
 * android.util.FtDeviceInfo are read as they are; on a device without them the ROM and OS versions
 * are 0 and the device type is "phone", so every vendor-only style stays off.
 */
public final class DeviceUtils2 {
    /** FtFeature#isFeatureSupport, looked up once by the toolbar. */
    public static Method featureSupportMethod;
    /**
     * ramlessChecked marks that ramlessSupported holds a result; both start false.
     */
    public static boolean ramlessChecked;
    public static boolean ramlessSupported;

    private static String deviceType;
    /**
     * -1 means not read yet. parseVersion never returns a negative number, so each property is
     * read only once.
     */
    private static float romVersion = -1f;
    private static float osVersion = -1f;

    private DeviceUtils2() {
    }

    private static float parseVersion(String value) {
        // values look like "rom_14.0" or "5.0": the first number in the string
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)?").matcher(value);
        // Only the first number counts: "1.2.3" gives 1.2. A value without digits gives 0.
        return m.find() ? Float.parseFloat(m.group()) : 0f;
    }

    /** The vendor ROM version (for example 14.0), 0 off the vendor's ROM. */
    public static float getRomVersion() {
        if (romVersion < 0) {
            romVersion = parseVersion(SystemUtil.getSystemProperties("ro.vivo.rom.version", ""));
        }
        return romVersion;
    }

    /**
     * The context is not used; this is the same cached value as getRomVersion().
     */
    public static float getRomVersion(Context context) {
        return getRomVersion();
    }

    /** The vendor OS version (for example 5.0), 0 off the vendor's OS. */
    public static float getOsVersion() {
        if (osVersion < 0) {
            osVersion = parseVersion(SystemUtil.getSystemProperties("ro.vivo.os.version", ""));
        }
        return osVersion;
    }

    public static String getOsName() {
        return SystemUtil.getSystemProperties("ro.vivo.os.name", "");
    }

    /** An overseas (non-Chinese market) build of the vendor's ROM. */
    public static boolean isOverseas() {
        // Only the exact "yes" counts; a missing property falls back to "no".
        return "yes".equals(SystemUtil.getSystemProperties("ro.vivo.product.overseas", "no"));
    }

    /** True on the vendor's own OS; false on any other ROM. */
    public static boolean isVos() {
        // Keyed on the OS version property, not the ROM version; see isRomDevice.
        return getOsVersion() > 0;
    }

    public static boolean isVendorRom(Context context) {
        return isVos();
    }

    /** The device runs the vendor's ROM. */
    public static boolean isRomDevice() {
        return getRomVersion() > 0;
    }

    /** Customized blur runs only on the vendor's ROM. */
    public static boolean isSupported() {
        return isRomDevice();
    }

    /** New-style ROMs are 13.0 and later. */
    public static boolean isNewRom() {
        // Float compare: 13.0 and any later version, such as 13.5, pass.
        return getRomVersion() >= 13.0f;
    }

    public static boolean isRom15(Context context) {
        return getRomVersion() >= 15.0f;
    }

    public static boolean isRom16(Context context) {
        return getRomVersion() >= 16.0f;
    }

    /** The 13.5 styles serve every ROM below 15. */
    public static boolean isBelowRom15(float romVersion) {
        // Tests the version passed in, not the device's.
        return romVersion < 15.0f;
    }

    public static boolean isOsAtLeast(Context context, float version) {
        return getOsVersion() >= version;
    }

    public static boolean isOs7(Context context) {
        return getOsVersion() >= 7.0f;
    }

    /** FtDeviceInfo#getDeviceType: "phone", "foldable", "flip" or "tablet". */
    public static String getDeviceType() {
        // Concurrent first calls may each do the lookup; they store the same result.
        if (deviceType == null) {
            String type = "phone";
            try {
                Method method = Class.forName("android.util.FtDeviceInfo").getDeclaredMethod("getDeviceType");
                method.setAccessible(true);
                // Any failure, such as a missing class or method or a non-String result, leaves
                // "phone", and that is cached too.
                type = (String) method.invoke(null);
            } catch (Exception ignore) {
                // not a vendor device
            }
            deviceType = type;
        }
        return deviceType;
    }

    public static boolean isDeviceType(String type) {
        return type.equals(getDeviceType());
    }

    public static boolean isPadDevice(Context context) {
        return isDeviceType("tablet");
    }

    public static boolean isFoldable() {
        return isDeviceType("foldable");
    }

    public static boolean isFlipFoldDevice(Context context) {
        return isDeviceType("flip");
    }

    public static boolean isPhoneDevice() {
        return isDeviceType("phone");
    }

    /** A phone-sized screen: the smallest width is below 600 dp. */
    public static boolean isPhoneScreen() {
        // Uses the system resources' configuration, not a Context's.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** Resource remapping by device type is always on. */
    public static boolean isResMapDisabled() {
        return false;
    }

    /** Lower-case hex MD5 of the string's UTF-8 bytes. */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps negative bytes positive, and %02x pads to two digits, so the
                // result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            return "";
        }
    }

    /** Records that the stat of {@code issueId} is subscribed (the tracker's stat subscription). */
    public static void subscribe(Context context, String issueId) {
        // Only a flag is stored; a repeated id just sets it true again.
        context.getSharedPreferences("stat_subscriptions", Context.MODE_PRIVATE).edit().putBoolean(issueId, true).apply();
    }

    /** Reports the id resolved for an uploaded file, with the reason (the tracker's file report). */
    public static void report(Context context, String uid, String reason) {
        // Only logs; nothing is sent or stored.
        Log.i("DeviceUtils2", "report " + uid + ": " + reason);
    }
}
