/*
 * Gathers the device, version and identifier fields that go into tracker event uploads and config
 * requests, using the static versionParams map, module configs from ConfigManager and identifiers
 * from IdentifierManager. fillCommonParams looks up a module's config, module info and version
 * info and passes them to setCommonParams, which copies the fields named by the module's common
 * keys onto the upload DTO. setEventParams does the same for per-event identifier keys, and
 * setRequestParams fills a config request. cacheVersionInfo caches version info per module id, and
 * getVersionInfo or a direct versionInfoCache lookup reads it back. scheduleParamsRefresh stores
 * the external "ec" value and posts a follow-up task with either a short retry delay or a daily
 * delay.
 */
package tracker.common;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcode.bean.ExtCom;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreInfo;
import com.vivo.vcodeimpl.core.HandlerManager;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.identifier.IdentifierManager;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import scheduling.ScheduledTask;

public abstract class CommonParamsUtils {
    public static final String tag = RuleUtil.genTag("CommonParamsUtils");
    /**
     * Device and build values keyed by short names such as "adro", "svs" and "tier". In this class
     * only scheduleParamsRefresh writes to it, and only the "ec" entry; every other method only
     * reads it, so a key absent from the map puts null into the DTO.
     */
    public static final HashMap<String, String> versionParams = new HashMap<String, String>();
    /**
     * JSON form of each module's cached VersionInfo, keyed by module id and filled at the same
     * time as versionInfoCache.
     */
    public static final HashMap versionJsonCache = new HashMap();
    /**
     * VersionInfo per module id. An entry is added only when cacheVersionInfo receives non-null
     * module info.
     */
    public static final HashMap<String, VersionInfo> versionInfoCache = new HashMap<String, VersionInfo>();
    /**
     * Counts consecutive short retries in scheduleParamsRefresh and is reset to 0 when the daily
     * schedule is chosen.
     */
    public static final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Becomes true once the daily refresh has been posted; from then on scheduleParamsRefresh
     * never takes the retry path.
     */
    public static final AtomicBoolean scheduled = new AtomicBoolean(false);
    public static long lastRequestTime;
    public static long lastUpdateTime;
    public static int maxRequestCount;
    public static int requestCount;

    /**
     * Maps the part after "|" of a network subtype string to a code: "x|00002" gives "2",
     * "x|00003" gives "3", and "x|00004" or "x|00041" give "4". Null or empty input, input that
     * does not split into exactly two parts on "|", or any other suffix gives "1".
     */
    public static String mapSubTypeToCode(String value) {
        String code = "1";
        if(TextUtils.isEmpty(((CharSequence)value))) {
            return code;
        }

        // The pipe is escaped because split takes a regular expression, and an unescaped "|" would
        // match between every pair of characters.
        String[] parts = value.split("\\|");
        if(parts.length == 2) {
            switch(parts[1]) {
                case "00002": {
                    code = "2";
                    break;
                }
                case "00003": {
                    code = "3";
                    break;
                }
                case "00004": 
                case "00041": {
                    code = "4";
                }
            }
        }

        return code;
    }

    /**
     * Builds a VersionInfo from the system, SDK and implementation versions in versionParams plus
     * the module's version name and code, then stores it and its JSON form under the module id.
     * With null moduleInfo nothing is stored, so getVersionInfo for that id calls this method
     * again on its next call.
     */
    public static void cacheVersionInfo(ModuleInfo moduleInfo) {
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.setSys(CommonParamsUtils.versionParams.get("svs"));
        versionInfo.setSdk(CommonParamsUtils.versionParams.get("sdk"));
        versionInfo.setImplVer(CommonParamsUtils.versionParams.get("implVer"));
        if(moduleInfo != null) {
            versionInfo.setMvn(moduleInfo.getVersionName());
            versionInfo.setMvc(moduleInfo.getVersionCode());
        }

        if(moduleInfo != null) {
            CommonParamsUtils.versionInfoCache.put(moduleInfo.getModuleId(), versionInfo);
            // A JSON conversion failure is logged and updates only the object cache, so the two
            // caches can disagree for that module.
            try {
                CommonParamsUtils.versionJsonCache.put(moduleInfo.getModuleId(), JsonUtil.versionInfo2json(versionInfo));
            }
            catch(Exception e) {
                LogUtil.e(CommonParamsUtils.tag, "JsonJson parse error");
            }
        }
    }

