/*
 * Pool for upload tasks, running on non-daemon threads named "v-upload".
 */
package com.vivo.analytics.worker;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadWorker implements Worker {
    private static final String WORKER_NAME = "ProcessWorker";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamped to the range 2 to 4: eight cores give min(7, 4) = 4, and two cores give max(2, 1) =
     * 2.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    private final ThreadPoolExecutor executor;

    public UploadWorker() {
        // With core size equal to max size and an unbounded queue, extra tasks wait in the queue;
        // idle threads end after 60 seconds.
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), WorkerFactory.createThreadFactory("v-upload", false));
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public boolean submit(Runnable task) {
        if (task != null) {
            executor.execute(task);
            return true;
        }
        return false;
    }
}
