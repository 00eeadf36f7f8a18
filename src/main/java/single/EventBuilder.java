package single;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.interf.VersionInfo;

import java.util.ArrayList;

import app.http.RequestCallback;
import entity.EventEntity;
import tracker.common.CommonParamsUtils;

/**
 * Turns a single event into its stored row, and sends rows to the server.
 */
public final class EventBuilder {
    private EventBuilder() {
    }

    /** The row for the event, or null when it cannot be written as JSON. */
    public static EventEntity toEntity(SingleEvent event) {
        String json = JsonUtil.singleEvent2json(event);
        // An event that yields no JSON is not stored, so callers must handle the null row.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        String moduleId = event.getModuleId();
        EventEntity entity = new EventEntity();
        entity.setModuleId(moduleId);
        entity.setEventId(event.getEventId());
        entity.setRid(event.getRid());
        // The row's time is when it is built; the event's own start time goes to startTime.
        entity.setEventTime(System.currentTimeMillis());
        entity.startTime = event.getStartTime();
        entity.eventJson = json;
        // Counts the JSON's chars, not its encoded bytes.
        entity.size = json.length();
        entity.no = String.valueOf(NetworkUtils.getNetWorkSubType());
        entity.ms = DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext());
        ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(moduleId, event.getEventId());
        // With no config for this event, netLimit is 0.
        entity.netLimit = eventConfig == null ? 0 : eventConfig.getNetLimit();
        // Runs before the cache read below; its return value is not used.
        CommonParamsUtils.getVersionInfo(moduleId);
        entity.versionInfo = (String) CommonParamsUtils.versionJsonCache.get(moduleId);
        return entity;
    }

    /**
     * Sends the rows to url in one request; an empty url or list fails with code 6 at once.
     */
    public static void upload(VersionInfo versionInfo, RequestCallback callback, String moduleId, String url,
                              ArrayList<EventEntity> entities, boolean useGzip, boolean useEncrypt) {
        // Only an empty list is caught here, so entities must not be null.
        if (TextUtils.isEmpty(url) || entities.isEmpty()) {
            callback.onFailure(6, "report params illegal!");
            return;
        }
        new SingleHttpRequest(versionInfo, callback, moduleId, url, entities, useGzip, useEncrypt).execute();
    }
}
