/*
 * Throttles log output per tag: shouldLog keeps one LogRateWindow per tag in a concurrent map,
 * records each call in it, and allows logging until the window's one-second count reaches 299.
 */
package app.log;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

public final class LogFrequencyMonitor {
    public static final String TAG = RuleUtil.genTag("LogFreqMonitor");
    public final ConcurrentHashMap counters = new ConcurrentHashMap();

    public final boolean shouldLog(String tag) {
        LogRateWindow logRateWindow;
        if (TextUtils.isEmpty(tag)) {
            return true;
        }
        ConcurrentHashMap concurrentHashMap = this.counters;
        Object obj = concurrentHashMap.get(tag);
        // A missing tag gets a fresh window; any non-window value in the map lets the call through
        // uncounted.
        if (obj == null) {
            logRateWindow = new LogRateWindow();
        } else if (obj instanceof LogRateWindow) {
            logRateWindow = (LogRateWindow) obj;
        } else {
            return true;
        }
        logRateWindow.record();
        concurrentHashMap.put(tag, logRateWindow);
        // The count includes this call: calls 1 to 298 pass, call 299 prints the pause notice and
        // is refused, and later calls are refused silently.
        if (logRateWindow.count() < 299) {
            return true;
        }
        if (logRateWindow.count() == 299) {
            LogUtil.i(TAG, "TAG:" + tag + " Log printing has reached 300 lines per second. so pause!!!");
        }
        return false;
    }
}
