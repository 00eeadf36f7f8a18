package com.vivo.analytics.cache;

import com.vivo.analytics.config2.ConfigImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps, for one appId and event type, the stored immediate events whose upload failed: the next
 * immediate upload takes them along (merge), the retry schedule sends them again, or a delayed
 * upload takes them with the stored batch. Rows that went out are handed back for deletion.
 */
public final class ReportGate {
    private final ConfigImpl config;
    /**
     * Failed stored entities waiting for either the merge path or the retry path to take them.
     */
    private final List<EventEntity> pending = new ArrayList<>();
    /**
     * merging and retrying hold getCount() values, not the entities, so an entity is matched by
     * that number alone.
     */
    private final Set<Integer> merging = new HashSet<>();
    private final Set<Integer> retrying = new HashSet<>();
    private int rawId = -1;

    /** Told what became of an upload's stored entities. */
    public interface ResultCallback {
        void onUploadResult(boolean nextDelay, List<EventEntity> cached, String eventType);
    }

    public ReportGate(ConfigImpl config) {
        this.config = config;
    }

    public synchronized void recordRawId(int rawId) {
        this.rawId = rawId;
    }

    public synchronized void recordEntities(List<EventEntity> entities) {
        pending.addAll(entities);
    }

    /** The stored failed events that ride along with the next immediate upload (when merging is on). */
    public synchronized List<EventEntity> loadImmEntities() {
        // Gives null, not an empty list, when merging is off or nothing waits.
        if (!config.isImdMergeReportEnabled() || pending.isEmpty()) {
            return null;
        }
        return take(merging);
    }

    /** The stored failed events the retry schedule sends again (when retry is on). */
    public synchronized List<EventEntity> loadRetryEntities() {
        if (!config.isRetryEnabled() || pending.isEmpty()) {
            return null;
        }
        return take(retrying);
    }

    public synchronized void markUploaded(List<EventEntity> entities, ResultCallback callback, String logPrefix) {
        finish(merging, entities, true, callback);
    }

    public synchronized void markUploadFailed(List<EventEntity> entities, ResultCallback callback, String logPrefix) {
        finish(merging, entities, false, callback);
    }

    public synchronized void markRetryUploaded(List<EventEntity> entities, ResultCallback callback, String logPrefix) {
        finish(retrying, entities, true, callback);
    }

    public synchronized void markRetryFailed(List<EventEntity> entities, ResultCallback callback, String logPrefix) {
        finish(retrying, entities, false, callback);
    }

    public synchronized boolean isMerging(List<EventEntity> entities) {
        return containsAny(merging, entities);
    }

    public synchronized boolean isRetrying(List<EventEntity> entities) {
        return containsAny(retrying, entities);
    }

    /** A delayed upload takes these stored rows: they leave the immediate paths. */
    public synchronized void markUploading(String key, List<EventEntity> entities) {
        // Removes from pending only, matching by equals; ids already in merging or retrying stay
        // there.
        for (EventEntity entity : entities) {
            pending.remove(entity);
        }
    }

    /** True when nothing waits for an immediate retry. */
    public synchronized boolean isAvailable() {
        // Entities in the merging set are not checked here.
        return pending.isEmpty() && retrying.isEmpty();
    }

    /**
     * Moves every pending entity to one path, so an entity is never merged and retried at once.
     * pending is empty afterwards.
     */
    private List<EventEntity> take(Set<Integer> inFlight) {
        List<EventEntity> taken = new ArrayList<>(pending);
        pending.clear();
        for (EventEntity entity : taken) {
            inFlight.add(entity.getCount());
        }
        return taken;
    }

    private void finish(Set<Integer> inFlight, List<EventEntity> entities, boolean sent, ResultCallback callback) {
        // On null or empty input there is no callback, and nothing leaves the in-flight set.
        if (entities == null || entities.isEmpty()) {
            return;
        }
        for (EventEntity entity : entities) {
            inFlight.remove(entity.getCount());
        }
        // Sent: the callback gets the entities to delete, with nextDelay false.
        if (sent) {
            if (callback != null) {
                callback.onUploadResult(false, entities, EventStore.UPLOADED);
            }
        } else {
            // Failed: the entities go back to pending for the next merge or retry; the callback
            // gets no rows and nextDelay true.
            pending.addAll(entities);
            if (callback != null) {
                callback.onUploadResult(true, null, EventStore.UPLOADED);
            }
        }
    }

    private static boolean containsAny(Set<Integer> ids, List<EventEntity> entities) {
        if (entities != null) {
            for (EventEntity entity : entities) {
                if (ids.contains(entity.getCount())) {
                    return true;
                }
            }
        }
        return false;
    }
}
