/*
 * Turns payment SDK callbacks and pay-result queries into one pay status for the cashier screen,
 * and decides whether to show a confirm dialog or a retry hint. WeChat and Alipay results come in
 * as Handler messages to handleMessage. That method stores the SDK code on the view model and
 * reports it. On success it sends message 5, so queryPayResult asks the view model's query
 * service, with this object as listener. onPayResponse then shows the dialog or the hint. The
 * constructor also registers a lifecycle observer that schedules a delayed query when the user
 * returns from a stop with no SDK callback, and currentPayStatus is the state every path reads and
 * writes.
 */
package com.vivo.wallet.pay.plugin.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.listener.PayResponseListener;
import com.vivo.wallet.pay.plugin.model.CashierPayContentViewModel;
import com.vivo.wallet.pay.plugin.model.PayResponse;
import com.vivo.wallet.pay.plugin.model.PaymentBusinessData;
import com.vivo.wallet.pay.plugin.model.TransResult;
import com.vivo.wallet.pay.plugin.model.WetChatRespResult;
import com.vivo.wallet.pay.plugin.netpay.AliPayResponse;
import com.vivo.wallet.pay.plugin.netpay.AliPayResult;
import com.vivo.wallet.pay.plugin.service.PayResultQueryService;
import com.vivo.wallet.pay.plugin.ui.activity.CashierPayActivity;
import com.vivo.wallet.pay.plugin.util.common.ContextUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.common.PayUtil;
import com.vivo.wallet.pay.plugin.util.common.ThreadPool;

import java.util.Map;

public class CashierPayResultHelper implements PayResponseListener {
    private static final String TAG = "CashierPayResultHelper";
    public static final int SDK_RESULT_TIME_THRESHOLD = 300;
    /**
     * Last Alipay result parsed in handleAliPayMessage; handlePayResult takes its trade order
     * number when the channel is Alipay.
     */
    private AliPayResult aliPayResult;
    private final CashierPayActivity activity;
    /**
     * Elapsed-realtime stamp of the last SDK success, compared in onResume; it stays 0 until a
     * success is recorded.
     */
    private long sdkResultTime;
    private final Handler handler;
    /**
     * Set only on SDK success, to the channel name that handlePayResult checks.
     */
    private String payChannel;
    private final CashierPayContentViewModel viewModel;
    /**
     * Status shared by all paths: message 1 sets 1, message 3 sets 2, SDK success sets 4, SDK
     * failure sets 3, cancel sets 0 and the resume check sets 7; both 1 and 2 count as waiting.
     */
    private int currentPayStatus = 0;
    /**
     * Allows one delayed retry when a query started by the resume check reports failure; the
     * runnable sets it back to true each time it starts.
     */
    private boolean isFirstQueryWithNoResult = true;
    // Queries the pay result when the user comes back without an SDK callback
    private final Runnable checkResultRunnable = new Runnable() {
        @Override
        public void run() {
            PLog.i(CashierPayResultHelper.TAG, "start check result");
            // Queries only if the activity is still valid, the cashier fragment is in front, and
            // more than 500 ms have passed since the pay button was clicked; a click at 1000 ms
            // and a run at 1400 ms differ by 400, so nothing is queried.
            if (ContextUtils.isContextValid(activity)
                    && activity.isFragmentForeground("CashierPayFragment")
                    && Math.abs(SystemClock.elapsedRealtime() - viewModel.getClickPayBtnTime()) > 500L) {
                PLog.i(CashierPayResultHelper.TAG, "start check queryPayResult");
                viewModel.setFastClickPayStartTime(SystemClock.elapsedRealtime());
                // Status 7 makes onPayResponse treat a failed answer as no result yet, retrying
                // once and then going quiet instead of showing the retry hint.
                currentPayStatus = 7;
                isFirstQueryWithNoResult = true;
                queryPayResult();
            }
        }
    };

    /**
     * Watches the activity lifecycle so that coming back to the screen after it was stopped can
     * start a result query.
     */
    public class CashierPayActivityLifeCycleObserver implements LifecycleObserver {

        private FragmentActivity activity;
        /**
         * True between ON_STOP and the next ON_RESUME.
         */
        private boolean isStopped;

        private CashierPayActivityLifeCycleObserver(FragmentActivity activity) {
            this.activity = activity;
        }

