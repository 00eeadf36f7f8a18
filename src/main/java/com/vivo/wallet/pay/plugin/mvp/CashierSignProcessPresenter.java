/*
 * Queries the sign or payment status of a cashier order. In polling mode it repeats the query
 * every two seconds until it succeeds, a 30 second deadline passes or a third network error
 * occurs. Callers should call setQueryParams and setPolling before the first querySignStatus,
 * because until setPolling(true) runs the deadline stays 0 and the first retry check ends polling.
 * Each outcome reaches the SignQueryView through onSignQueryResult, with a pending placeholder
 * when there is no server data. detachView cancels the scheduled query and drops the view, so late
 * callbacks are ignored.
 */
package com.vivo.wallet.pay.plugin.mvp;

import android.os.Handler;
import android.widget.Toast;

import com.vivo.wallet.pay.plugin.model.CashierSignQueryResult;
import com.vivo.wallet.pay.plugin.network.HttpManager;
import com.vivo.wallet.pay.plugin.network.ResultCallback;
import com.vivo.wallet.pay.plugin.util.common.BaseLib;
import com.vivo.wallet.pay.plugin.util.common.NetUtil;
import com.vivo.wallet.pay.plugin.util.common.PLog;

import java.util.Map;

import okhttp3.Call;

public class CashierSignProcessPresenter extends SignPollBasePresenter<SignQueryView> {
    public static final String logTag = "CashierSignProcessPresenter";
    public static final int POLL_INTERVAL_MS = 2000;
    private static final int MAX_RETRY_COUNT = 3;
    private static final long TIMEOUT_MS = 30 * 1000;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the presenter must be
     * built on a Looper thread.
     */
    private Handler handler;
    private SignQueryView view3;
    private String requestTag;
    /**
     * Set true by the response and deadline paths that report a final result, and reset when
     * another poll is scheduled.
     */
    private boolean finished = false;
    private boolean polling = false;
    /**
     * Never reset, so three errors in total end polling, not three in a row.
     */
    private int retryCount = 0;
    /**
     * Latest response that carried data; it is reported on timeout instead of the pending
     * placeholder.
     */
    private CashierSignQueryResult lastResult;
    /**
     * 2 selects sign status as the success test; any other value selects trade status.
     */
    private int signMode = 1;
    private Map<String, String> queryParams = new java.util.HashMap<>();
    /**
     * Epoch milliseconds; checkDeadline stops polling once the current time is strictly past this
     * value.
     */
    private long deadline = 0;
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            querySignStatus();
        }
    };

    public CashierSignProcessPresenter(SignQueryView view, int signMode) {
        super(view);
        this.view3 = view;
        this.signMode = signMode;
        handler = new Handler();
    }

    /**
     * Past the deadline, it reports failure with lastResult or a pending placeholder. Otherwise it
     * schedules the next query after POLL_INTERVAL_MS. Example: with polling enabled at time T,
     * checks up to T+30000 reschedule, and the first check after that reports. A null handler
     * after detachView schedules nothing.
     */
    private void checkDeadline() {
        long now = System.currentTimeMillis();
        if (now > deadline) {
            finished = true;
            if (null != view3) {
                view3.onSignQueryResult(false, lastResult == null ? createPendingResult() : lastResult);
            }
        } else {
            if (handler != null) {
                handler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
                finished = false;
            }
        }
    }

    /**
     * Placeholder with signStatus "0" and tradeStatus "pending", used when no real data exists.
     */
    private CashierSignQueryResult createPendingResult() {
        CashierSignQueryResult result = new CashierSignQueryResult();
        CashierSignQueryResult.DataBean data = new CashierSignQueryResult.DataBean();
        data.setSignStatus("0");
        data.setTradeStatus("pending");
        result.setData(data);
        return result;
    }

    @Override
    public void querySignStatus() {
        HttpManager.newRequest()
                .url(NetUtil.getQuerySignUrl())
                .tag(requestTag)
                .params(queryParams)
                .build()
                .enqueue(new ResultCallback<CashierSignQueryResult>() {

                    @Override
                    public void onResponse(CashierSignQueryResult response, int id) {
                        if (null == view3) {
                            return;
                        }
                        // Without polling, a single empty reply is final; with polling it is one
                        // more attempt, and checkDeadline decides.
                        if (response == null || response.getData() == null) {
                            PLog.d(logTag, "PayResponse is null");
                            if (!polling) {
                                finished = true;
                                view3.onSignQueryResult(false, createPendingResult());
                            } else {
                                checkDeadline();
                            }
                        } else {
                            // Kept even when the query is not yet successful, so a timeout can
                            // report the latest server state.
                            lastResult = response;
                            boolean isSignStatus1 = "1".equals(response.getData().getSignStatus());
                            String payResult = response.getData().getTradeStatus();
                            boolean isPaySuccess = "success".equals(payResult);
                            PLog.i(logTag, "query success tradeStatus:" + payResult);
                            // mode 2 waits for the sign status, every other mode for the trade status
                            if (signMode != 2 ? isPaySuccess : isSignStatus1) {

                                finished = true;
                                view3.onSignQueryResult(true, response);

                            } else {
                                if (!polling) {
                                    finished = true;
                                    view3.onSignQueryResult(false, response);
                                } else {
                                    checkDeadline();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (null == view3) {
                            return;
                        }
                        // With polling on, errors 1 and 2 reschedule through checkDeadline. The
                        // third error, or any error with polling off, shows a toast and reports a
                        // pending failure.
                        retryCount++;
                        PLog.e(logTag, "onError " + retryCount + " retrytimes" + e.getMessage());
                        if (retryCount < MAX_RETRY_COUNT && polling) {
                            checkDeadline();
                        } else {
                            Toast.makeText(BaseLib.getContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                            view3.onSignQueryResult(false, createPendingResult());
                        }
                    }
                });
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Moves the deadline to now, so the next checkDeadline in a later millisecond reports the
     * final result instead of polling again. It has no effect when polling is off.
     */
    public void refreshDeadline() {
        if (polling) {
            deadline = System.currentTimeMillis();
        }
    }

    /**
     * Removes the pending poll before nulling the handler so it cannot fire. In-flight callbacks
     * then see a null view3 and return.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }
        handler = null;
        view3 = null;
    }

    /**
     * Enabling polling starts a fresh 30 second window from now; disabling it leaves the deadline
     * unchanged.
     */
    public void setPolling(boolean polling) {
        this.polling = polling;
        if (polling) {
            deadline = System.currentTimeMillis() + TIMEOUT_MS;
        }
    }

    /**
     * The map is stored by reference, so later changes the caller makes to it affect the queries
     * that follow.
     */
    public void setQueryParams(Map<String, String> queryParams, String requestTag) {
        this.queryParams = queryParams;
        this.requestTag = requestTag;
    }
}
