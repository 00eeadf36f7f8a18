/*
 * Serial executor for storage work: one daemon thread named "v-storage-" plus the mode name, an
 * unbounded queue, and tasks run in submission order.
 */
package com.vivo.analytics.worker;

import com.vivo.analytics.core.utils.CommonUtils;
import com.vivo.analytics.internal.task.NamedTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StorageWorker implements Worker {
    private static final String WORKER_NAME = "StorageWorker";
    private final ThreadPoolExecutor executor;

    public StorageWorker(int mode) {
        this("v-storage-" + CommonUtils.getModeName(mode));
    }

    public StorageWorker(String name) {
        // The single thread may exit after 60 seconds idle and is recreated for the next task.
        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), WorkerFactory.createThreadFactory(name, true));
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public boolean submit(Runnable task) {
        // A null task is refused with false; any other task is queued.
        if (task != null) {
            executor.execute(task);
            return true;
        }
        return false;
    }

    public boolean submitTask(NamedTask task) {
        if (task != null) {
            executor.execute(task);
            return true;
        }
        return false;
    }
}
