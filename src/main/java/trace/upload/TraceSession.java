/*
 * Prepares trace entities before storage or upload. It stamps each one with a session id, network
 * details, a trace id and optional previous-event params, then records its serialised size. For
 * each module it keeps a list of at most five recent trace-flagged entities. buildTraceId and
 * buildPreParams read that list before the current entity is pushed, so each entity links to the
 * events that came before it.
 */
package trace.upload;

import android.text.TextUtils;

import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import tracker.common.ParamsHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TraceSession {
    public final static String tag = RuleUtil.genTag("SessionHolder");

    public final String sessionId;
    /**
     * Oldest entries come first; setupEntity appends at the end and drops the first entry when the
     * list grows past five.
     */
    public final ConcurrentHashMap<String, LinkedList<TraceDbEntity>> recentEventsByModule;

    public TraceSession() {
        sessionId = UUID.randomUUID().toString();
        recentEventsByModule = new ConcurrentHashMap<>();
    }

    /**
     * Build pre_params for entity
     */
    public static HashMap<String, String> buildPreParams(
            LinkedList<TraceDbEntity> recentCache) {

        if (recentCache.isEmpty()) {
            return null;
        }

        HashMap<String, String> preParams = new HashMap<>();
        StringBuilder prefixBuilder = new StringBuilder();
        // The prefix starts with one @ per cached entity, so the oldest gets the longest; entries
        // A, B, C yield keys @@@k, @@k and @k, which keeps their params from colliding.
        for (int i = 0; i < recentCache.size(); i++) {
            prefixBuilder.append("@");
        }

        for (TraceDbEntity cachedTrace : recentCache) {
            String prefix = prefixBuilder.toString();
            Map<String, String> pierceParams = cachedTrace.getPierceParams();
            if(pierceParams != null) {
                Map<String, String> filterParams = ParamsHelper.resolveParams(cachedTrace.getModuleId(), cachedTrace.getEventId(), pierceParams);
                Map<String, String> adaptParams = filterParams == null ? pierceParams : filterParams;
                for (String paramKey : adaptParams.keySet()) {
                    preParams.put(prefix + paramKey, adaptParams.get(paramKey));
                }
            }
            // the next cached entity gets one "@" less
            prefixBuilder.deleteCharAt(prefix.length() - 1);
        }

        return preParams;
    }

    /**
     * Build tid for entity
     */
    public static String buildTraceId(LinkedList<TraceDbEntity> recentCache) {
        if (recentCache.isEmpty()) {
            return null;
        }

        // Cached events e1 then e2 give "e1-e2"; the current entity is not in the cache yet, so it
        // is left out.
        StringBuilder eventIdChain = new StringBuilder();
        for (TraceDbEntity cachedTrace : recentCache) {
            eventIdChain.append(cachedTrace.getEventId());
            eventIdChain.append("-");
        }

        if (eventIdChain.length() > 0) {
            eventIdChain.delete(eventIdChain.length() - 1, eventIdChain.length()); // delete trailing - sign
        }

        return eventIdChain.toString();
    }

    /**
     * Synchronized so that reading the recent list for the trace id and pre params, then pushing
     * onto it, happens as one step per entity.
     */
    public synchronized void setupEntity(TraceDbEntity traceEntity) {

        if (traceEntity == null) {
            return;
        }

        if (traceEntity.isSetup()) {
            LogUtil.i(tag, "has already setup, do not setup again");
            return;
        }

        traceEntity.setSid(sessionId);
        traceEntity.setNo(String.valueOf(NetworkUtils.getNetWorkSubType()));
        traceEntity.setMs(DeviceUtil.getMainSim(
                TrackerConfigImpl.getInstance().getContext()));
        // The flag stays false if the event config is missing below, so a later call sets the
        // entity up again; in that case the size is not recomputed.
        traceEntity.setSetup(false);

        // Event config, stop if missing
        ModuleConfig.EventConfig event = ConfigManager.getInstance().getEventConfig(
                traceEntity.getModuleId(), traceEntity.getEventId());
        if (event == null) {
            return;
        }

        // Set net limit from event config
        traceEntity.setNetLimit(event.getNetLimit());

        // Get recent cache
        LinkedList<TraceDbEntity> recentCache = recentEventsByModule.get(traceEntity.getModuleId());
        if (recentCache == null) {
            recentCache = new LinkedList<>();
            recentEventsByModule.put(traceEntity.getModuleId(), recentCache);
        }

        if ("1".equals(event.getPreParamsFlag())) { // need fill previous params
            traceEntity.setPreParams(buildPreParams(recentCache));
        }

        // Set trace id
        traceEntity.setTraceId(buildTraceId(recentCache));
        // All setup fields are in place before the size is taken below.
        traceEntity.setSetup(true);

        if("1".equals(event.getTraceFlag())) {
            // A repeat of the last cached event id is not pushed, so consecutive repeats take one
            // cache slot; the entity still gets its size before returning.
            if (!recentCache.isEmpty() && recentCache.getLast().getEventId().equals(traceEntity.getEventId())) {
                String entity2Json = JsonUtil.traceDbEntity2json(traceEntity);
                if (TextUtils.isEmpty(entity2Json)) {
                    traceEntity.setSize(0);
                } else {
                    traceEntity.setSize(entity2Json.length());
                }
                return;
            }

            // Push new
            recentCache.addLast(traceEntity);
            if (recentCache.size() > 5) {
                recentCache.removeFirst();
            }
        }

        // Size is the JSON string length, or 0 when serialisation yields nothing; TraceManager
        // compares it with 20480 and sums it into batch sizes.
        String entity2Json = JsonUtil.traceDbEntity2json(traceEntity);
        if (TextUtils.isEmpty(entity2Json)) {
            traceEntity.setSize(0);
        } else {
            traceEntity.setSize(entity2Json.length());
        }
    }
}
