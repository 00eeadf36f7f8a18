/*
 * Queries the order endpoint for one trade order and reports the outcome to a PayResultView. A
 * caller sets the app id, order number and request tag with setParams, may add extra request
 * parameters, and calls setPolling to choose between a single query and polling before calling
 * querySignStatus. While the view is attached, a response or error either ends the query through
 * view2.onPayResult or goes through checkDeadline. checkDeadline reposts pollRunnable on the
 * handler every two seconds until a paid result arrives or the 30-second deadline passes.
 * detachView cancels the pending poll and drops the view and handler, so late callbacks do
 * nothing.
 */
package com.vivo.wallet.pay.plugin.mvp;

import android.os.Handler;
import android.widget.Toast;

import com.vivo.wallet.pay.plugin.model.PayResponse;
import com.vivo.wallet.pay.plugin.model.TransResult;
import com.vivo.wallet.pay.plugin.network.HttpManager;
import com.vivo.wallet.pay.plugin.network.RequestBuilder;
import com.vivo.wallet.pay.plugin.network.ResultCallback;
import com.vivo.wallet.pay.plugin.util.common.BaseLib;
import com.vivo.wallet.pay.plugin.util.common.NetUtil;
import com.vivo.wallet.pay.plugin.util.common.PLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CashierOrderProcessPresenter extends SignQueryBasePresenter<PayResultView> {
    public static final String TAG = "CashierOrderProcessPresenter";
    /**
     * Delay in milliseconds between the end of one query and the start of the next.
     */
    public static final int POLL_INTERVAL_MS = 2000;
    /**
     * Window measured from setPolling(true); it is checked only after a query completes, so the
     * final report can come up to one request's duration past it.
     */
    private static final long TIMEOUT_MS = 30_000;
    /**
     * While polling, the first and second network errors reschedule, and the third ends the query.
     */
    private static final int MAX_RETRY_TIMES = 3;

    private PayResultView view2;
    /**
     * Set to null by detachView, after which checkDeadline no longer schedules polls.
     */
    private Handler handler;
    private String tradeOrderNo;
    private String appId;
    /**
     * Set true when onResponse or checkDeadline reports a final result; checkDeadline sets it back
     * to false each time it schedules another poll.
     */
    private boolean queryFinished = false;
    private boolean polling = false;
    /**
     * Most recent response with non-null data; on timeout, checkDeadline reports it instead of a
     * synthesized payResult 0.
     */
    private PayResponse lastResponse;
    private long startTime = 0;
    /**
     * Stays 0 until setPolling(true) sets it; it is only read on polling paths.
     */
    private long deadline = 0;
    private Map<String, String> extraParams;
    private int retryCount = 0;
    private String requestTag;

    /**
     * Each run issues one new query; checkDeadline posts it and detachView removes it.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            querySignStatus();
        }
    };

    /**
     * new Handler() binds to the calling thread's Looper, so the presenter must be built on a
     * thread that has one, and pollRunnable then runs on that thread.
     */
    public CashierOrderProcessPresenter(PayResultView view) {
        super(view);
        view2 = view;
        handler = new Handler();
    }

    /**
     * Must be called before querySignStatus; the tag is attached to every query request built
     * afterwards.
     */
    public void setParams(String appId,
                          String tradeOrderNo,
                          String tag) {
        this.appId = appId;
        this.tradeOrderNo = tradeOrderNo;
        requestTag = tag;
    }

    public void setExtraParams(Map<String, String> params) {
        extraParams = params;
    }

    /**
     * Builds the parameter map afresh on every call, so changes from setParams or setExtraParams
     * apply to the next poll.
     */
    @Override
    public void querySignStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("tradeOrderNo", tradeOrderNo);
        params.put("appid", appId);
        // putAll runs after the two base keys, so an extra entry named tradeOrderNo or appid
        // replaces them.
        if (extraParams != null && !extraParams.isEmpty()) {
            params.putAll(extraParams);
        }

        ((RequestBuilder) HttpManager.getInstance().url(NetUtil.getQueryOrderUrl()).tag(requestTag)).params(params).build()
                .enqueue(new ResultCallback<PayResponse>() {
                    @Override
                    public void onError(Call call, Exception exception, int id) {
                        // Once the view is detached, nothing is reported and no retry is
                        // scheduled.
                        if (view2 == null) {
                            return;
                        }
                        // 网络异常时，轮询期间最多重试3次，之后回调 payResult=0
                        retryCount++;
                        PLog.e(TAG, "onError " + retryCount + " retrytimes" + exception.getMessage());
                        // Example: while polling, errors one and two give counts 1 and 2, both
                        // below 3, and schedule another poll unless the deadline has passed; the
                        // third error, or any error when not polling, shows a toast and reports
                        // failure with payResult 0.
                        if (retryCount < MAX_RETRY_TIMES && polling) {
                            checkDeadline();
                            return;
                        }
                        if (BaseLib.getContext() != null) {
                            Toast.makeText(BaseLib.getContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                        view2.onPayResult(false, createResponse("0", exception.getMessage()));
                    }

                    @Override
                    public void onResponse(PayResponse response, int id) {
                        if (view2 == null) {
                            return;
                        }
                        // A missing body or data does not update lastResponse: a single query ends
                        // at once with payResult 0, and a polling query waits for the next round.
                        if(response == null || response.getData() == null) {
                            PLog.d(TAG, "PayResponse is null");
                            if (!polling) {
                                queryFinished = true;
                                view2.onPayResult(false, createResponse("0", ""));
                                return;
                            }
                            checkDeadline();
                            return;
                        }
                        lastResponse = response;
                        String payResult = response.getData().getPayResult();
                        PLog.d(TAG, "query success payResult:" + payResult);
                        // Only payResult 1 counts as paid, and it ends the query even while
                        // polling.
                        if ("1".equals(payResult)) {
                            queryFinished = true;
                            view2.onPayResult(true, response);
                            return;
                        }
                        // Any other value ends a single query at once with the server's own
                        // response.
                        if(!polling) {
                            queryFinished = true;
                            view2.onPayResult(false, response);
                            return;
                        }
                        checkDeadline();
                    }
                });
    }

    private PayResponse createResponse(String payResult, String errorMsg) {
        PayResponse response = new PayResponse();
        TransResult data = new TransResult();
        data.setPayResult(payResult);
        data.setPayErrorMsg(errorMsg);
        response.setData(data);
        return response;
    }

    /**
     * Once the current time is past deadline, ends the query and reports the last real response if
     * one arrived; otherwise schedules the next query. Example: setPolling(true) at time 1,000
     * gives a deadline of 31,000; a response at 30,500 schedules one more poll, and the response
     * after that ends the query.
     */
    private void checkDeadline() {
        if (System.currentTimeMillis() > deadline) {
            queryFinished = true;
            if (view2 != null) {
                view2.onPayResult(false, lastResponse == null ? createResponse("0","") : lastResponse);
            }
            return;
        }
        // The handler is null after detachView, so no poll is scheduled then.
        if (handler != null) {
            handler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
            queryFinished = false;
        }
    }

    /**
     * Passing true restarts the 30-second window from now; passing false keeps the old deadline,
     * and every later result becomes final after one query.
     */
    public void setPolling(boolean polling) {
        this.polling = polling;
        if (this.polling) {
            startTime = System.currentTimeMillis();
            deadline = startTime + TIMEOUT_MS;
        }
    }

    /**
     * False until a final result is reported, and again whenever another poll has been scheduled.
     */
    public boolean isQueryFinished() {
        return queryFinished;
    }

    /**
     * Removes any pending poll, then clears handler and view2, which makes in-flight callbacks
     * return early.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }
        handler = null;
        view2 = null;
    }
}
