/*
 * Holds one appId's upload settings and answers the sender's questions: whether to report, over
 * which network, how long to wait, which URL to use and how each event is handled. Each answer
 * draws on three sources: the fields tagged with @LogIdKey (loaded by readAll(true) and changed
 * through the fluent setters), the per-app appConfig built up by mergeConfig, and the shared
 * globalConfig replaced by updateConfig. Getters clamp out-of-range local values to defaults and
 * resolve the three sources in a fixed order. Three raw values have derived state that their
 * setters keep in step: eventsJson feeds eventConfigs, paramForbid feeds paramForbidFlags, and spl
 * resets splCache. Log-id requests go through a LogIdGenerator, which is only created when appId
 * is not "65".
 */
package com.vivo.analytics.config2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventUtils;
import date.DateUtil;
import com.vivo.analytics.core.utils.DbNameProvider;
import com.vivo.analytics.core.utils.DeviceStateUtils;
import com.vivo.analytics.core.utils.DeviceUtil2;
import com.vivo.analytics.core.utils.JsonUtils;
import com.vivo.analytics.core.utils.NetworkUtils2;
import com.vivo.analytics.core.utils.SplUtils;
import com.vivo.analytics.internal.SdkContext;
import com.vivo.analytics.cache.LogIdKey;
import com.vivo.analytics.cache.LogIdTable;
import com.vivo.analytics.cache.PreferenceCache;
import com.vivo.analytics.core.utils.DeviceFeatures;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.util.throwable.ConfigWarnFactory;
import com.vivo.analytics.params.impl.ReportParams;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most boolean switches follow one of two patterns: either globalConfig can veto and appConfig
 * decides the rest, or globalConfig can force the switch on and appConfig decides the rest. When
 * appConfig is null, a fixed default applies.
 */
@LogIdTable("vivo-data-config")
public final class ConfigImpl extends PreferenceCache implements ConfigApi {
    private static final String TAG2 = "ConfigImpl";
    public static final int IMD_MERGE_AUTO = 2;
    public static final int NET_TYPE_ANY = 0;
    public static final int NET_TYPE_WIFI = 1;
    /**
     * A value of -1 means no remote network rule is stored, so getNetType and getDelayNetType fall
     * back to the app and global wifi-only flags.
     */
    public static final int NET_TYPE_UNSET = -1;
    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    /**
     * 未设置
     */
    public static final int FLAG_OFF = 0;
    /**
     * 设置
     */
    public static final int FLAG_ON = 1;
    /**
     * 是否禁用上传模块
     */
    @LogIdKey("forbid")
    private boolean forbid = false;
    /**
     * 上传模块配置:是否二次合并上传
     * {@link #IMD_MERGE_AUTO}
     */
    @LogIdKey("imdMerge")
    private int imdMerge = IMD_MERGE_AUTO;
    /**
     * 延时上传间隔，单位：分钟。
     */
    @LogIdKey("delay")
    private long delay = 3L;
    /**
     * 延时随机时间，比如设置为5分钟，那么每次上传时会在当前时间和5分钟之间随机一个时间，用来延迟上传
     */
    @LogIdKey("delayRandom")
    private long delayRandom = 0;
    /**
     * 单次批量上传的大小，单位：条
     */
    @LogIdKey("upSize")
    private int upSize = 100;
    /**
     * 上传数据的最大量，单位：条
     */
    @LogIdKey("maxSize")
    private int maxSize = 3000;
    /**
     * 立即上传的网络限制,1 WIFI
     *
     * @see #getNetType()
     */
    @LogIdKey("netType")
    private int netType = NET_TYPE_UNSET;
    /**
     * 延时上传的网络限制,1 WIFI
     *
     * @see #getDelayNetType()
     */
    @LogIdKey("delayNetType")
    private int delayNetType = NET_TYPE_UNSET;
    /**
     * 立即上传的URL [单条个性化配置]
     *
     * @see UrlManager#getSingleImdUrl(String)
     */
    @LogIdKey("singleImdUrl")
    private String singleImdUrl = "";
    /**
     * 延时上传的URL [延时个性化配置]
     *
     * @see UrlManager#getSingleDelayUrl(String)
     */
    @LogIdKey("singleDelayUrl")
    private String singleDelayUrl = "";
    /**
     * 立即上传的URL [链路立即上报]
     *
     * @see UrlManager#getTraceImdUrl(String)
     */
    @LogIdKey("traceImdUrl")
    private String traceImdUrl = "";
    /**
     * 延时上传的URL [链路延时上报]
     *
     * @see UrlManager#getTraceDelayUrl(String)
     */
    @LogIdKey("traceDelayUrl")
    private String traceDelayUrl = "";
    /**
     * @see UrlManager#getConfQueryUrl(String)
     */
    private String encryptedKey = "";
    /**
     * @see UrlManager#getMonitorUrl(String)
     */
    private String encryptedIv = "";
    /**
     * 更新信息时的时间，可以通来判断信息是否过期
     */
    @LogIdKey("last-update-time")
    private long lastUpdateTime = 0;
    /**
     * 定时请求配置的间隔时间，单位：分钟
     *
     * @see #getRefreshIntervalMillis()
     */
    @LogIdKey("refresh")
    private long refreshInterval = ConfigDefaults.REFRESH_INTERVAL;
    /**
     * 保存配置的版本号
     */
    @LogIdKey("confVer")
    private String confVer = "0";
    /**
     * 立即发送限制条数
     */
    @LogIdKey("immediate-limit-count")
    private int immediateLimitCount = -1;
    /**
     * 立即发送限制流量
     */
    @LogIdKey("immediate-limit-flow")
    private long immediateLimitFlow = -1L;
    /**
     * 延时发送限制条数
     */
    @LogIdKey("delay-limit-count")
    private int delayLimitCount = -1;
    /**
     * 延时发送限制流量
     */
    @LogIdKey("delay-limit-flow")
    private long delayLimitFlow = -1L;
    /**
     * A value of -1 means unset, and isSplEnabled then answers false without caching anything;
     * setSpl is the only shown writer that also resets splCache.
     */
    @LogIdKey("spl")
    private int spl = -1;
    /**
     * This field is only written through withRtyTimes and only read back through getRtyTimes;
     * nothing else in this class uses it.
     */
    @LogIdKey("rtyTimes")
    private int rtyTimes;
    /**
     * This is a local veto: when it is false, isSessionTicketsEnabled returns false whatever
     * globalConfig or appConfig say.
     */
    @LogIdKey("session-tickets")
    private boolean sessionTickets = true;
    /**
     * 保存数据时间
     */
    private long dataExpiration = ConfigDefaults.DATA_EXPIRATION;

