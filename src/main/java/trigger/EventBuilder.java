package trigger;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import listener.EventTriggerListener;

/**
 * The tracker's trigger listener: it notes each event id the tracker receives.
 */
public final class EventBuilder implements EventTriggerListener {
    public static final String TAG = RuleUtil.genTag("EventTrigger");

    @Override
    public void trigger(String eventId) {
        // Only logs at debug level; the event id is neither kept nor forwarded.
        LogUtil.d(TAG, "trigger " + eventId);
    }
}