    /**
     * Copies onto the event only the device identifiers listed in the id keys of the module's
     * event config. A missing module or event config logs an error and leaves the event untouched.
     */
    public static void setEventParams(PostEventDataDto.PostEvent event, String moduleId, String eventId) {
        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
        if(moduleConfig == null) {
            LogUtil.e(CommonParamsUtils.tag, "setEventParams config is null!!");
            return;
        }

        ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(eventId);
        if(eventConfig == null) {
            LogUtil.e(CommonParamsUtils.tag, "setEventParams eConfig is null!!");
            return;
        }

        ArrayList keys = eventConfig.getIdKeys();
        // Keys that match no case below are ignored, and a repeated key sets the same identifier
        // again.
        if(keys != null && !keys.isEmpty()) {
            for(Object item: keys) {
                String key = (String)item;
                switch(key) {
                        case "aaid": {
                            event.setAaid(IdentifierManager.getInstance().getAaid());
                            break;
                        }
                        case "asid": {
                            event.setAsid(IdentifierManager.getInstance().getAsid());
                            break;
                        }
                        case "did": {
                            event.setDid(IdentifierManager.getInstance().getDid());
                            break;
                        }
                        case "e": {
                            event.setE(IdentifierManager.getInstance().getEmmcid());
                            break;
                        }
                        case "gaid": {
                            event.setGaid(IdentifierManager.getInstance().getGaid());
                            break;
                        }
                        case "guid": {
                            event.setGuid(IdentifierManager.getInstance().getGuid());
                            break;
                        }
                        case "oaid": {
                            event.setOaid(IdentifierManager.getInstance().getOaid());
                            break;
                        }
                        case "sn": {
                            event.setSn(IdentifierManager.getInstance().getSn());
                            break;
                        }
                        case "vaid": {
                            event.setVaid(IdentifierManager.getInstance().getVaid());
                            break;
                        }
                }
            }
        }
    }

