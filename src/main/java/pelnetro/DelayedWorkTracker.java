/*
 * Holds a WorkManager Scheduler, an ActionCallback, a Clock and an empty pending map, all set at
 * construction. TAG is the logger tag that Logger.tagWithPrefix builds from the class name.
 */
package pelnetro;

import androidx.work.Clock;
import androidx.work.Logger;
import androidx.work.impl.Scheduler;

import callback.ActionCallback;

import java.util.HashMap;

public final class DelayedWorkTracker {
    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    public final Scheduler scheduler;
    public final ActionCallback callback;
    public final Clock provider;
    public final HashMap pending;

    public DelayedWorkTracker(Scheduler scheduler, ActionCallback callback, Clock provider) {
        this.scheduler = scheduler;
        this.callback = callback;
        this.provider = provider;
        pending = new HashMap<>();
    }
}
