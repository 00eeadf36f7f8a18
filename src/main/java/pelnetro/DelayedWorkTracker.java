package pelnetro;

import androidx.work.o_2;
import androidx.work.p_2;

import callback.ActionCallback;

import java.util.HashMap;

/**
 * Holds the scheduler, callback and provider used for delayed work. pending starts empty and is a
 * raw map.
 */
public final class DelayedWorkTracker {
    /**
     * The tag is built once, when the class loads.
     */
    public static final String TAG = o_2.f("DelayedWorkTracker");
    public final Scheduler scheduler;
    public final ActionCallback callback;
    public final p_2 provider;
    public final HashMap pending;

    public DelayedWorkTracker(Scheduler scheduler, ActionCallback callback, p_2 provider) {
        this.scheduler = scheduler;
        this.callback = callback;
        this.provider = provider;
        pending = new HashMap<>();
    }
}