    /**
     * Copies the common parameters named in keys onto the upload DTO, and keys must not be null.
     * The "ec" value is always set, each other key sets its matching field, and fields that need
     * versionInfo or moduleInfo are skipped when that argument is null.
     */
    public static void setCommonParams(PostEventDataDto dto, ModuleInfo moduleInfo, VersionInfo versionInfo, ArrayList keys) {
        Context context = TrackerConfigImpl.getInstance().getContext();
        dto.setExtCom(CommonParamsUtils.versionParams.get("ec"));
        String custom = CommonParamsUtils.versionParams.get("custom");
        for(Object item: keys) {
            String key = (String)item;
            switch(key) {
                // Returns right after setting the fields, so keys after "*ALL*" are never visited.
                // Keys before it are overwritten: for example, ["tr", "*ALL*"] sets tr twice.
                case "*ALL*": {
                    dto.setAdro(CommonParamsUtils.versionParams.get("adro"));
                    dto.setPrd(CommonParamsUtils.versionParams.get("prd"));
                    dto.setModel(CommonParamsUtils.versionParams.get("model"));
                    dto.setModel2(CommonParamsUtils.versionParams.get("model2"));
                    dto.setCm(CommonParamsUtils.versionParams.get("cm"));
                    // et and tr are read at call time rather than taken from versionParams, so
                    // each DTO gets fresh values.
                    dto.setEt(SystemUtil.getElapsedTime());
                    dto.setP(CommonParamsUtils.versionParams.get("p"));
                    dto.setRom(CommonParamsUtils.versionParams.get("rom"));
                    // custom is sent only when it is non-empty and not the literal "unknown";
                    // otherwise the DTO field keeps whatever it held.
                    if(!TextUtils.isEmpty(((CharSequence)custom)) && !"unknown".equals(custom)) {
                        dto.setCustom(custom);
                    }

                    dto.setS1Time(DeviceUtil.getSimTime1(context));
                    dto.setS1Type(DeviceUtil.getSimId1(context));
                    dto.setS2Time(DeviceUtil.getSimTime2(context));
                    dto.setS2Type(DeviceUtil.getSimId2(context));
                    if(versionInfo != null) {
                        dto.setSvs(versionInfo.getSys());
                        dto.setSdk(versionInfo.getSdk());
                        dto.setImplVer(versionInfo.getImplVer());
                        dto.setMvc(versionInfo.getMvc());
                        dto.setMvn(versionInfo.getMvn());
                    }

                    dto.setPs(CommonParamsUtils.versionParams.get("ps"));
                    dto.setNr(String.valueOf(NetworkUtils.getNetWorkSubType()));
                    dto.setTr(String.valueOf(System.currentTimeMillis()));
                    if(moduleInfo != null) {
                        dto.setMid(moduleInfo.getModuleId());
                        dto.setMpkg(moduleInfo.getPkgName());
                    }

                    dto.setTier(CommonParamsUtils.versionParams.get("tier"));
                    dto.setOsn(CommonParamsUtils.versionParams.get("osn"));
                    dto.setOsv(CommonParamsUtils.versionParams.get("osv"));
                    dto.setDType(CommonParamsUtils.versionParams.get("dType"));
                    // "*ALL*" already set every parameter
                    return;
                }
                case "cm": {
                    dto.setCm(CommonParamsUtils.versionParams.get("cm"));
                    break;
                }
                case "custom": {
                    if(!TextUtils.isEmpty(((CharSequence)custom)) && !"unknown".equals(custom)) {
                        dto.setCustom(custom);
                    }

                    break;
                }
                case "dType": {
                    dto.setDType(CommonParamsUtils.versionParams.get("dType"));
                    break;
                }
                case "et": {
                    dto.setEt(SystemUtil.getElapsedTime());
                    break;
                }
                case "implVer": {
                    if(versionInfo != null) {
                        dto.setImplVer(versionInfo.getImplVer());
                        break;
                    }

                    break;
                }
                case "mid": {
                    if(moduleInfo != null) {
                        dto.setMid(moduleInfo.getModuleId());
                        break;
                    }

                    break;
                }
                case "model": {
                    dto.setModel(CommonParamsUtils.versionParams.get("model"));
                    break;
                }
                case "model2": {
                    dto.setModel2(CommonParamsUtils.versionParams.get("model2"));
                    break;
                }
                case "mpkg": {
                    if(moduleInfo != null) {
                        dto.setMpkg(moduleInfo.getPkgName());
                        break;
                    }

                    break;
                }
                case "mvc": {
                    if(versionInfo != null) {
                        dto.setMvc(versionInfo.getMvc());
                        break;
                    }

                    break;
                }
                case "mvn": {
                    if(versionInfo != null) {
                        dto.setMvn(versionInfo.getMvn());
                        break;
                    }

                    break;
                }
                case "nr": {
                    dto.setNr(String.valueOf(NetworkUtils.getNetWorkSubType()));
                    break;
                }
                case "osn": {
                    dto.setOsn(CommonParamsUtils.versionParams.get("osn"));
                    break;
                }
                case "osv": {
                    dto.setOsv(CommonParamsUtils.versionParams.get("osv"));
                    break;
                }
                case "p": {
                    dto.setP(CommonParamsUtils.versionParams.get("p"));
                    break;
                }
                case "prd": {
                    dto.setPrd(CommonParamsUtils.versionParams.get("prd"));
                    break;
                }
                case "ps": {
                    dto.setPs(CommonParamsUtils.versionParams.get("ps"));
                    break;
                }
                case "rom": {
                    dto.setRom(CommonParamsUtils.versionParams.get("rom"));
                    break;
                }
                case "s1Time": {
                    dto.setS1Time(DeviceUtil.getSimTime1(context));
                    break;
                }
                case "s1Type": {
                    dto.setS1Type(DeviceUtil.getSimId1(context));
                    break;
                }
                case "s2Time": {
                    dto.setS2Time(DeviceUtil.getSimTime2(context));
                    break;
                }
                case "s2Type": {
                    dto.setS2Type(DeviceUtil.getSimId2(context));
                    break;
                }
                case "sdk": {
                    if(versionInfo != null) {
                        dto.setSdk(versionInfo.getSdk());
                        break;
                    }

                    break;
                }
                case "svs": {
                    if(versionInfo != null) {
                        dto.setSvs(versionInfo.getSys());
                        break;
                    }

                    break;
                }
                case "tr": {
                    dto.setTr(String.valueOf(System.currentTimeMillis()));
                    break;
                }
                case "tier": {
                    dto.setTier(CommonParamsUtils.versionParams.get("tier"));
                }
            }
        }
    }