        private void scheduleCheckResult() {
            PLog.i(TAG, "startCheckResultRunnable mCurrentPayStatus:"
                    + currentPayStatus + " mIsStopped:" + isStopped);
            // Schedules only in status 1 after a stop; any pending check is removed first, so at
            // most one is queued, and it fires 450 ms later.
            if (currentPayStatus == 1 && isStopped) {
                removeCheckResultCallbacks();
                handler.postDelayed(checkResultRunnable, 450);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            // Drops a pending check so it cannot fire while the screen is paused.
            removeCheckResultCallbacks();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            isStopped = true;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            if (activity != null) {
                // Detaches from the lifecycle and drops any pending check when the activity is
                // destroyed.
                activity.getLifecycle().removeObserver(this);
            }
            removeCheckResultCallbacks();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            long currentTimestamp = SystemClock.elapsedRealtime();
            boolean isWaitingStatus = isWaitingForResult();
            // Example: an SDK success at 10000 ms and a resume at 10250 ms differ by 250, which is
            // within 300, so the fast-click start is stamped with the current time; otherwise it
            // is reset to 0.
            boolean isSdkResultTimeClose = sdkResultTime > 0
                    && Math.abs(currentTimestamp - sdkResultTime) <= 300;
            PLog.i(TAG, "CashierPayActivityLifeCycleObserver isWaitingStatus:"
                    + isWaitingStatus + " isSdkResultTimeClose:" + isSdkResultTimeClose);
            if (isWaitingStatus || isSdkResultTimeClose) {
                PLog.i(TAG, "CashierPayActivityLifeCycleObserver setFastClickPayStartTime : " + currentTimestamp);
                viewModel.setFastClickPayStartTime(currentTimestamp);
            } else {
                PLog.i(TAG, "CashierPayActivityLifeCycleObserver setFastClickPayStartTime 0");
                viewModel.setFastClickPayStartTime(0);
            }
            // Must run before isStopped is cleared, because scheduling depends on whether a stop
            // came before this resume.
            scheduleCheckResult();
            isStopped = false;
        }
    }

    private void removeCheckResultCallbacks() {
        handler.removeCallbacks(checkResultRunnable);
    }

    /**
     * Dispatches on what: 1 and 3 refresh the cashier fragment and set a waiting status, 4 is an
     * Alipay result, 2 a WeChat result and 5 a result query; a null message and other values are
     * ignored.
     */
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        if (msg.what == 1) {
            activity.refreshCashierPayFragment();
            currentPayStatus = 1;
            return;
        } else if (msg.what == 3) {
            activity.refreshCashierPayFragment();
            currentPayStatus = 2;
            return;
        } else if (msg.what == 4) {
            handleAliPayMessage(msg);
            return;
        } else if (msg.what == 2) {
            // An SDK callback has arrived, so the fallback check queued by the lifecycle observer
            // is no longer needed.
            removeCheckResultCallbacks();
            WetChatRespResult wetchatResp = (WetChatRespResult) msg.obj;
            boolean isPaySuccess = false;
            // An empty SDK message is replaced with a fixed placeholder before it is stored and
            // reported.
            String netPayMsg = TextUtils.isEmpty(wetchatResp.getResultMsg()) ? "返回为空" : wetchatResp.getResultMsg();
            String netPayCode = wetchatResp.getResultCode();
            viewModel.setNetPayResult(String.valueOf(wetchatResp.getResultCode()), netPayMsg);
            // Code 0 is success, -1 is failure with a toast and -2 resets the status to 0; any
            // other code leaves the status as it was but is still reported.
            if (String.valueOf(0).equals(netPayCode)) {
                currentPayStatus = 4;
                payChannel = "WECHAT_APP";
                isPaySuccess = true;
                sdkResultTime = SystemClock.elapsedRealtime();
                PLog.i(TAG, "record getSdkResultTime:" + sdkResultTime);
                // Message 5 makes handleMessage call queryPayResult on a later handler turn
                // instead of calling it here.
                handler.sendEmptyMessage(5);
            } else if (String.valueOf(-1).equals(netPayCode)) {
                currentPayStatus = 3;
                PayUtil.toastShow(activity.getResources().getString(R.string.pay_plugin_cashier_pay_type_fail_toast));
            } else if (String.valueOf(-2).equals(netPayCode)) {
                currentPayStatus = 0;
            }
            PaymentBusinessData businessData = viewModel.getBusinessData();
            // The last argument is the wall-clock milliseconds since the payment channel was
            // pulled.
            ReportUtils.reportAgreementDetail(businessData, netPayCode, netPayMsg, isPaySuccess, netPayMsg,
                    String.valueOf(System.currentTimeMillis() - businessData.getPayChannelPullTime()));
            return;
        } else if (msg.what == 5) {
            queryPayResult();
            return;
        } else {
            return;
        }
    }

    /**
     * Does nothing once the activity is invalid; otherwise it starts the server query for this app
     * and order, registers this object for onPayResponse, and calls showErrorMessage(-1, false) on
     * the activity.
     */
    public void queryPayResult() {
        if (!ContextUtils.isContextValid(activity)) {
            return;
        }
        PayResultQueryService payResultQueryService = viewModel.getPayResultQueryService();
        payResultQueryService.startQuery(viewModel.getAppId(), viewModel.getTradeOrderNo(), activity.getNetworkTag(), false);
        payResultQueryService.setResultListener(this);
        activity.showErrorMessage(-1, false);
    }

