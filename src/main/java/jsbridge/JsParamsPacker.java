/*
 * Wraps data posted from a web page into a versioned JSON envelope. For pages whose URL host ends
 * in a listed suffix, packPostData parses the JS argument array and calls addCommonParams. That
 * method merges common tracking parameters and requested identifiers into the data under
 * "vcodesdk", and the envelope is tagged "4". Other pages get their data unchanged, tagged "1".
 * Failures on the allowed path are logged and yield null, except inside addCommonParams, which
 * falls back to the original data.
 */
package jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PackageUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.CoreInfo;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.identifier.IdentifierManager;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import tracker.common.CommonParamsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsParamsPacker {

    public static final String tag;
    /**
     * Each suffix begins with a dot, so a subdomain host like "a.x.com" matches ".x.com" but the
     * bare host "x.com" does not.
     */
    public static final ArrayList allowedDomains;

    static{
        tag = RuleUtil.genTag("JsParamsUtil");
        allowedDomains = new ArrayList();
        final ArrayList domains = allowedDomains;
        domains.add(".bbk.com");
        domains.add(".vivo.com");
        domains.add(".vivo.com.cn");
        domains.add(".vivoglobal.com");
        domains.add(".vmic.xyz");
        domains.add(".vivo.xyz");
    }

    public static String packPostData(String url, String data, String argsJsonArray) {
        // Null data returns null before any check, whatever the URL.
        if(data == null){return null;}
        if(TestUtil.isLogSensitiveTestMode()){
            LogUtil.d(tag, "js origin args:" + argsJsonArray);
        }
        // 仅对白名单域名的页面附加公共参数
        boolean isAllowed = false;
        // An empty or null URL skips the suffix check and counts as not allowed.
        if (!TextUtils.isEmpty(url)) {
            String host = Uri.parse(url).getHost();
            for (int i = 0; i < allowedDomains.size(); i++) {
                if (host.endsWith((String)allowedDomains.get(i))) {
                    isAllowed = true;
                    break;
                }
            }
        }
        if(!isAllowed){
            // Envelope for other pages is {"data":<data>,"ver":"1"}, with the data left as given,
            // even when empty.
            JSONObject packObj = new JSONObject();
            try {
                packObj.put("data", data);
                packObj.put("ver", "1");
                return packObj.toString();
            } catch (JSONException e) {
                LogUtil.e(tag, "pack post string error." + e.getMessage());
                return null;
            }
        }
        // The allowed path needs the tracker config and its context; without them the result is
        // null, not even the version 1 envelope.
        if(TrackerConfigImpl.getInstance() == null || TrackerConfigImpl.getInstance().getContext() == null){return null;}
        ArrayList args;
        // Empty data returns null here, unlike the other path, which still wraps "".
        if(TextUtils.isEmpty(data)){
            return null;
        } else {
            try{
                final JSONArray jarr = new JSONArray(argsJsonArray);
                // An empty array such as "[]" returns null, and a string that is not a JSON array
                // lands in the catch below and also returns null.
                if(jarr.length() == 0){
                    LogUtil.d(tag, "js args is null, return!");
                    return null;
                } else {
                    args = new ArrayList();
                    // Each element is kept as a string; for example ["#@#oaid", 2] gives "#@#oaid"
                    // and "2".
                    for (int i = 0; i < jarr.length(); i++) {
                        String str = jarr.optString(i);
                        if (str != null) {
                            args.add(str);
                        }
                    }
                }
            } catch(Exception e){
                LogUtil.e(tag, "add common params exception!", e);
                return null;
            }
            try{
                final String jstrWithCommonParams = addCommonParams(data, args);
                JSONObject jobject = new JSONObject();
                jobject.put("data", jstrWithCommonParams);
                jobject.put("ver", "4");
                return jobject.toString();
            }catch(Exception ex){
                LogUtil.e(tag, "js handle data error", ex);
                return null;
            }
        }
    }

    /**
     * Returns data with a "vcodesdk" object added, e.g. {"a":1} becomes {"a":1,"vcodesdk":{...}}.
     * Empty data, data that is not a JSON object, or an exception while building returns data
     * unchanged; only an empty serialization returns null.
     */
    public static String addCommonParams(String data, ArrayList arrays) {
        if (!TextUtils.isEmpty(data)) {
            JSONObject jobj = null;
            try{
                jobj = new JSONObject(data);
            }catch(Exception e){

            }
            if (jobj != null) {
                try {
                    PostEventDataDto eventdata = new PostEventDataDto();
                    final String moduleID = PackageUtil.getMyModuleId(TrackerConfigImpl.getInstance().getContext());
                    VersionInfo versionInfo = CommonParamsUtils.getVersionInfo(moduleID);
                    // Common fields come from the module id of the tracker context and its version
                    // info, and the argument list is passed in as well.
                    CommonParamsUtils.setCommonParams(eventdata, CoreInfo.getModuleInfo(moduleID), versionInfo, arrays);
                    for (final String name : (ArrayList<String>) arrays) {
                        // A name carrying the "#@#" marker requests one identifier: "#@#oaid"
                        // strips to "oaid" and sets the OAID from IdentifierManager. Every
                        // occurrence is stripped, so "o#@#aid" also gives "oaid". Names without
                        // the marker, or with an unknown value, are ignored.
                        if (name.contains("#@#")) {
                            switch (name.replace("#@#", "")) {
                            case "e":
                                eventdata.setE(IdentifierManager.getInstance().getEmmcid());
                                break;
                            case "sn":
                                eventdata.setSn(IdentifierManager.getInstance().getSn());
                                break;
                            case "did":
                                eventdata.setDid(IdentifierManager.getInstance().getDid());
                                break;
                            case "aaid":
                                eventdata.setAaid(IdentifierManager.getInstance().getAaid());
                                break;
                            case "asid":
                                eventdata.setAsid(IdentifierManager.getInstance().getAsid());
                                break;
                            case "gaid":
                                eventdata.setGaid(IdentifierManager.getInstance().getGaid());
                                break;
                            case "guid":
                                eventdata.setGuid(IdentifierManager.getInstance().getGuid());
                                break;
                            case "oaid":
                                eventdata.setOaid(IdentifierManager.getInstance().getOaid());
                                break;
                            case "vaid":
                                eventdata.setVaid(IdentifierManager.getInstance().getVaid());
                                break;
                            default:
                                break;
                            }
                        }
                    }

                    // These six fields are cleared after setCommonParams, so whatever it put there
                    // is not serialized.
                    eventdata.setMvn(null);
                    eventdata.setMvc(null);
                    eventdata.setMid(null);
                    eventdata.setTr(null);
                    eventdata.setCm(null);
                    eventdata.setAdro(null);
                    String jstr = JsonUtil.postEventDataDto2json(eventdata);
                    // An empty serialization returns null rather than the original data.
                    if (TextUtils.isEmpty(jstr)) {
                        LogUtil.e(tag, " js postEvent error");
                        return null;
                    } else {
                        jobj.put("vcodesdk", new JSONObject(jstr));
                        return jobj.toString();
                    }
                } catch (Exception Jobjexception2) {
                    // Any exception, including one from a missing tracker config, falls through
                    // and returns the unchanged data.
                    LogUtil.e(tag, "add common params exception.", Jobjexception2);
                }
            }
        }
        return data;
    }
}
