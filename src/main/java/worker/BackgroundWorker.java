package worker;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;

public final class BackgroundWorker {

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
