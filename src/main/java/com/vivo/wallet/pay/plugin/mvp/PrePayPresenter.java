/*
 * Runs a pre-pay cashier flow and reports each stage to a SignView. requestPrePayOrder posts the
 * signed request fields to the open-pay URL. A response with bizCode "S" goes to onFrontPayResult;
 * anything else goes to showFrontPayError with an error code and text. startPrePay stores payMode,
 * tradeOrderNo and agreementNo, then starts a query chosen by payMode: a pay-result query for mode
 * 3, or a sign-result query for modes 9 and 4. Each query is bound to the activity lifecycle. Sign
 * results come back to onSignQueryResult, which may re-query through startSignQuery and reads the
 * shared signed and firstQuery flags, so startPrePay must run first to set the mode and numbers.
 */
package com.vivo.wallet.pay.plugin.mvp;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.vivo.wallet.pay.plugin.listener.CashierSignQueryListener;
import com.vivo.wallet.pay.plugin.listener.PayResponseListener;
import com.vivo.wallet.pay.plugin.model.CashierSignQueryResult;
import com.vivo.wallet.pay.plugin.model.FrontPayResponse;
import com.vivo.wallet.pay.plugin.model.PayResponse;
import com.vivo.wallet.pay.plugin.model.PrePayRequest;
import com.vivo.wallet.pay.plugin.network.HttpManager;
import com.vivo.wallet.pay.plugin.network.RequestBuilder;
import com.vivo.wallet.pay.plugin.network.ResultCallback;
import com.vivo.wallet.pay.plugin.service.PayResultQueryServiceImpl;
import com.vivo.wallet.pay.plugin.service.SignResultQueryServiceImpl;
import com.vivo.wallet.pay.plugin.ui.activity.CashierPrePayActivity;
import com.vivo.wallet.pay.plugin.util.common.NetUtil;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.common.ThreadPool;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 预支付下单与签约结果查询逻辑
 */
public class PrePayPresenter extends PrePayBasePresenter<SignView> implements CashierSignQueryListener {

    private static final String TAG = "PrePayPresenter";

    /**
     * 支付方式
     */
    private int payMode;

    /**
     * 交易单号
     */
    private String tradeOrderNo;

    /**
     * 协议号
     */
    private String agreementNo;

    /**
     * 是否已签约
     */
    private boolean signed = false;

    /**
     * 标识是否是第0次查询
     */
    private boolean firstQuery = true;

    /**
     * 签约查询服务
     */
    private SignResultQueryServiceImpl signResultQueryService;

    /**
     * 签约界面接口
     */
    private SignView signView;

    /**
     * Keeps its own reference to the view as signView as well as passing it to the base class.
     * Every callback below checks signView for null before using it.
     */
    public PrePayPresenter(SignView view) {
        super(view);
        signView = view;
    }

