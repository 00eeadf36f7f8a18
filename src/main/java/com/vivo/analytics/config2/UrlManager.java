package com.vivo.analytics.config2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.core.exception.UnsupportedSDKException;
import com.vivo.analytics.core.utils.DeviceFeatures;
import com.vivo.analytics.core.utils.DeviceUtil2;
import com.vivo.analytics.hosts.AsiaHosts;
import com.vivo.analytics.hosts.CnHosts;
import com.vivo.analytics.hosts.GlobalHosts;
import com.vivo.analytics.hosts.RuHosts;
import com.vivo.analytics.cache.EventBits;
import com.vivo.analytics.log.Logger;

public final class UrlManager {

    /**
     * Chosen once in the constructor and never replaced, so every getter uses the same region's
     * hosts.
     */
    private final HostProvider host;
    private final UrlKeys keys;
    /**
     * Prepended by the URL getters when the caller supplies no url.
     */
    private final static String PROTOCOL_PREFIX = "https://";

    private static final String CONF_QUERY_FORMAT = "https://%s/conf/query";
    private static final String SINGLE_IMD_FORMAT = "https://%s/client/upload/reportSingleImd";
    private static final String SINGLE_DELAY_FORMAT = "https://%s/client/upload/reportSingleDelay";
    private static final String TRACE_IMD_FORMAT = "https://%s/client/upload/reportTraceImd";
    private static final String TRACE_DELAY_FORMAT = "https://%s/client/upload/reportTraceDelay";
    private static final String MONITOR_FORMAT = "https://%s/client/upload/reportMonitor";

    /**
     * The order matters: checkHostConsistency reads the host, so it must follow createHost, and
     * UrlBuilder is initialized here before any getter uses it.
     */
    public UrlManager(Context context) {
        this.keys = createKeys();
        this.host = createHost(context);
        checkHostConsistency(context, host);

        UrlBuilder.getInstance().init(context);
    }

    /**
     * A false EventBits.isLegacy() yields LegacyKeys and a true one yields Analytics2Keys.
     */
    private UrlKeys createKeys() {
        if (!EventBits.isLegacy()) {
            return new LegacyKeys();
        } else {
            return new Analytics2Keys();
        }
    }

    /**
     * The six host getters differ only in which provider host and which key name they pair.
     */
    public String getConfQueryHost() {
        String hostName = host.configHost();
        String keyName = keys.getCfgKey();
        return UrlBuilder.getInstance().join(keyName, hostName);
    }

    public String getMonitorHost() {
        String hostName = host.monitorHost();
        String keyName = keys.getMonitorKey();

        return UrlBuilder.getInstance().join(keyName, hostName);
    }

    public String getSingleDelayHost() {
        String hostName = host.onrtHost();
        String keyName = keys.getOnrtKey();
        return UrlBuilder.getInstance().join(keyName, hostName);
    }

    public String getSingleImdHost() {
        String hostName = host.ortHost();
        String keyName = keys.getOrtKey();
        return UrlBuilder.getInstance().join(keyName, hostName);
    }

    public String getTraceDelayHost() {
        String hostName = host.pnrtHost();
        String keyName = keys.getPnrtKey();
        return UrlBuilder.getInstance().join(keyName, hostName);
    }

    public String getTraceImdHost() {
        String hostName = host.prtHost();
        String keyName = keys.getPrtKey();
        return UrlBuilder.getInstance().join(keyName, hostName);
    }

    public String getConfQueryUrl(String url) {
        final String hostName = getConfQueryHost();
        return TextUtils.isEmpty(url) ? PROTOCOL_PREFIX + hostName + "/conf/query" : url;
    }

    public String getMonitorUrl(String url) {
        final String hostName = getMonitorHost();
        return TextUtils.isEmpty(url) ? PROTOCOL_PREFIX + hostName + "/client/upload/reportMonitor" : url;
    }

    public String getSingleDelayUrl(String url) {
        final String hostName = getSingleDelayHost();
        return TextUtils.isEmpty(url) ? PROTOCOL_PREFIX + hostName + "/client/upload/reportSingleDelay" : url;
    }

    public String getSingleImdUrl(String url) {
        final String hostName = getSingleImdHost();
        return TextUtils.isEmpty(url) ? PROTOCOL_PREFIX + hostName + "/client/upload/reportSingleImd" : url;
    }

    public String getTraceDelayUrl(String url) {
        final String hostName = getTraceDelayHost();
        return TextUtils.isEmpty(url) ? PROTOCOL_PREFIX + hostName + "/client/upload/reportTraceDelay" : url;
    }

    public String getTraceImdUrl(String url) {
        final String hostName = getTraceImdHost();
        return TextUtils.isEmpty(url) ? PROTOCOL_PREFIX + hostName + "/client/upload/reportTraceImd" : url;
    }

