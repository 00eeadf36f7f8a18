/*
 * Runs tasks on a shared thread pool and, after each submit, reports backlog pressure to the event
 * dispatcher. When the waiting queue holds 100 or more tasks and the dispatcher is enabled, it
 * checks the core module id, records a thread-count increase on that module's quality tracker, and
 * asks the dispatcher to check its trigger.
 */
package com.vivo.vcodeimpl.core;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import dispatch.EventDispatcher;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class VCodeThreadPool {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The core size is at most 2: 8 CPUs give min(2, min(7, 4)) = 2, 2 CPUs give 1, and a single
     * CPU gives 0.
     */
    private static final int CORE_POOL_SIZE = Math.min(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2;
    private static final int KEEP_ALIVE_SECONDS = 120;
    private static final int MAX_THREAD_COUNT = 100;
    /**
     * Unbounded queue, also read by the backlog check in submit, so no submission is rejected for
     * lack of capacity.
     */
    private static final BlockingQueue<Runnable> QUEUE = new LinkedBlockingQueue<>();
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "VCodeThreadPool#" + threadNumber.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    };
    private static final Executor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                QUEUE,
                THREAD_FACTORY
        );
        // Core threads also exit after 120 idle seconds, so an idle pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    private VCodeThreadPool() {
    }

    public static VCodeThreadPool getInstance() {
        return VCodeThreadPool.InstanceHolder.get();
    }

    public void submit(Runnable task) {
        // The task is queued before the backlog is measured, so it counts toward the 100.
        THREAD_POOL_EXECUTOR.execute(task);
        // a long backlog is recorded as thread pressure on the core module
        if (MAX_THREAD_COUNT <= QUEUE.size()) {
            EventDispatcher dispatcher = EventDispatcher.getInstance();
            String moduleId = CoreInfo.getCoreModuleId();
            if (dispatcher.enabled) {
                if (!RuleUtil.isLegalModuleId(moduleId)) {
                    LogUtil.w(EventDispatcher.TAG, "onEventTrigger moduleId invalid! " + moduleId);
                    // An invalid core module id ends submit here; the task has already been handed
                    // to the pool.
                    return;
                }
                if (CoreInfo.shouldUseCoreModule(moduleId)) {
                    moduleId = CoreInfo.getCoreModuleId();
                }
                // The pid equals the tid only on the process main thread; there the tracker is
                // updated without the dispatcher lock, on other threads under it.
                if (android.os.Process.myPid() == android.os.Process.myTid()) {
                    dispatcher.getQualityTracker(moduleId).onThreadCountIncrease();
                } else {
                    synchronized (dispatcher.lock) {
                        dispatcher.getQualityTracker(moduleId).onThreadCountIncrease();
                    }
                }
                dispatcher.checkTrigger(moduleId);
            }
        }
    }

    public static class InstanceHolder {

        private static final VCodeThreadPool INSTANCE = new VCodeThreadPool();

        public static VCodeThreadPool get() {
            return INSTANCE;
        }
    }
}
