/*
 * Builds analytics events for cashier, payment and Alipay agreement steps and sends each one
 * immediately through VivoSDKTracker under app id 320. Each report method copies fields from
 * PaymentBusinessData, or from plain strings, into a fresh HashMap and calls sendReportEvent. That
 * call layers the device and app fields from CommonPaymentData under the event fields, turns null
 * or empty values into "", and stamps the current time. PaymentBusinessData is accepted where
 * CommonPaymentData is expected, so it is a CommonPaymentData and one object supplies both sets of
 * fields. Some methods also pull fields from the MarketingLoader singleton; the class itself keeps
 * no state and needs no call order.
 */
package com.vivo.wallet.pay.plugin.util;

import android.text.TextUtils;

import com.vivo.analytics.VivoSDKTracker;
import com.vivo.analytics.config2.UrlBuilder;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.wallet.pay.plugin.model.CommonPaymentData;
import com.vivo.wallet.pay.plugin.model.CouponInfo;
import com.vivo.wallet.pay.plugin.model.PaymentBusinessData;
import com.vivo.wallet.pay.plugin.util.common.PLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportUtils {
    private static final String LOG_TAG = "ReportUtils";
    /**
     * Matches the "|320" suffix that every event code below carries. sendReportEvent passes it as
     * the app id for all events.
     */
    public static final String REPORT_APP_ID = "320";
    /** The host is joined as the SDK's own single-imd host is (the setting com.vivo.analytics_ort_key wins). */
    public static final String SINGLE_IMD_URL =
            "https://" + UrlBuilder.getInstance().join("com.vivo.analytics_ort_key", "stats-single-imd.example") + "/client/upload/reportSingleImd";
    public static final String SINGLE_DELAY_URL =
            "https://stats-single-delay.example/client/upload/reportSingleDelay";
    public static final String TRACE_IMD_URL =
            "https://stats-trace-imd.example/client/upload/reportTraceImd";
    public static final String TRACE_DELAY_URL =
            "https://stats-trace-delay.example/client/upload/reportTraceDelay";

    // ========单例上报========
    // =即时发送===
    // 检查用户校验
    public static final String EVENT_CODE_00001 = "00001|320";
    // 用户协议弹框
    public static final String EVENT_CODE_00003 = "00003|320";
    // 前往下单
    public static final String EVENT_CODE_00004 = "00004|320";
    // 拉起第三方客户端支付通道
    public static final String EVENT_CODE_00020 = "00020|320";
    // 支付失败
    public static final String EVENT_CODE_00021 = "00021|320";
    // 第三方返回并通知用户签约结果
    public static final String EVENT_CODE_00005 = "00005|320";
    // 支付宝SDK返回处理结果
    public static final String EVENT_CODE_00008 = "00008|320";
    // 支付宝签约状态查询
    public static final String EVENT_CODE_00009 = "00009|320";

    // =Trace统计===
    // 支付按钮点击统计
    public static final String EVENT_CODE_BUTTON_TYPE = "001|006|02|320";
    // 收银台结果统计
    public static final String EVENT_CODE_CASHIER_TYPE = "001|005|02|320";
    // 收银台选支付方式
    public static final String EVENT_CODE_PAY_WAY = "001|004|01|320";
    // 支付流程汇总
    public static final String EVENT_CODE_PAY_FLOW = "001|003|01|320";
    // 收银台退出
    public static final String EVENT_CODE_QUIT = "001|001|30|320";
    // 支付按钮点击统计
    public static final String EVENT_CODE_PAY_CLICK = "001|002|01|320";
    // 调起收银台
    public static final String EVENT_CODE_PAY_START = "001|001|02|320";

    /**
     * Translates a pay way number from 1 to 10 into its report code. The mapping is not the
     * identity: 1 gives "0", 3 and 4 swap to "4" and "3", 5 and 7 swap to "7" and "5", and 2, 6,
     * 8, 9 and 10 map to themselves. Any other input, including 0 and negatives, gives a single
     * space rather than an empty string, so a later isEmpty check treats it as present.
     */
    public static String toReportCode(int payway) {
        switch (payway) {
            case 1:
                return "0";
            case 2:
                return "2";
            case 3:
                return "4";
            case 4:
                return "3";
            case 5:
                return "7";
            case 6:
                return "6";
            case 7:
                return "5";
            case 8:
                return "8";
            case 9:
                return "9";
            case 10:
                return "10";
            default:
                return " ";
        }
    }

    /**
     * 收银台按钮点击统计
     */
    public static void reportButtonClick(PaymentBusinessData businessData, String path) {
        // businessData must be non-null. It is dereferenced at once, as in every report method
        // that takes it.
        HashMap<String, String> commonParam = new HashMap<>();
        commonParam.put("out_orderid", businessData.getOutOrderId());
        // interval_time is now minus getBusinessCallTime. System.currentTimeMillis is in
        // milliseconds, so a call time 2,500 ms in the past gives "2500".
        commonParam.put("interval_time", String.valueOf((System.currentTimeMillis() - businessData.getBusinessCallTime())));
        commonParam.put("cashier_order_no", businessData.getCashierOrderNo());
        commonParam.put("button_name", path);
        sendReportEvent(EVENT_CODE_PAY_CLICK, commonParam, businessData);
    }

    /**
     * 收银台结果统计
     */
    public static void reportCashierResult(PaymentBusinessData businessData, String error) {
        HashMap<String, String> commonParam = new HashMap<>();
        commonParam.put("cashier_order_no", businessData.getCashierOrderNo());
        commonParam.put("pay_flowid", businessData.getPayFlowId());
        // The error text travels under the key cashier_result.
        commonParam.put("cashier_result", error);
        sendReportEvent(EVENT_CODE_CASHIER_TYPE, commonParam, businessData);
    }

    /**
     * 将优惠券编号加入上报参数
     */
    public static void addCouponInfo(Map<String, String> commonParam, List<CouponInfo> data) {
        // Builds {"coupon":[...]} from each coupon's mUserCouponNo, in list order, and a null or
        // empty list still yields {"coupon":[]}. Two coupons numbered A1 and B2 give coupon_info
        // {"coupon":["A1","B2"]}.
        JSONObject couponJson = new JSONObject();
        JSONArray couponArray = new JSONArray();
        if (data != null && data.size() > 0) {
            for (CouponInfo child : data) {
                couponArray.put(child.mUserCouponNo);
            }
        }
        // JSONObject.put declares the checked JSONException. A failure is only logged, and
        // coupon_info is still written from couponJson as it stands.
        try {
            couponJson.put("coupon", couponArray);
        } catch (Exception e) {
            PLog.e("PayDataReportUtil", "addCouponInfo error:", e);
        }
        // The caller's map is changed in place and nothing is returned. With a null map the JSON
        // is built but stored nowhere.
        if (commonParam != null) {
            commonParam.put("coupon_info", couponJson.toString());
        }
    }

    /**
     * 收银台选支付方式
     */
    public static void reportPayWaySelected(PaymentBusinessData businessData) {
        HashMap<String, String> commonParam = new HashMap<>();
        commonParam.put("pay_way", businessData.getPayWay());
        commonParam.put("cashier_order_no", businessData.getCashierOrderNo());
        // The map itself is handed to MarketingLoader together with this order number and pay way,
        // so whatever it adds is sent with the event.
        MarketingLoader.getInstance().addReportParams(commonParam, businessData.getCashierOrderNo(), businessData.getPayWay());

        sendReportEvent(EVENT_CODE_PAY_WAY, commonParam, businessData);
    }

    /**
     * 第三方返回并通知用户签约结果
     */
    public static void reportAgreementSign(PaymentBusinessData businessData) {
        HashMap<String, String> commonParam = new HashMap<>();
        commonParam.put("out_orderid", businessData.getOutOrderId());
        commonParam.put("out_agreement_no", businessData.getOutAgreementNo());
        commonParam.put("cashier_order_no", businessData.getCashierOrderNo());
        commonParam.put("agreement_no", businessData.getAgreementNo());
        commonParam.put("pay_way", businessData.getPayWay());
        commonParam.put("pay_flowid", businessData.getPayFlowId());
        sendReportEvent(EVENT_CODE_00005, commonParam, businessData);
    }

    private static Map<String, String> buildCommonParams(Map<String, String> hashMap, CommonPaymentData commonPaymentData) {
        // Starts from the device and app fields, then does putAll of the event map, so an event
        // key such as app_id overrides the common value. A null commonPaymentData leaves only the
        // event fields, and a null map leaves only the common ones. The result is always a new
        // map, and hashMap is not changed.
        HashMap<String, String> commonParam = new HashMap<>();
        if (commonPaymentData != null) {
            commonParam.put("app_id", commonPaymentData.getAppId());
            commonParam.put("package_name", commonPaymentData.getPackageName());
            commonParam.put("mobile_brand", commonPaymentData.getMobileBrand());
            commonParam.put("model", commonPaymentData.getModel());
            commonParam.put("app_version", commonPaymentData.getAppVersion());
            commonParam.put("cashier_type_enum", commonPaymentData.getCashierTypeEnum());
            commonParam.put("sdk_version", commonPaymentData.getSdkVersion());
        }
        if (hashMap != null) {
            commonParam.putAll(hashMap);
        }
        return commonParam;
    }

    /**
     * 支付失败处理
     */
    public static void reportPayFailure(PaymentBusinessData businessData, boolean isClick, String errorCode, String errorMsg, String intervalTime) {
        HashMap<String, String> commonParam = new HashMap<>();
        commonParam.put("cashier_order_no", businessData.getCashierOrderNo());
        commonParam.put("error_code", errorCode);
        // result is "1" when isClick is true and "0" otherwise.
        commonParam.put("result", isClick ? "1" : "0");
        commonParam.put("interval_time", intervalTime);
        commonParam.put("error_msg", errorMsg);
        commonParam.put("pay_way", businessData.getPayWay());
        commonParam.put("pay_flowid", businessData.getPayFlowId());
        sendReportEvent(EVENT_CODE_00021, commonParam, businessData);
    }

    /**
     * 指标处理null
     */
    private static Map<String, String> nullToEmpty(Map<String, String> data) {
        HashMap<String, String> commonParam = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so both become "", while a value of " "
        // is kept. A null map gives an empty map, and keys are copied unchanged.
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    commonParam.put(entry.getKey(), "");
                } else {
                    commonParam.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return commonParam;
    }

    /**
     * Takes the common data directly rather than PaymentBusinessData. It sends only out_orderid
     * and out_agreement_no, plus the common fields, under event 00001.
     */
    public static void reportAgreementResult(String outOrderId, String outAgreementNo, CommonPaymentData commonPaymentData) {
        HashMap<String, String> commonParam = new HashMap<>();
        commonParam.put("out_orderid", outOrderId);
        commonParam.put("out_agreement_no", outAgreementNo);
        sendReportEvent(EVENT_CODE_00001, commonParam, commonPaymentData);
    }

    /**
     * 收银台退出
     */
    public static void reportCashQuit(PaymentBusinessData businessData, String type) {
        HashMap<String, String> commonParam = new HashMap<>();
        commonParam.put("out_orderid", businessData.getOutOrderId());
        commonParam.put("interval_time", String.valueOf((System.currentTimeMillis() - businessData.getBusinessCallTime())));
        commonParam.put("cashier_order_no", businessData.getCashierOrderNo());
        commonParam.put("cash_quit_type", type);
        sendReportEvent(EVENT_CODE_QUIT, commonParam, businessData);
    }

    /**
     * 调起收银台统计
     */
    public static void reportPayStart(PaymentBusinessData businessData) {
        HashMap<String, String> commonParam = new HashMap<>();
        commonParam.put("out_orderid", businessData.getOutOrderId());
        commonParam.put("interval_time", String.valueOf((System.currentTimeMillis() - businessData.getBusinessCallTime())));
        commonParam.put("cashier_order_no", businessData.getCashierOrderNo());
        sendReportEvent(EVENT_CODE_PAY_START, commonParam, businessData);
    }

    /**
     * 支付宝签约状态查询
     */
    public static void reportAgreementStatus(PaymentBusinessData businessData, String error, String sdkDesc, String intervalTime) {
        HashMap<String, String> commonParam = new HashMap<>();
        commonParam.put("out_orderid", businessData.getOutOrderId());
        commonParam.put("out_agreement_no", businessData.getOutAgreementNo());
        // The caller passes interval_time in here, whereas the button, quit, start and flow
        // reports compute it from getBusinessCallTime.
        commonParam.put("interval_time", intervalTime);
        commonParam.put("cashier_order_no", businessData.getCashierOrderNo());
        commonParam.put("agreement_no", businessData.getAgreementNo());
        // sdkDesc is sent as error_msg, and the error argument is sent as cashier_result below.
        commonParam.put("error_msg", sdkDesc);
        commonParam.put("pay_way", businessData.getPayWay());
        commonParam.put("pay_flowid", businessData.getPayFlowId());
        commonParam.put("cashier_result", error);
        sendReportEvent(EVENT_CODE_00009, commonParam, businessData);
    }

    /**
     * 按钮点击统计
     */
    public static void reportPayWayInfo(PaymentBusinessData businessData, int type) {
        HashMap<String, String> commonParam = new HashMap<>();
        commonParam.put("cashier_order_no", businessData.getCashierOrderNo());
        Map<String, String> map = MarketingLoader.getInstance().getMarketingReportParams(type);
        // The marketing fields chosen by type are added after cashier_order_no, so a
        // cashier_order_no in that map replaces this one. A null map adds nothing.
        if (map != null) {
            commonParam.putAll(map);
        }
        sendReportEvent(EVENT_CODE_BUTTON_TYPE, commonParam, businessData);
    }

    /**
     * 支付宝SDK返回处理结果
     */
    public static void reportAgreementDetail(PaymentBusinessData businessData, String sdkErrorCode, String sdkDesc, boolean isSuccess, String sdkMsg, String intervalTime) {
        HashMap<String, String> commonParam = new HashMap<>();
        commonParam.put("out_orderid", businessData.getOutOrderId());
        commonParam.put("out_agreement_no", businessData.getOutAgreementNo());
        commonParam.put("interval_time", intervalTime);
        commonParam.put("cashier_order_no", businessData.getCashierOrderNo());
        commonParam.put("agreement_no", businessData.getAgreementNo());
        commonParam.put("error_msg", sdkMsg);
        commonParam.put("pay_way", businessData.getPayWay());
        commonParam.put("pay_flowid", businessData.getPayFlowId());
        commonParam.put("sdk_result_code", sdkErrorCode);
        commonParam.put("sdk_result_msg", sdkDesc);
        // sdk_result is "1" on success and "2" otherwise, unlike the "1"/"0" result flag in the
        // failure reports.
        commonParam.put("sdk_result", isSuccess ? "1" : "2");
        sendReportEvent(EVENT_CODE_00008, commonParam, businessData);
    }

    /**
     * 签约失败处理
     */
    public static void reportAgreementFailure(PaymentBusinessData businessData, boolean isClick, String errorCode, String errorMsg, String intervalTime) {
        HashMap<String, String> commonParam = new HashMap<>();
        commonParam.put("out_orderid", businessData.getOutOrderId());
        commonParam.put("out_agreement_no", businessData.getOutAgreementNo());
        commonParam.put("error_code", errorCode);
        commonParam.put("result", isClick ? "1" : "0");
        commonParam.put("interval_time", intervalTime);
        commonParam.put("cashier_order_no", businessData.getCashierOrderNo());
        commonParam.put("agreement_no", businessData.getAgreementNo());
        commonParam.put("error_msg", errorMsg);

        // Unlike reportPayFailure, this carries agreement numbers but no pay_way or pay_flowid,
        // and it is sent as event 00004.
        sendReportEvent(EVENT_CODE_00004, commonParam, businessData);
    }

    /**
     * 支付总流程埋点信息上报
     *
     * @param map 支付方式所需埋点数据
     */
    public static void reportPayFlow(PaymentBusinessData businessData, Map<String, String> map) {
        HashMap<String, String> commonParam = new HashMap<>();
        commonParam.put("out_orderid", businessData.getOutOrderId());
        commonParam.put("interval_time", String.valueOf((System.currentTimeMillis() - businessData.getBusinessCallTime())));
        commonParam.put("cashier_order_no", businessData.getCashierOrderNo());
        commonParam.put("pay_way", businessData.getPayWay());
        commonParam.put("pay_flowid", businessData.getPayFlowId());
        MarketingLoader.getInstance().addReportParams(commonParam, businessData.getCashierOrderNo(), businessData.getPayWay());
        // The fill order decides precedence: base fields first, then whatever MarketingLoader
        // adds, then the caller's map. So the map's entries win on any shared key.
        if (map != null) {
            commonParam.putAll(map);
        }
        sendReportEvent(EVENT_CODE_PAY_FLOW, commonParam, businessData);
    }

    /***
     * 统计事件
     * @param eventCode 统计code
     * @param paramMap 参数Map
     * @param commonPaymentData 支付params
     */
    public static void sendReportEvent(String eventCode, Map<String, String> paramMap, CommonPaymentData commonPaymentData) {
        // The common fields go underneath the event fields, then nullToEmpty runs on the merged
        // map. Null values from getters or callers therefore reach the tracker as empty strings.
        Map<String, String> params = buildCommonParams(paramMap, commonPaymentData);
        params = nullToEmpty(params);
        // The event time is System.currentTimeMillis as a decimal string, taken when the event is
        // sent, not when the reported step happened.
        SingleEvent singleEvent = new SingleEvent(eventCode, String.valueOf(System.currentTimeMillis()), "0", params);
        // Every event code, including the trace-style ones, goes through onImmediateEvent; nothing
        // here batches or delays events.
        VivoSDKTracker.onImmediateEvent(REPORT_APP_ID, singleEvent);
    }

    public static void reportAgreementNo(PaymentBusinessData businessData) {
        HashMap<String, String> commonParam = new HashMap<>();
        commonParam.put("out_orderid", businessData.getOutOrderId());
        commonParam.put("out_agreement_no", businessData.getOutAgreementNo());
        sendReportEvent(EVENT_CODE_00003, commonParam, businessData);
    }

    /**
     * 拉起第三方客户端支付通道
     */
    public static void reportPayOrder(PaymentBusinessData businessData) {
        HashMap<String, String> commonParam = new HashMap<>();
        commonParam.put("cashier_order_no", businessData.getCashierOrderNo());
        commonParam.put("pay_way", businessData.getPayWay());
        commonParam.put("pay_flowid", businessData.getPayFlowId());
        sendReportEvent(EVENT_CODE_00020, commonParam, businessData);
    }

}
