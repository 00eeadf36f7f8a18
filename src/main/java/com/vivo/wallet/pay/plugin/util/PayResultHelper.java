/*
 * Turns third-party app payment results into NetPayResult callbacks, and tracks in payState
 * whether a WeChat or Alipay payment is still awaited. The constructor creates a ResultHandler
 * that holds the activity and this helper weakly. It also adds to the activity lifecycle a
 * PayResultLifeCycleObserver that uses this helper as both its waiting callback and checker.
 * Results arrive as messages on that handler, are decoded, update payState and reach the pay
 * callback, after which the observer's no-result runnable is removed. release drops the handler
 * and callback so later results are ignored.
 */
package com.vivo.wallet.pay.plugin.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.vivo.wallet.pay.plugin.netpay.AliPayResponse;
import com.vivo.wallet.pay.plugin.netpay.AliPayResult;
import com.vivo.wallet.pay.plugin.service.NetPayService;
import com.vivo.wallet.pay.plugin.service.PayResultLifeCycleObserver;
import com.vivo.wallet.pay.plugin.util.common.ContextUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PayResultHelper implements PayResultLifeCycleObserver.WaitingCallback,
        PayResultLifeCycleObserver.WaitingChecker {
    private static final String TAG = "InvokePayResultHelper";
    private static final String SUCCESS_STATUS = "Success";

    private Handler handler;
    private PayResultLifeCycleObserver lifecycleObserver;
    private NetPayService.NetPayCallback payCallback;
    private String orderNo;
    /**
     * 0 idle or cancelled, 1 awaiting a WeChat result, 2 awaiting an Alipay result, 3 failed or
     * timed out, 5 paid, as updatePayState, the result handlers and onResultTimeout set and read
     * it.
     */
    private int payState = 0;

    public PayResultHelper(FragmentActivity activity, String orderNo,
                           NetPayService.NetPayCallback callback, int delay) {
        this.orderNo = orderNo;
        this.payCallback = callback;
        ResultHandler resultHandler = new ResultHandler(activity, this);
        this.handler = resultHandler;
        this.lifecycleObserver = new PayResultLifeCycleObserver(activity, resultHandler, this);
        lifecycleObserver.setChecker(this);
        lifecycleObserver.setDelay(delay);
        activity.getLifecycle().addObserver(lifecycleObserver);
    }

    public static class ResultHandler extends Handler {
        private final WeakReference<FragmentActivity> activityRef;
        private final WeakReference<PayResultHelper> helperRef;

        private ResultHandler(FragmentActivity activity, PayResultHelper helper) {
            this.activityRef = new WeakReference<>(activity);
            this.helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message when the activity is no longer valid or the helper has been
            // collected.
            FragmentActivity activity = activityRef.get();
            if (!ContextUtils.isContextValid(activity)) {
                return;
            }
            PayResultHelper helper = helperRef.get();
            if (helper != null) {
                helper.processMessage(msg);
            }
        }
    }

    /**
     * The null callback check also covers a released helper, whose lifecycleObserver is null too.
     * Unknown message kinds return before the no-result runnable is removed.
     */
    private void processMessage(Message msg) {
        if (msg == null || payCallback == null) {
            return;
        }

        // 4: raw Alipay result, 2: prepared pay result with the new state in arg1
        switch (msg.what) {
            case 4:
                handleAlipayMessage(msg);
                break;
            case 2:
                // The state is taken from arg1, as set by onWechatResult.
                payState = msg.arg1;
                payCallback.onResult((NetPayService.NetPayResult) msg.obj);
                break;
            default:
                return;
        }

        lifecycleObserver.removeHasNotResultRunnable();
    }

    @Override
    public boolean isWaiting() {
        return payState == 1;
    }

    @Override
    public boolean shouldResume(boolean isBackground, boolean isFragmentShowing) {
        // Only an awaited WeChat payment is cancelled, and only when the app is in the background
        // with the fragment not showing; payState itself is left unchanged.
        if (payState == 1 && isBackground && !isFragmentShowing && payCallback != null) {
            payCallback.onCancel();
            return true;
        }
        return false;
    }

    /**
     * Maps the caller's code to a waiting state: 1 stays 1, 3 becomes 2, and any other value
     * leaves payState as it is.
     */
    public void updatePayState(int state) {
        PLog.i(TAG, "refreshMsgCode msgCode:" + state);
        if (state == 1) {
            payState = 1;
        } else if (state == 3) {
            payState = 2;
        }
    }

    public void onWechatResult(String errorCode, String errorMsg) {
        // Ignored unless payState is 1, so results that arrive after the state has moved on are
        // dropped.
        if (payState != 1) {
            return;
        }

        int stateCode;
        int resultCode;
        String paymentWayCode = "WECHAT_APP";

        // Example: errorCode "0" gives state 5 and result 0, "-2" gives state 0 and result 2, and
        // anything else, null included, gives state 3 and result 1.
        if (String.valueOf(0).equals(errorCode)) {
            stateCode = 5;
            resultCode = 0;
        } else if (String.valueOf(-2).equals(errorCode)) {
            stateCode = 0;
            resultCode = 2;
        } else {
            stateCode = 3;
            resultCode = 1;
        }

        NetPayService.NetPayResult result = new NetPayService.NetPayResult(
                orderNo, paymentWayCode, resultCode, errorCode, errorMsg);

        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = result;
        msg.arg1 = stateCode;
        // Posting through the handler applies the state and callback on the handler's looper
        // thread rather than the caller's.
        sendMessage(msg);
    }

    public void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    private void handleAlipayResult(String stateCode, String message) {
        int resultCode;
        switch (stateCode) {
            case "6001":
                PLog.i(TAG, "handleResult ali net pay cancel");
                payState = 0;
                resultCode = 2;
                break;
            case "9000":
                PLog.i(TAG, "ali pay success");
                payState = 5;
                resultCode = 0;
                break;
            default:
                payState = 3;
                resultCode = 1;
                break;
        }

        // A non-success status that carries the literal Success message gets the same fixed text
        // used when the Alipay result is missing.
        if (!"9000".equals(stateCode) && SUCCESS_STATUS.equals(message)) {
            message = "返回为空";
        }

        NetPayService.NetPayResult result = new NetPayService.NetPayResult(
                orderNo, "ALIPAY_APP", resultCode, stateCode, message);

        payCallback.onResult(result);
    }

    @Override
    public boolean isWaitingResult() {
        // True while either a WeChat (1) or Alipay (2) result is awaited.
        return payState == 1 || payState == 2;
    }

    @Override
    public void onResultTimeout() {
        // The payment way is read from the state before it is overwritten: 2 gives ALIPAY_APP, 1
        // gives WECHAT_APP, and anything else an empty code. The result then always carries code 3
        // and error -111.
        String paymentWayCode = "";
        if (payState == 2) {
            paymentWayCode = "ALIPAY_APP";
        } else if (payState == 1) {
            paymentWayCode = "WECHAT_APP";
        }

        payState = 3;
        NetPayService.NetPayResult result = new NetPayService.NetPayResult(
                orderNo, paymentWayCode, 3, "-111", "back from background");

        if (payCallback != null) {
            payCallback.onResult(result);
        }
    }

    private void handleAlipayMessage(Message msg) {
        String stateCode;
        String resultMessage;

        // A Bundle carries the status code in arg1, which VivoPayHelper converts; otherwise obj is
        // taken to be the Alipay result map.
        if (msg.obj instanceof Bundle) {
            stateCode = String.valueOf(msg.arg1);
            Bundle bundle = (Bundle) msg.obj;
            stateCode = VivoPayHelper.convertAliOnlySignResult(stateCode, bundle);
            resultMessage = VivoPayHelper.getAliOnlySignResultMsg(bundle);
            handleAlipayResult(stateCode, resultMessage);
            PLog.i(TAG, "handleAlipayResult single msg.arg1：" + msg.arg1);
            return;
        } else {
            Map<String, String> resultMap = (Map<String, String>) msg.obj;
            AliPayResult aliPayResult = new AliPayResult(resultMap);

            stateCode = aliPayResult.getResultStatus();
            if (aliPayResult.getResult() != null) {
                AliPayResponse tradeAppPayResponse = aliPayResult.getResult().getAlipayTradeAppPayResponse();
                // The trade response message is preferred, with the memo used when there is no
                // trade response.
                resultMessage = tradeAppPayResponse == null
                        ? aliPayResult.getMemo()
                        : tradeAppPayResponse.getMsg();
            } else {
                resultMessage = "返回为空";
                PLog.e(TAG, "aliPayResult is null");
            }
        }

        handleAlipayResult(stateCode, resultMessage);
    }

    /**
     * After this the handler is null, so sendMessage does nothing, and neither does the message
     * that onWechatResult sends through it.
     */
    public void release() {
        // Messages already queued still reach processMessage, which then returns early because
        // payCallback is null. onResultTimeout likewise delivers nothing.
        this.handler = null;
        this.lifecycleObserver = null;
        this.payCallback = null;
    }
}