    @Override
    public void startPrePay(String appId, FragmentActivity activity, int payMode, String payOrderToken,
                            String tradeOrderNo, String agreementNo) {
        // An empty appId or a null activity returns before any field is written, so payMode and
        // the order numbers from an earlier call stay in place.
        if (TextUtils.isEmpty(appId) || activity == null) {
            return;
        } else {
            this.payMode = payMode;
            this.tradeOrderNo = tradeOrderNo;
            this.agreementNo = agreementNo;
        }

        // Mode 3 builds a new pay-result service on each call and keeps it only in a local
        // variable, so stop() does not reach it.
        if (payMode == 3) {
            PayResultQueryServiceImpl payResultQueryService = new PayResultQueryServiceImpl();
            // A query starts only if none is pending for this tradeOrderNo. The lifecycle observer
            // and the listener are attached in both cases.
            if (!payResultQueryService.isPending(tradeOrderNo)) {
                if (signView != null) {
                    signView.onSignStarted();
                }
                payResultQueryService.startQuery(payOrderToken, tradeOrderNo, "CashierPrePayActivity", false);
            }
            activity.getLifecycle().addObserver(payResultQueryService);

            payResultQueryService.setResultListener(new PayResponseListener() {
                @Override
                public void onPayResponse(boolean success, PayResponse response) {
                    if (signView != null) {
                        try {
                            // succPage starts as true and becomes false only when showResultPage
                            // is 0. For example, a value of 2, a null response or null data all
                            // leave it true.
                            boolean succPage = true;
                            if (response != null && response.getData() != null) {
                                succPage = (response.getData().getShowResultPage() == 0) ?
                                        false : true;
                            }
                            // The whole response is serialized to JSON with Gson for the view. Any
                            // exception is caught and logged, so it does not escape the listener.
                            signView.onSignFailed(success, succPage, new Gson().toJson(response));
                        } catch (Exception e) {
                            PLog.e(TAG, "returnPayQueryResult", e);
                        }
                    }
                }
            });
        } else if (payMode == 9 || payMode == 4) {

            if (signView != null) {
                signView.onPayFinished();

            }

            // The sign service is created once and reused, here and by startSignQuery, so both set
            // up the same instance.
            if (signResultQueryService == null) {
                signResultQueryService = new SignResultQueryServiceImpl();
            }

            // 支付方式 4 按交易单号查询，其余按协议号查询
            String value = (payMode == 4) ? tradeOrderNo : agreementNo;
            // getSignQueryType gives 3 for mode 9 and 1 for mode 4. The lookup value is
            // tradeOrderNo for mode 4 and agreementNo for mode 9.
            signResultQueryService.setQueryParams(getSignQueryType(), value);
            HashMap<String, String> params = new HashMap<>();
            params.put("tradeOrderNo", tradeOrderNo);
            params.put("agreementNo", agreementNo);
            // The current signed flag is passed along. On the first call it is still false.
            signResultQueryService.startQuery(params, "CashierPrePayActivity", this.signed);
            signResultQueryService.setResultListener(this);
            activity.getLifecycle().addObserver(signResultQueryService);
        }
    }

