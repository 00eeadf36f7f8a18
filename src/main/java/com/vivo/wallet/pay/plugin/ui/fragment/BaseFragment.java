/*
 * Base for the plugin's fragments. It inflates the layout from getLayoutId, calls initData in
 * onCreate and initViews in onCreateView, and offers a reusable message dialog, a loading dialog
 * built on the main thread, and press feedback that fades a touched view. onCreate creates the
 * main-looper handler, the shared interpolator and touchListener, so the loading methods and the
 * fades need it to have run first. touchListener drives fadeOutView on press and fadeInView on
 * release or cancel, and each animator starts from the other's current alpha so a quick tap
 * reverses without a jump. NotifyData goes to an optional NotifyListener set by the host.
 */
package com.vivo.wallet.pay.plugin.ui.fragment;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.model.NotifyData;
import com.vivo.wallet.pay.plugin.model.NotifyListener;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.common.PayWidgetUtil;

import app.font.DeviceUtils2;

import app.vdialog.VDialog;
import app.vdialog.VDialogBuilder;

abstract public class BaseFragment extends Fragment {

    private static final String LOG_TAG = "BaseFragment";

    /**
     * Created lazily and reused by every showMessageDialog3 call until dismissLoadingDialog hides
     * it and sets it back to null.
     */
    private VDialog messageDialog;

    /**
     * The loading dialog.
     */
    private VDialog loadingDialog;

    /**
     * Receives dispatchNotifyData; while it is null, data is only logged.
     */
    protected NotifyListener notifyListener;

    /**
     * The handler of current ui.
     */
    private Handler handler;

    /**
     * The fade in animator.
     */
    protected ValueAnimator fadeInAnimator;

    /**
     * The fade out animator.
     */
    protected ValueAnimator fadeOutAnimator;

    /**
     * Set in onCreate and shared by both fade animators, which take it when they are first
     * created.
     */
    private Interpolator interpolator;

    /**
     * Built in onCreate; subclasses can attach it to views to give them the fade-on-press effect.
     */
    protected View.OnTouchListener touchListener;

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    public abstract void initData();

    /**
     * Reads the animator's value named "alpha", so the animator needs a values holder under that
     * name, as both fade methods set.
     */
    static void updateAlpha(View view, ValueAnimator animator) {
        float alpha = (float) animator.getAnimatedValue("alpha");
        view.setAlpha(alpha);
    }

    /**
     * Hands the caller the dialog's own button for the clicked slot, so a View.OnClickListener can
     * serve as a dialog button callback.
     */
    public void onDialogButtonClick(View.OnClickListener listener, DialogInterface dialog, int which) {
        View button = messageDialog.getButton(which);
        listener.onClick(button);
    }

    public void showMessage(String message, String button) {
        showTitledMessage(null, message, button);
    }

    public void showMessageWithClick(String message, String button, View.OnClickListener clickListener) {
        showMessageDialog3(null, message, button, clickListener);
    }

    public void showTitledMessage(String title, String message, String button) {
        showMessageDialog3(title, message, button, null);
    }

    /**
     * Fills the one reused dialog and puts a single button in the negative slot; a null or empty
     * message is logged and nothing is shown. The title is only set when non-empty, so a title
     * from an earlier call stays when this call passes none.
     */
    public void showMessageDialog3(String title, String message, String button, View.OnClickListener listener) {
        if (android.text.TextUtils.isEmpty(message)) {
            PLog.i(LOG_TAG, "showMessageDialog() message is empty!");
            return;
        }
        if (messageDialog == null) {
            VDialogBuilder builder = new VDialogBuilder(getActivity(), -2);
            messageDialog = builder.create();
        }
        if (!android.text.TextUtils.isEmpty(title)) {
            messageDialog.setTitle(title);
        }
        // The text is kept in the holder and, when the message view already exists, also set on
        // it, so a reused dialog shows the new text.
        messageDialog.viewHolder.messageText = message;
        TextView messageView = messageDialog.viewHolder.messageView;
        if (messageView != null) {
            messageView.setText(message);
        }

        // With no click listener the button gets a null callback.
        android.content.DialogInterface.OnClickListener onClickListener = null;
        if (listener != null) {
            // The lambda routes the click to onDialogButtonClick, which hands the dialog's own
            // button view to the caller's listener.
            onClickListener = (dialog, which) -> onDialogButtonClick(listener, dialog, which);
        }

        messageDialog.setButton(DialogInterface.BUTTON_NEGATIVE, button, onClickListener);
        // A reused dialog that is still open only takes the new text and button; it is not shown a
        // second time.
        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }

        // Runs after show on every call, including calls that reuse an open dialog.
        PayWidgetUtil.refreshDialogNegBtn(messageDialog, getContext());
    }

    /**
     * Show loading.
     *
     * @param cancelable the cancelable
     */
    public VDialog showLoading(boolean cancelable) {
        return showLoadingDialog(null, cancelable);
    }

    /**
     * Show loading message.
     *
     * @param message the message
     */
    public VDialog showLoadingMessage(String message) {
        return showLoadingDialog(message, false);
    }

    /**
     * Show default loading.
     */
    public VDialog showDefaultLoading() {
        return showLoadingMessage((String) null);
    }

    /**
     * Show loading dialog.
     *
     * @param message    the message
     * @param cancelable the cancelable
     */
    public VDialog showLoadingDialog(final String message, final boolean cancelable) {
        // The dialog is built inside a runnable posted to the main-looper handler. The call
        // returns at once, so the value returned is whatever loadingDialog held at that moment.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have detached before the runnable runs; in that case nothing is
                // shown.
                if (getActivity() == null) {
                    return;
                }
                // An open loading dialog is cancelled first, so a new call replaces it rather than
                // stacking a second one.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                String msg;
                int progressBarStyle;
                VDialogBuilder builder = new VDialogBuilder(getActivity(), com.torviria.widget.dialog.R.style.Vigour_VDialog_Alert);
                // Both branches use the same progress bar style and differ only in text: a null or
                // empty message falls back to the pay_plugin_loading_description string.
                if (!TextUtils.isEmpty(message)) {
                    msg = message;
                    progressBarStyle = R.style.PayPluginProgressBar;
                } else {
                    msg = getString(R.string.pay_plugin_loading_description);
                    progressBarStyle = R.style.PayPluginProgressBar;
                }
                builder.showLoadingContent(progressBarStyle, msg);
                loadingDialog = builder.create();
                // Back cancellation and touch-outside cancelling follow the flag; with cancelable
                // false no key listener is set either.
                loadingDialog.setCancelable(cancelable);
                loadingDialog.setCanceledOnTouchOutside(cancelable);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // Back goes through cancelLoadingDialog and is consumed by returning true. Other
                // keys return false, so the dialog's default handling still applies.
                loadingDialog.setOnKeyListener(cancelable ? new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            cancelLoadingDialog();
                            return true;
                        }
                        return false;
                    }
                } : null);
            }
        });
        return loadingDialog;
    }

    public void finishHostActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Hide and release the message dialog.
     */
    public void dismissLoadingDialog() {
        if (messageDialog != null) {
            messageDialog.hide();
            messageDialog = null;
        }
    }

    /**
     * Cancel loading dialog.
     */
    public void cancelLoadingDialog() {
        // Posted on the same handler as the show, so a cancel requested right after
        // showLoadingDialog runs after the posted show and finds the new dialog.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }

            }
        });
    }

    /**
     * Fade out view.
     *
     * @param view the view
     */
    public void fadeOutView(final View view) {
        // Built on first use with a 200 ms duration and then reused. onDestroyView sets it back to
        // null, so the next call builds a fresh animator.
        if (fadeOutAnimator == null) {
            fadeOutAnimator = new ValueAnimator();
            fadeOutAnimator.setDuration(200);
            fadeOutAnimator.setInterpolator(interpolator);
        }
        // Old listeners are removed so only the latest view is updated. AnimatorUpdateHandler with
        // type 0 writes the animated alpha to that view.
        fadeOutAnimator.removeAllUpdateListeners();
        fadeOutAnimator.addUpdateListener(new AnimatorUpdateHandler(view, 0));

        float fromAlpha = 1.0f;
        // Starting from the running fade-in's value avoids a jump. For example, a fade-in
        // cancelled at 0.6 makes the fade-out run from 0.6 to 0.3 over 200 ms instead of snapping
        // to 1.0 first.
        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            fromAlpha = (float) fadeInAnimator.getAnimatedValue("alpha");
            fadeInAnimator.cancel();
        }
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", fromAlpha, 0.3f);
        fadeOutAnimator.setValues(alphaHolder);
        fadeOutAnimator.start();
    }

    /**
     * Fade in view.
     *
     * @param view the view
     */
    public void fadeInView(final View view) {
        // Same lazy creation and reuse as the fade-out animator, but with a 250 ms duration.
        if (fadeInAnimator == null) {
            fadeInAnimator = new ValueAnimator();
            fadeInAnimator.setDuration(250);
            fadeInAnimator.setInterpolator(interpolator);
        }
        fadeInAnimator.removeAllUpdateListeners();
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue("alpha");
                view.setAlpha(alpha);
            }
        });

        // Mirrors the fade-out: a fade-out halted at 0.5 makes this run from 0.5 to 1.0. Otherwise
        // it starts from the 0.3 that a finished fade-out leaves.
        float fromAlpha = 0.3f;
        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            fromAlpha = (float) fadeOutAnimator.getAnimatedValue("alpha");
            fadeOutAnimator.cancel();
        }
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", fromAlpha, 1.0f);
        fadeInAnimator.setValues(alphaHolder);
        fadeInAnimator.start();
    }

    /**
     * Sets the shadow view's height to the 56 dp dimen when DeviceUtils2.isRom16(context) holds, otherwise to the
     * 60 dp dimen. Null inputs or missing layout params change nothing.
     */
    public void adjustViewHeight(Context context, View shadowView) {
        if (context == null || shadowView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = shadowView.getLayoutParams();
        if (layoutParams != null) {
            if (DeviceUtils2.isRom16(context)) {
                // getDimension returns pixels as a float, and the int cast truncates it.
                layoutParams.height = (int) getResources().
                        getDimension(R.dimen.pay_plugin_dimen_dp_56);
            } else {
                layoutParams.height = (int) getResources().
                        getDimension(R.dimen.pay_plugin_dimen_dp_60);
            }
            shadowView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Null data is dropped silently. Without a listener, the data is logged under the subclass
     * name and dropped.
     */
    public void dispatchNotifyData(NotifyData data) {
        if (data == null) {
            return;
        }
        if (this.notifyListener != null) {
            this.notifyListener.handleNotifyData(data);
        } else {
            PLog.i(LOG_TAG, getClass().getSimpleName() + " mNotifyListener is null");
        }

    }

    public void sendNotifyMessage(String msg) {
        dispatchNotifyData(new NotifyData(msg));
    }

    public void setNotifyListener(NotifyListener notifyListener) {
        this.notifyListener = notifyListener;
    }

    /**
     * On create.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler, interpolator and touchListener are set before initData runs, so code in
        // initData can use the loading and fade methods.
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
        initTouchListener();
        initData();
    }

    /**
     * On create view.
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the container only supplies layout params and the fragment
        // manager adds the view. initViews sees the inflated view before it is returned.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    /**
     * On destroy view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops updates to views that are going away. Setting the animators to null
        // makes the next fade build new ones.
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }
    }

    private void initTouchListener() {
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down starts the fade to 0.3, and up or cancel fades back to 1.0; other actions
                // such as move do nothing. Returning false leaves the event to the view's own
                // handling, so clicks still fire.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Fade out the view.
                        fadeOutView(v);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Fade in the view.
                        fadeInView(v);
                        break;
                }
                return false;
            }
        };
    }

    /**
     * The type Animator update handler.
     */
    private static class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
        /**
         * The Target view.
         */
        private View mTargetView;

        /**
         * The Update type.
         */
        private int mUpdateType;

        /**
         * Instantiates a new Animator update handler.
         *
         * @param targetView the target view.
         * @param updateType the update type.
         */
        public AnimatorUpdateHandler(View targetView, int updateType) {
            mTargetView = targetView;
            mUpdateType = updateType;
        }

        /**
         * 重写该方法实现不同更新逻辑。
         *
         * @param animator 动画实例。
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // Every type value, unknown ones included through default, updates alpha.
            switch (mUpdateType) {
                default:
                case 0:
                    updateAlpha(animator);
                    break;
            }
        }

        /**
         * Update alpha.
         *
         * @param animator the animator
         */
        private void updateAlpha(ValueAnimator animator) {
            BaseFragment.updateAlpha(mTargetView, animator);
        }
    }

}
