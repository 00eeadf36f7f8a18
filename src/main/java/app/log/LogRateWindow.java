/*
 * Sliding one-second record of call times for one log tag, guarded by a private lock so record and
 * count can run on different threads.
 */
package app.log;

import android.os.SystemClock;

import tracker.common.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class LogRateWindow {
    public final ArrayList timestamps = new ArrayList();

    public final Object lock = new Object();

    // Adds the current time and drops timestamps older than one second.
    public final void record() {
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the window.
        long nowRealTime = SystemClock.elapsedRealtime();
        synchronized (this.lock) {
            this.timestamps.add(Long.valueOf(nowRealTime));
            ArrayList arrayList = this.timestamps;
            if (!CommonUtils.isCollectionEmpty(arrayList)) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (next == null) {
                        it.remove();
                    } else if (!(next instanceof Long)) {
                        continue;
                    } else if (Math.abs(nowRealTime - ((Long) next).longValue()) <= 1000) {
                        return;
                    } else {
                        it.remove();
                    }
                }
            }
        }
    }

    public final int count() {
        int size;
        synchronized (this.lock) {
            size = this.timestamps.size();
        }
        return size;
    }
}
