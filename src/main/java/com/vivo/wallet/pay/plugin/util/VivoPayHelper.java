/*
 * Static helpers for the plugin's pay and sign flows. They map an Alipay sign-only result bundle
 * to a result code and message, and check whether WeChat or Alipay is present for given channels
 * and types. They also start the WeChat sign-only flow by registering a
 * SignActivityLifecycleObserver on the main thread, validate a pay request and format hundredths
 * amounts as two-decimal strings. Two static timestamps are shared by recordWetChatStartTime and
 * isFitAbnormalWetChatResult. Record must run at every WeChat sign start so the check can flag a
 * success that arrives within 800 ms of the latest start when an earlier start exists.
 */
package com.vivo.wallet.pay.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.model.IPayRequest;
import com.vivo.wallet.pay.plugin.model.PrePayRequest;
import com.vivo.wallet.pay.plugin.netpay.AliSignResponse;
import com.vivo.wallet.pay.plugin.service.SignActivityLifecycleObserver;
import com.vivo.wallet.pay.plugin.util.common.AppUtils;
import com.vivo.wallet.pay.plugin.util.common.BaseLib;
import com.vivo.wallet.pay.plugin.util.common.ContextUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;

import java.math.BigDecimal;
import java.util.Set;

import org.json.JSONObject;

public class VivoPayHelper {
    private static final String TAG = "VivoPayHelper";

    /**
     * Previous WeChat sign start time in milliseconds; stays 0 until recordWetChatStartTime has
     * run twice.
     */
    private static long lastStartWetChatTime;

    /**
     * Latest WeChat sign start time in milliseconds; 0 until the first recordWetChatStartTime
     * call.
     */
    private static long currentStartWetChatTime;

    /**
     * Returns "9000" only when code is "9000" and the response JSON in the bundle has code
     * "10000", and "6001" when that JSON code is "60001". Every other case returns "4000": a null
     * bundle, a missing or empty response, bad JSON or any other code. For example, code "9000"
     * with {"code":"60001"} gives "6001".
     */
    public static String convertAliOnlySignResult(String code, Bundle bundle) {
        if (bundle != null && "9000".equals(code)) {
            String signResponse = bundle.getString("alipay_user_agreement_page_sign_response");
            if (TextUtils.isEmpty(signResponse)) {
                return "4000";
            }

            String responseCode = "";
            try {
                responseCode = new JSONObject(signResponse).optString("code");
            } catch (Exception e) {
                PLog.e(TAG, "changeAliOnlySignBundleResult error = ", e);
            }

            PLog.i(TAG, "changeAliOnlySignBundleResult responseCode:" + responseCode);

            if ("10000".equals(responseCode)) {
                return "9000";
            }
            if ("60001".equals(responseCode)) {
                return "6001";
            }
        }
        return "4000";
    }