    private String appId = "";

    /**
     * Only MODE_ON (1) enables retry in isRetryEnabled; 0, a negative value or any value above 1
     * all leave retry off.
     */
    @LogIdKey("retry")
    private int retry;
    /**
     * This is the raw JSON array text; eventConfigs is its parsed form and is rebuilt by the
     * constructor and by setEventsJson, never by a direct field write.
     */
    @LogIdKey("events")
    private String eventsJson;
    /**
     * This is a comma-separated list of names; parseParamForbid turns it into paramForbidFlags,
     * which getIdentifierFlags then masks out.
     */
    @LogIdKey("param-forbid")
    private String paramForbid;
    private int paramForbidFlags = 0;
    /**
     * A three-state cache for isSplEnabled: -1 means not yet computed, 0 means the check failed
     * and 1 means it passed. Only setSpl resets it, so a later change to appConfig or globalConfig
     * does not trigger a new check.
     */
    private int splCache = -1;
    @LogIdKey("rtyCount")
    private int rtyCount = 10;
    /**
     * This value is passed as is to NetworkUtils2.isNetworkAvailable by buildEditor and
     * isNetTypeBlocked.
     */
    @LogIdKey("noNetReport")
    private int noNetReport = -1;
    @LogIdKey("logIdSwitch")
    private int logIdSwitch = 0;
    /**
     * This is a three-minute window, 180,000 ms, used by isRecentlyUpdated. No shown code changes
     * it.
     */
    private long refreshThreshold = TimeUnit.MINUTES.toMillis(3);
    /**
     * This provider supplies the name-to-flag map used by parseParamForbid and the indexed entry
     * used by the isSplEnabled check.
     */
    private final ReportParams eventConfigProvider;
    /**
     * This helper supplies the fallback URLs when neither a local URL nor an appConfig URL is set.
     * It also turns encryptedKey and encryptedIv into the strings returned by buildFieldMap and
     * getEncryptIv.
     */
    private final UrlManager cipherHelper;
    /**
     * This is a fresh ConcurrentHashMap on every parse, keyed by event id, so a reader holding the
     * old map never sees a half-rebuilt one.
     */
    private Map<String, EventConfig> eventConfigs;
    /**
     * 针对每个appId的有效的配置和默认配置
     */
    private Config globalConfig;
    /**
     * This stays null until the first mergeConfig with a non-null config. Until then every
     * appConfig-based getter takes its null branch.
     */
    private Config appConfig;
    private final SdkContext deviceInfoProvider;
    /**
     * This stays null when appId is "65", so refreshRemote does nothing and describe returns null
     * for that appId.
     */
    private LogIdGenerator remoteConfigClient;

    public ConfigImpl(Context context,
                      final String appId,
                      final UrlManager cipherHelper,
                      Config globalConfig, DbNameProvider dbNameProvider,
                      ReportParams eventConfigProvider,
                      SdkContext deviceInfoProvider) {
        // The superclass receives an empty string and the appId; readAll(true) is then called on
        // the resulting instance.
        super(context, "", appId);
        this.eventConfigProvider = eventConfigProvider;
        // Field initializers run after super(...) returns and before this call, so anything
        // readAll(true) writes into the fields is not reset to its default. It runs before appId
        // is assigned, so that field still holds "" during the call.
        readAll(true);
        this.appId = appId;
        this.cipherHelper = cipherHelper;
        // The raw eventsJson and paramForbid are parsed only after readAll(true), so the derived
        // map and flags reflect whatever those fields hold after that call. The false argument
        // keeps the parsed list out of the log.
        eventConfigs = parseEventConfigs(eventsJson, false);
        paramForbidFlags = parseParamForbid(paramForbid);
        this.globalConfig = globalConfig;
        this.deviceInfoProvider = deviceInfoProvider;
        // The constant is compared with equals(appId), so a null appId also takes the branch and
        // gets a LogIdGenerator.
        if (!"65".equals(appId)) {
            remoteConfigClient = new LogIdGenerator(context, dbNameProvider.getDbName(), appId, deviceInfoProvider.getExtraLooper());
        }
    }