    /**
     * Entry point for filling one module's upload DTO: it looks up the module config and module
     * info, picks the key list and version info, then hands everything to setCommonParams. Without
     * a module config nothing is filled, while a missing moduleInfo is only logged and leaves the
     * module-dependent fields unset.
     */
    public static void fillCommonParams(PostEventDataDto dto, String moduleId, VersionInfo versionInfo) {
        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
        if(moduleConfig == null) {
            LogUtil.e(CommonParamsUtils.tag, "setCommonParams config is null!!");
            return;
        }

        ModuleInfo moduleInfo = CoreInfo.getModuleInfo(moduleId);
        if(moduleInfo == null) {
            LogUtil.e(CommonParamsUtils.tag, "setCommonParams moduleInfo is null!!");
        }

        ArrayList keys = moduleConfig.getSettings().getCommonKeys();
        // A module with no common keys defaults to ["*ALL*"], and that default is written back
        // into the settings so later calls reuse the same list.
        if(keys == null) {
            keys = new ArrayList();
            keys.add("*ALL*");
            moduleConfig.getSettings().setCommonKeys(keys);
        }

        // A versionInfo passed in by the caller takes priority. Otherwise the cache is read
        // directly, and the result is null if cacheVersionInfo has not stored an entry for this
        // module.
        CommonParamsUtils.setCommonParams(dto, moduleInfo, versionInfo == null ? CommonParamsUtils.versionInfoCache.get(moduleId) : versionInfo, keys);
    }

    /**
     * Fills a config request with platform fields from versionParams and a device id chosen by
     * region. Overseas the order is guid, then asid, then a UUID from SystemUtil; elsewhere it is
     * vaid, then that UUID. A null or empty identifier counts as absent and falls through to the
     * next choice.
     */
    public static void setRequestParams(RequestConfigDto requestConfigDto) {
        requestConfigDto.setAdro(CommonParamsUtils.versionParams.get("adro"));
        requestConfigDto.setPrd(CommonParamsUtils.versionParams.get("prd"));
        String did;
        if(SystemUtil.isOversea()) {
            String guid = IdentifierManager.getInstance().getGuid();
            if(TextUtils.isEmpty(((CharSequence)guid))) {
                String asid = IdentifierManager.getInstance().getAsid();
                if(TextUtils.isEmpty(((CharSequence)asid))) {
                    LogUtil.d(CommonParamsUtils.tag, "request did is uuid");
                    did = SystemUtil.getUUID(TrackerConfigImpl.getInstance().getContext());
                }
                else {
                    LogUtil.d(CommonParamsUtils.tag, "request did is NGuid");
                    did = asid;
                }
            }
            else {
                LogUtil.d(CommonParamsUtils.tag, "request did is guid");
                did = guid;
            }
        }
        else {
            String vaid = IdentifierManager.getInstance().getVaid();
            if(TextUtils.isEmpty(((CharSequence)vaid))) {
                LogUtil.d(CommonParamsUtils.tag, "request did is uuid");
                did = SystemUtil.getUUID(TrackerConfigImpl.getInstance().getContext());
            }
            else {
                LogUtil.d(CommonParamsUtils.tag, "request did is vaid");
                did = vaid;
            }
        }

        requestConfigDto.setDid(did);
        requestConfigDto.setCm(CommonParamsUtils.versionParams.get("cm"));
        requestConfigDto.setSvs(CommonParamsUtils.versionParams.get("svs"));
        requestConfigDto.setRom(CommonParamsUtils.versionParams.get("rom"));
        requestConfigDto.setdType(CommonParamsUtils.versionParams.get("dType"));
    }