    @Override
    public void requestPrePayOrder(String appId, PrePayRequest request) {
        // With no view attached, nothing is sent.
        if (signView == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("version", request.getVersion());
        params.put("method", request.getMethod());
        params.put("appId", request.getAppId());
        params.put("timestamp", request.getTimestamp());
        params.put("sign", request.getSign());
        params.put("signType", request.getSignType());
        params.put("bizContent", request.getBizContent());
        // passErrorDialog and platform are fixed extras added on top of the fields copied from the
        // request.
        params.put("passErrorDialog", "1");
        params.put("platform", "android");

        ((RequestBuilder) HttpManager.post().url(NetUtil.getOpenPayUrl()))
                .params(params)
                .tag(appId)
                .build()
                .enqueue(new ResultCallback<FrontPayResponse>() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        if (signView != null) {
                            signView.onPayStarted();
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        if (signView != null) {
                            signView.onSignStarted();
                        }
                    }

                    // A network failure reports the fixed code "-100" with the exception text,
                    // then calls onPayStarted.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (signView == null) {
                            return;
                        }
                        signView.showFrontPayError("-100", e.getMessage());
                        signView.onPayStarted();
                    }

                    @Override
                    public void onResponse(FrontPayResponse response, int id) {
                        if (signView == null) {
                            return;
                        }

                        // Only bizCode "S" counts as success. Otherwise the code is bizCode, or
                        // code when bizCode is empty; msg falls back from bizMsg to message the
                        // same way. For example, bizCode "" with code "E01" reports "E01". A null
                        // response reports null for both.
                        if (response == null || !"S".equals(response.getBizCode())) {
                            String code = response == null ? null
                                    : TextUtils.isEmpty(response.getBizCode()) ? response.getCode() : response.getBizCode();
                            String msg = response == null ? null
                                    : TextUtils.isEmpty(response.getBizMsg()) ? response.getMessage() : response.getBizMsg();
                            signView.showFrontPayError(code, msg);
                            return;
                        }
                        // compatibleOnlySign runs on the response before the view receives it.
                        response.compatibleOnlySign();
                        signView.onFrontPayResult(response);
                    }
                });
    }

    @Override
    public void onSignQueryResult(boolean isResultAvailable, CashierSignQueryResult result) {
        // Callbacks with no view, no result or no data are ignored entirely, and firstQuery is
        // left unchanged.
        if (signView != null && result != null && result.getData() != null) {

            // For mode 9, when the first result is neither status "1" nor available,
            // startSignQuery is scheduled on the main thread after 2000 ms. Clearing firstQuery
            // limits this delayed retry to once.
            if (payMode == 9 && !"1".equals(result.getData().getSignStatus())) {
                if (!isResultAvailable) {
                    if (firstQuery) {
                        firstQuery = false;
                        // 首次查询未签约时，延迟 2 秒后重新查询
                        ThreadPool.executeOnMain(() -> startSignQuery(), 2000L);
                        return;
                    }
                }
            }

            firstQuery = false;
            // isSignPending needs signed to be false, so setting it true here allows this
            // immediate re-query once. The next result goes on to the view.
            if (isSignPending(result.getData().getSignStatus(), isResultAvailable)) {
                signed = true;
                signView.setProgressVisible(true);
                startSignQuery();
                return;
            }
            // The progress indicator stays visible only after a pending re-query has set signed.
            signView.setProgressVisible(signed);

            // With an available result, the second flag is true only when showResultPage equals 1.
            if (isResultAvailable) {
                (signView).onSignStatusResult(true, 1 == result.getData().getShowResultPage(), result);
                return;
            }
            (signView).onSignStatusResult(false, needsSignDialog(result.getData().getSignStatus()), result);

        }
    }

    /**
     * All four conditions must hold: mode 9, not yet signed, status "1" and no available result.
     */
    public boolean isSignPending(String i8Status, boolean isResultAvailable) {
        return payMode == 9
                && !signed
                && "1".equals(i8Status)
                && !isResultAvailable;
    }

    // 按支付方式选择签约查询类型
    private int getSignQueryType() {
        // Modes other than 9 and 7 fall back to 1. For example, mode 4 gives 1, mode 7 gives 2 and
        // mode 9 gives 3.
        int queryType = 1;
        if (payMode == 9) {
            queryType = 3;
        } else if (payMode == 7) {
            queryType = 2;
        }
        return queryType;
    }

    /**
     * True for mode 9 or 4 whenever the status is anything but "0", including null.
     */
    private boolean needsSignDialog(String signStatus) {
        return (payMode == 9 || payMode == 4) && !"0".equals(signStatus);
    }

    /**
     * Unlike startPrePay, this fixes the query type at 3 and looks up by agreementNo whatever
     * payMode is. It needs getActivity() to return a CashierPrePayActivity for the cast below.
     */
    private void startSignQuery() {
        if (signView != null) {
            signView.onPayFinished();
        }

        if (signResultQueryService == null) {
            signResultQueryService = new SignResultQueryServiceImpl();
        }
        signResultQueryService.setQueryParams(3, agreementNo);
        HashMap<String, String> params = new HashMap<>();
        params.put("tradeOrderNo", tradeOrderNo);
        params.put("agreementNo", agreementNo);
        signResultQueryService.startQuery(params, "CashierPrePayActivity", this.signed);
        signResultQueryService.setResultListener(this);
        ((CashierPrePayActivity) signView.getActivity()).getLifecycle().addObserver(signResultQueryService);
    }

    /**
     * Only the sign-result query is cancelled, and only if one was created.
     */
    public void stop() {
        if (signResultQueryService != null) {
            signResultQueryService.cancelQuery();
        }
    }

}
