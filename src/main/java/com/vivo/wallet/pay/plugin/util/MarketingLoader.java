/*
 * Fetches payment-channel discount data over HTTP and caches it per channel id for the pay flow. A
 * single shared instance, reached through getInstance, records each request's start time and sends
 * the query tagged with the channel id. On a response within 3000 ms it stores the result and the
 * app id, then notifies registered listeners when the data is valid. The cached results back the
 * lookups that build report parameters and the confirm-discount JSON. recordRequest must run
 * before the response arrives, or neither the time limit nor the chain-type lookup in
 * addReportParams applies.
 */
package com.vivo.wallet.pay.plugin.util;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.wallet.pay.plugin.model.PaymentChannelDiscount;
import com.vivo.wallet.pay.plugin.model.PaymentChannelDiscountResult;
import com.vivo.wallet.pay.plugin.network.HttpManager;
import com.vivo.wallet.pay.plugin.network.RequestBuilder;
import com.vivo.wallet.pay.plugin.network.ResultCallback;
import com.vivo.wallet.pay.plugin.util.common.CollectionUtils;
import com.vivo.wallet.pay.plugin.util.common.NetUtil;
import com.vivo.wallet.pay.plugin.util.common.PLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketingLoader {
    private static final String TAG = "LoadMarketingInstance";
    private static final String REQUEST_TAG_PREFIX = "LoadMarketing_";
    /**
     * Maximum age in milliseconds of a response, measured from recordRequest.
     */
    private static final int TIMEOUT_MS = 3000;

    private List<MarketingListener> listeners;

    /**
     * Keyed by channel id; holds the last response kept for that channel, which may be invalid
     * data.
     */
    private final SparseArray<PaymentChannelDiscountResult> results = new SparseArray<>();

    private final SparseArray<String> appIds = new SparseArray<>();

    /**
     * Maps a chain type back to the channel id last recorded for it; a later recordRequest with
     * the same chain type replaces the id.
     */
    private final Map<String, Integer> channelIdByAppId = new HashMap<>();

    /**
     * Elapsed-realtime start of each request by channel id, read by the response callback to drop
     * late answers.
     */
    private final SparseArray<Long> requestTimes = new SparseArray<>();

    private MarketingLoader() {
    }

    public void addListener(MarketingListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are ignored, so each listener is called once per result.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MarketingListener listener) {
        if (listener == null || listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    public PaymentChannelDiscount getDiscount(int channelId, String chainType) {
        if (channelId <= 0 || TextUtils.isEmpty(chainType)) {
            return null;
        }
        PaymentChannelDiscountResult result = results.get(channelId);
        if (result != null) {
            return result.getPaymentChannelDiscount(chainType);
        }
        return null;
    }

    /**
     * True once a non-null response was kept for the channel; errors and late responses store
     * nothing.
     */
    public boolean hasResult(int channelId) {
        return results.get(channelId) != null;
    }

    public void addReportParams(Map<String, String> params, String chainType, String version) {
        if (params == null || TextUtils.isEmpty(chainType) || TextUtils.isEmpty(version)) {
            return;
        }

        // The chain type finds the channel id saved by recordRequest. Then the app id from the
        // kept response and the discount stored under the version key are added, each only when
        // present.
        Integer requestCode = channelIdByAppId.get(chainType);
        if (requestCode != null) {
            String appId = appIds.get(requestCode);
            if (!TextUtils.isEmpty(appId)) {
                params.put("appId", appId);
            }
            PaymentChannelDiscount discount = getDiscount(requestCode, version);
            if (discount != null) {
                params.put("pay_channel_act_info", discount.getReportString());
            }
        }
    }

    /**
     * Returns null when no result is kept or its discount list is empty. Otherwise it joins one
     * JSON object per non-null discount into a JSON array string. If building that throws, the
     * returned map may be empty.
     */
    public Map<String, String> getMarketingReportParams(int requestId) {
        PaymentChannelDiscountResult result = results.get(requestId);
        if (result == null || CollectionUtils.isEmpty(result.getPaymentChannelDiscountList())) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        try {
            JSONArray marketIdExtJsonArray = new JSONArray();
            for (PaymentChannelDiscount discountInfo : result.getPaymentChannelDiscountList()) {
                if (discountInfo != null) {
                    marketIdExtJsonArray.put(discountInfo.getReportJSONObject());
                }
            }
            params.put("pay_channel_act_info", marketIdExtJsonArray.toString());
        } catch (Exception e) {
            PLog.e(TAG, "addMarketLoadReportParam e:", e);
        }
        return params;
    }

    public void recordRequest(int channelId, String chainType) {
        channelIdByAppId.put(chainType, channelId);
        requestTimes.put(channelId, SystemClock.elapsedRealtime());
    }

    public void cancelRequest(int channelId) {
        if (channelId > 0) {
            // Uses the same tag prefix as sendMarketingRequest, so channel 7 cancels the call
            // tagged LoadMarketing_7.
            HttpManager.getInstance().cancelRequest(REQUEST_TAG_PREFIX + channelId);
        }
    }

    public static MarketingLoader getInstance() {
        return MarketingLoader.InstanceHolder.getInstance();
    }

    /**
     * Returns an empty string when there is no discount or the JSON cannot be built; discountCode
     * is written only when it is non-empty.
     */
    public String getConfirmDiscountJson(int channelId, String chainType) {
        PaymentChannelDiscount discount = getDiscount(channelId, chainType);
        if (discount == null) {
            return "";
        }
        try {
            JSONObject object = new JSONObject();
            object.put("marketingRequestId", discount.getMarketingRequestId());
            if (!TextUtils.isEmpty(discount.getDiscountCode())) {
                object.put("discountCode", discount.getDiscountCode());
            }
            return object.toString();
        } catch (Exception e) {
            PLog.e(TAG, "addPayWayConfirmDisCountParam e:", e);
            return "";
        }
    }

    public void requestMarketing(int channelId, String chainType, String jsonStr) {
        if (channelId <= 0 || TextUtils.isEmpty(chainType) || TextUtils.isEmpty(jsonStr)) {
            PLog.e(TAG, "requestLoadMarketing, params is empty");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appId", chainType);
        // A malformed jsonStr is logged and the request is still sent with only appId. With
        // org.json, missing keys become empty strings.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            params.put("tradeType", jsonObject.optString("tradeType"));
            params.put("tradeAmount", jsonObject.optString("tradeAmount"));
        } catch (Exception e) {
            PLog.e(TAG, "parseRequestMap e:", e);
        }
        sendMarketingRequest(channelId, chainType, params);
    }

    private void sendMarketingRequest(int channelId, String chainType, Map<String, String> paramsMap) {
        PLog.i(TAG, "requestLoadMarketing");

        ((RequestBuilder) HttpManager.post().url(NetUtil.MARKET_QUERY_INFO_URL)
                .tag(REQUEST_TAG_PREFIX + channelId))
                .params(paramsMap)
                .build()
                .enqueue(new ResultCallback<PaymentChannelDiscountResult>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        PLog.i(TAG, "requestLoadMarketing onError:");
                    }

                    @Override
                    public void onResponse(PaymentChannelDiscountResult result, int id) {
                        // Ignore responses that arrive after the allowed wait time
                        Long requestTime = requestTimes.get(channelId);
                        // Example: a request recorded at 10000 ms whose reply comes at 13500 ms is
                        // 3500 ms old and is dropped, while one at 12900 ms is kept. With no
                        // recorded time the check is skipped.
                        if (requestTime != null && (SystemClock.elapsedRealtime() - requestTime) > TIMEOUT_MS) {
                            PLog.i(TAG, "requestLoadMarketing timeout");
                            return;
                        }

                        // Stored before the validity check, so an invalid result still replaces
                        // the earlier one and counts for hasResult.
                        results.put(channelId, result);
                        appIds.put(channelId, chainType);

                        if (result != null && result.isValidData()) {
                            if (listeners != null) {
                                PLog.i(TAG, "requestLoadMarketing result success:" + channelId);
                                for (MarketingListener listener : listeners) {
                                    listener.onResult(channelId);
                                }
                            }
                        }
                    }
                });
    }

    public interface MarketingListener {
        void onResult(int channelId);
    }

    /**
     * Holder class: the JVM creates INSTANCE the first time getInstance touches this class, and
     * class initialization makes that happen once.
     */
    public static class InstanceHolder {
        private static final MarketingLoader INSTANCE = new MarketingLoader();

        private InstanceHolder() {
        }

        public static MarketingLoader getInstance() {
            return INSTANCE;
        }
    }
}
