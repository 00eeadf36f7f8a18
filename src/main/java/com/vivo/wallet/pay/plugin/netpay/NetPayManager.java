/*
 * Keeps two registries of PayResultCallBack for payment results. The first is keyed by int request
 * code, and dispatchPaymentResult posts each result to the main thread for every callback in it.
 * The second is keyed by pay-way code, and dispatchLifePayResult calls only the matching callback
 * directly on the caller's thread. Entries in the second registry are removed when the activity
 * that added them is destroyed. Both maps are created on first add, so dispatching before any add
 * does nothing.
 */
package com.vivo.wallet.pay.plugin.netpay;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.vivo.wallet.pay.plugin.util.common.ContextUtils;
import com.vivo.wallet.pay.plugin.util.common.ThreadPool;

import java.util.HashMap;

/**
 * 支付请求结果回调管理者类
 */
public class NetPayManager {

    private static NetPayManager sNetPayManager;
    private SparseArray<PayResultCallBack> mPayResultCallBackCallBackMap;
    private HashMap<String, PayResultCallBack> mPayWayCodeResultCallBackMap;

    /**
     * Creates the single instance lazily. The synchronized modifier makes concurrent first calls
     * produce one instance.
     */
    public static synchronized NetPayManager getInstance() {
        if (sNetPayManager == null) {
            return (sNetPayManager = new NetPayManager());
        }
        return sNetPayManager;
    }

    /**
     * 添加支付结果回调
     *
     * @param requestCode  请求码
     * @param payResultCallBack 结果回调
     */
    public void addPayResultCallBack(int requestCode, PayResultCallBack payResultCallBack) {
        if (payResultCallBack == null) {
            return;
        }

        if (mPayResultCallBackCallBackMap == null) {
            mPayResultCallBackCallBackMap = new SparseArray<>();
        }

        // Adding a second callback with the same requestCode replaces the first one.
        mPayResultCallBackCallBackMap.put(requestCode, payResultCallBack);
    }

    /**
     * 移除支付结果回调
     *
     * @param requestCode 请求码
     */
    public void removePayResultCallBack(int requestCode) {
        if (mPayResultCallBackCallBackMap != null) {
            mPayResultCallBackCallBackMap.remove(requestCode);
        }
    }

    public void dispatchPaymentResult(String requestId, String orderNo, boolean success) {
        // The map is read inside the posted task, so a callback removed before the task runs is
        // not called.
        ThreadPool.getMainHandler().post(() -> {
            if (mPayResultCallBackCallBackMap != null) {
                // Each registered callback gets the same result whatever its request code.
                // requestId is passed through unchanged.
                for (int i = 0; i < mPayResultCallBackCallBackMap.size(); i++) {
                    PayResultCallBack payResultCallBack = mPayResultCallBackCallBackMap.valueAt(i);
                    if (payResultCallBack != null) {
                        payResultCallBack.onPayResult(requestId, orderNo, success);
                    }
                }
            }
        });
    }

    /**
     * 按支付方式编码分发支付结果
     *
     * @param payWayCode 支付方式编码
     */
    public void dispatchLifePayResult(String payWayCode, String payStatus, String tradeOrderNo,
                                  boolean payFrom) {
        // Runs on the caller's thread. An unknown payWayCode does nothing.
        if (mPayWayCodeResultCallBackMap != null && mPayWayCodeResultCallBackMap.size() > 0) {
            PayResultCallBack callBack = mPayWayCodeResultCallBackMap.get(payWayCode);
            if (callBack != null) {
                // payStatus fills the first String argument of onPayResult, the slot that
                // dispatchPaymentResult fills with requestId.
                callBack.onPayResult(payStatus, tradeOrderNo, payFrom);
            }
        }
    }

    public void addLifePayResultCallBack(final FragmentActivity activity, final String payWayCode,
                                      PayResultCallBack payResultCallBack) {
        // An invalid activity, an empty payWayCode or a null callback means nothing is registered.
        if (!ContextUtils.isContextValid(activity) || TextUtils.isEmpty(payWayCode)
                || payResultCallBack == null) {
            return;
        }

        if (mPayWayCodeResultCallBackMap == null) {
            mPayWayCodeResultCallBackMap = new HashMap<>();
        }

        // A later registration under the same payWayCode, from any activity, replaces the earlier
        // callback.
        mPayWayCodeResultCallBackMap.put(payWayCode, payResultCallBack);

        // On destroy, the observer removes whatever callback is stored under payWayCode at that
        // moment, which may have been added by another activity, and then unregisters itself.
        activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                mPayWayCodeResultCallBackMap.remove(payWayCode);
                activity.getLifecycle().removeObserver(this);
            }
        });
    }
}
