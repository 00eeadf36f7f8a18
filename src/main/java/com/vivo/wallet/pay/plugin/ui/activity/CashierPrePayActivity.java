/*
 * Runs a pre-pay and sign-pay flow in a full-screen activity. onCreate reads payType and the
 * "prepayparam" request from the intent extras, and the presenter then requests the front-pay
 * order. onFrontPayResult either hands the order JSON to DirectNativePayServiceImpl for a native
 * payment, or, for a zero-amount order of resolved type 3, finishes at once or shows
 * PrePayProcessFragment. Pay results come back through PayDialogCallback, and the SignView
 * callbacks then finish the activity or show the fragment, which gets the order fields stored
 * here. Every exit goes through finishWithResult, which can also report the agreement status.
 */
package com.vivo.wallet.pay.plugin.ui.activity;

import com.vivo.wallet.pay.plugin.util.common.NavigationUtils;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.model.BaseActivityConfig;
import com.vivo.wallet.pay.plugin.model.CashierSignQueryResult;
import com.vivo.wallet.pay.plugin.model.FrontPayResponse;
import com.vivo.wallet.pay.plugin.model.PayResultCodeInfo;
import com.vivo.wallet.pay.plugin.model.PaymentBusinessData;
import com.vivo.wallet.pay.plugin.model.PrePayRequest;
import com.vivo.wallet.pay.plugin.model.SignPayResult;
import com.vivo.wallet.pay.plugin.mvp.PrePayPresenter;
import com.vivo.wallet.pay.plugin.mvp.SignView;
import com.vivo.wallet.pay.plugin.network.HttpManager;
import com.vivo.wallet.pay.plugin.service.DirectNativePayServiceImpl;
import com.vivo.wallet.pay.plugin.service.NetPayService;
import com.vivo.wallet.pay.plugin.ui.fragment.PrePayProcessFragment;
import com.vivo.wallet.pay.plugin.util.LifecycleRunnableHelper;
import com.vivo.wallet.pay.plugin.util.LoadingDialogHelper;
import com.vivo.wallet.pay.plugin.util.ReportUtils;
import com.vivo.wallet.pay.plugin.util.VivoPayHelper;
import com.vivo.wallet.pay.plugin.util.common.AppUtils;
import com.vivo.wallet.pay.plugin.util.common.ContextUtils;
import com.vivo.wallet.pay.plugin.util.common.DeviceUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.common.StatusBarHelper;

import org.json.JSONObject;

public class CashierPrePayActivity extends BaseActivity implements SignView {

    /**
     * Set by setProgressVisible. onPayFinished uses it to pick the query message or the completion
     * message, and onSignStatusResult uses it to choose between 20012 and 20010.
     */
    protected boolean isSigned = false;
    private PrePayPresenter presenter;
    private PrePayProcessFragment processFragment;
    private DirectNativePayServiceImpl nativePayService;
    private PrePayRequest requestInfo;
    private int payType;
    private LoadingDialogHelper loadingHelper;
    private PaymentBusinessData businessData;
    private LifecycleRunnableHelper lifecycleRunnableHelper;
    /**
     * True when the native pay result code was 3. While it is set, a sign query that does not
     * succeed finishes with 20010 instead of showing the fragment.
     */
    private boolean isSignPending;

