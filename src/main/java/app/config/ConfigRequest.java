/*
 * Builds the POST request that asks the server for a module's configuration. getRequestType marks
 * it as type 1, and createParams picks the URL prefix from the module's type and turns off
 * encryption and compression. buildBody serialises a RequestConfigDto describing the configs held
 * locally, and createParser hands the reply to a ConfigResponseParser for the same module id.
 * createParams and buildBody each look up the module's ModuleInfo from CoreInfo separately, so
 * each sees whatever CoreInfo holds at the moment it is called.
 */
package app.config;

import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.core.CoreInfo;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import app.http.PostRequest;
import app.http.RequestCallback;
import app.http.RequestParams;
import app.http.ResultParser;

import tracker.common.CommonParamsUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class ConfigRequest extends PostRequest {
    public static final String TAG = RuleUtil.genTag("ConfigHttpRequest");

    /**
     * 构造函数
     * @param moduleId 参数1
     * @param traceId  参数2
     * @param requestCallback 参数3
     */
    public ConfigRequest(String moduleId, String traceId, RequestCallback requestCallback) {
        super(moduleId, traceId, requestCallback);
    }

    @Override
    public final int getRequestType() {
        // Fixed request type code handed to PostRequest; this class never returns any other value.
        return 1;
    }

    @Override
    public final ResultParser createParser() {
        // The parser is keyed by this request's module id. ConfigResponseParser stores it in a
        // field named url and passes it to EventDispatcher when the reply has no data.
        return new ConfigResponseParser(this.moduleId);
    }

    @Override
    public final RequestParams createParams() {
        RequestParams requestParams = new RequestParams();
        // Matches the body from buildBody, which is JSON encoded as UTF-8.
        requestParams.contentType = "application/json;charset=utf-8";
        ModuleInfo coreInfo = CoreInfo.getModuleInfo(this.moduleId);
        // Module types 3, 4 and 5 use ConfigManager.getPrimaryUrlPrefix(); all other types, and an unknown module, use
        // ConfigManager.getSecondaryUrlPrefix().
        requestParams.url = coreInfo != null ? (3 == coreInfo.getType() || 4 == coreInfo.getType() || 5 == coreInfo.getType()) ? ConfigManager.getPrimaryUrlPrefix() : ConfigManager.getSecondaryUrlPrefix() : ConfigManager.getSecondaryUrlPrefix();
        // The body goes out as plain JSON, neither encrypted nor compressed.
        requestParams.encrypt = false;
        requestParams.compress = false;
        return requestParams.copy();
    }

    @Override
    public final byte[] buildBody() throws UnsupportedEncodingException {
        List list;
        String str;
        ModuleInfo coreInfo = CoreInfo.getModuleInfo(this.moduleId);
        LogUtil.i(TAG, "request config " + coreInfo);
        // str2 stays null when CoreInfo knows no such module, so the method then returns null
        // instead of a body.
        String str2 = null;
        if (coreInfo != null) {
            String moduleId = coreInfo.getModuleId();
            int type = coreInfo.getType();
            // Types 1 and 2 send at most one config looked up by module id, coded "A"; types 3, 4
            // and 5 send the stored configs of their group coded "F", "N" and "K"; other types send none,
            // coded "A".
            if (type == 1 || type == 2) {
                ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
                String str3 = "A";
                if (config != null) {
                    ArrayList arrayList = new ArrayList(1);
                    arrayList.add(config);
                    list = arrayList;
                } else {
                    list = null;
                }
                str = str3;
            } else if (type == 3) {
                list = ConfigManager.getInstance().getModuleConfigs(moduleId);
                str = "F";
            } else if (type == 4) {
                list = ConfigManager.getInstance().getModuleConfigs(moduleId);
                str = "N";
            } else if (type == 5) {
                list = ConfigManager.getInstance().getModuleConfigs(moduleId);
                str = "K";
            } else {
                list = null;
                str = "A";
            }
            // The DTO carries the shared request fields set by CommonParamsUtils, the group code
            // chosen above and the module's current version code.
            RequestConfigDto requestConfigDto = new RequestConfigDto();
            CommonParamsUtils.setRequestParams(requestConfigDto);
            requestConfigDto.setType(str);
            requestConfigDto.setVs(coreInfo.getVersionCode());
            LogUtil.d(TAG, " local moduleConfigs = " + list);
            // With nothing stored, types 1 and 2 still send one entry: the module id, the current
            // version, and ctime = ptime = 0. Types 3, 4 and 5 leave mdls unset.
            if (list == null || list.size() == 0) {
                if (type == 1 || type == 2) {
                    ArrayList arrayList2 = new ArrayList(1);
                    RequestConfigDto.RequestModuleDto requestModuleDto = new RequestConfigDto.RequestModuleDto();
                    requestModuleDto.setCtime(0L);
                    requestModuleDto.setPtime(0L);
                    requestModuleDto.setMid(coreInfo.getModuleId());
                    requestModuleDto.setMvs(coreInfo.getVersionCode());
                    arrayList2.add(requestModuleDto);
                    requestConfigDto.setMdls(arrayList2);
                }
            } else {
                ArrayList arrayList3 = new ArrayList();
                // Each stored config becomes one RequestModuleDto keyed by the stored config's own
                // module id rather than by coreInfo's id.
                for (int i = 0; i < list.size(); i++) {
                    ModuleConfig moduleConfig = (ModuleConfig) list.get(i);
                    RequestConfigDto.RequestModuleDto requestModuleDto2 = new RequestConfigDto.RequestModuleDto();
                    // Stored times are reused only when the stored version equals the module's
                    // current version and the stored config is complete; otherwise zero times and the current
                    // version are sent, as for a module with no stored config.
                    if (TextUtils.equals(coreInfo.getVersionCode(), moduleConfig.getVersion()) && moduleConfig.isComplete()) {
                        requestModuleDto2.setCtime(moduleConfig.getCTime());
                        requestModuleDto2.setPtime(moduleConfig.getPTime());
                        requestModuleDto2.setMvs(moduleConfig.getVersion());
                    } else {
                        requestModuleDto2.setCtime(0L);
                        requestModuleDto2.setPtime(0L);
                        requestModuleDto2.setMvs(coreInfo.getVersionCode());
                    }
                    requestModuleDto2.setMid(moduleConfig.getModuleId());
                    arrayList3.add(requestModuleDto2);
                }
                requestConfigDto.setMdls(arrayList3);
            }
            str2 = JsonUtil.requestConfigDto2json(requestConfigDto);
            // The full JSON body is logged only in the sensitive-log test mode.
            if (TestUtil.isLogSensitiveTestMode()) {
                LogUtil.i(TAG, "moduleId = " + moduleId + " requestParams = " + str2);
            }
        } else {
            LogUtil.e(TAG, "get sendEmptyMessageDelayed string error");
        }
        // A null or empty JSON string yields a null body rather than an empty array. The JVM
        // always supports UTF-8, so the declared exception is not expected here.
        if (!TextUtils.isEmpty(str2)) {
            return str2.getBytes("UTF-8");
        }
        return null;
    }
}
