/*
 * Shows blocking loading dialogs over a FragmentActivity and keeps every show on the main thread.
 * The public post methods check that the activity is still valid and queue work on a main-looper
 * Handler. The private show methods then build a VDialog with a progress style and a tinted
 * description. The default loading goes into one dialog field, the message and timed loadings into
 * the other, and while either is up every new show is dropped. A timed loading also starts a
 * TimeoutTimer whose finish calls the caller's LoadingCallback, and cancelDialogs closes both
 * dialogs and stops the timer.
 */
package com.vivo.wallet.pay.plugin.util;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.util.common.ContextUtils;

import app.vdialog.VDialog;
import app.vdialog.VDialogBuilder;

public class LoadingDialogHelper {
    private final FragmentActivity activity;
    /**
     * Bound to the main looper, so posts from any thread run the dialog code on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VDialog dialog;
    private VDialog secondaryDialog;
    private CountDownTimer countDownTimer;

    public LoadingDialogHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * True when either dialog is up. Every show method checks it, so a second request while a
     * loading dialog is visible is dropped rather than queued or used to change the text.
     */
    private boolean isDialogShowing() {
        return (dialog != null && dialog.isShowing()) ||
                (secondaryDialog != null && secondaryDialog.isShowing());
    }

    /**
     * Only cancels dialogs that are showing and leaves the fields set. Stopping the timer here
     * means a cancelled timed loading never reaches its callback.
     */
    private void cancelDialogs() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void showDefaultLoading() {
        if (!ContextUtils.isContextValid(activity) || isDialogShowing()) {
            return;
        }

        VDialogBuilder builder = new VDialogBuilder(activity, com.torviria.widget.dialog.R.style.Vigour_VDialog_Alert);
        String message = activity.getString(R.string.pay_plugin_loading_description);
        builder.showLoadingContent(R.style.PayPluginProgressBar, message);

        TextView loadingDesc = builder.loadingDesc;
        if (loadingDesc != null) {
            loadingDesc.setTextColor(activity.getColor(R.color.pay_plugin_loading_view_fg_arc_color));
        }

        dialog = builder.create();
        // Neither back nor an outside touch closes the dialog, so it stays until it is cancelled
        // in code.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showLoading(String message) {
        if (!ContextUtils.isContextValid(activity) || isDialogShowing()) {
            return;
        }

        VDialogBuilder builder = new VDialogBuilder(activity, com.torviria.widget.dialog.R.style.Vigour_VDialog_Alert);
        // A null or empty message falls back to the default loading text.
        String description = TextUtils.isEmpty(message)
                ? activity.getString(R.string.pay_plugin_loading_description)
                : message;

        builder.showLoadingContent(R.style.PayPluginProgressBar, description);

        TextView loadingDesc = builder.loadingDesc;
        if (loadingDesc != null) {
            loadingDesc.setTextColor(activity.getColor(R.color.pay_plugin_loading_view_fg_arc_color));
        }

        secondaryDialog = builder.create();
        secondaryDialog.setCanceledOnTouchOutside(false);
        secondaryDialog.setCancelable(false);
        secondaryDialog.show();
    }

    private void showTimedLoading(final String title, long timeoutSeconds, final LoadingCallback callback) {
        if (!ContextUtils.isContextValid(activity) || isDialogShowing()) {
            return;
        }

        VDialogBuilder builder = new VDialogBuilder(activity, com.torviria.widget.dialog.R.style.Vigour_VDialog_Alert);
        // The title is shown as given, with no fallback text.
        builder.showLoadingContent(R.style.PayPluginProgressBar, title);

        TextView loadingDesc = builder.loadingDesc;
        if (loadingDesc != null) {
            loadingDesc.setTextColor(activity.getColor(R.color.pay_plugin_loading_view_fg_arc_color));
        }

        secondaryDialog = builder.create();
        secondaryDialog.setCanceledOnTouchOutside(false);
        secondaryDialog.setCancelable(false);
        secondaryDialog.show();

        // A timer left from an earlier timed loading is stopped so that its callback cannot also
        // fire.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Ticks once per second until the timeout elapses
        countDownTimer = new TimeoutTimer(timeoutSeconds * 1000, 1000, callback);
        countDownTimer.start();
    }

    public void postDismissLoading() {
        if (!ContextUtils.isContextValid(activity)) {
            return;
        }
        // Drops every runnable still queued on this handler, including show requests not yet run,
        // before posting the new one.
        handler.removeCallbacksAndMessages(null);
        handler.post(new DispatchRunnable(this, 0));
    }

    public void postShowLoading(final String message) {
        if (!ContextUtils.isContextValid(activity)) {
            return;
        }
        handler.post(() -> showLoading(message));
    }

    public void postShowDefaultLoading() {
        if (!ContextUtils.isContextValid(activity)) {
            return;
        }
        handler.post(new DispatchRunnable(this, 1));
    }

    public void postShowLoadingWithCallback(String title, long timeoutSeconds, LoadingCallback callback) {
        if (!ContextUtils.isContextValid(activity)) {
            return;
        }

        handler.post(() -> showTimedLoading(title, timeoutSeconds, callback));
    }

    /**
     * Static entry points to the private cancel and default-show methods, for code that holds only
     * a helper reference.
     */
    public static void cancelDialogsFor(LoadingDialogHelper helper) {
        helper.cancelDialogs();
    }

    public static void showDefaultLoadingFor(LoadingDialogHelper helper) {
        helper.showDefaultLoading();
    }

    public interface LoadingCallback {
        void onComplete();
    }

    /**
     * The tick callback is empty, so only onFinish matters: with a timeout of 30 seconds the timer
     * runs 30000 ms and then calls the callback once. The two-argument constructor leaves the
     * callback null, so that timer finishes silently.
     */
    public static class TimeoutTimer extends CountDownTimer {
        private LoadingCallback callback;

        public TimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public TimeoutTimer(long millisInFuture, long countDownInterval, LoadingCallback callback) {
            super(millisInFuture, countDownInterval);
            this.callback = callback;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }
}
