/*
 * Holds one ObjectPool per pipeline task type and hands out tasks from them. Each factory builds
 * the matching task class and gives it the pool it belongs to, so BaseTask.run() and interrupt()
 * release the task back to that same pool. Each obtain method acquires a task, casts it to its
 * concrete class, sets manager to this instance so the task can obtain further tasks, and sets any
 * per-use field. DbInitTask is also attached to a session here; the other tasks must still be
 * attached and scheduled by the caller. setPoolSize() and clearPools() act only on the pools named
 * inside them.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.cache.DelayInfo;
import com.vivo.analytics.cache.EventBatch;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.dispatch2.StatsContext;

import java.util.List;

/**
 * [相应任务流程的任务对象池集合]<br>
 *
 */
public final class TaskManager {
    /**
     * Passed as the second constructor argument of every pool below; its meaning is defined by
     * ObjectPool.
     */
    private static final int MAX_SIZE = 3;

    /** 任务对象池 */
    private final ObjectPool<BaseTask<List<Event>, List<Event>>>
            checkForbidPool =
            new ObjectPool<BaseTask<List<Event>, List<Event>>>(
                    1, MAX_SIZE, "CheckForbidTask",
                    new ObjectPool.Factory<BaseTask<List<Event>, List<Event>>>() {
                        @Override
                        public BaseTask<List<Event>, List<Event>> create() {
                            return new ForbidCheckTask(checkForbidPool);
                        }
                    });
    /**
     * Pool whose tasks have Object input and output. obtainDbInitTask() serves it, and StorageTask
     * uses that method to run a DbInitTask before inserting.
     */
    private final ObjectPool<BaseTask<Object, Object>>
            dbInitPool =
            new ObjectPool<BaseTask<Object, Object>>(
                    1, MAX_SIZE, "DBInitTask",
                    new ObjectPool.Factory<BaseTask<Object, Object>>() {
                        @Override
                        public BaseTask<Object, Object> create() {
                            return new DbInitTask(dbInitPool);
                        }
                    });
    /**
     * Delay-event pop step: takes an Integer and yields an event list.
     */
    private final ObjectPool<BaseTask<Integer, List<Event>>>
            delayEventPopPool =
            new ObjectPool<BaseTask<Integer, List<Event>>>(
                    1, MAX_SIZE, "DelayEventPopTask",
                    new ObjectPool.Factory<BaseTask<Integer, List<Event>>>() {
                        @Override
                        public BaseTask<Integer, List<Event>> create() {
                            return new DelayEventPopTask(delayEventPopPool);
                        }
                    });
    /**
     * Delay-upload step that passes a DelayInfo through; obtainDelayUploadTask() also sets its
     * category.
     */
    private final ObjectPool<BaseTask<DelayInfo, DelayInfo>>
            delayUploadPool =
            new ObjectPool<BaseTask<DelayInfo, DelayInfo>>(
                    1, MAX_SIZE, "DelayUploadTask",
                    new ObjectPool.Factory<BaseTask<DelayInfo, DelayInfo>>() {
                        @Override
                        public BaseTask<DelayInfo, DelayInfo> create() {
                            return new DelayUploadTask(delayUploadPool);
                        }
                    });
    /**
     * Event-init step, with an event list as both input and output.
     */
    private final ObjectPool<BaseTask<List<Event>, List<Event>>>
            eventInitPool =
            new ObjectPool<BaseTask<List<Event>, List<Event>>>(
                    1, MAX_SIZE, "EventInitTask",
                    new ObjectPool.Factory<BaseTask<List<Event>, List<Event>>>() {
                        @Override
                        public BaseTask<List<Event>, List<Event>> create() {
                            return new EventInitTask(eventInitPool);
                        }
                    });
    /**
     * Filter step: takes an event list and yields an untyped result.
     */
    private final ObjectPool<BaseTask<List<Event>, Object>>
            filterPool =
            new ObjectPool<BaseTask<List<Event>, Object>>(
                    1, MAX_SIZE, "FilterTask",
                    new ObjectPool.Factory<BaseTask<List<Event>, Object>>() {
                        @Override
                        public BaseTask<List<Event>, Object> create() {
                            return new FilterTask(filterPool);
                        }
                    });
    /**
     * Immediate event pop step: takes a String and yields an event list; obtainImmEventPopTask()
     * sets its delayed flag.
     */
    private final ObjectPool<BaseTask<String, List<Event>>>
            immEventPopPool =
            new ObjectPool<BaseTask<String, List<Event>>>(
                    1, MAX_SIZE, "ImmEventPopTask",
                    new ObjectPool.Factory<BaseTask<String, List<Event>>>() {
                        @Override
                        public BaseTask<String, List<Event>> create() {
                            return new ImmEventPopTask(immEventPopPool);
                        }
                    });
    /**
     * Merge step that turns an event list into an EventBatch.
     */
    private final ObjectPool<BaseTask<List<Event>, EventBatch>>
            immMergePool =
            new ObjectPool<BaseTask<List<Event>, EventBatch>>(
                    1, MAX_SIZE, "ImmMergeTask",
                    new ObjectPool.Factory<BaseTask<List<Event>, EventBatch>>() {
                        @Override
                        public BaseTask<List<Event>, EventBatch> create() {
                            return new ImmMergeTask(immMergePool);
                        }
                    });
    /**
     * Immediate-retry step: a String in, an EventBatch out.
     */
    private final ObjectPool<BaseTask<String, EventBatch>>
            immRetryPool =
            new ObjectPool<BaseTask<String, EventBatch>>(
                    1, MAX_SIZE, "ImmRetryTask",
                    new ObjectPool.Factory<BaseTask<String, EventBatch>>() {
                        @Override
                        public BaseTask<String, EventBatch> create() {
                            return new ImmRetryTask(immRetryPool);
                        }
                    });
    /**
     * Retry-upload step, with an EventBatch as both input and output.
     */
    private final ObjectPool<BaseTask<EventBatch, EventBatch>>
            immRetryUploadPool =
            new ObjectPool<BaseTask<EventBatch, EventBatch>>(
                    1, MAX_SIZE, "ImmRetryUploadTask",
                    new ObjectPool.Factory<BaseTask<EventBatch, EventBatch>>() {
                        @Override
                        public BaseTask<EventBatch, EventBatch> create() {
                            return new ImmRetryUploadTask(immRetryUploadPool);
                        }
                    });
    /**
     * Carries the same name string as immRetryUploadPool but builds ImmRetryResultHandleTask
     * instances; obtainImmRetryUploadTask2() serves it.
     */
    private final ObjectPool<BaseTask<EventBatch, EventBatch>>
            immRetryUploadPool2 =
            new ObjectPool<BaseTask<EventBatch, EventBatch>>(
                    1, MAX_SIZE, "ImmRetryUploadTask",
                    new ObjectPool.Factory<BaseTask<EventBatch, EventBatch>>() {
                        @Override
                        public BaseTask<EventBatch, EventBatch> create() {
                            return new ImmRetryResultHandleTask(immRetryUploadPool2);
                        }
                    });
    /**
     * Result-handling step that turns an EventBatch into an event list.
     */
    private final ObjectPool<BaseTask<EventBatch, List<Event>>>
            immResultHandlePool =
            new ObjectPool<BaseTask<EventBatch, List<Event>>>(
                    1, MAX_SIZE, "ImmResultHandleTask",
                    new ObjectPool.Factory<BaseTask<EventBatch, List<Event>>>() {
                        @Override
                        public BaseTask<EventBatch, List<Event>> create() {
                            return new ImmResultHandleTask(immResultHandlePool);
                        }
                    });
    /**
     * Upload step, with an EventBatch as both input and output.
     */
    private final ObjectPool<BaseTask<EventBatch, EventBatch>>
            immUploadPool =
            new ObjectPool<BaseTask<EventBatch, EventBatch>>(
                    1, MAX_SIZE, "ImmUploadTask",
                    new ObjectPool.Factory<BaseTask<EventBatch, EventBatch>>() {
                        @Override
                        public BaseTask<EventBatch, EventBatch> create() {
                            return new ImmUploadTask(immUploadPool);
                        }
                    });
    /**
     * Pop-all-cache step: a String in, an event list out; obtainPopAllCacheTask() sets its delayed
     * flag.
     */
    private final ObjectPool<BaseTask<String, List<Event>>>
            popAllCachePool =
            new ObjectPool<BaseTask<String, List<Event>>>(
                    1, MAX_SIZE, "PopAllCacheTask",
                    new ObjectPool.Factory<BaseTask<String, List<Event>>>() {
                        @Override
                        public BaseTask<String, List<Event>> create() {
                            return new PopAllCacheTask(popAllCachePool);
                        }
                    });
    /**
     * Query step: an Integer in, a DelayInfo out; category is set per use.
     */
    private final ObjectPool<BaseTask<Integer, DelayInfo>>
            queryPool =
            new ObjectPool<BaseTask<Integer, DelayInfo>>(
                    1, MAX_SIZE, "QueryTask",
                    new ObjectPool.Factory<BaseTask<Integer, DelayInfo>>() {
                        @Override
                        public BaseTask<Integer, DelayInfo> create() {
                            return new QueryTask(queryPool);
                        }
                    });
    /**
     * Pool for StorageTask; limitReported is set per use in obtainStorageTask().
     */
    private final ObjectPool<BaseTask<List<Event>, Integer>>
            storagePool =
            new ObjectPool<BaseTask<List<Event>, Integer>>(
                    1, MAX_SIZE, "StorageTask",
                    new ObjectPool.Factory<BaseTask<List<Event>, Integer>>() {
                        @Override
                        public BaseTask<List<Event>, Integer> create() {
                            return new StorageTask(storagePool);
                        }
                    });
    /**
     * Update-storage step: takes the DelayInfo of an uploaded batch and returns a placeholder
     * object; category is set per use.
     */
    private final ObjectPool<BaseTask<DelayInfo, Object>>
            updateStoragePool =
            new ObjectPool<BaseTask<DelayInfo, Object>>(
                    1, MAX_SIZE, "UpdateStorageTask",
                    new ObjectPool.Factory<BaseTask<DelayInfo, Object>>() {
                        @Override
                        public BaseTask<DelayInfo, Object> create() {
                            return new UpdateStorageTask(updateStoragePool);
                        }
                    });

