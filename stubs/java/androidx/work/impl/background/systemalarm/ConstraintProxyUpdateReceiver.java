package androidx.work.impl.background.systemalarm;

import androidx.work.Logger;

/**
 * WorkManager's receiver that updates the {@link ConstraintProxy} components (the served
 * WorkManager no longer has it); its work runs in app.runtime.TaskRunnable (kind 4).
 */
public class ConstraintProxyUpdateReceiver {
    /**
     * Unlike WorkManager's receiver, this class is no broadcast receiver and has only its tag.
     */
    public static final String TAG = Logger.tagWithPrefix("ConstrntProxyUpdtRecvr");
}
