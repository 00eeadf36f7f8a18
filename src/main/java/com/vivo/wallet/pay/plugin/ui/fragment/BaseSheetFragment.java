/*
 * A base dialog fragment whose dismissal first animates a bottom sheet to its hidden state and
 * only then dismisses. It also shows a loading dialog and forwards NotifyData to an optional
 * listener. dismiss and dismissAllowingStateLoss go through tryHideSheet and fall back to the
 * plain DialogFragment call when it declines. Otherwise hideSheet stores allowStateLoss, registers
 * SheetStateCallback and sets state 5, and the callback later calls dismissInternal to pick the
 * matching super call. The handler created in onCreate carries every loading-dialog show and
 * cancel onto the main thread.
 */
package com.vivo.wallet.pay.plugin.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.model.NotifyData;
import com.vivo.wallet.pay.plugin.model.NotifyListener;
import com.vivo.wallet.pay.plugin.util.common.PLog;

import app.sheet.BottomSheetDialog;
import app.sheet.SheetStateCallback;
import app.sheet.SheetCallback;
import app.vdialog.VDialog;
import app.vdialog.VDialogBuilder;

public abstract class BaseSheetFragment extends DialogFragment {
    public static final String TAG = "BaseSheetFragment";

    /**
     * The attached context.
     */
    protected Context context;

    private NotifyListener notifyListener;

    /**
     * The loading dialog.
     */
    private VDialog loadingDialog;

    private boolean allowStateLoss;

    /**
     * The handler of current ui.
     */
    private Handler handler;

    /**
     * Show default loading.
     */
    public VDialog showDefaultLoading() {
        return showLoadingMessage((String) null);
    }

    /**
     * Show loading message.
     *
     * @param message the message
     */
    public VDialog showLoadingMessage(String message) {
        return postShowLoadingDialog(message, false);
    }

    /**
     * Returns loadingDialog as it stands at call time; createLoadingDialog makes the new dialog
     * later, on the main thread.
     */
    public VDialog postShowLoadingDialog(String message, boolean cancelable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createLoadingDialog(message, cancelable);
            }
        });
        return loadingDialog;
    }

    private void createLoadingDialog(String message, boolean cancelable) {
        // If the fragment is detached when the runnable runs, nothing is shown.
        if (getActivity() == null) {
            return;
        }
        // An open loading dialog is cancelled first, so the field holds only the newest one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        VDialogBuilder builder = new VDialogBuilder(getActivity(), com.torviria.widget.dialog.R.style.Vigour_VDialog_Alert);
        // A null or empty message falls back to the pay_plugin_loading_description string.
        String msg = TextUtils.isEmpty(message)
                ? getString(R.string.pay_plugin_loading_description) : message;
        builder.showLoadingContent(R.style.PayPluginProgressBar, msg);
        loadingDialog = builder.create();
        // The cancelable flag controls Back cancellation, touch-outside and the Back-key listener.
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // When cancelable, Back is routed through BaseSheetKeyListener to dismissLoadingDialog.
        loadingDialog.setOnKeyListener(cancelable ? new BaseSheetKeyListener(this) : null);
    }

    public void dispatchNotifyData(NotifyData data) {
        if (data == null) {
            return;
        }
        if (this.notifyListener != null) {
            this.notifyListener.handleNotifyData(data);
        } else {
            PLog.i(TAG, getClass().getSimpleName() + " mNotifyListener is null");
        }
    }

    public void sendNotifyMessage(String msg) {
        dispatchNotifyData(new NotifyData(msg));
    }

    public void setNotifyListener(NotifyListener notifyListener) {
        this.notifyListener = notifyListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public abstract Dialog onCreateDialog(Bundle savedInstanceState);

    /**
     * On destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts a cancel of any open loading dialog; that runnable runs after onDestroy returns.
        dismissLoadingDialog();
    }

    /**
     * Inside this file the name hides the imported app.sheet.SheetStateCallback, which is why
     * hideSheet writes the library type in full. Only onStateChanged acts; the other callbacks are
     * empty.
     */
    private class SheetStateCallback extends SheetCallback {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // 5 is the hidden state of the sheet
            if (newState == 5) {
                dismissInternal();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset, int currentHeight, int finalHeight) {

        }

        @Override
        public void onStartHide() {

        }

        @Override
        public void onDragViewShow(View dragView, boolean show) {

        }

        @Override
        public void onDividerShow(boolean show) {

        }
    }

    private boolean tryHideSheet(boolean allowStateLoss) {
        final Dialog dialog = getDialog();
        // A null dialog or one that is not a BottomSheetDialog returns false, so the caller
        // dismisses at once.
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            VBottomSheetBehavior<?> behavior = bottomSheetDialog.getBehavior();
            // Only hideable sheets and adaptEnabled get the animated hide; others fall
            // back to an immediate dismiss.
            if (behavior.isHideable() && bottomSheetDialog.adaptEnabled) {
                hideSheet(behavior, allowStateLoss);
                return true;
            }
        }
        return false;
    }

    private void hideSheet(VBottomSheetBehavior<?> behavior, boolean allowStateLoss) {
        // Stored before the hide starts because dismissInternal reads it only when the sheet later
        // reports state 5.
        this.allowStateLoss = allowStateLoss;
        // 5 is the hidden state of the sheet
        if (behavior.getState() == 5) {
            dismissInternal();
            return;
        }
        final Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            VBottomSheetBehavior<?> sheetBehavior = bottomSheetDialog.behavior;
            app.sheet.SheetStateCallback sheetCallback = bottomSheetDialog.sheetCallback;
            // Removes the dialog's own callback from the behavior, so the state changes started
            // here go to the fragment's callback instead.
            sheetBehavior.callbacks.remove(sheetCallback);
        }
        SheetStateCallback callback = new SheetStateCallback();
        if (!behavior.callbacks.contains(callback)) {
            behavior.callbacks.add(callback);
        }
        // Starts the hide; completion arrives in onStateChanged, which then dismisses.
        behavior.setState(5);
    }

    private void dismissInternal() {
        // These super calls skip the overrides below, which would otherwise route back into
        // tryHideSheet.
        if (allowStateLoss) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    public void dismissLoadingDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        if (!tryHideSheet(false)) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (!tryHideSheet(true)) {
            super.dismissAllowingStateLoss();
        }
    }
}