    public ConfigImpl withRtyTimes(int times) {
        setRtyTimes(times);
        return this;
    }

    private void setRtyTimes(int times) {
        rtyTimes = times;
    }


    /**
     * 是否更新配置
     *
     * @return
     */
    public boolean isConfigRefreshDue() {
        // With lastUpdateTime at 0 this is always due. Otherwise it is due once at least the
        // clamped interval has passed, for example 60 minutes, 3,600,000 ms, when refreshInterval
        // is under an hour.
        return isIntervalExceeded(lastUpdateTime, getRefreshIntervalMillis(),
                "request api config of refresh");
    }

    /**
     * 上报开关
     *
     * @return 是否禁止上报数据
     */
    public boolean isReportBlocked() {
        // Only globalConfig is checked, and the first failing condition blocks. With a null
        // globalConfig nothing is blocked. The battery test blocks at or below the threshold, so
        // level 15 with threshold 15 blocks when low-power reporting is disabled.
        if (globalConfig != null) {
            if (!globalConfig.isReportEnable()) {
                return true;
            }
            if (!globalConfig.isReportEnableWhenScreenOff()
                    && !DeviceStateUtils.isScreenOn()) {
                return true;
            }
            if (!globalConfig.isReportEnableWhenSavePower()
                    && DeviceStateUtils.isPowerSaveMode2(context)) {
                return true;
            }
            if (!globalConfig.isReportEnableWhenLowPower() &&
                    DeviceStateUtils.getBatteryLevel() <= globalConfig.getLowPowerThreshold()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断上报是否开启了网络变化上报功能
     *
     * @return
     */
    public boolean isNetworkChangeReportEnabled() {
        // globalConfig can only veto. When it allows, appConfig decides, and when there is no
        // appConfig the answer is true.
        if (globalConfig != null
                && !globalConfig.isReportEnableWhenNetWorkChange()) {
            return false;
        }
        if (appConfig != null) {
            return appConfig.isReportEnableWhenNetWorkChange();
        }
        return true;
    }

    /**
     * 判断重试是否开启
     *
     * @return
     */
    public boolean isRetryEnabled() {
        return retry == MODE_ON;
    }

    /**
     * 是否通过共享通道上报
     *
     * @return
     */
    public boolean isSharedReport() {
        // This is the opposite precedence: globalConfig can only force sharing on. Otherwise
        // appConfig decides, and the answer defaults to false.
        if (globalConfig != null && globalConfig.isSharedReport()) {
            return true;
        }
        if (appConfig != null) {
            return appConfig.isSharedReport();
        }
        return false;
    }

    /**
     * 判断是否进行ID映射和转换
     *
     * @return
     */
    public boolean isIdTransformEnabled() {
        if (globalConfig != null
                && globalConfig.getIdTransformEnable()) {
            return true;
        }
        if (appConfig != null) {
            return appConfig.getIdTransformEnable();
        }
        return false;
    }

    /**
     * 刚刚更新过配置信息
     *
     * @return
     */
    public boolean isRecentlyUpdated() {
        // With lastUpdateTime 0 the difference is the whole epoch time, so this is false until a
        // real update time is set. A clock set back before lastUpdateTime gives a negative
        // difference, which counts as recent.
        return (System.currentTimeMillis() - lastUpdateTime) < refreshThreshold;
    }

    public boolean hasUpdateTime() {
        return lastUpdateTime > 0;
    }

    /**
     * 判断是否开启会话缓存
     *
     * @return
     */
    public boolean isSessionTicketsEnabled() {
        // Three vetoes are applied in order: the local field, then globalConfig, then appConfig.
        // The answer is true only when none of them objects.
        if (!sessionTickets) return false;
        if (globalConfig != null && !globalConfig.isUseSessionTickets()) {
            return false;
        }
        if (appConfig != null) {
            return appConfig.isUseSessionTickets();
        }
        return true;
    }

    /**
     * Refresh the remote-config.
     */
    public void refreshRemote() {
        if (remoteConfigClient != null)
            remoteConfigClient.requestSync();
    }

    /**
     * 获取延时随机时间
     *
     * @return
     */
    public int getCipher() {
        // The value is in minutes, clamped to 0..30. For delayRandom 45 the clamp gives 30, and
        // nextInt(1,800,000) returns 0..1,799,999 ms. A value of 0 or less returns 0 without
        // creating a Random.
        long realRandom = delayRandom;
        if (realRandom < 0) {
            realRandom = 0;
        } else if (realRandom > 30) {
            realRandom = 30;
        }
        if (realRandom <= 0) return 0;
        return new Random().nextInt((int) TimeUnit.MINUTES.toMillis(realRandom));
    }

    public String resolveFileName() {
        return appId;
    }

    /**
     * 获取请求参数
     *
     * @return
     */
    public String buildFieldMap() {
        // The stored encryptedKey is handed to cipherHelper.getConfQueryUrl, and its result is
        // returned unchanged.
        return cipherHelper.getConfQueryUrl(encryptedKey);
    }

    /**
     * 获取自定义包名的标识,如果没有使用""
     *
     * @return
     */
    public String getCustomPackage() {
        if (appConfig != null) {
            return appConfig.getCustomPackageName();
        }
        return "";
    }

    /**
     * 获取延迟上报时的延迟时间(ms)
     *
     * @return
     */
    public long getDelayMillis() {
        // The value is read as minutes. Only a negative value falls back to 3, so 0 gives 0 ms and
        // 5 gives 300,000 ms.
        long realMinutes = delay;
        if (realMinutes < 0) {
            realMinutes = 3L;
        }
        return TimeUnit.MINUTES.toMillis(realMinutes);
    }

    /**
     * 获取延迟上报时的网络限制
     *
     * @return
     */
    public int getDelayNetType() {
        // The stored remote value is used only after a config update has happened (lastUpdateTime
        // > 0) and only if it is ANY or WIFI. In all other cases, including -1 or 7, the app flag,
        // then the global wifi-only flag, decides, and the result defaults to ANY.
        if (lastUpdateTime > 0) {
            if (delayNetType == NET_TYPE_WIFI || delayNetType == NET_TYPE_ANY) {
                return delayNetType;
            }
        }
        if (appConfig != null && appConfig.isOnlyWifiReport()) {
            return NET_TYPE_WIFI;
        }
        if (globalConfig != null && globalConfig.isOnlyWifiReport()) {
            return NET_TYPE_WIFI;
        }
        return NET_TYPE_ANY;
    }

    /**
     * 获取参数屏蔽标识
     *
     * @return
     */
    public int getParamForbidFlags() {
        return paramForbidFlags;
    }

    @Deprecated
    public int getAppIdType() {
        // The result of this lookup also serves as the index type in isSplEnabled, where 0 means
        // the check fails.
        return deviceInfoProvider.getIdentifiers(appId);
    }

    @Override
    public void updateConfig(Context context, Config config) {
        // Only the reference is swapped; derived state such as splCache is not recomputed.
        globalConfig = config;
    }

    public long getDataExpiration() {
        // Anything below three days, 259,200,000 ms, including 0 or negative values, is replaced
        // by ConfigDefaults.DATA_EXPIRATION.
        if (dataExpiration < TimeUnit.DAYS.toMillis(3)) {
            return ConfigDefaults.DATA_EXPIRATION;
        }
        return dataExpiration;
    }

    /**
     * 判断立即发送限制条数和流量
     *
     * @param itemCount
     * @param totalFlow
     * @return
     */
    public boolean isImmediateLimitReached(int itemCount, long totalFlow) {
        boolean res = false;
        // Either limit alone is enough, and a limit of 0 or less is disabled. With
        // immediateLimitCount 50, an itemCount of 50 already returns true.
        if (immediateLimitCount > 0 && itemCount >= immediateLimitCount) {
            res = true;
        }
        if (immediateLimitFlow > 0 && totalFlow >= immediateLimitFlow) {
            res = true;
        }
        return res;
    }

    public int getLogIdSwitch() {
        return logIdSwitch;
    }

    public ConfigImpl setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
        return this;
    }

    /**
     * 获取本地最大允许的上报数据条数
     * <p>
     * 最大保存条数,[1000,10000],超出范围则认为无效值,返回默认值3000
     *
     * @return
     */
    public int getMaxSize() {
        // For example, 999 and 10,001 both give 3000, while 1000 and 10000 are returned as they
        // are.
        return (maxSize < 1000 || maxSize > 10000) ? 3000 : maxSize;
    }

    public String describe(boolean support) {
        return remoteConfigClient != null ? remoteConfigClient.nextLogId(support) : null;
    }

    public String getEncryptIv() {
        return cipherHelper.getMonitorUrl(encryptedIv);
    }

    public ConfigImpl setForbid(boolean forbid) {
        this.forbid = forbid;
        return this;
    }

    /**
     * 获取立即上报的网络限制
     *
     * @return
     */
    public int getNetType() {
        if (lastUpdateTime > 0) {
            if (netType == NET_TYPE_WIFI || netType == NET_TYPE_ANY) {
                return netType;
            }
        }
        if (appConfig != null && appConfig.isOnlyWifiReport()) {
            return NET_TYPE_WIFI;
        }
        if (globalConfig != null && globalConfig.isOnlyWifiReport()) {
            return NET_TYPE_WIFI;
        }
        return NET_TYPE_ANY;
    }

    public ConfigImpl setParamForbid(String paramForbid) {
        this.paramForbid = paramForbid;
        paramForbidFlags = parseParamForbid(paramForbid);
        return this;
    }

    /**
     * 获取允许获取的建标
     *
     * @return
     */
    public int getIdentifierFlags() {
        int flags = 0;
        if (appConfig != null) {
            // Inside the mainland branch the mask ~0x180 clears bits 7 and 8, while the overseas
            // branch clears bits 3 to 6 with ~0x78. For example, identifiers 0x1FF, not overseas,
            // give 0x07F.
            flags = !isOverseas() ? (appConfig.getIdentifiers() & ~0x180)
                    : (appConfig.getOverseaIdentifiers() & ~0x78);
        }
        // Below API 29, with default identifiers enabled, bits 0, 1 and 9 are forced on.
        // Continuing the example, 0x07F becomes 0x27F, and with paramForbidFlags 0x002 the final
        // mask gives 0x27D.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && isDefaultIdentifiersEnabled()) {
            flags = flags | 0x203;
        }
        return flags & ~(paramForbidFlags);
    }

    public ConfigImpl setDelayMillis(int delayMillis) {
        // The int is stored into delay, which getDelayMillis reads as minutes.
        this.delay = delayMillis;
        return this;
    }

    /**
     * 获取定时请求配置的时间间隔
     *
     * @return
     */
    public long getRefreshIntervalMillis() {
        long realRefreshMinutes = refreshInterval;
        // The value is in minutes with a floor of one hour, so 30 becomes 60 and yields 3,600,000
        // ms, while 90 yields 5,400,000 ms.
        if (realRefreshMinutes < TimeUnit.HOURS.toMinutes(1)) {
            realRefreshMinutes = TimeUnit.HOURS.toMinutes(1);
        }
        return TimeUnit.MINUTES.toMillis(realRefreshMinutes);
    }

    public ConfigImpl setSingleDelayUrl(String singleDelayUrl) {
        this.singleDelayUrl = singleDelayUrl;
        return this;
    }

    public ConfigImpl setSingleImdUrl(String singleImdUrl) {
        this.singleImdUrl = singleImdUrl;
        return this;
    }

    public ConfigImpl setDelayLimitCount(int delayLimitCount) {
        this.delayLimitCount = delayLimitCount;
        return this;
    }

    public int getRtyTimes() {
        return rtyTimes;
    }

    public ConfigImpl setTraceDelayUrl(String traceDelayUrl) {
        this.traceDelayUrl = traceDelayUrl;
        return this;
    }

    public ConfigImpl setDelayLimitFlow(int delayLimitFlow) {
        // The value is taken as megabytes and stored in bytes, so 2 becomes 2,097,152. Zero or a
        // negative value stores -1, which disables the flow limit.
        this.delayLimitFlow = delayLimitFlow > 0 ? (delayLimitFlow * 1024 * 1024L) : -1;
        return this;
    }

    /**
     * 获取重试次数
     *
     * @return
     */
    public int getRtyCount() {
        return rtyCount;
    }

    public ConfigImpl setTraceImdUrl(String traceImdUrl) {
        this.traceImdUrl = traceImdUrl;
        return this;
    }

    public ConfigImpl setDelayNetType(int delayNetType) {
        this.delayNetType = delayNetType;
        return this;
    }

    public boolean isSplEnabled() {
        // Only a computed result is cached. An unset spl or an appId type of 0 returns false
        // without setting splCache, so the check runs again on the next call.
        if (splCache < 0) {
            if (spl == -1) {
                return false;
            }
            int type = getAppIdType();
            if (type == 0) {
                return false;
            }
            if (spl == -1) {
                return false;
            }
            // When no indexed entry exists, an empty token is passed to SplUtils.matches, and its
            // answer decides the cached value.
            Map.Entry<String, String> entry = eventConfigProvider.getIndexedEntry(type, isOverseas());
            String checkToken = "";
            if (entry != null) {
                checkToken = entry.getValue();
            }
            if (SplUtils.matches(spl, checkToken)) {
                splCache = 1;
            } else {
                splCache = 0;
            }
        }
        return splCache == 1;
    }

    public ConfigImpl setConfVer(String confVer) {
        this.confVer = confVer;
        return this;
    }

    public ConfigImpl setDelayRandom(int delayRandom) {
        this.delayRandom = delayRandom;
        return this;
    }

    public String getSingleDelayUrl() {
        String url = singleDelayUrl;
        // The lookup has three levels: a non-empty local URL wins; otherwise the appConfig URL for
        // the current device type; and if that is empty or there is no appConfig, cipherHelper's
        // default built from an empty string.
        if (TextUtils.isEmpty(singleDelayUrl)) {
            if (appConfig != null) {
                url = appConfig.getSingleDelayUrl(DeviceUtil2.getDeviceType());
            }
            if (TextUtils.isEmpty(url)) {
                url = cipherHelper.getSingleDelayUrl("");
            }
        }
        return url;
    }

    private int parseParamForbid(String paramForbid) {
        // The names are matched exactly, with no trimming, so "a, b" looks up "a" and " b".
        // Unknown or null-valued names add nothing, and the found flags are ORed, so a→1 and b→4
        // give 5.
        if (TextUtils.isEmpty(paramForbid)) return 0;
        int result = 0;
        String[] events = paramForbid.split(",");
        Map<String, Integer> paramMap = eventConfigProvider.getReportCounts();
        for (String item : events) {
            if (paramMap.containsKey(item)) {
                Integer flag = paramMap.get(item);
                if (flag != null) {
                    result |= flag;
                }
            }
        }
        return result;
    }

    public ConfigImpl setImdMerge(int imdMerge) {
        this.imdMerge = imdMerge;
        return this;
    }

    public String getSingleImdUrl() {
        String url = singleImdUrl;
        // The lookup order matches getSingleDelayUrl, with the immediate-upload variants of
        // appConfig and cipherHelper.
        if (TextUtils.isEmpty(singleImdUrl)) {
            if (appConfig != null) {
                url = appConfig.getSingleImdUrl(DeviceUtil2.getDeviceType());
            }
            if (TextUtils.isEmpty(url)) {
                url = cipherHelper.getSingleImdUrl("");
            }
        }
        return url;
    }

    public ConfigImpl setImmediateLimitCount(int immediateLimitCount) {
        this.immediateLimitCount = immediateLimitCount;
        return this;
    }

    public String getTraceDelayUrl() {
        String url = traceDelayUrl;
        // The lookup order matches getSingleDelayUrl, using the trace delay URL at each level.
        if (TextUtils.isEmpty(traceDelayUrl)) {
            if (appConfig != null) {
                url = appConfig.getTraceDelayUrl(DeviceUtil2.getDeviceType());
            }
            if (TextUtils.isEmpty(url)) {
                url = cipherHelper.getTraceDelayUrl("");
            }
        }
        return url;
    }

    public ConfigImpl setImmediateLimitFlow(int immediateLimitFlow) {
        // This converts megabytes to bytes in the same way as setDelayLimitFlow; a non-positive
        // value stores -1, which turns the limit off.
        this.immediateLimitFlow = immediateLimitFlow > 0 ? (immediateLimitFlow * 1024 * 1024L) : -1;
        return this;
    }

    public String getTraceImdUrl() {
        String url = traceImdUrl;
        // The lookup order matches getSingleDelayUrl, using the trace immediate URL at each level.
        if (TextUtils.isEmpty(traceImdUrl)) {
            if (appConfig != null) {
                url = appConfig.getTraceImdUrl(DeviceUtil2.getDeviceType());
            }
            if (TextUtils.isEmpty(url)) {
                url = cipherHelper.getTraceImdUrl("");
            }
        }
        return url;
    }

    public ConfigImpl setLogIdSwitch(int logIdSwitch) {
        this.logIdSwitch = logIdSwitch;
        return this;
    }

    /**
     * 获取单次上传数据量
     *
     * @return
     */
    public int getUpSize() {
        // Valid sizes are 1..100, so 0, -5 or 150 all give 100.
        return (upSize <= 0 || upSize > 100) ? 100 : upSize;
    }

    public ConfigImpl setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public ConfigImpl setNetType(int netType) {
        this.netType = netType;
        return this;
    }

    public String getConfVer() {
        return confVer;
    }

    public ConfigImpl setNoNetReport(int noNetReport) {
        this.noNetReport = noNetReport;
        return this;
    }

    /**
     * 是否配置了设备标识
     *
     * @return
     */
    public boolean hasIdentifiers() {
        if (appConfig != null) {
            // The region chosen by isOverseas decides which identifier set counts. Without
            // appConfig the answer is false.
            if (isOverseas()) {
                return appConfig.hasOverseaIdentifiers();
            }
            return appConfig.hasIdentifiers();
        }
        return false;
    }

    public ConfigImpl setRetry(int retry) {
        this.retry = retry;
        return this;
    }

    public boolean isDefaultIdentifiersEnabled() {
        if (globalConfig != null && !globalConfig.isDefaultIdentifiersEnable()) {
            return false;
        }
        if (appConfig != null) {
            return appConfig.isDefaultIdentifiersEnable();
        }
        return true;
    }

    public boolean hasDelayLimit() {
        // A positive value in either field counts; the -1 stored by setDelayLimitFlow for
        // non-positive input does not.
        return delayLimitCount > 0 || delayLimitFlow > 0;
    }

    public ConfigImpl setRtyCount(int rtyCount) {
        this.rtyCount = rtyCount;
        return this;
    }

    public boolean isEncryptEnabled() {
        if (appConfig != null) {
            return appConfig.isEncryptEnable();
        }
        return false;
    }

    public ConfigImpl setSpl(int spl) {
        this.spl = spl;
        // The cached result depends on spl, so clearing it forces isSplEnabled to check again with
        // the new value.
        splCache = -1;
        return this;
    }

    public boolean isForbid() {
        return forbid;
    }

    public ConfigImpl setUpSize(int upSize) {
        this.upSize = upSize;
        return this;
    }

    /**
     * 判断是否开启二次合并上传，本地配置为 {@link #IMD_MERGE_AUTO} 时以应用配置为准
     *
     * @return
     */
    public boolean isImdMergeReportEnabled() {
        // Without appConfig only a local 1 enables merging, so even the default AUTO (2) gives
        // false.
        if (appConfig == null) {
            return imdMerge == 1;
        }
        int imdMergeReportEnable = appConfig.isImdMergeReportEnable();
        // With AUTO, the app value must be 1. An app value of 2 leaves the decision to the local
        // value. Otherwise both must be 1, so local 0 with app 1 gives false.
        if (imdMerge == IMD_MERGE_AUTO) {
            return imdMergeReportEnable == 1;
        }
        if (imdMergeReportEnable == 2) {
            return imdMerge == 1;
        }
        return imdMerge == 1 && imdMergeReportEnable == 1;
    }

    public boolean hasImmediateLimit() {
        return immediateLimitCount > 0 || immediateLimitFlow > 0;
    }

    /**
     * 无网络上报配置
     *
     * @return
     */
    public int getNoNetReport() {
        return noNetReport;
    }

    /**
     * 是否是海外应用
     *
     * @return
     */
    public boolean isOverseas() {
        return DeviceFeatures.isOversea();
    }

    /**
     * This uses the same either-limit rule as isImmediateLimitReached, applied to the delay
     * limits.
     */
    public boolean isDelayLimitReached(int itemCount, long totalFlow) {
        boolean res = false;
        if (delayLimitCount > 0 && itemCount >= delayLimitCount) {
            res = true;
        }
        if (delayLimitFlow > 0 && totalFlow >= delayLimitFlow) {
            res = true;
        }
        return res;
    }

    /**
     * 获取事件配置
     *
     * @param eventId
     * @return
     */
    public EventConfig decryptValue(String eventId) {
        // A null id and a null or empty map both return null. An unknown id also returns null, but
        // after a debug log.
        if (eventId == null || eventConfigs == null || eventConfigs.isEmpty()) {
            if (Logger.debugEnabled) {
                Logger.error(TAG2, "getEventConfig failure !!!,Event Config Maps is Empty");
            }
            return null;
        }
        EventConfig config = eventConfigs.get(eventId);
        if (config == null) {
            if (Logger.debugEnabled) {
                Logger.debug(TAG2, "Has No Event[" + eventId + "] Config!!!");
            }
        }
        return config;
    }

    public ConfigImpl setEncryptIv(String encryptIv) {
        this.encryptedIv = encryptIv;
        return this;
    }

    public ConfigImpl setDataExpiration(long dataExpiration) {
        this.dataExpiration = dataExpiration;
        return this;
    }

    public ConfigImpl setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        return this;
    }

