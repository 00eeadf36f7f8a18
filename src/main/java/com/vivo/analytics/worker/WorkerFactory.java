/*
 * Hands out one process-wide upload worker and creates a new process or storage worker on each
 * call, all built on thread factories from createThreadFactory.
 */
package com.vivo.analytics.worker;

import com.vivo.analytics.log.ExceptionHandlers;

import java.util.concurrent.ThreadFactory;

public class WorkerFactory {
    private static final Worker SHARED_WORKER = new UploadWorker();

    public static Worker getSharedWorker() {
        return SHARED_WORKER;
    }

    public static Worker newProcessWorker(int mode) {
        return new ProcessWorker(mode);
    }

    public static Worker newProcessWorker() {
        return new ProcessWorker();
    }

    public static Worker newStorageWorker(int mode) {
        return new StorageWorker(mode);
    }

    /**
     * Each thread from one factory gets the same name, the shared ExceptionHandlers instance and
     * the given daemon flag.
     */
    public static ThreadFactory createThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setUncaughtExceptionHandler(ExceptionHandlers.getInstance());
                t.setDaemon(daemon);
                return t;
            }
        };
    }
}