    /**
     * Runs only when DeviceFeatures.isVivoDevice is set; for any other device, any provider is
     * accepted.
     */
    private void checkHostConsistency(Context context, HostProvider provider) {
        final boolean DEBUG = Logger.debugEnabled;
        if (DEBUG) {
            Logger.debug("Url", "vivo phone manufacturer:" + DeviceFeatures.getManufacturer());
        }
        if (DeviceFeatures.isVivoDevice) {
            final Class<? extends HostProvider> shouldUsedHost;
            // A non-oversea device expects CnHosts. An oversea device expects GlobalHosts for a
            // global country, RuHosts for Russia, and AsiaHosts otherwise.
            if (!DeviceFeatures.isOversea) {
                // vivo手机国内版
                shouldUsedHost = CnHosts.class;
            } else {
                // vivo手机国际版
                if (DeviceFeatures.isGlobalCountry(context)) {
                    shouldUsedHost = GlobalHosts.class;
                } else if (DeviceFeatures.isRussia(context)) {
                    shouldUsedHost = RuHosts.class;
                } else {
                    shouldUsedHost = AsiaHosts.class;
                }
            }

            if (DEBUG) {
                Logger.debug("Url", "checkHostName shouldUsedHost: " + shouldUsedHost.getName() + ", currentHost: " + provider.getClass().getName());
            }
            // isInstance also accepts subclasses. On a mismatch, the exception is thrown only when
            // debug and throwsEnabled are both on; otherwise the error is logged and construction
            // carries on.
            if (!shouldUsedHost.isInstance(provider)) {
                if (DEBUG && Logger.throwsEnabled) {
                    throw new UnsupportedSDKException("当前接入的SDK版本不正确，请根据版本说明检查SDK类型是否匹配（共分为内销、普通外销、印度三种类型）");
                } else {
                    Logger.error("VivoData.Url", "当前接入的SDK版本不正确，请根据版本说明检查SDK类型是否匹配（共分为内销、普通外销、印度三种类型）");
                }
            }
        }
    }

    private HostProvider createHost(Context context) {
        boolean DEBUG = Logger.debugEnabled;
        if (DEBUG) {
            Logger.debug("Url", "prop oversea: " + DeviceFeatures.isOversea + ", country code: " + DeviceFeatures.getCountryCode(context) + ", isIndiaProduct: " + EventBits.isStrict() + ", protocolType: " + 1);
        }
        HostProvider hostProvider;

        // The host comes from build flags, while checkHostConsistency derives the expected host
        // from device properties, so the two can disagree. That disagreement is what the check
        // reports.
        if (EventBits.isLegacy()) {
            if (EventBits.isStrict()) {
                hostProvider = new GlobalHosts();
            } else if (DeviceFeatures.isRussia(context)) {
                hostProvider = new RuHosts();
            } else {
                hostProvider = new AsiaHosts();
            }
        } else {
            // The tablet flag is passed to CnHosts; that is the only provider built with a device
            // argument.
            hostProvider = new CnHosts(DeviceUtil2.isTablet());
        }
        if (DEBUG) {
            Logger.debug("Url", "hostName:" + hostProvider.getClass().getSimpleName());
        }

        return hostProvider;
    }

    /**
     * Supplies one key name per endpoint, paired with the matching provider host in the host
     * getters.
     */
    public interface UrlKeys {

        String getOnrtKey();

        String getCfgKey();

        String getOrtKey();

        String getMonitorKey();

        String getPnrtKey();

        String getPrtKey();

    }

    /**
     * This key set differs from Analytics2Keys only by the missing "_2" in each name.
     */
    public static class LegacyKeys implements UrlKeys {

        @Override
        public String getOnrtKey() {
            return "com.vivo.analytics_onrt_key";
        }

        @Override
        public String getCfgKey() {
            return "com.vivo.analytics_cfg_key";
        }

        @Override
        public String getOrtKey() {
            return "com.vivo.analytics_ort_key";
        }

        @Override
        public String getMonitorKey() {
            return "com.vivo.analytics_monitor_key";
        }

        @Override
        public String getPnrtKey() {
            return "com.vivo.analytics_pnrt_key";
        }

        @Override
        public String getPrtKey() {
            return "com.vivo.analytics_prt_key";
        }
    }

    public static class Analytics2Keys implements UrlKeys {

        @Override
        public String getOnrtKey() {
            return "com.vivo.analytics_2_onrt_key";
        }

        @Override
        public String getCfgKey() {
            return "com.vivo.analytics_2_cfg_key";
        }

        @Override
        public String getOrtKey() {
            return "com.vivo.analytics_2_ort_key";
        }

        @Override
        public String getMonitorKey() {
            return "com.vivo.analytics_2_monitor_key";
        }

        @Override
        public String getPnrtKey() {
            return "com.vivo.analytics_2_pnrt_key";
        }

        @Override
        public String getPrtKey() {
            return "com.vivo.analytics_2_prt_key";
        }
    }
}
