/*
 * Writes warning rows to the cache database through one handler so inserts happen one after
 * another. add2 and addAll post messages: non-deferred posters are inserted as soon as their
 * message is handled, while deferred posters collect in pendingPosters and are written together by
 * a flush message. scheduleFlush restarts that flush, and flush sends one right away.
 * pendingPosters is touched only inside CacheHandler.handleMessage. queryEntities and countByKey
 * call the database directly instead of going through the handler.
 */
package com.vivo.analytics.warn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.analytics.internal.cache.CacheDatabase;
import com.vivo.analytics.internal.cache.CacheEntity;
import com.vivo.analytics.internal.handler.ManagedHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class WarnEmitter {

    private static final String TAG = "WarnEmitter";

    private static final int QUERY_LIMIT = 1000;

    private static final int MSG_NONE = 0;

    private static final int MSG_ADD = 1;

    private static final int MSG_ADD_ALL = 2;

    private static final int MSG_FLUSH = 3;

    /**
     * Each deferred arrival removes the queued flush and sends a new one, so the write happens 10
     * seconds after the last deferred poster: posters arriving at 0 s and 4 s are both written at
     * 14 s.
     */
    private static final long FLUSH_DELAY_MS = TimeUnit.SECONDS.toMillis(10);

    @Deprecated
    private static WarnEmitter sInstance = null;

    // Deferred posters wait here until the delayed flush stores them together.
    private List<AbstractWarnPoster> pendingPosters = new ArrayList<>();

    private final Handler handler;

    private final CacheDatabase database;

    /**
     * Switches on the message code: 1 is one poster, 2 is a list of posters, 3 writes the pending
     * deferred posters, and any other code returns false.
     */
    public class CacheHandler extends ManagedHandler<Object> {
        public CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public boolean isRetained() {
            return false;
        }

        @Override
        public boolean handleMessage(int what, Object obj) {
            boolean result = false;
            if (what == 1) {
                AbstractWarnPoster poster = (AbstractWarnPoster) obj;
                if (poster.isDeferred()) {
                    boolean add = WarnEmitter.this.pendingPosters.add(poster);
                    WarnEmitter.this.scheduleFlush(WarnEmitter.FLUSH_DELAY_MS);
                    return add;
                }
                CacheEntity entity = poster.toEntity();
                // An insert result of zero or more counts as success.
                if (((Integer) WarnEmitter.this.database.insert(entity).execute2()).intValue() >= 0) {
                    result = true;
                }
                // The temporary entity is deleted after the insert whether or not the insert
                // succeeded.
                entity.delete();
                return result;
            } else if (what != 2) {
                if (what != 3) {
                    return false;
                }
                if (WarnEmitter.this.pendingPosters == null || WarnEmitter.this.pendingPosters.size() <= 0) {
                    return false;
                }
                // Works on a copy and clears the shared list first, so posters queued later start
                // a fresh batch.
                ArrayList<AbstractWarnPoster> pending = new ArrayList<>(WarnEmitter.this.pendingPosters);
                WarnEmitter.this.pendingPosters.clear();
                ArrayList<CacheEntity> entities = new ArrayList<>(pending.size());
                for (AbstractWarnPoster poster : pending) {
                    entities.add(poster.toEntity());
                }
                if (((Integer) WarnEmitter.this.database.insert(entities).execute2()).intValue() >= 0) {
                    result = true;
                }
                deleteAll(entities);
                return result;
            } else {
                // Deferred posters join the pending list and the rest are gathered for one batch
                // insert; a flush is scheduled only if at least one deferred poster was added.
                List<AbstractWarnPoster> list = (List<AbstractWarnPoster>) obj;
                boolean added = false;
                List<CacheEntity> entities = null;
                for (AbstractWarnPoster poster : list) {
                    if (poster.isDeferred()) {
                        added = WarnEmitter.this.pendingPosters.add(poster);
                    } else {
                        if (entities == null) {
                            entities = new ArrayList<>(list.size());
                        }
                        entities.add(poster.toEntity());
                    }
                }
                if (added) {
                    WarnEmitter.this.scheduleFlush(WarnEmitter.FLUSH_DELAY_MS);
                }
                if (entities != null && entities.size() > 0) {
                    // With mixed input the return reflects only the insert: one deferred and two
                    // immediate posters return whether the two-row insert succeeded.
                    boolean isPersistent = ((Integer) WarnEmitter.this.database.insert((List) entities).execute2()).intValue() >= 0 ? true : result;
                    deleteAll(entities);
                    return isPersistent;
                }
                // Reached when nothing needed an immediate insert: true if any deferred poster was
                // queued, false for an empty list.
                return added;
            }
        }

        private void deleteAll(List<CacheEntity> list) {
            for (CacheEntity entity : list) {
                entity.delete();
            }
        }

        @Override
        public String getName() {
            return "CacheHandler";
        }
    }

    public WarnEmitter(CacheDatabase cacheDatabase, Looper looper) {
        this.database = cacheDatabase;
        this.handler = new CacheHandler(looper);
        // Only the first emitter becomes the shared instance.
        if (sInstance == null) {
            sInstance = this;
        }
    }

    @Deprecated
    public static WarnEmitter getInstance() {
        return sInstance;
    }

    public boolean add2(AbstractWarnPoster poster) {
        Message.obtain(this.handler, 1, poster).sendToTarget();
        return true;
    }

    @Deprecated
    public boolean flush() {
        // Drops any delayed flush and queues one to run next, so pending posters are written
        // without waiting out the delay.
        if (this.handler.hasMessages(3)) {
            this.handler.removeMessages(3);
        }
        Message.obtain(this.handler, 3, null).sendToTarget();
        return true;
    }

    public boolean addAll(List<AbstractWarnPoster> list) {
        Message.obtain(this.handler, 2, list).sendToTarget();
        return true;
    }

    /**
     * Removing before sending keeps at most one flush message queued.
     */
    public boolean scheduleFlush(long delayMillis) {
        if (this.handler.hasMessages(3)) {
            this.handler.removeMessages(3);
        }
        return this.handler.sendMessageDelayed(Message.obtain(this.handler, 3, null), delayMillis);
    }

    public List<CacheEntity> queryEntities(String key) {
        // The limit of 1000 is the same as QUERY_LIMIT.
        return (List) this.database.query(key, 1000).execute2();
    }

    /**
     * Posters already pending stay in the list until a later flush writes them.
     */
    public void cancelFlush() {
        if (this.handler.hasMessages(3)) {
            this.handler.removeMessages(3);
        }
    }

    public int countByKey(String key) {
        return ((Integer) this.database.count(key).execute2()).intValue();
    }
}
