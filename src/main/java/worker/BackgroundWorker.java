package worker;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;

public final class BackgroundWorker {
    /**
     * Record kinds: a module's own thread, the shared event thread and the shared scheduler
     * thread.
     */
    public static final int TYPE_MODULE = 1;
    public static final int TYPE_EVENT = 2;
    public static final int TYPE_SCHEDULE = 3;
    /**
     * A record whose thread died this many times is dropped instead of being rebuilt.
     */
    public static final int MODULE_RESET_MAX = 5;

    /**
     * Counter shared between threads, so it must be changed through atomic operations only.
     */
    public final AtomicInteger refCount = new AtomicInteger(0);
    public Handler.Callback callback;
    /**
     * Starts at 1; the other values are set outside this class.
     */
    public int state = 1;
    public HandlerThread thread;
    public Handler handler;
}
