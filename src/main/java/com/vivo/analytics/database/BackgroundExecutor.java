/*
 * Lazily builds one fixed-size thread pool per instance; every thread gets the name passed to the
 * constructor. getExecutor creates the pool on first use while holding a lock. newThreadFactory
 * can also be used on its own.
 */
package com.vivo.analytics.database;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Helpers to create threads, threads pool, and thread factory
 */
public final class BackgroundExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Between 2 and 4 threads: 8 CPUs give min(7,4)=4, while one CPU gives max(2,0)=2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    private volatile ThreadPoolExecutor executor;

    private final Object lock = new Object();

    private String threadName;

    public BackgroundExecutor(String name) {
        this.threadName = name;
    }

    public ExecutorService getExecutor() {
        if (executor != null) {
            return executor;
        }

        //初始化线程池时加锁
        synchronized (lock) {
            // Checked again under the lock so that two first callers racing each other don't both
            // build a pool.
            if (executor != null) {
                return executor;
            }

            // Because the queue is unbounded, the pool never grows past the core size; extra tasks
            // wait in the queue. Idle threads exit after 30 seconds.
            ThreadPoolExecutor local = new ThreadPoolExecutor(
                    CORE_POOL_SIZE, CORE_POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    newThreadFactory(threadName, false));

            //设置闲置线程是否执行回收
            local.allowCoreThreadTimeOut(true);
            executor = local;
        }

        return executor;
    }

    public static ThreadFactory newThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                final Thread result = new Thread(r, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }
}
