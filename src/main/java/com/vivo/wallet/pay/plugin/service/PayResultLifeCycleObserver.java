/*
 * Watches an activity's lifecycle while a payment result is awaited and, when the page returns to
 * the foreground, can post a delayed runnable that calls WaitingCallback.onResultTimeout. onPause
 * records waiting through the WaitingChecker, and onStop records it through
 * WaitingCallback.isWaitingResult. onResume reads both flags, first offering them to shouldResume
 * when the activity is a CashierPrePayActivity, then asking handleResumeStatus whether to post the
 * runnable after delay ms. A later pause, removeHasNotResultRunnable or onDestroy removes a
 * pending runnable. onDestroy also unregisters the observer and drops the callback, so later
 * events return early.
 */
package com.vivo.wallet.pay.plugin.service;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.vivo.wallet.pay.plugin.ui.activity.CashierPrePayActivity;
import com.vivo.wallet.pay.plugin.util.common.PLog;

public class PayResultLifeCycleObserver implements LifecycleObserver {
    private static final String TAG = "PayResultLifeCycleObserver";
    /**
     * Used as the postDelayed time in milliseconds; setDelay replaces it for later resumes.
     */
    private static final int DEFAULT_DELAY = 750;

    private int delay = DEFAULT_DELAY;
    private boolean waitingResultHasStoped = false;
    private boolean waitingResultHasPaused = false;

    private FragmentActivity activity;
    private Handler handler;
    private WaitingCallback callback;
    private WaitingChecker checker;

    /**
     * Reads callback when it runs, so once onDestroy has cleared it the timeout does nothing.
     */
    private Runnable hasNotGetPayResultRunnable = new Runnable() {
        @Override
        public void run() {
            PLog.i(TAG, "PayResultLifeCycleObserver hasNotGetPayResult");
            if (PayResultLifeCycleObserver.this.callback != null) {
                PayResultLifeCycleObserver.this.callback.onResultTimeout();
            }
        }
    };

    public interface WaitingChecker {
        boolean isWaiting();
    }

    public interface WaitingCallback {
        /**
         * @param wasPaused 支付过程中是否有过onPause
         * @param wasStoped 支付过程中是否有过onStop
         */
        boolean shouldResume(boolean wasPaused, boolean wasStoped);

        /**
         * 是否仍在等待订单返回过程中
         */
        boolean isWaitingResult();

        void onResultTimeout();
    }

    /**
     * The callback must be non-null, since it is dereferenced even in the log line; onResume
     * guarantees this. The result is true when the page was stopped while waiting, or paused while
     * the checker reported waiting both then and now, and the callback still reports waiting. For
     * example, a pause with the checker waiting, no stop, the checker still waiting and
     * isWaitingResult true gives true. The paused flag is always cleared here, but the stopped
     * flag only on a false result, so after true it stays set until onStop, a false result or
     * shouldResume resets it.
     */
    private boolean handleResumeStatus() {
        PLog.i(TAG, "handleResumeStatus mWaitingResultHasPaused:" + waitingResultHasPaused);
        boolean needWhenPauseWaitResult = (checker != null && checker.isWaiting() && waitingResultHasPaused);
        waitingResultHasPaused = false;

        PLog.i(TAG, "handleResumeStatus mWaitingResultHasStoped:"
                + waitingResultHasStoped + " needWhenPauseWaitResult:" + needWhenPauseWaitResult
                + " isWaitingResultStatus:" + callback.isWaitingResult());
        if ((waitingResultHasStoped || needWhenPauseWaitResult) && callback.isWaitingResult()) {
            return true;
        } else {
            waitingResultHasStoped = false;

            return false;
        }
    }
    public void setChecker(WaitingChecker checker) {
        this.checker = checker;
    }

    /**
     * Not range-checked; it only affects runnables posted by later onResume calls.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public PayResultLifeCycleObserver(FragmentActivity activity, Handler handler, WaitingCallback callback) {
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * Logs a Throwable so the caller's stack appears in the log, then cancels a pending timeout
     * without touching either flag.
     */
    public void removeHasNotResultRunnable() {
        if (handler != null) {
            PLog.i(TAG, "removeHasNotResultRunnable:", new Throwable());
            handler.removeCallbacks(hasNotGetPayResultRunnable);
        }
    }

    /**
     * After callback is nulled, onPause, onStop and onResume all return early, so nothing is
     * re-armed after destroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        PLog.d(TAG, "PayResultLifeCycleObserver onDestroy");
        if (this.activity != null) {
            this.activity.getLifecycle().removeObserver(PayResultLifeCycleObserver.this);
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(hasNotGetPayResultRunnable);
        }
        this.callback = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        PLog.i(TAG, "PayResultLifeCycleObserver onPause");
        if (this.callback == null) {
            return;
        }
        // Without a checker this is always false, so only the stopped flag can then trigger a
        // timeout.
        waitingResultHasPaused = checker != null && checker.isWaiting();
        PLog.i(TAG, "handleResumeStatus onPause mWaitingResultHasPaused:" + waitingResultHasPaused);
        if (this.handler != null) {
            PLog.i(TAG, "PayResultLifeCycleObserver remove runnable");
            // A runnable posted on resume therefore fires only if the page stays in the foreground
            // for the whole delay.
            this.handler.removeCallbacks(hasNotGetPayResultRunnable);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        PLog.d(TAG, "PayResultLifeCycleObserver onResume");
        // For CashierPrePayActivity the callback can take over: if shouldResume returns true, both
        // flags reset and no timeout is posted. Other activities go straight to
        // handleResumeStatus.
        if (callback != null && (activity instanceof CashierPrePayActivity) &&
                callback.shouldResume(waitingResultHasPaused, waitingResultHasStoped)) {
            waitingResultHasPaused = false;
            waitingResultHasStoped = false;

            return;
        }
        if (callback == null || !handleResumeStatus()) {
            PLog.i(TAG, "onResume handleResumeStatus is false");
            return;
        }
        if (this.handler != null) {
            // Removing before posting keeps at most one pending runnable and restarts its delay on
            // every qualifying resume.
            handler.removeCallbacks(hasNotGetPayResultRunnable);
            handler.postDelayed(hasNotGetPayResultRunnable, delay);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        PLog.i(TAG, "PayResultLifeCycleObserver onStop");
        if (this.callback == null) {
            return;
        }
        // Overwritten on every stop, so a stop while not waiting clears an earlier true value.
        waitingResultHasStoped = this.callback.isWaitingResult();

        PLog.i(TAG, "onStop mWaitingResultHasStoped:" + waitingResultHasStoped);
    }
}
