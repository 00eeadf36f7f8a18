package com.torviria.widget.toolbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import securitykey.SecurityLog;
import securitykey.VcodeTracker;

/**
 * A main-thread handler told apart by kind. Kind 3 ends the key SDK's tracker thread once it has
 * been idle (message 4097, sent five minutes after the last event).
 */
public final class g_2 extends Handler {
    private final Object owner;
    private final int kind;

    public g_2(Object owner, Looper looper, int kind) {
        super(looper);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        if (kind == 3 && msg.what == 4097) {
            VcodeTracker tracker = (VcodeTracker) owner;
            // The check and the clearing run under the lock on tracker.mainHandler, so holders of
            // that lock never see a quitting looper still set.
            synchronized (tracker.mainHandler) {
                // Null means the thread has already quit, so a repeated 4097 does nothing.
                if (tracker.handler != null) {
                    SecurityLog.info("tracker thread idle, quit");
                    ((Handler) tracker.handler).getLooper().quitSafely();
                    tracker.handler = null;
                }
            }
        }
    }
}
