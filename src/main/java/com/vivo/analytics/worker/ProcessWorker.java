/*
 * Runs submitted tasks one at a time, in submission order, on a single named daemon thread fed by
 * an unbounded queue.
 */
package com.vivo.analytics.worker;

import com.vivo.analytics.core.utils.CommonUtils;
import com.vivo.analytics.internal.task.NamedTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProcessWorker implements Worker {
    private static final String WORKER_NAME = "ProcessWorker";
    private final ThreadPoolExecutor executor;

    public ProcessWorker(int mode) {
        this("v-" + CommonUtils.getModeName(mode));
    }

    public ProcessWorker() {
        this("all-data");
    }

    public ProcessWorker(String name) {
        // allowCoreThreadTimeOut lets the only thread end after 60 seconds idle; the next task
        // starts a new one.
        executor = new ThreadPoolExecutor(1,1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), WorkerFactory.createThreadFactory(name, true));
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public boolean submit(Runnable task) {
        // Refuses null, and refuses tasks once the executor is shut down, by returning false
        // instead of throwing.
        if (task != null && !executor.isShutdown()) {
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