    /**
     * Fills the cache lazily: a miss calls cacheVersionInfo with the module's info, and the result
     * is null when that info is null.
     */
    public static VersionInfo getVersionInfo(String moduleId) {
        if(!CommonParamsUtils.versionInfoCache.containsKey(moduleId)) {
            CommonParamsUtils.cacheVersionInfo(CoreInfo.getModuleInfo(moduleId));
        }

        return CommonParamsUtils.versionInfoCache.get(moduleId);
    }

    /**
     * Serializes only the non-empty identifiers into one JSON object; for example, when just did
     * and vaid are set it holds those two keys. Returns null when no identifier is set or when
     * building the JSON throws.
     */
    public static String getIdentifiersJson() {
        try {
            JSONObject json = new JSONObject();
            if(!TextUtils.isEmpty(((CharSequence)IdentifierManager.getInstance().getDid()))) {
                json.put("did", IdentifierManager.getInstance().getDid());
            }

            if(!TextUtils.isEmpty(((CharSequence)IdentifierManager.getInstance().getEmmcid()))) {
                json.put("e", IdentifierManager.getInstance().getEmmcid());
            }

            if(!TextUtils.isEmpty(((CharSequence)IdentifierManager.getInstance().getVaid()))) {
                json.put("vaid", IdentifierManager.getInstance().getVaid());
            }

            if(!TextUtils.isEmpty(((CharSequence)IdentifierManager.getInstance().getOaid()))) {
                json.put("oaid", IdentifierManager.getInstance().getOaid());
            }

            if(!TextUtils.isEmpty(((CharSequence)IdentifierManager.getInstance().getAaid()))) {
                json.put("aaid", IdentifierManager.getInstance().getAaid());
            }

            if(!TextUtils.isEmpty(((CharSequence)IdentifierManager.getInstance().getGaid()))) {
                json.put("gaid", IdentifierManager.getInstance().getGaid());
            }

            if(!TextUtils.isEmpty(((CharSequence)IdentifierManager.getInstance().getGuid()))) {
                json.put("guid", IdentifierManager.getInstance().getGuid());
            }

            if(!TextUtils.isEmpty(((CharSequence)IdentifierManager.getInstance().getAsid()))) {
                json.put("asid", IdentifierManager.getInstance().getAsid());
            }

            if(!TextUtils.isEmpty(((CharSequence)IdentifierManager.getInstance().getSn()))) {
                json.put("sn", IdentifierManager.getInstance().getSn());
            }

            if(json.length() > 0) {
                return json.toString();
            }
        }
        catch(Exception e) {
            LogUtil.e(CommonParamsUtils.tag, " identifier 2 json error");
        }

        return null;
    }

    /**
     * Returns a new random UUID string on every call; nothing is cached.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Stores the current "ec" value for setCommonParams and posts the next run. While the value is
     * missing and the daily schedule has not started, up to three short retries are posted. For
     * example, three calls with the value missing give attempts 1, 2 and 3 and short delays, and
     * the fourth gives attempt 4 and the daily delay, as does any call with the value present.
     */
    public static void scheduleParamsRefresh() {
        ExtCom extCom = SystemUtil.getExtCom();
        String extComValue = extCom.getContent();
        CommonParamsUtils.versionParams.put("ec", extComValue);
        ScheduledTask task = new ScheduledTask(1);
        // Once the daily schedule is running, the counter is not touched and attempt is 0, but the
        // scheduled check below still sends the call down the daily path.
        int attempt = CommonParamsUtils.scheduled.get() ? 0 : CommonParamsUtils.retryCount.incrementAndGet();
        // Retry after five minutes up to three times, otherwise refresh once a day
        if(extCom.isMissing() && attempt <= 3 && !CommonParamsUtils.scheduled.get()) {
            CommonParamsUtils.scheduled.set(false);
            HandlerManager.getInstance().postDelayed("CommonParamsUtils", task, 300000L);
            return;
        }
        // Choosing the daily path clears the retry count and marks the schedule as started, so a
        // later missing value does not restart the short retries.
        CommonParamsUtils.retryCount.set(0);
        CommonParamsUtils.scheduled.set(true);
        HandlerManager.getInstance().postDelayed("CommonParamsUtils", task, 86400000L);
    }
}
