/*
 * Packs a batch of stored event rows for one module into an upload request. The constructor fixes
 * the target URL, version info and transfer flags, and createParams turns them into RequestParams.
 * buildBody converts each EventEntity into a PostEvent inside a PostEventDataDto and serializes
 * the result as UTF-8 JSON. DefaultResponseParser reads the reply.
 */
package single;

import android.text.TextUtils;

import dispatch.EventDispatcher;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.FeatureSwitch;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import app.http.DefaultResponseParser;
import app.http.PostRequest;
import app.http.RequestCallback;
import app.http.RequestParams;
import app.http.ResultParser;

import entity.EventEntity;

import tracker.common.CommonParamsUtils;
import tracker.common.MapUtil;
import tracker.common.ParamsHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public final class SingleHttpRequest extends PostRequest {
    public static final String TAG = RuleUtil.genTag("SingleHttpRequest");
    /**
     * Raw list read only by buildBody, which casts each element to EventEntity, so any other
     * element type fails there.
     */
    public final ArrayList events;
    public final String url;
    public final VersionInfo versionInfo;
    public final boolean useGzip;
    public final boolean useEncrypt;

    public SingleHttpRequest(VersionInfo vInfo, RequestCallback callback, String moduleId, String url, ArrayList events, boolean useGzip, boolean useEncrypt) {
        // No mapping source is passed to the base request, unlike the module-id request.
        super(moduleId, null, callback);
        this.events = events;
        this.url = url;
        this.versionInfo = vInfo;
        this.useGzip = useGzip;
        this.useEncrypt = useEncrypt;
    }

    @Override
    public final ResultParser createParser() {
        return new DefaultResponseParser();
    }

    @Override
    public final RequestParams createParams() {
        RequestParams params = new RequestParams();
        params.contentType = "application/octet-stream";
        params.url = url;
        params.encrypt = useGzip;
        // Compression is fixed on, while the encrypt and fastQuery values come from the
        // constructor's flags.
        params.compress = true;
        params.fastQuery = useEncrypt;
        return params.copy();
    }

    @Override
    public final byte[] buildBody() throws UnsupportedEncodingException {
        final String moduleId = this.moduleId;
        LogUtil.i(TAG, "upload single " + moduleId);

        PostEventDataDto postEventDataDto = new PostEventDataDto();
        // set PostEventDataDto
        CommonParamsUtils.fillCommonParams(postEventDataDto, moduleId, versionInfo);

        // set event
        ArrayList<PostEventDataDto.PostEvent> postEvents = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            EventEntity entity = (EventEntity) events.get(i);
            SingleEvent singleEvent = JsonUtil.json2singleEvent(entity.eventJson);
            // A row whose stored JSON cannot be parsed is reported with code 100 and left out. The
            // rest of the batch is still sent, possibly with an empty event list.
            if (singleEvent == null) {
                EventDispatcher.getInstance().report(100, moduleId, entity.getEventId());
            } else {
                Map params = singleEvent.getParams();
                // Resolved parameters replace the raw ones only when resolveParams returns
                // non-null.
                Map temp = ParamsHelper.resolveParams(singleEvent.getModuleId(), singleEvent.getEventId(), params);
                if (temp != null) {
                    params = temp;
                }

                PostEventDataDto.PostEvent postEvent = new PostEventDataDto.PostEvent();
                CommonParamsUtils.setEventParams(postEvent, moduleId, singleEvent.getEventId());
                // Sequence number, record id and event time come from the stored row; event id,
                // duration and start time come from the parsed event.
                postEvent.setNo(entity.no);
                postEvent.setEventId(singleEvent.getEventId());
                postEvent.setRid(entity.getRid());
                postEvent.setDuration(singleEvent.getDuration());
                postEvent.setMs(entity.ms);
                postEvent.setType(CommonParamsUtils.mapSubTypeToCode(singleEvent.getEventId()));

                postEvent.setParams(MapUtil.toJson(params));

                postEvent.setSct(FeatureSwitch.getSct(moduleId, singleEvent.getEventId()));
                postEvent.setSt(String.valueOf(singleEvent.getStartTime()));
                postEvent.setTo(String.valueOf(entity.getEventTime()));

                postEvents.add(postEvent);
            }
        }
        postEventDataDto.setEvents(postEvents);

        // generate json
        String s = JsonUtil.postEventDataDto2json(postEventDataDto);
        if (TestUtil.isLogSensitiveTestMode()) {
            // In sensitive-test mode, long bodies are logged in 3800-character pieces. For 8000
            // characters, 8000/3800 is 2 with a remainder of 400, so partCount becomes 3 and the
            // pieces are [0,3800), [3800,7600) and [7600,8000).
            if (s.length() <= 3800) {
                LogUtil.d(TAG, "upload single list: " + s);
            } else {
                int partCount = s.length() / 3800;
                if (s.length() % 3800 != 0) {
                    partCount++;
                }

                for (int i = 0; i < partCount; i++) {
                    int start = i * 3800;
                    int end = (i + 1) * 3800;
                    String part = null;
                    if (start <= s.length()) {
                        part = end > s.length() ? s.substring(start) : s.substring(start, end);
                    }
                    LogUtil.d(TAG, "upload single list: " + part);
                }
            }
        }
        // An empty JSON string gives a null body.
        return TextUtils.isEmpty(s) ? null : s.getBytes("UTF-8");
    }

    @Override
    public final int getRequestType() {
        // Type code 2 marks a single-event upload.
        return 2;
    }
}
