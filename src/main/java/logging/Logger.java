package logging;

import android.util.Log;

/**
 * The app's logger: every tag field names the app, and each message goes to android.util.Log at
 * the level given (debug when none is given).
 */
public final class Logger {
    public static final String TAG = "PuddingVoice";
    public static final String tag = TAG;
    public static final String defaultTag = TAG;
    public static final String sdkKey = TAG;

    private Logger() {
    }

    public static void log(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void log(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void log(int level, String msg) {
        log(level, TAG, msg);
    }

    public static void log(int level, String tag, String msg) {
        Log.println(level, tag, String.valueOf(msg));
    }

    public static void d(int level, String tag, String msg) {
        log(level, tag, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /** Logs the caller's stack, at most depth frames. */
    public static void trace(int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StringBuilder sb = new StringBuilder("trace");
        for (int i = 1; i < stack.length && i <= depth; i++) {
            sb.append("\n  at ").append(stack[i]);
        }
        log(Log.DEBUG, TAG, sb.toString());
    }
}
