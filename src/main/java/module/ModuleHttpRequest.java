/*
 * Builds the POST request that fetches a module's id lists from the server and hands the reply to
 * ModuleResponseParser. createParams targets ConfigManager's module-id URL with a JSON body and
 * neither encryption nor compression. buildUrl keeps that base URL unchanged, and buildBody
 * supplies the bytes that are sent.
 */
package module;

import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.core.CoreInfo;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import app.http.PostRequest;
import app.http.RequestCallback;
import app.http.RequestParams;
import app.http.ResultParser;

import tracker.common.CommonParamsUtils;

import worker.EncryptedPayload;

import java.io.UnsupportedEncodingException;

/**
 * 用于从服务器获取Id列表
 */
public final class ModuleHttpRequest extends PostRequest {
    public static final String TAG = RuleUtil.genTag("ModuleHttpRequest");

    public ModuleHttpRequest(String moduleId, String mappingFrom, RequestCallback callback) {
        super(moduleId, mappingFrom, callback);
    }

    @Override
    public final ResultParser createParser() {
        // The parser gets the same moduleId so that an empty reply can be reported against this
        // module.
        return new ModuleResponseParser(moduleId);
    }

    @Override
    public final String buildUrl(String baseUrl, EncryptedPayload params) {
        // No query part is added, and the payload argument is not used by this request.
        return baseUrl;
    }

    @Override
    public final RequestParams createParams() {
        RequestParams params = new RequestParams();
        params.contentType = "application/json;charset=utf-8";
        params.url = ConfigManager.getModuleIdUrl();
        params.encrypt = false;
        params.compress = false;
        return params.copy();
    }

    @Override
    public final byte[] buildBody() throws UnsupportedEncodingException {
        ModuleInfo moduleInfo = CoreInfo.getModuleInfo(moduleId);
        LogUtil.i(TAG, "request module " + moduleInfo);

        // Stays null when the module is unknown, so the method returns a null body rather than an
        // empty one.
        String requestParams = null;
        if (moduleInfo == null) {
            LogUtil.e(TAG, "get post string error");
        } else {
            RequestConfigDto requestConfigDto = new RequestConfigDto();
            // The body is the common request parameters from CommonParamsUtils; moduleInfo only
            // decides whether a body is built and appears in the logs.
            CommonParamsUtils.setRequestParams(requestConfigDto);
            requestParams = JsonUtil.requestConfigDto2json(requestConfigDto);
            if (TestUtil.isLogSensitiveTestMode()) {
                LogUtil.i(TAG, "moduleId = " + moduleInfo.getModuleId() + " requestParams = " + requestParams);
            }
        }
        return TextUtils.isEmpty(requestParams) ? null : requestParams.getBytes("UTF-8");
    }

    @Override
    public final int getRequestType() {
        // Type code 4 sets this request apart from the single-event upload, which returns 2.
        return 4;
    }
}
