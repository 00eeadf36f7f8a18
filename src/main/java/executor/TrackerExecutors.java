/*
 * Static setup that installs a single-thread executor into TrackerThreadPool.executor, so
 * submitted tracker tasks run one at a time in submission order.
 */
package executor;

import java.util.concurrent.Executors;

public abstract class TrackerExecutors {
    public static final TrackerThreadPool trackerExecutor;

    static {
        TrackerThreadPool pool = new TrackerThreadPool();
        TrackerThreadPool.executor = Executors.newSingleThreadExecutor(new TrackerThreadFactory(0));
        trackerExecutor = pool;
    }
}
