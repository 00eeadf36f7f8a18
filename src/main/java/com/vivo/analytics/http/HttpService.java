/*
 * Builds upload requests for one app configuration and turns them into HttpCall objects, and also
 * serves as the NetworkService those calls use to compress, encrypt and read network state.
 * buildPrimaryRequest and buildSecondaryRequest share buildRequestInternal, which picks the URL
 * and net type by mode, adds query parameters from ReportParams and sets the transport flags.
 * createHttpCall attaches an SSL socket factory, cached per URL, when the request enables session
 * tickets.
 */
package com.vivo.analytics.http;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.internal.SdkContext;
import com.vivo.analytics.cache.EventBits;
import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.dispatch2.TrafficStats;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.params.impl.ParamsBuilder;
import com.vivo.analytics.params.impl.ReportParams;
import com.vivo.analytics.core.crypt.CryptoUtil;
import com.vivo.vcodecommon.ZipUtil;
import com.vivo.analytics.core.utils.DbNameProvider;
import com.vivo.analytics.core.utils.NetUtils;
import com.vivo.analytics.core.utils.NetworkUtils2;
import com.vivo.analytics.database.Call2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public final class HttpService implements NetworkService {
    private static final String TAG = "HttpService";
    private final HostnameVerifier hostnameVerifier;
    /**
     * One factory per request URL, created lazily by getSslSocketFactory and kept for the life of
     * this service.
     */
    private final Map<String, SSLSocketFactory> sslFactories;
    private final Context context;

    public HttpService(Context context) {
        this.sslFactories = new ConcurrentHashMap<>();
        // Always null here, so every HttpCall created by this service receives a null verifier.
        this.hostnameVerifier = null;
        this.context = context;
    }

    @Override
    public boolean isRetryable(int requestType, int prevNetType) {
        // Request type 0 may always retry; type 1 only when the earlier attempt ran on net type 1;
        // any other type may retry.
        if (requestType == 0) {
            return true;
        }
        if (requestType == 1) {
            return prevNetType == 1;
        }
        return true;
    }

    /**
     * 构建Request
     */
    public HttpRequest buildRequest(ConfigImpl appConfig, SdkContext sdkContext) {
        HttpRequest request = new HttpRequest(appConfig.buildFieldMap(),
                HttpRequest.MAX_BODY_SIZE, appConfig, null,
                sdkContext.getWarnEmitter()).setCompressed(false).
                setEncrypted(true).
                setAppId(appConfig.resolveFileName()).
                setCacheEnabled(false).
                setSslEnabled(false).
                setNetType(0).
                addHeader(HttpRequest.CONTENT_TYPE_HEADER, "text/plain").
                addQueryParams(buildBodyParams(appConfig, sdkContext, true)).
                addHeaders(buildCommonParams(appConfig, sdkContext));
        return request;
    }

    /**
     * 构建 secondary Request
     */
    public HttpRequest buildSecondaryRequest(String body, int eventCount, int requestType, boolean cacheEnabled,
                                             Set<String> dbIds, SdkContext sdkContext, ConfigImpl appConfig, TrafficStats trafficStats) {
        // Mode 1: the immediate URL, the config's normal net type and priority 1.
        return buildRequestInternal(body, eventCount, requestType, 1, cacheEnabled, dbIds, sdkContext, appConfig, trafficStats);
    }

    /**
     * 构建 primary Request
     */
    public HttpRequest buildPrimaryRequest(String body, int eventCount, int requestType, boolean cacheEnabled,
                                           Set<String> dbIds, SdkContext sdkContext, ConfigImpl appConfig, TrafficStats trafficStats) {
        // Mode 0: the delay URL, the config's delay net type and priority 0.
        return buildRequestInternal(body, eventCount, requestType, 0, cacheEnabled, dbIds, sdkContext, appConfig, trafficStats);
    }

    private HttpRequest buildRequestInternal(String body, int eventCount, int requestType, int requestMode, boolean cacheEnabled,
                                             Set<String> dbIds, SdkContext sdkContext, ConfigImpl appConfig, TrafficStats trafficStats) {
        boolean isPrimary = requestMode == HttpRequest.RequestMode.MODE_PRIMARY;
        String url = getRequestUrl(requestType, isPrimary, appConfig);
        HttpRequest request = new HttpRequest(url, requestType, appConfig, trafficStats, sdkContext.getWarnEmitter());
        int netType = isPrimary ? appConfig.getDelayNetType() : appConfig.getNetType();
        // Empty when dbIds is null or empty.
        String idString = joinIds(dbIds);

        ReportParams reportParams = sdkContext.getReportParams();
        Map<String, String> queryParams = new HashMap<>(4);
        int ptFlag = EventBits.encodeMode(CryptoUtil.isNonVivoSigned());
        // idList is passed as null when there are no ids; addQueryParam drops empty values, so the
        // parameter is then left out.
        reportParams.getParamsBuilder()
                .addEntry(queryParams, "appId", appConfig.resolveFileName())
                .addEntryPair(queryParams, reportParams.getSdkVersion())
                .addEntry(queryParams, "reportCount", String.valueOf(eventCount))
                .addEntry(queryParams, "pt_v", String.valueOf(ptFlag))
                .addEntry(queryParams, "confVer", appConfig.getConfVer())
                .addEntry(queryParams, "idList", TextUtils.isEmpty(idString) ? null : idString);

        // Every request built here is compressed, and only type 103 is sent unencrypted. Priority
        // records the mode, and SSL session reuse follows the config flag.
        request.setCompressed(true)
                .setEncrypted(requestType != HttpRequest.REQUEST_TYPE_103)
                .setAppId(appConfig.resolveFileName())
                .setNetType(netType)
                .setCacheEnabled(cacheEnabled)
                .setPriority(requestMode)
                .setSslEnabled(appConfig.isSessionTicketsEnabled())
                .addHeader(HttpRequest.CONTENT_TYPE_HEADER, HttpRequest.CONTENT_TYPE_OCTET_STREAM)
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Cache-Control", "no-cache")
                .setBody(body, eventCount)
                .addQueryParams(queryParams);
        return request;
    }

    @Override
    public boolean isEncryptionEnabled() {
        return NetworkUtils2.isNetworkAvailable(-1);
    }

    @Override
    public byte[] encrypt(byte[] plainData) throws Exception {
        return CryptoUtil.encryptBinary(this.context, plainData);
    }

    /**
     * 压缩
     */
    @Override
    public byte[] compress(byte[] input) throws IOException {
        // Null input is returned as null rather than compressed.
        byte[] bytes = input;
        if (bytes != null) {
            bytes = ZipUtil.compress(input);
            return bytes;
        }
        return bytes;
    }

    /**
     * 获取公共参数
     */
    private Map<String, String> buildCommonParams(ConfigImpl config, SdkContext ctx) {
        ReportParams reportParams = ctx.getReportParams();
        HashMap<String, String> params = new HashMap<>(32);
        ParamsBuilder paramsBuilder = reportParams.getParamsBuilder();
        paramsBuilder.addEntry(params, "appId", config.resolveFileName())
                .addEntry(params, "s_appId", ctx.getMainAppId())
                .addEntry(params, "source", "0").addEntryPair(params, reportParams.getSdkVersion())
                .addEntryPair(params, reportParams.getAppComEntry())
                .addEntryPair(params, reportParams.getProductEntry())
                .addEntryPair(params, reportParams.getAndroidVersion())
                .addEntryPair(params, reportParams.getDeviceType())
                .addEntryPair(params, reportParams.getModel())
                .addEntryPair(params, reportParams.getSystemVersion())
                .addEntryPair(params, reportParams.getParam(config.resolveFileName()))
                .addEntryPair(params, reportParams.getSn1Entry());
        // Process name and pid come from the DbNameProvider, so the values differ between
        // processes of the same app.
        DbNameProvider cursor = ctx.getDbNameProvider();
        paramsBuilder.addEntry(params, "pn", cursor.getProcessName())
                .addEntry(params, "ut", String.valueOf(config.getLastUpdateTime()))
                .addEntry(params, "pid", String.valueOf(cursor.getPid()))
                .addEntry(params, "confVer", config.getConfVer());
        boolean isOverseas = config.isOverseas();
        // The last entry depends on the config's app id type and overseas flag.
        reportParams.getParamsBuilder().addEntryPair(
                params,
                reportParams.getIndexedEntry(config.getAppIdType(), isOverseas));
        return params;
    }

    private Map<String, String> buildBodyParams(ConfigImpl appConfig, SdkContext sdkContext, boolean enableDelay) {
        ReportParams reportParams = sdkContext.getReportParams();
        HashMap<String, String> bodyParams = new HashMap<>(8);
        // buildRequest passes true for enableDelay, so that flag is always part of the pt value
        // there.
        int encodedInfo = EventBits.encodeFlags(enableDelay, CryptoUtil.isNonVivoSigned());
        // Every field except pt is added with the "v_" tag passed to the builder.
        reportParams.getParamsBuilder()
                .addTaggedEntry(bodyParams, "appId", appConfig.resolveFileName(), "v_")
                .addEntryPairWithTag(bodyParams, reportParams.getSdkVersion(), "v_")
                .addEntryPairWithTag(bodyParams, reportParams.getProductEntry(), "v_")
                .addEntryPairWithTag(bodyParams, reportParams.getAndroidVersion(), "v_")
                .addEntryPairWithTag(bodyParams, reportParams.getParam(appConfig.resolveFileName()), "v_")
                .addEntryPairWithTag(bodyParams, reportParams.getDeviceType(), "v_")
                .addEntryPairWithTag(bodyParams, reportParams.getModel(), "v_")
                .addEntry(bodyParams, "pt", encodedInfo + "");
        return bodyParams;
    }

    @Override
    public int getNetworkType() {
        // Returns only the type field of the network description NetUtils reports for this
        // context.
        return NetUtils.getNetWorkType(this.context).type;
    }

    public Call2<HttpResponse> createHttpCall(HttpRequest request, boolean useLpnForHttps) {
        SSLSocketFactory factoryA = getSslSocketFactory(request);
        return new HttpCall(request, this, factoryA, this.hostnameVerifier, useLpnForHttps);
    }

    private SSLSocketFactory getSslSocketFactory(HttpRequest request) {
        String url = request.getUrl();
        // No factory when session tickets are off or the URL is empty, as with an unknown request
        // type whose URL comes back as "".
        if (!request.isSslEnabled() || TextUtils.isEmpty(url)) {
            return null;
        }
        // Lock-free fast path; the re-check under the lock below means two threads hitting a new
        // URL create only one factory.
        SSLSocketFactory factory = this.sslFactories.get(url);
        if (factory != null) {
            return factory;
        }
        synchronized (this.sslFactories) {
            factory = this.sslFactories.get(url);
            if (factory == null) {
                factory = SslFactories.createWithSessionTickets(this.context, Logger.debugEnabled);
                this.sslFactories.put(url, factory);
            }
        }
        return factory;
    }

    /**
     * 获取请求url
     */
    private static String getRequestUrl(int requestType, boolean isPrimary, ConfigImpl config) {
        String url;
        // Type 101 uses the trace URLs and 102 and 104 share the single URLs, with primary picking
        // the delay URL and secondary the immediate one; unknown types get "".
        switch (requestType) {
            case HttpRequest.REQUEST_TYPE_101:
                if (isPrimary) {
                    url = config.getTraceDelayUrl();
                } else {
                    url = config.getTraceImdUrl();
                }
                return url;
            case HttpRequest.REQUEST_TYPE_102:
            case HttpRequest.REQUEST_TYPE_104:
                if (isPrimary) {
                    url = config.getSingleDelayUrl();
                } else {
                    url = config.getSingleImdUrl();
                }
                return url;
            case HttpRequest.REQUEST_TYPE_103:
                return config.getEncryptIv();
            default:
                return "";
        }
    }

    private static String joinIds(Set<String> ids) {
        StringBuilder idString = new StringBuilder();
        // Example: ids {a, b} give "a-b" in set iteration order, with the trailing dash removed; a
        // null or empty set gives "".
        if (ids != null && ids.size() > 0) {
            for (String id : ids) {
                idString.append(id);
                idString.append("-");
            }
            if (idString.length() > 0) {
                idString.deleteCharAt(idString.length() - 1);
            }
        }
        return idString.toString();
    }
}
