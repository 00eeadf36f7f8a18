/*
 * Writes a debug log line for a tag and message only when both are non-null, logging is enabled
 * and the system supports vlog; the message text itself reaches the log only in sensitive-test
 * mode.
 */
package app.logging;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogCtrl;
import com.vivo.vcodecommon.logcat.LogUtil;

public abstract class LogSensitiveUtil {

    static {
        RuleUtil.genTag("LogSensitiveUtil");
    }

    public static void logSensitive(String tag, String message) {
        if (tag != null) {
            if (message != null && LogCtrl.isLogEnabled()) {
                if (SystemUtil.isSupportVlog()) {
                    // 敏感内容仅在测试模式下输出
                    String text = "";
                    // Outside test mode the log call still happens for the tag, but without the
                    // message text.
                    if (TestUtil.isLogSensitiveTestMode()) {
                        text = message;
                    }
                    LogUtil.d(tag, "".concat(text));
                }
            }
        }
    }
}