    /**
     * True only for WECHAT_CONTRACT or WECHAT_APP when WeChat is not installed and type is 3 or
     * 10; other channels never create the SDK object.
     */
    public static boolean isWechatUnavailable(Activity context, String payChannel, int type) {
        if (("WECHAT_CONTRACT".equals(payChannel) || "WECHAT_APP".equals(payChannel))) {
            IWXAPI sWXAPI = WXAPIFactory.createWXAPI(context, null);
            boolean isWXInstalled = sWXAPI.isWXAppInstalled();
            if (!isWXInstalled && (type == 3 || type == 10)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Runs the sign start on the caller's thread; unlike startOnlySignWetChatSafely it never
     * switches to the main looper.
     */
    public static void startWetChatSign(FragmentActivity activity) {
        launchWetChatSign(activity);
    }

    private static void launchWetChatSign(FragmentActivity activity) {
        startOnlySignWetChat(activity);
    }

    /**
     * True only for ALIPAY_CONTRACT with type 10 when the reported installed version is zero or
     * less; the existing check treats that as not installed.
     */
    public static boolean isAlipayContractUnavailable(Activity context, String payChannel, int type) {
        if ("ALIPAY_CONTRACT".equals(payChannel)) {
            // 判断支付宝是否已安装
            int version = AppUtils.getInstalledAppVersion(context, "com.eg.android.AlipayGphone");
            if (version <= 0 && type == 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * 安全启动微信签约流程
     *
     * @param activity FragmentActivity
     */
    public static void startOnlySignWetChatSafely(final FragmentActivity activity) {
        // Lifecycle observers are meant to be added on the main thread, so calls from other
        // threads are posted to the main looper instead of running inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startOnlySignWetChat(activity);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> launchWetChatSign(activity));
        }
    }

    private static void startOnlySignWetChat(FragmentActivity activity) {

        // An invalid activity ends the flow before BaseLib is touched, so no observer is attached.
        if (!ContextUtils.isContextValid(activity)) {
            PLog.d("VivoPayHelper", "activity is null");
            return;
        }
        PLog.d("VivoPayHelper", "startOnlySignWetChat");

        BaseLib.setOnlySignActivity(activity);

        // 注册生命周期监听
        SignActivityLifecycleObserver observer = new SignActivityLifecycleObserver(activity);
        activity.getLifecycle().addObserver(observer);
    }

    /**
     * Returns 0 for null, empty or unparseable text, logging the error under the caller's tag.
     * "12a" gives 0, the same result as "0", so callers cannot tell a failure from a real zero.
     */
    public static int parseIntSafely(String tag, String content) {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        try {
            return Integer.parseInt(content);
        } catch (Exception e) {
            PLog.e(tag, e.getMessage());
            return 0;
        }
    }

    /**
     * A null request fails the instanceof test too. Either failure shows a short toast before
     * throwing, so the caller gets both user feedback and the exception.
     */
    public static void validatePayRequest(Context context, IPayRequest payRequest) throws ErrorPayPluginException {
        if (!(payRequest instanceof PrePayRequest)) {
            Toast.makeText(context, context.getString(R.string.pay_plugin_prepay_info_error), Toast.LENGTH_SHORT).show();
            throw new ErrorPayPluginException("payRequest info is not valid");
        }
        if (TextUtils.isEmpty(((PrePayRequest) payRequest).getBizContent())) {
            Toast.makeText(context, context.getString(R.string.pay_plugin_prepay_info_error), Toast.LENGTH_SHORT).show();
            throw new ErrorPayPluginException("payRequest bizContent is cannot null");
        }
    }

    /**
     * Divides by 100 to two decimal places with half-up rounding: 12345 gives "123.45", 5 gives
     * "0.05" and -150 gives "-1.50".
     */
    public static String formatFenToYuan(long totalAmountFen) {
        try {
            return new BigDecimal(totalAmountFen).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            PLog.e(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * Returns "" when the text is not a valid long, for example null, "" or "1.5", because
     * Long.parseLong throws and the error is logged.
     */
    public static String formatFenStringToYuan(String totalAmountFen) {
        try {
            return formatFenToYuan(Long.parseLong(totalAmountFen));
        } catch (Exception e) {
            PLog.e(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * Returns the msg field of the response parsed with Gson under the sign-response key. It
     * returns "返回为空" when the bundle is null or lacks that key, and "解析异常" when the cast, the
     * parse or getMsg on a null parse result throws.
     */
    public static String getAliOnlySignResultMsg(Bundle bundle) {
        if (bundle == null) {
            return "返回为空";
        }

        Set<String> keys = bundle.keySet();
        if (keys != null && keys.size() > 0) {
            for (String key : keys) {
                if (TextUtils.equals(key, "alipay_user_agreement_page_sign_response")) {
                    try {
                        String signResponse = (String) bundle.get(key);
                        AliSignResponse response = new Gson().fromJson(signResponse, AliSignResponse.class);
                        return response.getMsg();
                    } catch (Exception e) {
                        PLog.e(TAG, "getAliOnlySignResultMsg:", e);
                        return "解析异常";
                    }
                }
            }
        }

        return "返回为空";
    }

    /**
     * True only for a success result when two starts have been recorded and the latest start was
     * between 1 and 799 ms ago. For starts at 1000 and 5000, a check at 5300 gives 300 and returns
     * true, while one at 5900 gives 900 and returns false.
     */
    public static boolean isFitAbnormalWetChatResult(boolean isWeCharContractPaySuccess) {
        if (!isWeCharContractPaySuccess) {
            return false;
        }

        boolean isFitFastWetChatResult = false;

        long separatedTime = System.currentTimeMillis() - currentStartWetChatTime;

        PLog.i(TAG, "isFitAbnormalWetChatResult separatedTime:" + separatedTime +
                " mLastStartWetChatTime:" + lastStartWetChatTime);

        // 短时间内两次触发签约产生的回调都是OK认为是异常回调也就是历史上的回调或者防抖
        if (lastStartWetChatTime > 0 && currentStartWetChatTime > 0
                && separatedTime > 0 && separatedTime < 800) {
            isFitFastWetChatResult = true;
        }

        return isFitFastWetChatResult;
    }

    /**
     * Moves the current time into the previous slot only once a start exists, so after a single
     * call the previous time is still 0 and the abnormal check stays false.
     */
    public static void recordWetChatStartTime() {
        if (currentStartWetChatTime > 0) {
            lastStartWetChatTime = currentStartWetChatTime;
        }

        // 当前时间为新的微信签约获取结果时间
        currentStartWetChatTime = System.currentTimeMillis();
    }
}
