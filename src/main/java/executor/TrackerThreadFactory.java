package executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of a pool after its kind (0: the tracker's core thread, 1: the view helpers' pool,
 * 2: the shared pool of threadpool.ExecutorHolder) and a number.
 */
public final class TrackerThreadFactory implements ThreadFactory {
    private final int kind;
    private final AtomicInteger count = new AtomicInteger();

    public TrackerThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Numbers start at 1 for each factory, so the second thread of kind 2 is VCodeTracker-2-2.
        // The atomic counter keeps numbers unique under concurrent calls.
        Thread thread = new Thread(runnable, "VCodeTracker-" + kind + "-" + count.incrementAndGet());
        // Daemon threads do not on their own keep the JVM alive.
        thread.setDaemon(true);
        return thread;
    }
}
