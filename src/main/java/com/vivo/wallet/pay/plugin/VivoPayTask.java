/*
 * Singleton that starts payment in three cashier modes through one shared startPay: type 1 from
 * openPay, 3 from prePay and 10 from preSignPay. startPay throws on a null request, silently drops
 * fast repeat clicks and invalid activities, initialises BaseLib, reports the order, validates the
 * request, stores the caller's callback and hands the shared StartPayImpl to the request. The
 * result comes back through returnResult, which gives it to the stored callback once.
 */
package com.vivo.wallet.pay.plugin;

import android.app.Activity;

import com.vivo.wallet.pay.plugin.model.CommonPaymentData;
import com.vivo.wallet.pay.plugin.model.IPayRequest;
import com.vivo.wallet.pay.plugin.model.PayResultCodeInfo;
import com.vivo.wallet.pay.plugin.util.ErrorPayPluginException;
import com.vivo.wallet.pay.plugin.util.common.BaseLib;
import com.vivo.wallet.pay.plugin.util.common.ClickUtils;
import com.vivo.wallet.pay.plugin.util.common.ContextUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.ReportUtils;
import com.vivo.wallet.pay.plugin.util.StartPayImpl;
import com.vivo.wallet.pay.plugin.util.VivoPayHelper;

/**
 * 启动vivo 支付的task
 */
public class VivoPayTask {
    public static final String TAG = "VivoPayTask";
    /**
     * 唤起支付时传入的回调
     */
    private final StartPayImpl payCallback;
    /**
     * Only one pending result callback is kept. A new start replaces it, and returnResult clears
     * it before its one delivery.
     */
    private VivoPayTask.PayResult payResult;

    private VivoPayTask() {
        // One StartPayImpl is created with the singleton and reused for every payment request.
        payCallback = new StartPayImpl();
    }

    public interface PayResult {
        void getPayResultInfo(PayResultCodeInfo payResultCodeInfo);
    }

    /**
     * 单例内部类
     */
    public static class VivoPayHolder {
        private static final VivoPayTask INSTANCE = new VivoPayTask();

        private VivoPayHolder() {
        }

        public static VivoPayTask getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 单例化
     */
    public static VivoPayTask getInstance() {
        return VivoPayHolder.getInstance();
    }


    /**
     * 支付公共入口
     */
    private void startPay(final Activity activity, IPayRequest payRequestInfo, VivoPayTask.PayResult payResult, int cashierType) throws ErrorPayPluginException {
        // Only a null request throws; the fast-click and activity checks below just log and
        // return, so the caller gets no result callback in those cases.
        if (payRequestInfo == null) {
            throw new ErrorPayPluginException("payRequestInfo can not be null,please init pay request info");
        }

        if (ClickUtils.isFastClick()) {
            PLog.i(TAG, "pay click fast!:" + cashierType);
            return;
        }

        if (!ContextUtils.isContextValid(activity)) {
            PLog.i(TAG, "activity is finishing or destroy");
            return;
        }
        // BaseLib is initialised with the activity on each start, in addition to the call in
        // VivoPayManager.init.
        BaseLib.init(activity);

        // Reporting runs before checkParamValid is called, so the report goes out whatever that
        // check then does.
        buildPaymentData(activity, payRequestInfo.getAppId(), cashierType, payRequestInfo.getOutOrderId(), payRequestInfo.getOutAgreementNo());

        payRequestInfo.checkParamValid();

        PLog.i(TAG, "start pay payRequestInfo");

        // Stored only after every early return, so a dropped click does not overwrite a callback
        // that is still pending.
        this.payResult = payResult;

        payRequestInfo.tryToStartPay(activity, payCallback, cashierType);
    }

    /**
     * Builds report data from the activity and app id, maps the cashier type through
     * ReportUtils.toReportCode and reports it with the order and agreement numbers; the object is
     * not kept afterwards.
     */
    private void buildPaymentData(Activity activity, String appId, int cashierType, String outOrderId, String outAgreementNo) {
        CommonPaymentData paymentData = new CommonPaymentData();
        paymentData.initPartialData(activity);
        paymentData.setAppId(appId);
        paymentData.setCashierTypeEnum(ReportUtils.toReportCode(cashierType));
        ReportUtils.reportAgreementResult(outOrderId, outAgreementNo, paymentData);
    }


    /**
     * 发起带收银台的支付请求
     *
     * @param activity       申请支付的Activity，用于拉起收银台
     * @param payRequestInfo 支付请求数据
     * @param payResult      结果返回处理类
     */
    public void openPay(Activity activity, IPayRequest payRequestInfo, VivoPayTask.PayResult payResult) throws ErrorPayPluginException {
        // The cashier type chosen here goes both to reporting and to tryToStartPay.
        startPay(activity, payRequestInfo, payResult, 1);
    }


    /**
     * 在有订单的情况下，拉起收银台支付
     *
     * @param activity       申请支付的Activity，用于拉起收银台
     * @param payRequestInfo 支付请求数据
     * @param payResult      结果返回处理类
     */
    public void prePay(Activity activity, IPayRequest payRequestInfo, VivoPayTask.PayResult payResult) throws ErrorPayPluginException {

        // Only prePay runs this extra validation before the common entry point.
        VivoPayHelper.validatePayRequest(activity, payRequestInfo);

        startPay(activity, payRequestInfo, payResult, 3);

    }

    /**
     * 签约支付
     * <p>
     * 在有订单的情况下，拉起收银台支付
     *
     * @param activity       申请支付的Activity，用于拉起收银台
     * @param payRequestInfo 支付请求数据
     */
    public void preSignPay(Activity activity, IPayRequest payRequestInfo, VivoPayTask.PayResult payResult) throws ErrorPayPluginException {
        startPay(activity, payRequestInfo, payResult, 10);
    }

    /**
     * 返回支付结果
     *
     * @param code 支付结果
     */
    public void returnResult(PayResultCodeInfo code) {
        // The field is cleared before the callback runs, so a callback that starts a new payment
        // keeps its fresh callback, and a repeated returnResult finds null and does nothing.
        VivoPayTask.PayResult result = payResult;
        payResult = null;
        if (result != null) {
            result.getPayResultInfo(code);
        }
    }


}
