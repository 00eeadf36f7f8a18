/*
 * Provides the pooled, chainable unit of work that pipeline steps extend: a subclass implements
 * execute(), and a caller attach()es a TaskChain, sets a Worker and a next task, then submit()s an
 * input. run() times execute(), gives the task back to its pool, then passes the result to the
 * next task. That hand-off runs inline when both tasks share a Worker and goes through submit()
 * otherwise. After the last task, run() recycles the chain. interrupt() releases the linked
 * downstream tasks to their own pools. Runtime type checks on the input are made only while debug
 * logging is on.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.callback.CallbackManager;
import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.internal.SdkContext;
import com.vivo.analytics.dispatch2.StatsContext;
import com.vivo.analytics.worker.Worker;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.util.throwable.DataWarnFactory;
import com.vivo.analytics.internal.timing.TaskTimer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * [Task基类]<P>
 *
 */
public abstract class BaseTask<T, R> extends ObjectPool.PoolItem<BaseTask<T, R>> implements Runnable {
    SdkContext config;
    StatsContext context;
    DataWarnFactory.DataWarn dbHelper;
    TaskChain session;
    TaskManager manager;
    String category;
    CallbackManager reporter;
    protected String appId;
    /**
     * Log tag, fixed per instance: "Task" unless a prefix class name is passed in, and kept across
     * reset().
     */
    protected final String tag;
    protected final ObjectPool<BaseTask<T, R>> pool;
    //timer是任务自己的私有属性, 和流程中其他任务没有关系. 和task是一对一的, 只重置, 不回收
    private final TaskTimer timer;
    /** 当前任务执行在哪一个类型的线程上 */
    private String threadName;
    private boolean forced;
    // NOTE: [*THREAD SAFE ATTENTION!!!] just a simple method for: producer and single-consumer
    private volatile BaseTask nextTask;
    private Worker scheduler;
    private T input;

    public BaseTask(ObjectPool<BaseTask<T, R>> pool, String threadName) {
        this(pool, threadName, "Task");
    }

    public BaseTask(ObjectPool<BaseTask<T, R>> pool, String threadName, String prefixClass) {
        this.pool = pool;
        this.threadName = threadName;
        this.tag = prefixClass;
        timer = new TaskTimer();
    }

    public abstract R execute(T input);

    @Override
    public void reset() {
        session = null;
        manager = null;
        timer.reset();
        nextTask = null;
        scheduler = null;
        input = null;
        config = null;
        context = null;
        dbHelper = null;
        forced = false;
        category = null;
        reporter = null;
        appId = null;
    }

    public String logPrefix() {
        // With debug logging on, this needs a session from attach(); with it off, it returns ""
        // and never reads session.
        return Logger.debugEnabled ? session.describe() + "_" + tag + ": " : "";
    }

    public String getThreadName() {
        return threadName;
    }

    public void cancel() {
        interrupt("");
    }

    @Override
    public void run() {
        String prefix = logPrefix();
        T params = input;
        if (params == null) {
            if (Logger.debugEnabled) {
                logState("illegal state: null params!!!", prefix, true);
            }
            return;
        } else if (!isInputValid(params)) {
            if (Logger.debugEnabled) {
                logState("illegal state, params type: " + input.getClass().getName()
                        + ",require type: " + inputType().getName(), prefix, true);
            }
            return;
        }

        timer.start(threadName);
        StatsContext tmpContext = context;
        // appId is recomputed from the current context on each run, and becomes "" when no context
        // is attached.
        appId = tmpContext != null ? tmpContext.getSettings().resolveFileName() : "";
        R result = execute(input);
        timer.stop();

        // Next task, worker and chain are copied to locals before pool.release(this), because a
        // released instance can be reset and handed out again, and reset() clears these fields.
        BaseTask next = nextTask;
        Worker sch = scheduler;
        TaskChain tempChain = session;

        pool.release(this);
        if (next != null) {
            // If the next task has the same Worker, it runs directly on this thread with the
            // result as its input, nesting one run() call per chained task. Otherwise it is queued
            // on its own Worker.
            if (next.scheduler == sch) {
                // NOTE: may block threads...
                next.input = result;
                next.run();
            } else {
                next.submit(result);
            }
        } else {
            if (Logger.debugEnabled) {
                logState(" complete", tempChain.describe(), false);
            }
            // No next task means this was the chain's last step, so the TaskChain is recycled
            // here.
            if (tempChain != null) {
                tempChain.recycle();
            }
        }
    }

    private boolean isResultValid(R result) {
        if(!Logger.debugEnabled) {
            return true;
        }
        return resultType().isInstance(result);
    }

    private boolean isInputValid(T input) {
        if(!Logger.debugEnabled) {
            return true;
        }
        return inputType().isInstance(input);
    }

    public BaseTask setScheduler(Worker scheduler) {
        this.scheduler = scheduler;
        return this;
    }

    /**
     * Walks the nextTask links, reading each successor before releasing the current one, so every
     * downstream task goes back to its own pool. This task itself is not released; it only loses
     * its link.
     */
    public void interrupt(String msg) {
        if (Logger.debugEnabled) {
            logState("interrupt: " + msg, logPrefix(), false);
        }
        BaseTask current = nextTask, next;
        while (current != null) {
            next = current.nextTask;
            current.pool.release(current);
            current = next;
        }
        nextTask = null;
    }

    private void logState(String msg, String prefix, boolean error) {
        String fullMsg = prefix + msg;
        if (error) {
            Logger.error(tag, fullMsg);
        } else {
            Logger.debug(tag, fullMsg);
        }
    }

    /**
     * Requires setScheduler() first. The input is stored before queuing so that run() on the
     * Worker finds it.
     */
    public void submit(T input) {
        this.input = input;
        scheduler.submit(this);
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    /**
     * Copies the session's config, context, params builder and monitor into fields. When there is
     * no context, appId falls back to the string "null" here but to "" in run().
     */
    public BaseTask attach(TaskChain session) {
        this.session = session;
        config = session.getConfig();
        context = session.getContext();
        dbHelper = session.getParamsBuilder();
        reporter = session.getMonitor();

        StatsContext context = this.context;
        appId = context != null ? context.getSettings().resolveFileName() : "null";
        return this;
    }

    public void setNext(BaseTask next) {
        nextTask = next;
    }

    private Class resultType() {
        return resolveTypeArg(1);
    }

    private Class inputType() {
        return resolveTypeArg(0);
    }

    /**
     * Reads the pos-th type argument that the runtime class passed to its direct generic
     * superclass, and returns its raw class only when that argument is itself parameterized;
     * otherwise returns Object.class. Example: StorageTask extends BaseTask<List<Event>, Integer>,
     * so pos 0 gives List.class and pos 1 gives Object.class, because Integer is a plain Class.
     */
    private Class resolveTypeArg(int pos) {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) superclass).getActualTypeArguments()[pos];
            if (arg instanceof ParameterizedType) {
                Type expected = ((ParameterizedType) arg).getRawType();
                if (expected instanceof Class) {
                    return (Class) expected;
                }
            }
        }
        return Object.class;
    }
}
