package com.vivo.analytics.internal.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.analytics.log.Logger;

/**
 * A handler of the report SDK: each message's "what" and its object go to handleMessage, and an
 * error there is logged instead of ending the thread.
 */
public abstract class ManagedHandler<T> extends Handler {

    public ManagedHandler(Looper looper) {
        super(looper);
    }

    /** Returns whether the message was handled. */
    public abstract boolean handleMessage(int what, T obj);

    /** The handler's name, for the log. */
    public abstract String getName();

    /** True when the handler keeps messages of a dead thread (default false). */
    public boolean isRetained() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void handleMessage(Message msg) {
        try {
            if (!handleMessage(msg.what, (T) msg.obj) && Logger.debugEnabled) {
                Logger.debug(getName(), "message not handled: " + msg.what);
            }
        } catch (Throwable th) {
            Logger.error(getName(), "handle message " + msg.what + " error", th);
        }
    }
}
