/*
 * Validates a trace batch and starts its HTTP upload.
 */
package trace.upload;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import app.http.RequestCallback;

import java.util.ArrayList;

public abstract class TraceRequest {

    public static final String tag = RuleUtil.genTag("TraceRequest");

    public static void send(VersionInfo versionInfo, RequestCallback callback, String requestTag,
                     String moduleId, ArrayList<TraceDbEntity> entities, boolean compress, boolean encrypt) {
        // A module id that fails RuleUtil's check, an empty entity list or an empty URL reports
        // failure code 6 to the callback at once and sends nothing.
        if (!RuleUtil.isLegalModuleId(moduleId) || entities.isEmpty() || TextUtils.isEmpty(requestTag)) {
            callback.onFailure(6, "report params illegal!");
            return;
        }
        LogUtil.d(tag, "reportSingleDataList");
        new TraceHttpRequest(versionInfo, callback, moduleId, requestTag, entities, compress, encrypt).execute();
    }
}
