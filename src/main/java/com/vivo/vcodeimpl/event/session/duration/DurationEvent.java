package com.vivo.vcodeimpl.event.session.duration;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.core.CoreInfo;

/**
 * Time the app spends in front: begins on resume, ends on pause and is reported as a single
 * event of the app's module.
 */
public final class DurationEvent {
    /**
     * One shared instance holds the open span, so begin and end must run on this same object.
     */
    private static final DurationEvent INSTANCE = new DurationEvent();
    private long beginTime;
    private long beginNano;

    public static DurationEvent getInstance() {
        return INSTANCE;
    }

    public synchronized void begin(long timeStamp, long nanoTimeStamp) {
        beginTime = timeStamp;
        beginNano = nanoTimeStamp;
    }

    public synchronized void end(long timeStamp, long nanoTimeStamp) {
        String moduleId = CoreInfo.getModuleId();
        // A beginTime of 0 means no begin, or the span was already reported, so a second end sends
        // nothing.
        if (beginTime == 0 || moduleId == null) {
            return;
        }
        // Nano stamps turned into ms: 2,500,000,000 ns between begin and end gives 2500.
        long duration = (nanoTimeStamp - beginNano) / 1000000L;
        TrackerImpl.getInstance().onSingleEvent(new SingleEvent(moduleId, moduleId + "|vcode|duration", beginTime, duration, null));
        // Only beginTime is cleared; that alone marks the span closed.
        beginTime = 0;
    }
}