    /**
     * Calls trimToLevel(size) on each pool named below; what trimming keeps is up to ObjectPool.
     */
    public void setPoolSize(int size) {
        checkForbidPool.trimToLevel(size);
        dbInitPool.trimToLevel(size);
        delayEventPopPool.trimToLevel(size);
        delayUploadPool.trimToLevel(size);
        eventInitPool.trimToLevel(size);
        filterPool.trimToLevel(size);
        immEventPopPool.trimToLevel(size);
        immMergePool.trimToLevel(size);
        immResultHandlePool.trimToLevel(size);
        immUploadPool.trimToLevel(size);
        popAllCachePool.trimToLevel(size);
        queryPool.trimToLevel(size);
        storagePool.trimToLevel(size);
        updateStoragePool.trimToLevel(size);
    }

    /**
     * Pattern shared by the obtain methods: acquire from the pool, cast (this holds because the
     * pool's factory builds only DelayEventPopTask), and set manager so the task can call back
     * here. The caller must attach() a TaskChain and call setScheduler() before submit().
     */
    public DelayEventPopTask obtainDelayEventPopTask() {
        DelayEventPopTask task = (DelayEventPopTask) delayEventPopPool.acquire();
        task.manager = this;
        return task;
    }

    public EventInitTask obtainEventInitTask() {
        EventInitTask task = (EventInitTask) eventInitPool.acquire();
        task.manager = this;
        return task;
    }

