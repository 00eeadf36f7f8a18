/*
 * Drives the cashier screen. It sends pay, net pay, order creation and coupon requests through
 * HttpManager and reports each outcome to the CashierView. It also launches Alipay or WeChat Pay
 * from server-issued parameters. Every network callback checks the view for null first, so replies
 * that arrive after the view is gone are dropped. Order creation trims the returned pay ways to
 * VCOIN and the two third-party app channels before it reports success. Alipay runs on a
 * background executor and posts progress and its result as Message codes to the injected handler,
 * while WeChat Pay posts one code and hands a request to the WeChat app.
 */
package com.vivo.wallet.pay.plugin.mvp;

import threadpool.ExecutorHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.model.CallTransRequest;
import com.vivo.wallet.pay.plugin.model.CashierCouponListResponse;
import com.vivo.wallet.pay.plugin.model.OpenPayRequest;
import com.vivo.wallet.pay.plugin.model.OpenPlatformResponse;
import com.vivo.wallet.pay.plugin.model.PayResponse;
import com.vivo.wallet.pay.plugin.model.PayWay;
import com.vivo.wallet.pay.plugin.netpay.NetPayResponseV2;
import com.vivo.wallet.pay.plugin.netpay.WXPayParams;
import com.vivo.wallet.pay.plugin.network.HttpManager;
import com.vivo.wallet.pay.plugin.network.ResultCallback;
import com.vivo.wallet.pay.plugin.util.VivoPayHelper;
import com.vivo.wallet.pay.plugin.util.common.CollectionUtils;
import com.vivo.wallet.pay.plugin.util.common.NetUtil;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.common.RequestParamsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class CashierPayPresenter extends CashierBasePresenter<CashierView> {

    public static final String logTag = "CashierPayPresenter";
    /**
     * Receives the what codes 1, 3 and 4 that the WeChat and Alipay launches post; the owner of
     * the handler interprets them.
     */
    private final Handler handler;
    /**
     * Activity taken from the view at construction, used to read string resources when pay ways
     * are filtered.
     */
    private final Context context;
    /**
     * Zero selects the default ordering message when an order is created; any other value is
     * passed to showErrorMessage as the message resource id itself.
     */
    private int payType;

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public CashierPayPresenter(CashierView view, Handler handler) {
        super(view);
        this.handler = handler;
        // The view must not be null, because getActivity is called on it here.
        this.context = view.getActivity();
    }

    /**
     * Posts only the pay amount parameters to the wallet pay URL and reports through onPayResult2.
     * The pay counts as successful only when data.payResult is the string "1". A missing response,
     * missing data or a network error reports false.
     */
    @Override
    public void requestPay(String netPayRequestTag, CallTransRequest callTransRequest) {
        if (view == null || callTransRequest == null) {
            return;
        }
        // Mutates the caller's request: a blank request number is replaced by a generated one, and
        // the same object carries it afterwards.
        if (TextUtils.isEmpty(callTransRequest.getRequestNo())) {
            callTransRequest.setRequestNo(RequestParamsUtil.generateRequestNo());
        }
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> payAmountParams = callTransRequest.getPayAmountParams();
        // Copied into a fresh map, so a null or empty amount map still gives a valid, empty
        // parameter set.
        if (payAmountParams != null && !payAmountParams.isEmpty()) {
            params.putAll(payAmountParams);
        }
        HttpManager.newRequest()
                .url(NetUtil.WALLET_PAY_URL)
                .tag(netPayRequestTag)
                .params(params)
                .build()
                .enqueue(new ResultCallback<PayResponse>() {
                    // Progress is hidden here, not in onError or onResponse.
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        if (null != view) {
                            view.hideProgress();
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        if (null == view) {
                            return;
                        }
                        view.showErrorMessage(-1, false);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (null == view) {
                            return;
                        }
                        // A network failure passes a null response, so onPayResult2 must accept
                        // null.
                        view.onPayResult2(null, false);
                    }

                    @Override
                    public void onResponse(PayResponse response, int id) {
                        if (null == view) {
                            return;
                        }
                        if (response == null || response.getData() == null) {
                            view.onPayResult2(response, false);
                            return;
                        }
                        if ("1".equals(response.getData().getPayResult())) {
                            view.onPayResult2(response, true);
                        } else {
                            view.onPayResult2(response, false);
                        }
                    }
                });
    }


    /**
     * Works like requestPay but also needs a non-empty tag, parses the reply as NetPayResponseV2
     * and leaves the success decision to handleNetPayResult. There is no onAfter override, so each
     * result branch hides the progress itself.
     */
    @Override
    public void requestNetPay(String netPayRequestTag, CallTransRequest callTransRequest) {
        if (TextUtils.isEmpty(netPayRequestTag) || callTransRequest == null) {
            return;
        }
        PLog.i(logTag, "net pay start");

        HashMap<String, String> params = new HashMap<>();

        final Map<String, String> payAmountParams = callTransRequest.getPayAmountParams();
        // Only the amount parameters are sent; no other field of the request is copied into
        // params.
        if (payAmountParams != null && payAmountParams.size() > 0) {
            params.putAll(payAmountParams);
        }
        PLog.i(logTag, "start net pay request params");
        HttpManager.newRequest()
                .url(NetUtil.WALLET_PAY_URL)
                .tag(netPayRequestTag)
                .params(params)
                .build()
                .enqueue(new ResultCallback<NetPayResponseV2>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        if (view != null) {
                            view.showErrorMessage(R.string.pay_plugin_cashier_msg, false);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (null == view) {
                            return;
                        }
                        view.hideProgress();
                        view.onNetPayResult(null, false);
                        PLog.i(logTag, "netPay onError:");
                    }

                    @Override
                    public void onResponse(NetPayResponseV2 response, int id) {
                        if (null == view) {
                            return;
                        }
                        view.hideProgress();
                        handleNetPayResult(response);
                    }
                });

    }

    /**
     * Builds the signed open-platform order parameters from the request, adds userCouponNo when
     * bizContent carries one, and passes the reply to onCreateOrderResponse.
     */
    @Override
    public void requestOpenPlatformOrder(String requestTag, OpenPayRequest request) {
        if (TextUtils.isEmpty(requestTag) || request == null) {
            return;
        }
        if (view == null) {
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
        // A blank openId or userToken is sent as an empty string rather than left out, so both
        // keys are always present.
        String openId = TextUtils.isEmpty(request.getOpenId()) ? "" : request.getOpenId();
        params.put("openid", openId);
        String userToken = TextUtils.isEmpty(request.getUserToken()) ? "" : request.getUserToken();
        params.put("userToken", userToken);
        String userCouponNo = "";
        // bizContent is parsed only to lift out userCouponNo. If it is not valid JSON, the error
        // is logged and the order is still sent without that key. optString returns an empty
        // string when the key is missing, and then the key is skipped too.
        try {
            JSONObject jsonObject = new JSONObject(request.getBizContent());
            userCouponNo = jsonObject.optString("userCouponNo");
        } catch (Exception e) {
            PLog.e(logTag, "openPlatformOrder", e);
        }
        if (!TextUtils.isEmpty(userCouponNo)) {
            params.put("userCouponNo", userCouponNo);
        }

        HttpManager.newRequest()
                .url(NetUtil.getOpenPayUrl())
                .params(params)
                .tag(requestTag)
                .build()
                .enqueue(new ResultCallback<OpenPlatformResponse>() {

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        if (null != view) {
                            view.hideProgress();
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        if (null == view) {
                            return;
                        }
                        // With payType 0 the view gets R.string.pay_plugin_ordering and false.
                        // With any non-zero payType set through setPayType, that value itself is
                        // passed as the resource id, together with true.
                        view.showErrorMessage(payType == 0 ? R.string.pay_plugin_ordering : payType, payType == 0 ? false : true);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (null == view) {
                            return;
                        }
                        // A network failure reports null and false.
                        view.onOrderCreated(null, false);
                    }

                    @Override
                    public void onResponse(OpenPlatformResponse response, int id) {
                        onCreateOrderResponse(response);
                    }
                });
    }

    /**
     * Reports the order as successful only when code is "10000", bizCode is "S" and filterPayWays
     * keeps a third-party app channel. Every other case reports false, with the response or with
     * null when there is none.
     */
    private void onCreateOrderResponse(OpenPlatformResponse response) {
        if (view == null) {
            return;
        }
        PLog.i(logTag, "create order onResponse");

        if (response == null) {
            view.onOrderCreated((OpenPlatformResponse) null, false);
            return;
        }
        if ("10000".equals(response.getCode()) && "S".equals(response.getBizCode())) {
            boolean isSuccess = filterPayWays(response);
            view.onOrderCreated(response, isSuccess);
        } else {
            view.onOrderCreated((OpenPlatformResponse) response, false);
        }
    }

    /**
     * Removes, in place from the list that getPayWays returns, every pay way whose code is not
     * VCOIN, ALIPAY_APP or WECHAT_APP; null entries are left untouched. When the list ends up
     * empty, or no third-party app channel remains, it overwrites the response message with the
     * server-error string and returns false. Example: VCOIN, some other code, ALIPAY_APP becomes
     * VCOIN, ALIPAY_APP and returns true. VCOIN alone is kept but returns false.
     */
    private boolean filterPayWays(OpenPlatformResponse response) {
        List<PayWay> payWays = response.getPayWays();

        boolean hasApp = false;
        if (!CollectionUtils.isEmpty(payWays)) {
            // Removal goes through the Iterator, so the list can shrink during the loop without a
            // ConcurrentModificationException.
            Iterator<PayWay> iterator = payWays.iterator();
            while (iterator.hasNext()) {
                PayWay payWay = iterator.next();
                if (payWay == null) {
                    continue;
                }
                String payWayCode = payWay.getPayWayCode();
                boolean isThirdParty = isThirdPartyPayWay(payWayCode);
                boolean isVcoinPayWay = "VCOIN".equals(payWayCode);
                if (!isVcoinPayWay && !isThirdParty) {
                    iterator.remove();
                    continue;
                }
                if (isThirdParty) {
                    hasApp = true;
                }
            }
        }

        // VCOIN alone is not enough; at least one third-party app channel must remain.
        if (CollectionUtils.isEmpty(payWays) || !hasApp) {
            response.setMessage(context.getString(R.string.pay_plugin_common_msg_server_error));
            return false;
        }
        return true;
    }

    /**
     * Sends the given params unchanged to the coupon list URL. A network error is reported as
     * showCouponList(null), so the view must handle a null response.
     */
    @Override
    public void requestCouponList(String requestTag, Map<String, String> params) {
        HttpManager.newRequest()
                .url(NetUtil.CASHIER_COUPON_LIST)
                .tag(requestTag)
                .params(params)
                .build()
                .enqueue(new ResultCallback<CashierCouponListResponse>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (view != null) {
                            view.showCouponList(null);
                        }
                    }

                    @Override
                    public void onResponse(CashierCouponListResponse cashierCouponListResponse, int id) {
                        if (view == null) {
                            return;
                        }
                        view.showCouponList(cashierCouponListResponse);
                    }
                });
    }

    /**
     * Checks the view and the parameters, then runs the Alipay SDK call on the shared executor,
     * because payV2 is a blocking call that must stay off the main thread. The handler gets an
     * empty message with what 3 before the call. It then gets a message with what 4 whose obj is
     * the result map, with tradeOrderNo added so the receiver can match the result to its order.
     */
    @Override
    public void startAliPay(final String tradeOrderNo, final String payParam) {
        if (view == null) {
            return;
        }
        String payParams = payParam;
        if (TextUtils.isEmpty(payParams)) {
            PLog.e(logTag, "aliPay payParam is empty");
            return;
        }
        PLog.i(logTag, "start ali pay request params");
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked again because the task runs later on another thread, and the view may
                // have become null in the meantime.
                if (view == null) {
                    return;
                }
                handler.sendEmptyMessage(3);
                // 构造PayTask 对象
                PayTask alipay = new PayTask(view.getActivity());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payParams, true);
                // The SDK result map is mutated here to carry the order number to the handler.
                result.put("tradeOrderNo", tradeOrderNo);
                PLog.i(logTag, "ali pay get result");
                Message msg = new Message();
                msg.what = 4;
                msg.obj = result;

                handler.sendMessage(msg);
            }
        };

        ExecutorHolder.execute(payRunnable);
    }

    /**
     * Parses the JSON parameters into WXPayParams. Only if that succeeds does it post what 1 to
     * the handler, record the start time and send a PayReq to the WeChat app. Malformed parameters
     * are only logged: nothing is posted, so the caller gets no signal in that case.
     */
    @Override
    public void startWechatPay(final String tradeOrderNo, String payParam) {
        if (view == null) {
            return;
        }
        String payParams = payParam;
        if (TextUtils.isEmpty(payParams)) {
            PLog.e(logTag, "payParam is empty");
            return;
        }

        // Created without an app id; the id from the parsed parameters is registered just before
        // the request is sent.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(view.getActivity(), null);

        WXPayParams wxPayParams = parseWxPayParams(payParams);

        if (wxPayParams != null) {
            handler.sendEmptyMessage(1);

            VivoPayHelper.recordWetChatStartTime();

            PayReq payReq = new PayReq();

            iwxapi.registerApp(wxPayParams.mAppid);

            payReq.appId = wxPayParams.mAppid;
            payReq.partnerId = wxPayParams.mPartnerid;
            payReq.prepayId = wxPayParams.mPrepayid;
            payReq.nonceStr = wxPayParams.mNoncestr;
            payReq.timeStamp = wxPayParams.mTimestamp;
            payReq.packageValue = wxPayParams.mPackage;
            payReq.sign = wxPayParams.mSign;
            payReq.extData = wxPayParams.mExtdata;
            iwxapi.sendReq(payReq);
        }
    }

    /**
     * True only for ALIPAY_APP and WECHAT_APP; VCOIN, null and every other code give false.
     */
    private boolean isThirdPartyPayWay(String payWayCode) {
        return "ALIPAY_APP".equals(payWayCode) || "WECHAT_APP".equals(payWayCode);
    }

    /**
     * Removes in place every non-null entry whose code is not VCOIN, ALIPAY_APP or WECHAT_APP.
     * Matches are gathered first and removed afterwards, so the index loop never sees the list
     * shift under it. remove(Object) then deletes the first equal element for each gathered entry.
     */
    private void removeNonCashierPayWays(List<PayWay> frontPayPayList) {
        ArrayList<PayWay> filterPayList = new ArrayList<PayWay>();
        for (int i = 0; i < frontPayPayList.size(); i++) {
            PayWay payWay = frontPayPayList.get(i);
            if (payWay == null) {
                continue;
            }
            String payWayCode = payWay.getPayWayCode();
            boolean isAvPayWay = "VCOIN".equals(payWayCode);
            boolean isAlipayPayWay = "ALIPAY_APP".equals(payWayCode);
            boolean isWechatPayWay = "WECHAT_APP".equals(payWayCode);
            if (!isAvPayWay && !isAlipayPayWay && !isWechatPayWay) {
                filterPayList.add(payWay);
            }
        }
        if (filterPayList.size() > 0) {
            for (int i = 0; i < filterPayList.size(); i++) {
                PayWay payWay = filterPayList.get(i);
                frontPayPayList.remove(payWay);
            }
        }
    }

    /**
     * Returns null when Gson throws on malformed JSON or yields no object. Both cases are logged,
     * and the caller must check for null.
     */
    private WXPayParams parseWxPayParams(String payParams) {
        Gson gson = new Gson();
        WXPayParams wxPayParams = null;
        try {
            wxPayParams = gson.fromJson(payParams, WXPayParams.class);
        } catch (Exception e) {
            PLog.e(logTag, "wechatPay e:", e);
        }
        if (wxPayParams == null) {
            PLog.e(logTag, "payParams is null");
        }
        return wxPayParams;
    }

    /**
     * Success needs a response whose data and selectPaymentInfo are present, a code of "0" and a
     * data.payResult of "0". Anything else reports false with the response as received. The view
     * is not checked here; both callers check it first.
     */
    private void handleNetPayResult(NetPayResponseV2 response) {

        if (response != null && response.getData() != null && response.getData().getSelectPaymentInfo() != null) {
            String payResult = response.getData().getPayResult();
            PLog.i(logTag, "confirm net pay onResponse code:" + response.getCode() + " payResult:" + payResult);
            boolean success = "0".equals(response.getCode()) && "0".equals(payResult);
            view.onNetPayResult(response, success);
        } else {
            view.onNetPayResult(response, false);
        }
    }
}
