/*
 * Android logging and tracing helpers that add a SybeNix- prefix to tags and decide once, when the
 * class is initialized, whether output is on. Only error always writes; info, verbose and
 * traceNestedScroll do nothing unless enabled is true. The flag comes from the build type and two
 * system properties.
 */
package app.sybenix;

import android.os.Build;
import android.os.Trace;
import android.util.Log;

import com.vivo.vcodecommon.SystemUtil;

public abstract class SybeNixLog {
    public static boolean enabled;

    static {
        // Only the exact string "true" counts; any other value, including the default "false",
        // leaves this flag off.
        boolean sybeNixDebug = SystemUtil.getSystemProperties("persist.debug.sybenix", "false").equals("true");
        String type = Build.TYPE;
        // engineering and brand debug builds always log
        boolean debugBuild = type.equals("eng") || type.equals("branddebug");
        // Set before the try so that a failure while reading log.ctrl leaves logging off, even on
        // eng or branddebug builds.
        enabled = false;
        try {
            boolean logCtrl = SystemUtil.getSystemProperties("persist.sys.log.ctrl", "no").equals("yes");
            // Other builds need both log.ctrl set to yes and the sybenix debug flag set.
            enabled = debugBuild || (logCtrl && sybeNixDebug);
        } catch (Exception e) {
            // The empty tag makes the log tag exactly "SybeNix-".
            error("", e.getMessage());
        }
    }

    /**
     * Writes whether or not enabled is set, so failures are reported even when other output is
     * off.
     */
    public static void error(String tag, String message) {
        Log.e("SybeNix-".concat(tag), message);
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i("SybeNix-".concat(tag), message);
        }
    }

    public static void traceNestedScroll(String message) {
        if (enabled) {
            // Ending the section straight after it begins records a zero-length marker; Android's
            // Trace rejects section names longer than 127 characters, so a long message would
            // throw here.
            Trace.beginSection("SybeNix-NestedScrollLayout_" + message);
            Trace.endSection();
            Log.d("SybeNix-NestedScrollLayout", message);
        }
    }

    /**
     * Same gating and prefix as info, at verbose level.
     */
    public static void verbose(String tag, String message) {
        if (enabled) {
            Log.v("SybeNix-".concat(tag), message);
        }
    }
}