    private void handleAliPayMessage(Message msg) {
        // msg.obj must be the string map from the Alipay SDK; the cast is unchecked.
        Map<String, String> map = (Map<String, String>) msg.obj;
        aliPayResult = new AliPayResult(map);
        String netPayCode = aliPayResult.getResultStatus();
        String payMsg;
        // The message comes from the trade response when there is one, or else from the memo; with
        // no parsed result a placeholder is used.
        if (aliPayResult.getResult() != null) {
            AliPayResponse aliPayResponse = aliPayResult.getResult().getAlipayTradeAppPayResponse();
            payMsg = aliPayResponse == null ? aliPayResult.getMemo() : aliPayResponse.getMsg();
        } else {
            payMsg = "返回为空";
            PLog.e(TAG, "aliPayResult is null");
        }
        handleAliPayResult(netPayCode, payMsg);
    }

    private void handleAliPayResult(String netPayCode, String payMsg) {
        viewModel.setNetPayResult(netPayCode, payMsg);
        PLog.i(TAG, "aliPayResult netPayCode: " + netPayCode + " payMsg：" + payMsg);
        boolean isPaySuccess = false;
        // 6001 goes back to status 0, 9000 succeeds and queues the query, and any other code is a
        // failure with a toast.
        switch (netPayCode) {
            case "6001":
                PLog.i(TAG, "handleResult ali net pay cancel");
                currentPayStatus = 0;
                break;
            case "9000":
                PLog.i(TAG, "ali pay success");
                currentPayStatus = 4;
                isPaySuccess = true;
                payChannel = "ALIPAY_APP";
                sdkResultTime = SystemClock.elapsedRealtime();
                PLog.i(TAG, "record getSdkResultTime:" + sdkResultTime);
                handler.sendEmptyMessage(5);
                break;
            default:
                PLog.i(TAG, "ali pay failed:");
                currentPayStatus = 3;
                PayUtil.toastShow(R.string.pay_plugin_cashier_pay_type_fail_toast);
                break;
        }
        PaymentBusinessData businessData = viewModel.getBusinessData();
        ReportUtils.reportAgreementDetail(businessData, netPayCode, payMsg, isPaySuccess, payMsg,
                String.valueOf(System.currentTimeMillis() - businessData.getPayChannelPullTime()));
    }

    /**
     * Forwards a WeChat result only while the status is 1; a null result, or one that arrives in
     * any other status, is dropped.
     */
    public void handleWechatResult(final WetChatRespResult wetchatResp) {
        if (currentPayStatus != 1 || wetchatResp == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = wetchatResp;
        handler.sendMessage(msg);
    }

    /**
     * onResume uses this to decide whether to keep the fast-click stamp.
     */
    private boolean isWaitingForResult() {
        return currentPayStatus == 1 || currentPayStatus == 2;
    }

    @Override
    public void onPayResponse(final boolean isSuccess, PayResponse response) {
        if (!ContextUtils.isContextValid(activity)) {
            return;
        }
        PLog.i(TAG, "returnPayQueryResult mCurrentPayStatus:" + currentPayStatus + " mIsFirstQueryWithNoResult:" + isFirstQueryWithNoResult + " isSuccess:" + isSuccess);
        if (currentPayStatus == 7) {
            if (!isSuccess) {
                if (isFirstQueryWithNoResult) {
                    ThreadPool.executeOnMain(new Runnable() {
                        @Override
                        public void run() {
                            PLog.i(TAG, "queryPayResult delay");
                            queryPayResult();
                        }
                    }, 1500);
                    isFirstQueryWithNoResult = false;
                    return;
                } else {
                    activity.hideProgress();
                    currentPayStatus = 0;
                    return;
                }
            } else {
                currentPayStatus = 4;
            }
        }
        isFirstQueryWithNoResult = false;
        activity.hideProgress();
        viewModel.setQueryPayResult(isSuccess, response);
        TransResult result = response.getData();
        PLog.i(TAG, "returnResult: " + isSuccess + " " + result.getShowResultPage());
        if (isSuccess && result.getShowResultPage() == 0) {
            handlePayResult(result);
        } else {
            PLog.i(TAG, "returnResult toOrderProcessFragment");
            activity.showRetryHint();
        }
        return;
    }

    private void handlePayResult(TransResult result) {
        // For Alipay, prefer the trade order number from the SDK result
        String transactionId = result.getTradeOrderNo();
        if ("ALIPAY_APP".equals(payChannel) && aliPayResult != null) {
            transactionId = aliPayResult.getTradeOrderNo();
        }
        // The dialog also receives the SDK code and message stored earlier by setNetPayResult.
        activity.showConfirmDialog(transactionId,
                viewModel.getNetPayCode(), viewModel.getNetPayMsg(), true, 0);
    }

    public CashierPayResultHelper(
            CashierPayActivity activity,
            Handler handler,
            CashierPayContentViewModel viewModel) {
        this.activity = activity;
        this.handler = handler;
        this.viewModel = viewModel;
        // Each helper instance adds one observer to the activity lifecycle.
        activity.getLifecycle().addObserver(new CashierPayActivityLifeCycleObserver(activity));
    }
}