    public boolean buildEditor(int netState) {
        // A true result here blocks the upload. The raw delayNetType field is read directly, while
        // the immediate rule goes through getNetType, so the app and global wifi-only fallbacks
        // apply only to the immediate rule.
        if (!NetworkUtils2.isNetworkAvailable(noNetReport)) {
            return true;
        }
        if (netState != NET_TYPE_WIFI) {
            if (delayNetType == NET_TYPE_WIFI
                    || getNetType() == NET_TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    public ConfigImpl setSessionTickets(boolean sessionTickets) {
        this.sessionTickets = sessionTickets;
        return this;
    }

    /**
     * 合并应用配置
     *
     * @return
     */
    public ConfigImpl mergeConfig(Config config) {
        // The first non-null config is copied through its builder. Later calls merge into that
        // copy instead of replacing it. A null config leaves appConfig untouched and skips the
        // log.
        if (appConfig != null) {
            appConfig.merge(config);
        } else {
            if (config instanceof AppIdConfig) {
                appConfig = ((AppIdConfig) config).newBuilder().build();
            } else if (config != null) {
                appConfig = ((Config.Builder) config.newBuilder()).build();
            }
        }
        if (config != null) {
            if (Logger.debugEnabled) {
                Logger.info(TAG2, "setConfig appId: " + appId + ", result: " + appConfig);
            } else {
                // This branch is reached only when config is non-null. At that point appConfig has
                // either just been built or already existed, so simpleInfo() is called on an
                // existing object.
                Logger.info(TAG2, "setConfig appId: " + appId + ", simple: " + appConfig.simpleInfo());
            }
        }
        return this;
    }

    public ConfigImpl setEventsJson(String eventsJson) {
        this.eventsJson = eventsJson;
        // The true flag lets the parsed list be logged when debug is on; the map is swapped in as
        // a whole.
        eventConfigs = parseEventConfigs(eventsJson, true);
        return this;
    }

    /**
     * @param netState
     * @return
     */
    public boolean isNetTypeBlocked(int netState) {
        if (!NetworkUtils2.isNetworkAvailable(noNetReport)) {
            return true;
        }
        // Only the raw netType field is checked, so a -1 never blocks here even when appConfig or
        // globalConfig is wifi-only.
        if (netState != NET_TYPE_WIFI
                && netType == NET_TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * @param lastTime
     * @param validMills
     * @param digest
     * @return
     */
    private boolean isIntervalExceeded(long lastTime, long validMills, String digest) {
        // A lastTime of 0 or less always counts as exceeded. Otherwise the absolute difference is
        // compared, so a clock moved back by the whole interval also counts.
        boolean isExceed = lastTime <= 0;
        if (isExceed) {
            if (Logger.debugEnabled) {
                Logger.debug(TAG2, "isCurrTimeExceedInterval:" + true + ", " + digest + ", update time <= 0!!!");
            }
            return true;
        }
        long now = System.currentTimeMillis();
        long time = Math.abs(now - lastTime);
        isExceed = (time >= validMills);
        if (Logger.debugEnabled) {
            String lastStr = DateUtil.formatTime(lastTime);
            String nowStr = DateUtil.formatTime(now);
            Logger.debug(TAG2, "isCurrTimeExceedInterval:" + isExceed + ", " + digest + ", difference:" + (time / 1000) + "s, last time: "
                    + lastStr + ", current: " + nowStr);
        }
        return isExceed;
    }

    /**
     * The need flag only controls whether the parsed list is logged. A later entry with the same
     * id replaces an earlier one.
     */
    private Map<String, EventConfig> parseEventConfigs(String config, boolean need) {
        ConcurrentHashMap<String, EventConfig> configs = new ConcurrentHashMap<>();
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONArray array = new JSONArray(config);
                EventConfig eventConfig;
                int count = array.length();
                StringBuilder sb = new StringBuilder("getConfigOfEvent");
                for (int i = 0; i < count; i++) {
                    // optJSONObject returns null for array items that are not objects, and that
                    // null is passed on to JsonUtils for every field.
                    JSONObject eventJson = array.optJSONObject(i);
                    eventConfig = new EventConfig.EventConfigBuilder()
                            .setEventId(JsonUtils.getString(eventJson, "id", ""))
                            .setNetLimitType(JsonUtils.getInt(eventJson, "net", NET_TYPE_UNSET))
                            .setReportType(JsonUtils.getInt(eventJson, "up", NET_TYPE_UNSET))
                            .setForbid(JsonUtils.getBoolean(eventJson, "forbid", false))
                            .setFlowLimitWhite(JsonUtils.getBoolean(eventJson, "fl", false))
                            .setRetrySwitch(JsonUtils.getInt(eventJson, "rty", 0))
                            .setPriority(JsonUtils.getInt(eventJson, "random", 0))
                            .build();
                    configs.put(eventConfig.getEventId(), eventConfig);
                    sb.append("\n").append(eventConfig);
                }
                if (need && count > 0) {
                    if (Logger.debugEnabled) {
                        Logger.info(TAG2, sb.toString());
                    }
                }
            } catch (JSONException e) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG2, "parseEventConfig exception: ", e);
                } else {
                    Logger.error(TAG2, "parseEventConfig exception: " + e.getMessage());
                }
            }
        }
        return configs;
    }

