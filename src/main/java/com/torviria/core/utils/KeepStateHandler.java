package com.torviria.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;

import java.lang.ref.WeakReference;

/**
 * Hands the app bar's delayed keep-state messages back to it while it is alive and enabled.
 */
public final class KeepStateHandler extends Handler {
    public boolean enabled;
    /**
     * The reference is weak so pending messages do not keep the app bar alive. Once the app bar is
     * collected, its messages are dropped.
     */
    public WeakReference<VAppBarLayout> ownerRef;

    public KeepStateHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        VAppBarLayout owner = ownerRef == null ? null : ownerRef.get();
        // A message that arrives while the handler is disabled is dropped, not queued again.
        if (enabled && owner != null) {
            owner.handleMessage(msg);
        }
    }
}