    public ForbidCheckTask obtainCheckForbidTask() {
        ForbidCheckTask task = (ForbidCheckTask) checkForbidPool.acquire();
        task.manager = this;
        return task;
    }

    public FilterTask obtainFilterTask() {
        FilterTask task = (FilterTask) filterPool.acquire();
        task.manager = this;
        return task;
    }

    public ImmMergeTask obtainImmMergeTask() {
        ImmMergeTask task = (ImmMergeTask) immMergePool.acquire();
        task.manager = this;
        return task;
    }

    public ImmResultHandleTask obtainImmResultHandleTask() {
        ImmResultHandleTask task = (ImmResultHandleTask) immResultHandlePool.acquire();
        task.manager = this;
        return task;
    }

    /**
     * Draws from immRetryUploadPool2, so the returned task is an ImmRetryResultHandleTask even
     * though the method name says upload.
     */
    public ImmRetryResultHandleTask obtainImmRetryUploadTask2() {
        ImmRetryResultHandleTask task = (ImmRetryResultHandleTask) immRetryUploadPool2.acquire();
        task.manager = this;
        return task;
    }

    public ImmRetryTask obtainImmRetryTask() {
        ImmRetryTask task = (ImmRetryTask) immRetryPool.acquire();
        task.manager = this;
        return task;
    }