    public boolean attachEventConfig(Event event) {
        // The config is looked up by the event's id. When found, it is applied to the event
        // through EventUtils and true is returned; with no match the event is left unchanged.
        EventConfig eventConfig = eventConfigs.get(event.getEventId());
        if (eventConfig != null) {
            EventUtils.setEventConfig(event, eventConfig);
            if (Logger.debugEnabled) {
                Logger.info(TAG2, "addEventConfig() eventId: " + event.getEventId() + ", config: " + eventConfig);
            }
            return true;
        }
        return false;
    }

    /**
     * Each check adds an entry with code 3, the field name and its raw value; nothing is corrected
     * here. For example, a delay of 0 and an upSize of 150 add two entries, and a null configWarn
     * adds none.
     */
    public ConfigImpl appendValidationErrors(ConfigWarnFactory.ConfigWarn configWarn) {
        if (configWarn != null) {
            if (dataExpiration < TimeUnit.DAYS.toMillis(3)) {
                configWarn.addException(3,
                        "data_expiration", String.valueOf(dataExpiration));
            }
            if (delay <= 0) {
                configWarn.addException(3,
                        "delay", String.valueOf(delay));
            }
            if (upSize <= 0 || upSize > 100) {
                configWarn.addException(3,
                        "upSize", String.valueOf(upSize));
            }
            if (maxSize <= 1000 || maxSize >= 10000) {
                configWarn.addException(3,
                        "maxSize", String.valueOf(maxSize));
            }
            // Only -1, 0 and 1 pass for both network fields, so a stored 2 is reported.
            if (netType != NET_TYPE_ANY
                    && netType != NET_TYPE_WIFI
                    && netType != NET_TYPE_UNSET) {
                configWarn.addException(3,
                        "netType", String.valueOf(netType));
            }
            if (delayNetType != NET_TYPE_ANY
                    && delayNetType != NET_TYPE_WIFI
                    && delayNetType != NET_TYPE_UNSET) {
                configWarn.addException(3,
                        "delayNetType", String.valueOf(delayNetType));
            }
        }
        return this;
    }
}
