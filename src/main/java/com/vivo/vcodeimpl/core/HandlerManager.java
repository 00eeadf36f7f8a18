/*
 * Keeps a tag-keyed map of background workers, each pairing a HandlerThread with a Handler and
 * callback, and routes messages and runnables to them by tag. Workers of the event or schedule
 * type share one live thread per type, named after the type, while other types get their own
 * thread named after the tag. Every send, post, remove and query goes through getRecord, which
 * rebuilds a worker whose thread has terminated. A rebuild also moves the other workers of that
 * type onto the new thread, and a worker whose reset counter reaches the limit is dropped. A tag
 * must be registered first; for an unknown tag the routing methods do nothing or return null or
 * false.
 */
package com.vivo.vcodeimpl.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import worker.BackgroundWorker;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HandlerManager {
    private static final String TAG = RuleUtil.genTag("HandlerManager");
    private static final String TAG_COMMON_EVENT = RuleUtil.genTag("CommonEventThread");
    private static final String TAG_SCHEDULER = RuleUtil.genTag("VCodeScheduler");
    /**
     * Concurrent map so getRecord can read without locking; compound updates also lock the map
     * itself.
     */
    private final Map<String, BackgroundWorker> handlers = new ConcurrentHashMap<>();

    public static HandlerManager getInstance() {
        return HandlerManagerHolder.get();
    }

    /**
     * A shared type may get a thread that another worker already started; the isAlive check avoids
     * starting it twice, which would throw.
     */
    private HandlerThread createThread(String name, int type) {
        if (type == BackgroundWorker.TYPE_EVENT || type == BackgroundWorker.TYPE_SCHEDULE) {
            HandlerThread sThread = findReusableThread(name, type);
            if (!sThread.isAlive()) {
                sThread.start();
            }
            return sThread;
        }
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    private HandlerThread findReusableThread(String name, int type) {
        // With no workers yet there is nothing to share, so a fresh, unstarted thread named after
        // the type is returned.
        if (handlers.size() == 0) {
            return new HandlerThread(threadNameFor(name, type));
        }
        synchronized (handlers) {
            // During a reset the old worker is still mapped under this name; skipping its thread
            // keeps the new worker off the thread that is being quit.
            BackgroundWorker stale = handlers.get(name);
            Collection<BackgroundWorker> records = handlers.values();
            if (records.size() > 0) {
                for (BackgroundWorker record : records) {
                    if (record.state == type && record.thread.isAlive()
                            && (stale == null || record.thread != stale.thread)) {
                        return record.thread;
                    }
                }
            }
        }
        return new HandlerThread(threadNameFor(name, type));
    }

    /**
     * Synchronized so two callers with the same tag cannot both see no record and create two
     * workers; an existing tag keeps its original type and callback.
     */
    public synchronized void registerIfAbsent(String tag, int type, Handler.Callback callback) {
        BackgroundWorker record = handlers.get(tag);
        if (record == null) {
            createRecord(tag, type, callback);
        }
    }

    private String threadNameFor(String name, int type) {
        return switch (type) {
            case BackgroundWorker.TYPE_SCHEDULE -> TAG_SCHEDULER;
            case BackgroundWorker.TYPE_EVENT -> TAG_COMMON_EVENT;
            default -> name;
        };
    }

    public boolean hasPendingMessage(String moduleId, int msg) {
        return hasMessages(moduleId, BackgroundWorker.TYPE_EVENT, msg, null);
    }

    public Message obtainMessageOfType(String moduleId, int msg) {
        BackgroundWorker record = getRecord(moduleId, BackgroundWorker.TYPE_EVENT);
        if (record == null) {
            return null;
        }
        Handler handler = record.handler;
        if (handler != null) {
            return handler.obtainMessage(msg);
        }
        return null;
    }

    public void sendMessage(String moduleId, int msg) {
        removeMessagesByWhat(moduleId, BackgroundWorker.TYPE_EVENT, msg);
    }

    public synchronized boolean resetRecord(String moduleId, int type) {
        BackgroundWorker record = handlers.get(moduleId);
        if (record == null) {
            LogUtil.i(TAG, moduleId + " reset error , null ");
            return false;
        }
        // Pending work on the dead or dying thread is dropped, not carried over to the
        // replacement.
        record.handler.removeCallbacksAndMessages(null);
        record.thread.quitSafely();
        // Once the counter reaches the limit the tag is removed, and getRecord returns null for it
        // from then on.
        if (record.refCount.get() >= BackgroundWorker.MODULE_RESET_MAX) {
            synchronized (handlers) {
                handlers.remove(moduleId);
            }
            return false;
        }
        int refCount = record.refCount.get();
        // createRecord overwrites this tag's map entry, and the new worker's counter is the old
        // value plus one, so each reset moves the tag one step closer to the limit.
        BackgroundWorker newRecord = createRecord(moduleId, type, record.callback);
        newRecord.refCount.set(refCount + 1);
        // Other workers of the same shared type were on the old thread too; they are moved so they
        // do not keep posting to a quit looper.
        migrateThreads(type, newRecord);
        LogUtil.i(TAG, moduleId + " die and reset ");
        return true;
    }

    private synchronized BackgroundWorker createRecord(String key, int type, Handler.Callback callback) {
        BackgroundWorker worker = new BackgroundWorker();
        HandlerThread thread = createThread(key, type);
        // getLooper blocks until the thread has prepared its looper, and createThread has already
        // started that thread.
        worker.handler = new Handler(thread.getLooper(), callback);
        worker.thread = thread;
        worker.callback = callback;
        worker.state = type;
        synchronized (handlers) {
            handlers.put(key, worker);
        }
        return worker;
    }

    public void sendDelayedType1(String moduleId, int msg, long delay) {
        sendDelayedOfType(moduleId, msg, delay, BackgroundWorker.TYPE_MODULE);
    }

    /**
     * Returns the live worker for a tag, rebuilding it when its handler or thread is missing or
     * its thread has terminated; the rebuild uses the type stored in the worker.
     */
    private BackgroundWorker getRecord(String moduleId, int type) {
        BackgroundWorker record = handlers.get(moduleId);
        if (record == null) {
            LogUtil.i(TAG, moduleId + " empty , return msg");
            return null;
        }
        if (record.refCount.get() >= BackgroundWorker.MODULE_RESET_MAX) {
            LogUtil.i(TAG, moduleId + " fail , return msg");
            return null;
        }
        Thread thread = record.thread;
        if (record.handler == null
                || thread == null
                || Thread.State.TERMINATED == thread.getState()) {
            if (!resetRecord(moduleId, record.state)) {
                LogUtil.i(TAG, moduleId + " fail , return msg");
                return null;
            }
        }
        // Read again because a reset replaces the map entry with a new worker object.
        record = handlers.get(moduleId);
        if (record == null) {
            LogUtil.i(TAG, moduleId + " unknow error , return msg");
            return null;
        }
        return record;
    }

    public void sendDelayedOfType(String moduleId, int msg, long delay, int reporterCallType) {
        Message message = Message.obtain();
        message.what = msg;
        sendDelayedWithType(moduleId, message, delay, reporterCallType);
    }

    public void removeCallbacks(String moduleId, Runnable runnable) {
        BackgroundWorker record = getRecord(moduleId, BackgroundWorker.TYPE_SCHEDULE);
        if (record != null) {
            Handler handler = record.handler;
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
        }
    }

    public void sendDelayedType2(String moduleId, int msg, long delay) {
        sendDelayedOfType(moduleId, msg, delay, BackgroundWorker.TYPE_EVENT);
    }

    public void sendDelayed(String moduleId, Message message, long delay) {
        sendDelayedWithType(moduleId, message, delay, BackgroundWorker.TYPE_EVENT);
    }

    public void sendDelayedWithType(String moduleId, Message message, long delay, int type) {
        BackgroundWorker record = getRecord(moduleId, type);
        if (record != null) {
            Handler handler = record.handler;
            if (handler != null) {
                handler.sendMessageDelayed(message, delay);
            }
        }
    }

    private void migrateThreads(int type, BackgroundWorker newRecord) {
        // Module-type workers own their thread, so no other worker has to move.
        if (BackgroundWorker.TYPE_MODULE == type) {
            return;
        }
        synchronized (handlers) {
            Collection<BackgroundWorker> records = handlers.values();
            if (records.size() > 0) {
                for (BackgroundWorker record : records) {
                    // Each sibling keeps its own callback but gets a new Handler on the shared
                    // thread, and takes over the new worker's reset counter so all workers of the
                    // type stay in step.
                    if (record != null && record.state == type && newRecord != record) {
                        record.handler.removeCallbacksAndMessages(null);
                        record.thread.quitSafely();
                        //线程置换
                        record.thread = newRecord.thread;
                        record.handler = new Handler(record.thread.getLooper(), record.callback);
                        //resetCount
                        int refCount = newRecord.refCount.get();
                        record.refCount.set(refCount);
                    }
                }
            }
        }
    }

    /**
     * A null token clears every pending message and runnable of this worker's handler.
     */
    public void removeMessagesByToken(String moduleId, int type, Object token) {
        BackgroundWorker record = getRecord(moduleId, type);
        if (record != null) {
            Handler handler = record.handler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(token);
            }
        }
    }

    public void removeMessagesByWhat(String moduleId, int type, int what) {
        BackgroundWorker record = getRecord(moduleId, type);
        if (record != null) {
            Handler handler = record.handler;
            if (handler != null) {
                handler.removeMessages(what);
            }
        }
    }

    public void post(String moduleId, Runnable runnable) {
        postRunnable(moduleId, BackgroundWorker.TYPE_EVENT, runnable);
    }

    public void postRunnable(String moduleId, int callType, Runnable runnable) {
        BackgroundWorker record = getRecord(moduleId, callType);
        if (record != null) {
            Handler handler = record.handler;
            if (handler != null) {
                handler.post(runnable);
            }
        }
    }

    public boolean hasMessages(String moduleId, int type, int what, Object object) {
        BackgroundWorker record = getRecord(moduleId, type);
        if (record == null) {
            return false;
        }
        Handler handler = record.handler;
        if (handler != null) {
            // A null object matches messages with this what code whatever their obj.
            return handler.hasMessages(what, object);
        }
        return false;
    }

    public Message obtainMessage(String tag) {
        BackgroundWorker record = getRecord(tag, BackgroundWorker.TYPE_EVENT);
        if (record == null) {
            return null;
        }
        Handler handler = record.handler;
        if (handler != null) {
            // The message is bound to this worker's handler, so sendToTarget delivers it there.
            return handler.obtainMessage();

        }
        return null;
    }

    public void postDelayed(String moduleId, Runnable runnable, long time) {
        BackgroundWorker record = getRecord(moduleId, BackgroundWorker.TYPE_SCHEDULE);
        if (record != null) {
            Handler handler = record.handler;
            if (handler != null) {
                // The delay is in milliseconds; the runnable goes to the worker's thread, which
                // may be shared with other workers of the same type.
                handler.postDelayed(runnable, time);
            }
        }
    }

    public static class HandlerManagerHolder {
        /**
         * The holder class creates the single instance on first use, and class initialization
         * makes that creation thread-safe.
         */
        private static final HandlerManager INSTANCE = new HandlerManager();

        public static HandlerManager get() {
            return INSTANCE;
        }
    }

}