    public ImmRetryUploadTask obtainImmRetryUploadTask() {
        ImmRetryUploadTask task = (ImmRetryUploadTask) immRetryUploadPool.acquire();
        task.manager = this;
        return task;
    }

    public ImmUploadTask obtainImmUploadTask() {
        ImmUploadTask task = (ImmUploadTask) immUploadPool.acquire();
        task.manager = this;
        return task;
    }

    /**
     * isDelay is stored in the task's delayed field for this use only.
     */
    public PopAllCacheTask obtainPopAllCacheTask(boolean isDelay) {
        PopAllCacheTask task = (PopAllCacheTask) popAllCachePool.acquire();
        task.manager = this;
        task.delayed = isDelay;
        return task;
    }

    /**
     * limitReported is set after acquire, so each use decides whether StorageTask may dispatch a
     * limit report; StorageTask.reset() sets it back to false.
     */
    public StorageTask obtainStorageTask(boolean limitReported) {
        StorageTask task = (StorageTask) storagePool.acquire();
        task.manager = this;
        task.limitReported = limitReported;
        return task;
    }

    /**
     * category goes into BaseTask.category, which BaseTask.reset() clears.
     */
    public QueryTask obtainQueryTask(String category) {
        QueryTask task = (QueryTask) queryPool.acquire();
        task.manager = this;
        task.category = category;
        return task;
    }

    public UpdateStorageTask obtainUpdateStorageTask(String category) {
        UpdateStorageTask task = (UpdateStorageTask) updateStoragePool.acquire();
        task.manager = this;
        task.category = category;
        return task;
    }

    public DelayUploadTask obtainDelayUploadTask(String category) {
        DelayUploadTask task = (DelayUploadTask) delayUploadPool.acquire();
        task.manager = this;
        task.category = category;
        return task;
    }

    public ImmEventPopTask obtainImmEventPopTask(boolean isDelay) {
        ImmEventPopTask task = (ImmEventPopTask) immEventPopPool.acquire();
        task.manager = this;
        task.delayed = isDelay;
        return task;
    }

    /**
     * attach() runs first and sets context and appId from the session. Both are then overwritten
     * from the context argument, so that argument wins, and it must not be null because its
     * settings are read.
     */
    public DbInitTask obtainDbInitTask(StatsContext context, TaskChain session, String category) {
        DbInitTask task = (DbInitTask) dbInitPool.acquire();
        task.attach(session);
        task.manager = this;
        task.context = context;
        task.category = category;
        task.appId = task.context.getSettings().resolveFileName();
        return task;
    }

    /**
     * Calls clear() on each pool named below, in the same order as setPoolSize().
     */
    public void clearPools() {
        checkForbidPool.clear();
        dbInitPool.clear();
        delayEventPopPool.clear();
        delayUploadPool.clear();
        eventInitPool.clear();
        filterPool.clear();
        immEventPopPool.clear();
        immMergePool.clear();
        immResultHandlePool.clear();
        immUploadPool.clear();
        popAllCachePool.clear();
        queryPool.clear();
        storagePool.clear();
        updateStoragePool.clear();
    }
}
