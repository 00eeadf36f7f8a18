package anotherday;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.HandlerManager;
import com.vivo.vcodeimpl.date.AnotherDayListener;

import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

import date.DateUtil;

/**
 * Tells its listeners when the local date changes. It checks just after each midnight, on the
 * "AnotherDayManager" scheduler.
 */
public final class AnotherDayManager {
    public static final String TAG = RuleUtil.genTag("AnotherDayManager");
    /**
     * Copy-on-write so listeners can be added or removed while a notification loop is iterating.
     */
    private final CopyOnWriteArrayList<AnotherDayListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts at the date the manager was built, so only a later date notifies.
     */
    public volatile String day = DateUtil.getToday();

    public void registerAnotherDayListener(AnotherDayListener listener) {
        // Registering the same listener twice keeps one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterAnotherDayListener(AnotherDayListener listener) {
        listeners.remove(listener);
    }

    /** Notifies the listeners when today is not the day last seen, then waits for the next day. */
    public void checkAnotherDay() {
        String today = DateUtil.getToday();
        if (!today.equals(day)) {
            day = today;
            LogUtil.i(TAG, "another day " + today);
            for (AnotherDayListener listener : listeners) {
                listener.onAnotherDay(today);
            }
        }
        // Rescheduled whether or not the day changed, so the checks keep running.
        scheduleNextCheck();
    }

    public void scheduleNextCheck() {
        // The next check is tomorrow at 00:00:01 local time. At 22:30 the delay is about 1 h 30
        // min 1 s.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 1);
        // Kind 2 makes the task run checkAnotherDay, which schedules the next check.
        HandlerManager.getInstance().postDelayed(TAG_HANDLER, new AnotherDayTask(this, null, 2),
                next.getTimeInMillis() - System.currentTimeMillis());
    }

    /** The scheduler record the checks run on. */
    public static final String TAG_HANDLER = "AnotherDayManager";
}
