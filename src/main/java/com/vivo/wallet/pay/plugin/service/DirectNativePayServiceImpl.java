/*
 * Starts a native Alipay or WeChat payment or agreement signing from a JSON pay response. startPay
 * validates its input and calls handlePayData, which parses NetPayData, creates a PayResultHelper
 * for the order and picks the channel from the payment way code. Alipay results reach the helper
 * as Messages, either through the OpenAuthTask holder or from a payV2 run on a background
 * executor. WeChat results come through a NetPayManager callback keyed by this instance's hash
 * code, which is removed when the activity is destroyed. The last payParam, package name and
 * helper are kept in fields for cancelPay and releasePayRequest.
 */
package com.vivo.wallet.pay.plugin.service;

import threadpool.ExecutorHolder;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alipay.sdk.app.OpenAuthTask;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.wallet.pay.plugin.model.NetPayData;
import com.vivo.wallet.pay.plugin.model.PaymentBusinessData;
import com.vivo.wallet.pay.plugin.netpay.NetPayManager;
import com.vivo.wallet.pay.plugin.netpay.PayResultCallBack;
import com.vivo.wallet.pay.plugin.netpay.WXPayParams;
import com.vivo.wallet.pay.plugin.ui.activity.CashierPrePayActivity;
import com.vivo.wallet.pay.plugin.util.common.BaseLib;
import com.vivo.wallet.pay.plugin.util.common.ContextUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.PayResultHelper;
import com.vivo.wallet.pay.plugin.util.ReportUtils;
import com.vivo.wallet.pay.plugin.util.VivoPayHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DirectNativePayServiceImpl implements NetPayService {
    public static final String TAG = "DirectNativePayServiceImpl";

    /**
     * Receives the pay or sign result for the current order; each handlePayData call that reaches
     * a channel replaces it, and releasePayRequest clears it.
     */
    private PayResultHelper payRequest;
    private String payParam;
    private String walletCallPackageName;

    /**
     * Entry point for sign results arriving from outside; it forwards them to postSignResult as
     * they are.
     */
    public static void dispatchSignResult(PayResultHelper payRequest, int resultCode, String resultMsg, Bundle bundle) {
        postSignResult(payRequest, resultCode, resultMsg, bundle);
    }

    @Override
    public int startPay(FragmentActivity activity, String netPayResponse, NetPayCallback netPayCallback, int fromType) {
        // An empty response, an invalid activity or a null callback returns 1 without parsing; any
        // exception thrown while handling also maps to 1.
        if (!TextUtils.isEmpty(netPayResponse) && ContextUtils.isContextValid(activity) && netPayCallback != null) {
            try {
                int returnCode = this.handlePayData(activity, netPayResponse, netPayCallback, fromType);
                PLog.i(TAG, "pay returnCode:" + returnCode);
                return returnCode;
            } catch (Exception e) {
                PLog.e(TAG, "DirectNativePayServiceImpl e:", e);
                return 1;
            }
        } else {
            PLog.i(TAG, "pay data is null or activity is not Valid");
            return 1;
        }
    }

    private int handlePayData(FragmentActivity activity, String netPayResponse, NetPayCallback netPayCallback, int fromType) {
        NetPayData netPayData = (NetPayData)(new Gson()).fromJson(netPayResponse, NetPayData.class);
        String errorMessage = "";
        // A null parse result or an empty payParam only logs a reason and falls through to return
        // 1.
        if (netPayData != null) {
            String paymentWay = netPayData.getPaymentWayCode();
            this.payParam = netPayData.getPayParam();
            String tradeOrderNo = netPayData.getTradeOrderNo();
            this.walletCallPackageName = netPayData.getSdkWalletCallPackageName();
            if (!TextUtils.isEmpty(this.payParam)) {
                PLog.i(TAG, "paymentWayCode：" + paymentWay + " from:" + fromType);
                int transactionType;
                // e.g. fromType 2 gives transaction type 650; any other value gives 1000.
                if (fromType == 2) {
                    transactionType = 650;
                } else {
                    transactionType = 1000;
                }

                this.payRequest = new PayResultHelper(activity, tradeOrderNo, netPayCallback, transactionType);

                PaymentBusinessData businessData;
                // The cashier activity supplies the business data it already holds, so the pull
                // time is recorded there; any other activity gets a fresh object.
                if (!(activity instanceof CashierPrePayActivity)) {
                    businessData = new PaymentBusinessData();
                } else {
                    businessData = ((CashierPrePayActivity)activity).getBusinessData();
                }

                businessData.setPayChannelPullTime(System.currentTimeMillis());

                // Contract and app variants share one flow per channel. An empty code returns 1
                // and any other unknown code returns 3, in both cases without calling a payment
                // SDK.
                if (("ALIPAY_CONTRACT".equals(paymentWay) || "ALIPAY_APP".equals(paymentWay))) {
                    ReportUtils.reportAgreementSign(businessData);
                    return this.handleAliPay(activity, netPayData.getSdkCallType(), this.payParam, netPayData.getSdkWalletCallPackageName(), this.payRequest);
                } else if (("WECHAT_CONTRACT".equals(paymentWay) || "WECHAT_APP".equals(paymentWay))) {
                    ReportUtils.reportAgreementSign(businessData);
                    return this.handleWeChatPay(activity, this.payParam, netPayData.getSdkWalletCallPackageName(), this.payRequest);
                } else if (TextUtils.isEmpty(paymentWay)) {
                    return 1;
                } else {
                    return 3;
                }
            } else {
                errorMessage = "payPayParams is null";
            }
        } else {
            errorMessage = "netPayResponse is null or getData is null";
        }

        PLog.i(TAG, errorMessage);
        return 1;
    }

    @Override
    public void queryPayResult(FragmentActivity activity, String tradeOrderNo, String packageName, boolean displayProgress) {}

    public void releasePayRequest() {
        if (this.payRequest != null) {
            this.payRequest.release();
            this.payRequest = null;
        }
    }

    private static void postSignResult(PayResultHelper message, int resultCode, String resultMsg, Bundle bundle) {
        PLog.i("DirectNativePayServiceImpl", "handleAliPay sign resultCode");
        // arg1 carries the result code and obj the bundle, under the same what value 4 that the
        // Alipay pay path uses.
        Message msg = new Message();
        msg.what = 4;
        msg.arg1 = resultCode;
        msg.obj = bundle;
        message.sendMessage(msg);
    }

    private int handleAliPay(FragmentActivity activity, String callType, String payParams, String packageName, PayResultHelper payRequest) {
        // callType "1" runs only the deduct-agreement signing through OpenAuthTask; any other
        // value runs a payment through PayTask.
        if ("1".equals(callType)) {
            PLog.i(TAG, "start ali pay NetPayData.ONLY_SIGN_TYPE");
            // The raw payParam string travels as the single sign_params entry.
            HashMap<String, String> params = new HashMap<>();
            params.put("sign_params", payParams);
            payRequest.updatePayState(3);
            VivoPayHelper.startOnlySignWetChatSafely(activity);
            PayUtilHolder cb = new PayUtilHolder(payRequest);
            String pkgName = BaseLib.getContext().getPackageName();
            // The SDK opens the wallet app, or its H5 page when none is installed, and reports
            // the sign result to the holder.
            new OpenAuthTask(activity).execute(pkgName, OpenAuthTask.BizType.Deduct, params, cb, true);
            return 0;
        } else {
            // payV2 blocks until the user finishes, so it runs on ExecutorHolder and the method
            // returns 0 at once; the result map arrives later as message 4.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // If the activity is no longer valid when the task runs, no payment starts and
                    // no message is sent.
                    if (!ContextUtils.isContextValid(activity)) {
                        return;
                    }

                    payRequest.updatePayState(3);
                    Map<String, String> result = (new PayTask(activity)).payV2(payParams, true);
                    PLog.i("DirectNativePayServiceImpl", "ali pay result:");
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = result;
                    payRequest.sendMessage(msg);
                }
            };

            ExecutorHolder.execute(payRunnable);
            PLog.i(TAG, "handleAliPay success");
            return 0;
        }
    }

    private int handleWeChatPay(FragmentActivity activity, String payParams, String packageName, PayResultHelper payRequest) {
        WXPayParams payParamsEntity = null;
        String appId = "";
        String preEntrustWebId = "";

        try {
            // getString throws for a missing key, so a payParam without pre_entrustweb_id lands in
            // the catch with the id still empty, and appId is not read either.
            JSONObject json = new JSONObject(payParams);
            preEntrustWebId = json.getString("pre_entrustweb_id");
            appId = json.getString("appId");
        } catch (Exception e1) {
            PLog.i(TAG, "wetChatPay e:", e1);
        }

        //有 pre_entrustweb_id 时打开微信业务页，否则发起普通支付
        IWXAPI wx = WXAPIFactory.createWXAPI(activity, null);

        BaseReq req;
        // With no entrust id, the whole payParam is mapped to WXPayParams and copied field by
        // field into a PayReq, after the app id is stored globally and registered.
        if (TextUtils.isEmpty(preEntrustWebId)) {
            try {
                payParamsEntity = (new Gson()).fromJson(payParams, WXPayParams.class);
            } catch (Exception e2) {
                PLog.e(TAG, "wetChatPay e:", e2);
            }

            // If Gson fails or yields null, this returns 1 before any request is sent or any
            // callback is registered.
            if (payParamsEntity == null) {
                PLog.i(TAG, "handleWetCatPay payParams is null");
                return 1;
            }

            BaseLib.setWechatAppId(payParamsEntity.mAppid);
            PayReq req1 = new PayReq();
            req = req1;
            wx.registerApp(payParamsEntity.mAppid);
            req1.appId = payParamsEntity.mAppid;
            req1.partnerId = payParamsEntity.mPartnerid;
            req1.prepayId = payParamsEntity.mPrepayid;
            req1.nonceStr = payParamsEntity.mNoncestr;
            req1.timeStamp = payParamsEntity.mTimestamp;
            req1.packageValue = payParamsEntity.mPackage;
            req1.sign = payParamsEntity.mSign;
            req1.extData = payParamsEntity.mExtdata;
        } else {
            // The entrust path registers the appId from the JSON and opens the WeChat business
            // page for that id with business type 12.
            VivoPayHelper.startOnlySignWetChatSafely(activity);
            wx.registerApp(appId);
            WXOpenBusinessWebview.Req req2 = new WXOpenBusinessWebview.Req();
            req = req2;
            req2.businessType = 12;
            HashMap<String, String> queryInfo = new HashMap<>();
            queryInfo.put("pre_entrustweb_id", preEntrustWebId);
            req2.queryInfo = queryInfo;
        }

        wx.sendReq(req);
        payRequest.updatePayState(1);

        NetPayManager payManager = NetPayManager.getInstance();
        // The same hash code keys both the registration here and the removal in the destroy
        // observer, so the callback added for this instance is the one removed.
        final int callbackId = this.hashCode();
        payManager.addPayResultCallBack(this.hashCode(), new PayResultCallBack() {
            @Override
            public void onPayResult(String code, String msg, boolean isSuccess) {
                PLog.i(TAG, "handleWetCatPay code:" + code + " isSucc:" + isSuccess);
                String errMsg = msg;
                // An empty message is replaced with a fixed placeholder before it reaches
                // payRequest.
                if (TextUtils.isEmpty(msg)) {
                    errMsg = "返回为空";
                }

                payRequest.onWechatResult(code, errMsg);
            }
        });

        // On the activity's ON_DESTROY, the callback is removed from NetPayManager and the
        // observer then unregisters itself.
        activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                PLog.i(TAG, "handleWetCatPay PayResultLifeCycleObserver onDestroy");
                payManager.removePayResultCallBack(callbackId);
                activity.getLifecycle().removeObserver(this);
            }
        });

        PLog.i(TAG, "handleWetCatPay handleWetCatPay success");
        return 0;
    }

    @Override
    public void cancelPay(FragmentActivity activity) {
        // Runs the WeChat flow again with the payParam, package name and helper stored by the last
        // handlePayData call.
        this.handleWeChatPay(activity, this.payParam, this.walletCallPackageName, this.payRequest);
    }
}
