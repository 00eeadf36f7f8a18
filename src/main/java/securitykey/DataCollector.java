/*
 * Reports SDK telemetry events: each call is gated on SecurityLog.shouldCollectData and on a
 * filter over the error code and the package, then fills a parameter map and hands it to
 * VcodeTracker.trackEvent. Three static fields are filled lazily on first use and shared by every
 * later call: the shortened package name, the SDK label and the PowerManager. Any exception during
 * collection is logged and swallowed, so callers never see a failure from reporting.
 */
package securitykey;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.vivo.seckeysdk.utils.SDKCipherConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class DataCollector {
    /**
     * Filled once from the context's package name; later calls reuse it without looking at their
     * own context again.
     */
    public static String shortPackageName = "";
    public static String sdkName = "";
    public static PowerManager powerManager;
    /**
     * Short package names that report only events with a nonzero error code, unless
     * SDKCipherConfig enables collection of all running data.
     */
    public static final List excludedPackages = Arrays.asList("aiengine", "abe", "provider", "mms",
            "wallet", "healthsetvice", "secure", "game","sdkplugin","pushservice","weather","account",
            "cryptordemo");

    /**
     * Same as reportWithMessage with an empty message.
     */
    public static void report(Context context, int eventId, int count, int actionType, int errorNo){
        reportWithMessage(context, eventId, count, actionType, errorNo, "");
    }

    public static void reportWithMessage(Context context, int eventId, int count, int actionType, int errorNo, String msg) {
        try {
            if (SecurityLog.shouldCollectData(context)) {
                // Keeps only the last dot-separated segment, e.g. "com.example.camera" gives
                // "camera"; a null or empty package name gives "unknown".
                if (TextUtils.isEmpty(shortPackageName)) {
                    String packageName = context.getPackageName();
                    if (packageName == null || TextUtils.isEmpty(packageName)) {
                        packageName = "unknown";
                    } else {
                        int i = packageName.lastIndexOf('.');
                        if (i != -1) {
                            packageName = packageName.substring(i + 1);
                        }
                    }
                    shortPackageName = packageName.length() > 16 ? packageName.substring(0, 15) : packageName;
                }
                SecurityLog.debug("shortPackageName:" + shortPackageName + " ,vcode resultCode:" + errorNo);
                // Always passes when all running data is enabled; otherwise errorNo 180 is dropped
                // and excluded packages send only nonzero errors, e.g. "wallet" with errorNo 0 is
                // skipped but "wallet" with errorNo 5 is reported.
                if (SDKCipherConfig.isCDAllRunningData() || ((errorNo != 180) && (!excludedPackages.contains(shortPackageName) || errorNo != 0))) {
                    boolean isAllow = true;
                    // Lacking either log-system permission does not stop the report; it only makes
                    // isAllow false for trackEvent.
                    if (context.checkCallingOrSelfPermission("com.bbk.iqoo.logsystem.permission.READ_DATA") != PackageManager.PERMISSION_GRANTED
                            || context.checkCallingOrSelfPermission("com.bbk.iqoo.logsystem.permission.WRITE_DATA") != PackageManager.PERMISSION_GRANTED) {
                        isAllow = false;
                        SecurityLog.warn("SecurityKey", "check collect data permisson: PERMISSION_DENIED");
                    }
                    VcodeTracker vcodeTracker = VcodeTracker.getInstance(context);
                    HashMap params = new HashMap();
                    if (vcodeTracker != null) {
                        params.put("p_n", shortPackageName);
                        params.put("type", Integer.toString(eventId));
                        // "power" is the Context.POWER_SERVICE name; the manager is cached in the
                        // static field for later calls.
                        if (powerManager == null) {
                            powerManager = (PowerManager) context.getSystemService("power");
                        }
                        boolean isScreenOn = false;
                        // If the service lookup returned null, the screen is reported as off
                        // ("0").
                        if (powerManager != null) {
                            isScreenOn = powerManager.isScreenOn();
                        }
                        // whether the screen is on
                        params.put("is_on", isScreenOn ? "1" : "0");
                        if (TextUtils.isEmpty(sdkName)) {
                            // Computed once by stripping the "seckeysdk-" prefix from the build
                            // label.
                            sdkName = "seckeysdk-slim-V3.4.1.0-c56d3da".replace("seckeysdk-", "");
                        }
                        params.put("err", Integer.toString(errorNo));
                        params.put("count", Integer.toString(count));
                        params.put("sdk_name", sdkName);
                        params.put("msg", msg);
                        params.put("action_type", Integer.toString(actionType));
                        // The actionType string is passed as the event identifier, and the current
                        // time is read twice for the two time arguments.
                        vcodeTracker.trackEvent(isAllow, Integer.toString(actionType), System.currentTimeMillis(), System.currentTimeMillis(), params);
                    }
                }
            }
        } catch (Exception e) {
            // Only the exception message is logged; the stack trace is not.
            SecurityLog.warn("SecurityKey", "Data collection Exception: " + e.getMessage());
        }
    }

}