    private String tradeOrderNo;//订单号
    private String tradeAmount;//交易金额
    private String agreementNo;//签约协议号
    private String commodityDesc;//商品描述
    private String agreementDesc;//签约协议内容拼接
    private String paymentWayCode;
    private String signModel;
    /**
     * Time the follow-up query began after pay result 0 or 3. It is passed to the fragment as
     * "PAY_START_QUERY_TIME" and stays 0 if no query started.
     */
    private long payStartQueryTime;
    public static final String TAG = "CashierPrePayActivity";
    /**
     * Passed to postShowLoadingWithCallback together with a PrePayActivityCallback, whose
     * onComplete stops the presenter.
     */
    private static final long COMPLETE_WAIT_TIME = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only API level 26 is left without a fixed orientation; every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        loadingHelper = new LoadingDialogHelper(this);
        setContentView(R.layout.pay_plugin_trans_activity_cashier);
        DeviceUtils.setTransCashierActivityFullScreen(this);
        // Can finish the activity before any member below is built, so processFragment and
        // presenter may stay null.
        initData(savedInstanceState);
    }

    @Override
    public BaseActivityConfig getActivityConfig() {
        return new BaseActivityConfig.Builder().setAdapterStatusBar(false).build();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public PaymentBusinessData getBusinessData() {
        return businessData;
    }

    /**
     * Static bridges that let PayDialogCallback and PrePayActivityCallback reach private handlers
     * and fields. They pass calls straight through, so the activity argument must be non-null.
     */
    public static void deliverSignResult(CashierPrePayActivity activity, SignPayResult signPayResult) {
        activity.handleSignResult(signPayResult);
    }

    public static void stopPresenter(CashierPrePayActivity activity) {
        activity.releasePresenter();
    }

    public static void deliverPayResult(CashierPrePayActivity activity, NetPayService.NetPayResult payResult) {
        activity.handlePayResult(payResult);
    }

    public static void finishWithCode(CashierPrePayActivity activity, int resultCode, String msg, boolean isReportAgreementStatus) {
        activity.finishWithResult(resultCode, msg, isReportAgreementStatus);
    }

    public static PaymentBusinessData businessDataOf(CashierPrePayActivity activity) {
        return activity.businessData;
    }

    public static DirectNativePayServiceImpl nativePayServiceOf(CashierPrePayActivity activity) {
        return activity.nativePayService;
    }

    /**
     * A missing extras bundle finishes with 20001 without a status report. Exceptions while
     * reading the extras are only logged; the null and payType check after them decides whether
     * the flow goes on.
     */
    private void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b == null) {
            finishWithResult(20001, "intent is null", false);
            return;
        }
        businessData = new PaymentBusinessData();
        businessData.initPartialData(this);
        try {
            payType = b.getInt("payType");
            requestInfo = b.getParcelable("prepayparam");
            // If the parcelable is missing, this dereference throws, the catch logs it, and the
            // check below finishes the activity.
            callerWaiting = requestInfo.isChildProcess();
            businessData.setBusinessCallTime(b.getLong("business_call_pay_time"));
        } catch (Exception e) {
            PLog.e(TAG, "initData:", e);
        }

        // getInt returns 0 for a missing key, so an absent payType fails here just like a negative
        // one.
        if (requestInfo == null || payType <= 0) {
            finishWithResult(20001, "mRequestInfo is null", false);
            return;
        }

        businessData.setAppId(requestInfo.getAppId());
        businessData.setCashierTypeEnum(ReportUtils.toReportCode(payType));
        businessData.setOutAgreementNo(requestInfo.getOutAgreementNo());
        businessData.setOutOrderId(requestInfo.getOutOrderId());
        // The helper, fragment and presenter must exist before startPrePay, because the result
        // paths use them.
        lifecycleRunnableHelper = new LifecycleRunnableHelper(this);
        processFragment = new PrePayProcessFragment();
        processFragment.setResultCallback(new PrePayActivityCallback(this));
        presenter = new PrePayPresenter(this);
        startPrePay();
    }

    /**
     * The request is tagged with TAG so that onDestroy can cancel it. The init time stored right
     * after it is the base for the elapsed times in later failure reports.
     */
    private void startPrePay() {
        //请求签约支付信息
        presenter.requestPrePayOrder(TAG, requestInfo);
        businessData.setPayInitRequestTime(System.currentTimeMillis());
        ReportUtils.reportAgreementNo(businessData);
    }

    /**
     * Reports the failure with the milliseconds since the init request, then finishes with 20001
     * and no status report. An empty message is replaced so the result never carries an empty
     * text.
     */
    @Override
    public void showFrontPayError(String exCode, String msg) {
        PLog.i(TAG, "prePayFailed");
        if (TextUtils.isEmpty(msg)) {
            msg = "prePayFailed";
        }
        ReportUtils.reportAgreementFailure(businessData, false, exCode, msg, String.valueOf(System.currentTimeMillis() - businessData.getPayInitRequestTime()));
        finishWithResult(20001, msg, false);
    }

    /**
     * Stores the order fields for the fragment and for reports, then picks the path by amount. For
     * example, tradeAmount "0" with resolved type 3 and showResultPage 1 shows the fragment as a
     * success; "100" always starts native pay.
     */
    @Override
    public void onFrontPayResult(FrontPayResponse mFrontPayResponse) {
        tradeOrderNo = mFrontPayResponse.getTradeOrderNo();
        tradeAmount = mFrontPayResponse.getTradeAmount();
        agreementNo = mFrontPayResponse.getAgreementNo();
        commodityDesc = mFrontPayResponse.getCommodityDesc();
        agreementDesc = mFrontPayResponse.getAgreementDesc();
        signModel = mFrontPayResponse.getSignModel();

        businessData.setCashierOrderNo(tradeOrderNo);
        businessData.setAgreementNo(agreementNo);
        businessData.setPayWay(mFrontPayResponse.getPaymentWayCode());
        // Each front-pay response gets a new pay flow id; continuing after a cancel makes another
        // one.
        businessData.setPayFlowId(AppUtils.generateRequestNo());
        ReportUtils.reportAgreementFailure(businessData, true, "", "", String.valueOf(System.currentTimeMillis() - businessData.getPayInitRequestTime()));

        int price = VivoPayHelper.parseIntSafely(TAG, tradeAmount);
        boolean zeroGold = (price <= 0);
        boolean showResultPage = (mFrontPayResponse.getShowResultPage() == 1);

        // Native payment runs unless the amount is zero or less and the resolved type is 3.
        if (!zeroGold || resolvePayType() != 3) {//实际支付
            startNativePay(mFrontPayResponse, zeroGold);
            return;
        }
        if (showResultPage) {
            toPreProcessFragment(true, "", null);
        } else {
            finishWithResponse(mFrontPayResponse);
        }
    }

    /**
     * Result code 20000 finishes with the response data and no status report; any other code is
     * passed on with its error message.
     */
    private void handleSignResult(SignPayResult signPayResult) {
        if (20000 == signPayResult.getResultCode()) {
            finishPay(signPayResult.getResponseData(), false);
        } else {
            finishWithResult(signPayResult.getResultCode(), signPayResult.getErrorMsg(), false);
        }
    }

    /**
     * The whole front-pay response, serialized by Gson, becomes the result data.
     */
    private void finishWithResponse(FrontPayResponse frontPayResponse) {
        String data = new Gson().toJson(frontPayResponse);
        finishPay(data, true);
    }

    /**
     * Status "1" is reported with the milliseconds since the business call time when requested;
     * the result is always 20000 with the success string.
     */
    private void finishPay(String data, boolean isReportAgreementStatus) {
        if (isReportAgreementStatus) {
            ReportUtils.reportAgreementStatus(businessData, String.valueOf(1), "", String.valueOf(System.currentTimeMillis() - businessData.getBusinessCallTime()));
        }
        finishWithResult(new PayResultCodeInfo(20000, getString(R.string.pay_plugin_result_success), data));
    }

    /**
     * The request's payWayCode wins, and the response's code is used only when the request has
     * none. The chosen code is kept for the fragment and for reports.
     */
    private void startNativePay(FrontPayResponse frontPayResponse, boolean zeroGold) {
        nativePayService = new DirectNativePayServiceImpl();
        String payWayCode = requestInfo.getPayWayCode();
        // 请求未带 payWayCode 时，从收银台信息获取
        if (TextUtils.isEmpty(payWayCode) && !TextUtils.isEmpty(frontPayResponse.getPaymentWayCode())) {
            payWayCode = frontPayResponse.getPaymentWayCode();
        }
        paymentWayCode = payWayCode;
        // Zero-amount orders and sign pay (resolved type 9) are marked with sdkCallType "1" in the
        // JSON.
        int sdkCallType = 0;
        if (zeroGold || isSignPay()) {
            sdkCallType = 1;
        }

        JSONObject payParam = null;
        try {
            payParam = new JSONObject(new Gson().toJson(frontPayResponse));
            payParam.put("paymentWayCode", payWayCode);
            payParam.put("sdkWalletCallPackageName", getCallingPackage());
            if (sdkCallType != 0) {
                payParam.put("sdkCallType", "1");
            }
        } catch (Exception e) {
            PLog.e(TAG, "frontPayResponse parse error:", e);
        }
        businessData.setPayWay(payWayCode);
        String json;
        // If building the JSON fails at the constructor, payParam stays null and the response's
        // toString is sent instead. A failure after that still sends the partly filled object.
        if (payParam != null) {
            json = payParam.toString();
        } else {
            json = frontPayResponse.toString();
        }
        int startCode = nativePayService.startPay(this, json, new PayDialogCallback(CashierPrePayActivity.this), 2);
        PLog.i(TAG, "start code " + startCode);
        // Codes 1, 2 and 3 finish with 20001 and a status report. Any other code leaves the
        // activity waiting for PayDialogCallback.
        switch (startCode) {
            case 2:
                finishWithResult(20001, "apk in uninstall", true);
                break;
            case 3:
                finishWithResult(20001, "payWayCode is not support", true);
                break;
            case 1:
                finishWithResult(20001, "start pay result code:" + startCode, true);
                break;
        }
    }

    /**
     * Codes 0 and 3 start the follow-up query and return. Code 2 finishes with 20002; other codes
     * finish with 20001 and the channel's error message. A null result or an invalid context
     * finishes with 20001 and a fixed message. Each path reports milliseconds since the channel
     * pull time.
     */
    private void handlePayResult(NetPayService.NetPayResult payResult) {
        int code = 20001;
        String msg = "";
        if (payResult != null && ContextUtils.isContextValid(this)) {
            PLog.i(TAG, "payResultCallback result code:" + payResult.resultCode);
            if (payResult.resultCode == 0 || payResult.resultCode == 3) {
                payStartQueryTime = System.currentTimeMillis();
                ReportUtils.reportAgreementDetail(businessData, String.valueOf(payResult.resultCode), payResult.errorMsg, true, "", String.valueOf(payStartQueryTime - businessData.getPayChannelPullTime()));
                presenter.startPrePay(TAG, CashierPrePayActivity.this, resolvePayType(), requestInfo.getAppId(), tradeOrderNo, agreementNo);
                // Only code 3 marks the sign as pending; code 0 clears the flag.
                isSignPending = payResult.resultCode == 3;
                return;
            }
            ReportUtils.reportAgreementDetail(businessData, String.valueOf(payResult.resultCode), payResult.errorMsg, false, payResult.errorMsg, String.valueOf(System.currentTimeMillis() - businessData.getPayChannelPullTime()));
            if (payResult.resultCode == 2) {
                code = 20002;
                msg = "取消支付";
            } else {
                msg = payResult.errorMsg;
            }
        } else {
            ReportUtils.reportAgreementDetail(businessData, "", "", false, "result is null", String.valueOf(System.currentTimeMillis() - businessData.getPayChannelPullTime()));
            msg = "pay query result is fail or activity is finish";
        }
        finishWithResult(code, msg, true);
    }

    @Override
    public void onBackPressed() {
        // The fragment can block back navigation. When initData finished early, processFragment is
        // null and default back handling applies.
        if (processFragment != null && !processFragment.handleBackPressed()) {
            PLog.i(TAG, "onBackPressed mCashierOrderProcessFragment is not can back");
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged TAG and releases the native pay service. Afterwards
        // nativePayServiceOf returns null and the presenter is detached.
        HttpManager.getInstance().cancelRequest(TAG);
        if (nativePayService != null) {
            nativePayService.releasePayRequest();
            nativePayService = null;
        }
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    private void switchFragment(String tag, Fragment fragment) {
        try {
            // Builds a back-stack transaction. It adds the fragment into R.id.fragment the
            // first time, shows it if it is hidden, and does nothing if it is already visible.
            // Failures are only logged.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // 加入回退栈
            fragmentTransaction.addToBackStack(tag);
            // 判断该Fragment是否添加过  若没添加过，则在FrameLayout中添加该Fragment
            if (!fragment.isAdded()) {
                // R.id.fragment must exist in the layout set in onCreate.
                fragmentTransaction.add(R.id.fragment, fragment, tag);
            } else {
                // 若添加过，判断是否可见
                if (fragment.isVisible()) {
                    // 若Fragment可见，则什么都不做
                    return;
                } else {
                    // 若不可见，则显示该Fragment
                    fragmentTransaction.show(fragment);
                }
            }
            // commit throws if the state was already saved, which is why toPreProcessFragment
            // waits for the resumed state; any exception is only logged.
            fragmentTransaction.commit();
        } catch (Exception e) {
            PLog.e(TAG, "jump fragment error:", e);
        }
    }

    /**
     * Status "2" is reported with the message when requested; the result data is always an empty
     * string.
     */
    private void finishWithResult(int resultCode, String msg, boolean isReportAgreementStatus) {
        if (isReportAgreementStatus) {
            ReportUtils.reportAgreementStatus(businessData, String.valueOf(2), msg, String.valueOf(System.currentTimeMillis() - businessData.getBusinessCallTime()));
        }
        finishWithResult(new PayResultCodeInfo(resultCode, msg, ""));
    }

    /**
     * Also used by onSignFailed to dismiss any loading shown before finishing.
     */
    @Override
    public void onPayStarted() {
        loadingHelper.postDismissLoading();
    }

    /**
     * Non-sign payment shows the default loading. Sign payment shows a query message until signing is
     * confirmed, then shows a timed completion message.
     */
    @Override
    public void onPayFinished() {
        //未签约支付流程
        if (!isSignPay()) {
            loadingHelper.postShowDefaultLoading();
            return;
        }
        if (!isSigned) {
            loadingHelper.postShowLoading(getString(R.string.pay_plugin_result_sign_query_result_msg));
            return;
        }
        // Shows the completion message; after COMPLETE_WAIT_TIME the callback's onComplete stops
        // the presenter.
        loadingHelper.postShowLoadingWithCallback(getString(R.string.pay_plugin_cashier_order_will_complete_msg),
                COMPLETE_WAIT_TIME, new PrePayActivityCallback(this));
    }

    @Override
    public void onSignStarted() {
        loadingHelper.postShowDefaultLoading();
    }

    /**
     * Dismisses the loading and records whether signing succeeded, for later onPayFinished and
     * onSignStatusResult calls.
     */
    @Override
    public void setProgressVisible(boolean signed) {
        loadingHelper.postDismissLoading();
        this.isSigned = signed;
    }

    /**
     * Checks run in order: empty data gives 20001; a pending sign that did not succeed gives
     * 20010; success outside sandbox mode finishes with the data; everything else shows the
     * fragment. Example: after pay code 3, isSignSuccess false and data "{}" give 20010.
     */
    @Override
    public void onSignFailed(boolean isSignSuccess, boolean isSandboxMode, String data) {
        if (!ContextUtils.isContextValid(this)) {
            return;
        }
        PLog.i(TAG, "returnPayQueryResult isSuccess：" + isSignSuccess);
        this.onPayStarted();
        if (TextUtils.isEmpty(data)) {
            finishWithResult(20001, "pay query result is fail", true);
            return;
        }
        if (isSignPending && !isSignSuccess) {
            finishWithResult(20010, "pay query result is unknown", true);
            return;
        }
        isSignPending = false;
        if (isSignSuccess && !isSandboxMode) {
            finishPay(data, true);
        } else {
            toPreProcessFragment(isSignSuccess, data, null);
        }
    }

    /**
     * Sandbox mode always shows the fragment. Otherwise success finishes with the query result's
     * toString, or "" when it is null. Failure gives 20012 when a sign pay was already signed, and
     * 20010 otherwise.
     */
    @Override
    public void onSignStatusResult(boolean isSignSuccess, boolean isSandboxMode, CashierSignQueryResult cashierSignQueryResult) {
        if (!ContextUtils.isContextValid(this)) {
            return;
        }
        if (isSandboxMode) {
            toPreProcessFragment(isSignSuccess, "", cashierSignQueryResult);
        } else {
            if (isSignSuccess) {
                finishPay(cashierSignQueryResult != null ? cashierSignQueryResult.toString() : "", true);
            } else {
                boolean signedSuccess = isSignPay() && isSigned;
                finishWithResult(signedSuccess ? 20012 : 20010, signedSuccess ? "仅签约成功" : "pay query result is unknown", true);
            }
        }
    }

    private void toPreProcessFragment(boolean isSignSuccess, String data, CashierSignQueryResult cashierSignQueryResult) {
        // Waits for the resumed state so the fragment commit does not happen after the state is
        // saved, then checks the context again because the activity may be finishing by then.
        lifecycleRunnableHelper.runWhenResumed(new Runnable() {
            @Override
            public void run() {
                if (!ContextUtils.isContextValid(CashierPrePayActivity.this)) {
                    return;
                }
                PLog.i(TAG, "toPreProcessFragment");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSignSuccess", isSignSuccess);
                // The resolved type is sent, so payType 10 reaches the fragment as 9 or 4.
                bundle.putInt("payType", resolvePayType());// 收银台支付的类型
                bundle.putString("appId", requestInfo.getAppId());// appId

                bundle.putString("tradeAmount", tradeAmount);// 交易金额
                bundle.putString("tradeOrderNo", tradeOrderNo);// 订单号
                bundle.putString("agreementNo", agreementNo);// 协议号
                bundle.putString("commodityDesc", commodityDesc);// 商品描述
                bundle.putString("agreementDesc", agreementDesc);// 签约协议拼接
                bundle.putString("queryResponse", data);
                bundle.putString("paymentWayCode", paymentWayCode);
                bundle.putLong("PAY_START_QUERY_TIME", payStartQueryTime);
                if (cashierSignQueryResult != null) {
                    bundle.putParcelable("signqueryresult", cashierSignQueryResult);
                }
                processFragment.setArguments(bundle);
                switchFragment("PrePayProcessFragment", processFragment);
                StatusBarHelper.setStatusBarColor(CashierPrePayActivity.this,
                        getResources().getColor(R.color.pay_plugin_wallet_common_white), true);
                // Makes the status and navigation bars opaque white while the fragment shows.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                NavigationUtils.setNavigationBarColor(CashierPrePayActivity.this, getResources().getColor(R.color.pay_plugin_wallet_common_white));
            }
        });
    }

    /**
     * Sign pay means the resolved type is 9.
     */
    private boolean isSignPay() {
        return resolvePayType() == 9;
    }

    private void releasePresenter() {
        presenter.stop();
    }

    /**
     * Only payType 10 is remapped: signModel "2" gives 9, and any other value, null included,
     * gives 4. For example, 10 with signModel "1" gives 4, and 5 stays 5.
     */
    private int resolvePayType() {
        return payType == 10 ? ("2".equals(signModel) ? 9 : 4) : payType;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 不保存 Fragment 状态
        outState.putParcelable("android:support:fragments", null);
        outState.putParcelable("android:fragments", null);
        outState.putParcelable("androidx.lifecycle.BundlableSavedStateRegistry.key", null);
    }

}
