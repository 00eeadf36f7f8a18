package com.vivo.analytics.core.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import com.vivo.vcodecommon.SystemUtil;

import java.util.Locale;

/**
 * What the SDK knows of the device: the vendor, its region and its build.
 */
public final class DeviceFeatures {
    /**
     * Read once at class load. Like the other constants here, a later change is not seen by this
     * process.
     */
    public static final boolean IS_VIVO = "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    /**
     * The same value as IS_VIVO under a second name.
     */
    public static final boolean isVivoDevice = IS_VIVO;
    /** The vendor's overseas builds say so in a system property. */
    public static final boolean isOversea = "yes".equals(SystemUtil.getSystemProperties("ro.vivo.product.overseas", "no"));
    /** Log switches are read from system properties on the vendor's phones only. */
    public static final boolean LOG_PROPS_ALLOWED = IS_VIVO;
    /** Builds before Android 7 keep the old start order. */
    public static final boolean isAgedSystemVersion = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    /** Device tiers are known from Android 10. */
    public static final boolean tierSupported = IS_VIVO;
    public static final String model = Build.MODEL;
    public static final String product = Build.PRODUCT;
    public static final String sysVersion = Build.DISPLAY;
    /**
     * Upper-case ISO codes, compared with equals against an upper-cased country code, so they must
     * stay upper case.
     */
    private static final String[] GLOBAL_COUNTRIES = {"AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI",
        "FR", "GB", "GR", "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK"};

    private DeviceFeatures() {
    }

    public static boolean isOversea() {
        return isOversea;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSerial() {
        return Build.UNKNOWN;
    }

    /** The device's region: the SIM's country, else the locale's. */
    public static String getCountryCode(Context context) {
        // The SIM's country is empty without a SIM or when the property is unset. The locale's can
        // be empty too, so callers may get "".
        String country = getSimCardCountry();
        return TextUtils.isEmpty(country) ? getSelectedCountry() : country;
    }

    public static String getCountryMark(Context context) {
        // Builds that are not overseas always report "CN", whatever the SIM or the locale says.
        return isOversea ? getCountryCode(context) : "CN";
    }

    /** The country the user picked in the system's language settings. */
    public static String getSelectedCountry() {
        // Locale.US keeps the upper-casing free of locale rules such as the Turkish dotted i.
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }

    public static String getSimCardCountry() {
        return telephony(true);
    }

    /** The country of the mobile network the phone is on. */
    public static String getStationCountry() {
        return telephony(false);
    }

    /** From the telephony properties the platform keeps. */
    private static String telephony(boolean sim) {
        // An unset property gives "", so having no SIM or no network yields an empty code.
        String iso = SystemUtil.getSystemProperties(sim ? "gsm.sim.operator.iso-country" : "gsm.operator.iso-country", "");
        return iso.toUpperCase(Locale.US);
    }

    public static boolean isRussia(Context context) {
        // Matches "RU" only; an empty code gives false.
        return "RU".equals(getCountryCode(context));
    }

    /** Countries under the GDPR, which the global hosts serve. */
    public static boolean isGlobalCountry(Context context) {
        // An empty country matches no entry and gives false.
        String country = getCountryCode(context);
        for (String code : GLOBAL_COUNTRIES) {
            if (code.equals(country)) {
                return true;
            }
        }
        return false;
    }

    /** The vendor's visual event tool runs on its own phones only. */
    public static boolean isVisualSupported() {
        return IS_VIVO;
    }
}
