/*
 * Builds one HTTP POST that uploads a batch of stored trace rows for a module. The constructor
 * keeps the version info, the entity list and the flags. The base request then calls createParams
 * for the transport settings, createParser for the response and buildBody for the payload.
 * buildBody fills the module-wide common fields once and turns every entity into an event with its
 * own ids, times and JSON-encoded params. It then serialises the whole object to UTF-8 JSON.
 */
package trace.upload;

import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.FeatureSwitch;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import app.http.DefaultResponseParser;
import app.http.PostRequest;
import app.http.RequestCallback;
import app.http.RequestParams;
import app.http.ResultParser;

import tracker.common.CommonParamsUtils;
import tracker.common.MapUtil;
import tracker.common.ParamsHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 上传track
 */
public final class TraceHttpRequest extends PostRequest {

    public static final String tag = RuleUtil.genTag("TraceHttpRequest");

    /**
     * Used as the request URL in createParams; TraceManager passes the module's delay or immediate
     * upload URL here.
     */
    public final String requestTag;

    /**
     * Rows to upload; each becomes one event in buildBody, in list order.
     */
    public final ArrayList<TraceDbEntity> entities;

    public final VersionInfo versionInfo;

    public final boolean compress;

    public final boolean encrypt;

    public TraceHttpRequest(VersionInfo versionInfo, RequestCallback callback,
                            String moduleId, String requestTag,
                            ArrayList<TraceDbEntity> entities, boolean compress, boolean encrypt) {
        super(moduleId, null, callback);
        this.entities = entities;
        this.requestTag = requestTag;
        this.versionInfo = versionInfo;
        this.compress = compress;
        this.encrypt = encrypt;
    }

    @Override
    public ResultParser createParser() {
        return new DefaultResponseParser();
    }

    @Override
    public RequestParams createParams() {
        // Params are built anew from the final fields on every call and handed back through
        // copy().
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.contentType = "application/octet-stream";
        mRequestParams.url = requestTag;
        mRequestParams.compress = compress;
        mRequestParams.encrypt = true;
        mRequestParams.fastQuery = encrypt;
        return mRequestParams.copy();
    }

    @Override
    public byte[] buildBody() throws UnsupportedEncodingException {
        LogUtil.i(tag, "upload trace " + moduleId);
        // prepare for request data
        PostEventDataDto postEventData = new PostEventDataDto();
        CommonParamsUtils.fillCommonParams(postEventData, moduleId, versionInfo);

        ArrayList<PostEventDataDto.PostEvent> events = new ArrayList<>();
        for (TraceDbEntity entity : entities) {
            Map<String, String> rawParams = entity.getParams();
            // filtered params replace the raw ones when available
            Map<String, String> filterParams = ParamsHelper.resolveParams(
                    entity.getModuleId(), entity.getEventId(), rawParams);
            // A null filter result sends the raw map unchanged, while an empty non-null map
            // replaces it.
            Map<String, String> adaptParams = (filterParams == null) ? rawParams : filterParams;

            PostEventDataDto.PostEvent event = new PostEventDataDto.PostEvent();
            // Per-event common fields are filled before the explicit setters below, so the setters
            // win for any field both set.
            CommonParamsUtils.setEventParams(event, moduleId, entity.getEventId());
            event.setEventId(entity.getEventId());
            event.setRid(entity.getRid());
            event.setType(CommonParamsUtils.mapSubTypeToCode(entity.getEventId()));
            event.setNo(String.valueOf(entity.getNo()));
            event.setMs(String.valueOf(entity.getMs()));
            event.setParams(MapUtil.toJson(adaptParams));
            // Pre params come from TraceSession.setupEntity and travel as their own JSON string,
            // apart from the event's own params.
            event.setPreParams(MapUtil.toJson(entity.getPreParams()));
            event.setSct(FeatureSwitch.getSct(moduleId, entity.getEventId()));
            event.setTo(String.valueOf(entity.getEventTime()));
            event.setSt(String.valueOf(entity.getStartTime()));
            event.setSid(entity.getSid());
            event.setTid(entity.getTraceId());

            events.add(event);
        }

        postEventData.setEvents(events);
        String eventJson = JsonUtil.postEventDataDto2json(postEventData);
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(tag, "upload trace event: " + eventJson);
        }
        // An empty serialisation yields a null body rather than an empty array, so whatever calls
        // buildBody has to handle null.
        if (!TextUtils.isEmpty(eventJson)) {
            return eventJson.getBytes("UTF-8");
        }
        return null;
    }

    @Override
    public int getRequestType() {
        return 2;
    }
}
