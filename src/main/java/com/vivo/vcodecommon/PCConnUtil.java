package com.vivo.vcodecommon;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * Link to the PC test tool, which follows each event by its rid through the tracker. The link is
 * on in inner test mode, and the tool reads the lines logged here.
 */
public final class PCConnUtil {
    private static final String TAG = RuleUtil.genTag("PCConn");

    private PCConnUtil() {
    }

    public static boolean isConnection() {
        return TestUtil.isInnerTestMode();
    }

    /** One step of an event: 0 received, 1 stored or sent on, 3 discarded, 4 store error. */
    public static void eventReport(String rid, int code, String message) {
        // Nothing is sent outside inner test mode. LogUtil.i also needs LogCtrl's switch, so both
        // tags must be set for the tool to see a line.
        if (isConnection()) {
            // Example: rid "r1", code 3, null message logs "event r1 code 3".
            LogUtil.i(TAG, "event " + rid + " code " + code + (message == null ? "" : " " + message));
        }
    }

    public static void traceReport(TraceEvent event, int code, String message) {
        // Trace events are followed by their event id.
        eventReport(event.getEventId(), code, message);
    }

    public static void singleReport(SingleEvent event, int code, String message) {
        eventReport(event.getRid(), code, message);
    }

    public static void dataReport(DataEvent event, int code, String message) {
        eventReport(event.getRid(), code, message);
    }
}
