/*
 * Launches the cashier screens: startPay opens CashierPayActivity and startPrePay opens
 * CashierPrePayActivity. Each stores its request under "prepayparam" and hands off to
 * startCashierActivity. That method adds the pay type, the version string "1053" and the launch
 * time. It then starts the activity for a result when the request's isChildProcess is true, and
 * plainly otherwise. A launch failure is not thrown; it is reported to VivoPayTask as result code
 * 20005.
 */
package com.vivo.wallet.pay.plugin.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.wallet.pay.plugin.VivoPayTask;
import com.vivo.wallet.pay.plugin.model.OpenPayRequest;
import com.vivo.wallet.pay.plugin.model.PayResultCodeInfo;
import com.vivo.wallet.pay.plugin.model.PrePayRequest;
import com.vivo.wallet.pay.plugin.ui.activity.CashierPayActivity;
import com.vivo.wallet.pay.plugin.ui.activity.CashierPrePayActivity;
import com.vivo.wallet.pay.plugin.util.common.ContextUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;

/**
 * 支付实现
 */
public class StartPayImpl {

    private static final String TAG = "StartPayImpl";

    /**
     * 开始处理收银台入参
     *
     * @param context   上下文
     * @param intent    intent
     * @param bundle    参数bundle
     * @param pay_type  入参类型
     * @param hasResult 是否需要回调
     */
    private void startCashierActivity(final Activity context, Intent intent, Bundle bundle, int pay_type,
            boolean hasResult) {
        bundle.putInt("payType", pay_type);
        bundle.putString("sdkversion", String.valueOf(1053));
        bundle.putLong("business_call_pay_time", System.currentTimeMillis());
        intent.putExtras(bundle);
        try {
            if (hasResult) {
                // The result comes back to this activity's onActivityResult with request code
                // 122349, so a handler there must check for that number.
                context.startActivityForResult(intent, 122349);
            } else {
                context.startActivity(intent);
            }
            PLog.i(TAG, "start startToCashierPage");
        } catch (Exception e) {
            // Any exception from starting the activity, such as no matching activity, ends the
            // flow through VivoPayTask with code 20005 instead of propagating.
            PLog.e(TAG, "startToCashierPage error", e);
            VivoPayTask.getInstance().returnResult(new PayResultCodeInfo(20005, "startActivity failure", ""));
        }

    }

    /**
     * 调起支付二级页面
     */
    public void startPay(final Activity activity, OpenPayRequest openPayRequest, int payType) {
        // With an invalid activity, nothing is launched and no result reaches VivoPayTask. A null
        // request passes this check and then throws at isChildProcess.
        if (ContextUtils.isContextValid(activity)) {
            Intent intent = new Intent(activity, CashierPayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("prepayparam", openPayRequest);
            startCashierActivity(activity, intent, bundle, payType, openPayRequest.isChildProcess());
        }
    }

    /**
     * 调起预支付二级页面
     */
    public void startPrePay(final Activity activity, PrePayRequest prePayRequest, int type) {
        if (ContextUtils.isContextValid(activity)) {
            Intent intent = new Intent(activity, CashierPrePayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("prepayparam", prePayRequest);
            startCashierActivity(activity, intent, bundle, type, prePayRequest.isChildProcess());
        }
    }
}
