/*
 * Base for the plugin's payment screens: it decides when fragment transactions may be committed,
 * shows one reusable message dialog and a loading dialog that can be driven from any thread, and
 * reports a pay result before finishing. Every setContentView variant ends in applyEdgeToEdge,
 * which reads getActivityConfig, so system-bar handling follows that config. The stateSaved flag
 * is set in both onSaveInstanceState overloads and cleared in onStart and onNewIntent;
 * isActivityActive reads it, and addFragment and removeFragment check it before committing.
 * onDestroy closes both dialogs and cancels network requests under getNetworkTag.
 */
package com.vivo.wallet.pay.plugin.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.VivoPayTask;
import com.vivo.wallet.pay.plugin.model.BaseActivityConfig;
import com.vivo.wallet.pay.plugin.model.PayResponse;
import com.vivo.wallet.pay.plugin.model.PayResultCodeInfo;
import com.vivo.wallet.pay.plugin.network.HttpManager;
import com.vivo.wallet.pay.plugin.util.common.ContextUtils;
import com.vivo.wallet.pay.plugin.util.common.NavigationUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.common.PayWidgetUtil;
import com.vivo.wallet.pay.plugin.util.common.WalletEdgeToEdgeUtils;

import app.vdialog.VDialog;
import app.vdialog.VDialogBuilder;

import java.util.HashSet;
import java.util.Set;

public class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";
    /**
     * When true, finishWithResult also sets result code -1 (RESULT_OK) with the result under the
     * PAY_PLUGIN_CASHIER_RESULT extra; otherwise the result goes only to the pay task.
     */
    protected boolean callerWaiting = false;
    /**
     * Filled by registerFragmentTag; isFragmentForeground treats a visible fragment under any of
     * these tags as covering the one asked about.
     */
    protected Set<String> fragmentTags = new HashSet<>();
    /**
     * Replaced on every show, and a showing one is cancelled first.
     */
    private VDialog loadingDialog;
    /**
     * Built lazily and reused, so a new message updates the open dialog instead of stacking
     * another; dismissMessageDialog drops it so the next show builds a fresh one.
     */
    private VDialog messageDialog;
    /**
     * Set after onSaveInstanceState and cleared on a new intent or on start; while true, isActivityActive
     * reports false so no fragment transaction is committed after state is saved.
     */
    protected boolean stateSaved = false;

    public BaseActivity() {
    }

    /**
     * Default config read by applyEdgeToEdge on each setContentView; overriding it changes status-
     * and navigation-bar handling for the subclass.
     */
    public BaseActivityConfig getActivityConfig() {
        return new BaseActivityConfig.Builder().build();
    }

    /**
     * Commits a hide of the fragment only when it is visible and the activity is active; a null or
     * hidden fragment is ignored.
     */
    public void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!isActivityActive()) {
            return;
        }
        if (fragment != null && fragment.isVisible()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(fragment);
            transaction.commit();
        }
    }

    /**
     * Committing after onSaveInstanceState would throw, so while the activity is finishing,
     * destroyed or state-saved this only logs and returns.
     */
    public void removeFragment(Fragment fragment) {
        if (!isActivityActive()) {
            PLog.e(TAG, "removeFragment cannot remove");
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragment != null && fragment.isVisible()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    public void adaptNavigationBar(View view, boolean adaptNavigationBar, int statusColor, int navigationColor) {
        // Below API 30 no inset handling is installed.
        if (Build.VERSION.SDK_INT < 30) {
            return;
        }
        if (view != null) {
            // With a view, applyNavigationImmersion decides on each inset pass; navigationColor is
            // used only in this branch.
            NavigationUtils.navigationBarIsRaised(this, view, (adaptStatusBar, insetView, windowInsets) -> {
                applyNavigationImmersion(adaptNavigationBar, navigationColor, adaptStatusBar, insetView, windowInsets);
            });
        } else {
            // Without a view, only statusColor is used; adaptNavigationBar and navigationColor are
            // ignored.
            NavigationUtils.navigationBarIsRaised(this, new NavigationInsetsListener(statusColor, this));
        }
    }

    /**
     * True only when the tagged fragment is visible and no other fragment under a registered tag
     * is visible. E.g. with tags {pay, bank} both visible, asking for pay gives false; once bank
     * is hidden it gives true. The asked-for tag need not be registered.
     */
    public boolean isFragmentForeground(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
        if (fragmentByTag == null || !fragmentByTag.isVisible()) {
            return false;
        }
        for (String next : this.fragmentTags) {
            Fragment fragmentByTag2 = fragmentManager.findFragmentByTag(next);
            // The identity check keeps the asked-for fragment from counting against itself when
            // its own tag is registered.
            if (fragmentByTag2 != null && fragmentByTag2.isVisible() && fragmentByTag2 != fragmentByTag) {
                return false;
            }
        }
        return true;
    }

    public boolean isActivityActive() {
        return (isFinishing() || isDestroyed() || this.stateSaved) ? false : true;
    }

    public void registerFragmentTag(String fragmentTag) {
        this.fragmentTags.add(fragmentTag);
    }

    /**
     * Empty by default, so onDestroy cancels no requests unless a subclass returns a tag.
     */
    public String getNetworkTag() {
        return "";
    }

    /**
     * The whole response is serialized with Gson as the result string, and server error details
     * are taken from the same response.
     */
    public void returnPayResult(int payResultCode, String msg, PayResponse payResponse) {
        String json = new Gson().toJson(payResponse);
        PayResultCodeInfo payResultCodeInfo = new PayResultCodeInfo(payResultCode, msg, json);
        payResultCodeInfo.setServerErrorInfo(toServerErrorInfo(payResponse));
        finishWithResult(payResultCodeInfo);
    }

    public void returnPayResultMessage(int payResultCode, String msg, String result) {
        finishWithResult(new PayResultCodeInfo(payResultCode, msg, result));
    }

    /**
     * The result goes to the pay task singleton first, then optionally to the caller's
     * onActivityResult, then the activity finishes. A null info is logged as code -1.
     */
    public void finishWithResult(PayResultCodeInfo payResultCodeInfo) {
        // The Throwable only adds the calling stack to the log.
        PLog.i(TAG, "returnPayResult payResultCode:" + (payResultCodeInfo != null ? payResultCodeInfo.getPayResultCode() : -1), new Throwable());
        VivoPayTask.getInstance().returnResult(payResultCodeInfo);
        if (this.callerWaiting) {
            Intent hostIntent = new Intent();
            hostIntent.putExtra("PAY_PLUGIN_CASHIER_RESULT", payResultCodeInfo);
            setResult(-1, hostIntent);
        }
        finish();
    }

    /**
     * Prefers payResult and payErrorMsg from the response data; with no data it uses the top-level
     * code and message. Any exception, such as a null response, yields null rather than breaking
     * the result path.
     */
    private PayResultCodeInfo.ServerErrorInfo toServerErrorInfo(PayResponse payResponse) {
        PayResultCodeInfo.ServerErrorInfo serverErrorInfo;
        try {
            if (payResponse.getData() != null) {
                serverErrorInfo = new PayResultCodeInfo.ServerErrorInfo(payResponse.getData().getPayResult(), payResponse.getData().getPayErrorMsg());
            } else {
                serverErrorInfo = new PayResultCodeInfo.ServerErrorInfo(payResponse.getCode(), payResponse.getMessage());
            }
            return serverErrorInfo;
        } catch (Exception e) {
            PLog.e(TAG, "PayResponseInfo str to jsonBean error:" + e.getMessage());
            return null;
        }
    }

    public void showSimpleMessage(String title, String content) {
        showMessageDialog2(null, title, content);
    }

    public void showMessageDialog2(String message, String msg, String confirmButtonText) {
        showMessageDialogWithListener(message, msg, confirmButtonText, null);
    }

    /**
     * An empty msg only logs and an invalid context does nothing. message becomes the title only
     * when non-empty, so a reused dialog keeps an earlier title.
     */
    public void showMessageDialogWithListener(String message, String msg, String confirmButtonText, View.OnClickListener onClickListener) {
        DialogInterface.OnClickListener onClickListeners = null;
        if (TextUtils.isEmpty(msg)) {
            PLog.i(TAG, "showMessageDialog() message is empty!");
        } else if (ContextUtils.isContextValid(this)) {
            if (this.messageDialog == null) {
                this.messageDialog = (new VDialogBuilder(this, -2)).create();
            }
            if (!TextUtils.isEmpty(message)) {
                this.messageDialog.setTitle((CharSequence) message);
            }
            // The text goes to the holder field and, when the view already exists, straight into
            // the view so an open dialog updates.
            this.messageDialog.viewHolder.messageText = msg;
            TextView textView = this.messageDialog.viewHolder.messageView;
            if (textView != null) {
                textView.setText(msg);
            }
            if (onClickListener != null) {
                // The View listener is adapted to a dialog listener; with none, the button gets a
                // null listener.
                onClickListeners = new DialogClickHandler(this, 0, onClickListener);
            }
            this.messageDialog.setButton(-2, confirmButtonText, onClickListeners);
            // An already open dialog is updated in place rather than shown again.
            if (!this.messageDialog.isShowing()) {
                this.messageDialog.show();
            }
            PayWidgetUtil.refreshDialogNegBtn(this.messageDialog, this);
        }
    }

    public void dismissMessageDialog() {
        if (this.messageDialog != null) {
            // Nulling the field makes the next show build a new dialog rather than reuse the
            // cancelled one.
            this.messageDialog.cancel();
            this.messageDialog = null;
        }
    }

    public void dismissLoadingSafely() {
        // Dialog calls belong on the main thread; from any other thread the dismiss is posted
        // through runOnUiThread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissLoadingDialog();
        } else {
            runOnUiThread(() -> {
                BaseActivity.dismissLoadingOn(BaseActivity.this);
            });
        }
    }

    public VDialog showDefaultLoading() {
        return showLoading(null);
    }

    public VDialog showLoading(String str) {
        return showLoadingDialog(str, false);
    }

    public VDialog showLoadingDialog(boolean cancelable) {
        return showLoadingDialog(null, cancelable);
    }

    /**
     * On the main thread the dialog exists before returning. From another thread the build is
     * posted, so the returned value is whatever the field held before, possibly null or an older
     * dialog.
     */
    public VDialog showLoadingDialog(String str, boolean cancelable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showLoadingDialogOnUi(str, cancelable);
        } else {
            runOnUiThread(() -> {
                BaseActivity.showLoadingOn(BaseActivity.this, str, cancelable);
            });
        }
        return this.loadingDialog;
    }

    private void showLoadingDialogOnUi(String message, boolean cancelable) {
        // Runs before the context check, so an old dialog is cancelled even when no new one can be
        // shown.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.cancel();
        }
        if (!ContextUtils.isContextValid(this)) {
            return;
        }
        VDialogBuilder builder = new VDialogBuilder(this, com.torviria.widget.dialog.R.style.Vigour_VDialog_Alert);
        // Null or empty text falls back to the default loading description.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.pay_plugin_loading_description);
        }
        builder.showLoadingContent(R.style.PayPluginProgressBar, message);
        PayWidgetUtil.disableLoadingFollowSystemColor(builder);
        if (builder.loadingDesc != null) {
            builder.loadingDesc.setTextColor(getResources().getColor(R.color.pay_plugin_loading_view_fg_arc_color));
        }
        this.loadingDialog = builder.create();
        // cancelable governs both back-press and outside-touch dismissal.
        this.loadingDialog.setCancelable(cancelable);
        this.loadingDialog.setCanceledOnTouchOutside(cancelable);
        this.loadingDialog.show();
        DialogInterface.OnKeyListener onKeyListener = null;
        // Back on a cancelable dialog is consumed and routed through dismissLoadingSafely; other
        // keys pass through. A non-cancelable dialog gets a null key listener.
        if (cancelable) {
            onKeyListener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    BaseActivity.this.dismissLoadingSafely();
                    return true;
                }
            };
        }
        this.loadingDialog.setOnKeyListener(onKeyListener);
    }

    private void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.cancel();
        }
    }

    /**
     * Both dialogs are closed before super.onDestroy, and pending requests under the network tag
     * are cancelled.
     */
    public void onDestroy() {
        dismissLoadingSafely();
        dismissMessageDialog();
        String tag = getNetworkTag();
        if (!TextUtils.isEmpty(tag)) {
            HttpManager.getInstance().cancelRequest(tag);
        }
        super.onDestroy();
    }

    public boolean isStateSaved() {
        return this.stateSaved;
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.stateSaved = false;
    }

    /**
     * Both overloads mark state as saved, so whichever one the framework calls blocks later
     * fragment commits.
     */
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        this.stateSaved = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.stateSaved = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.stateSaved = false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflating with no parent and passing the view on sends this variant through
        // applyEdgeToEdge too.
        setContentView(LayoutInflater.from(this).inflate(layoutResId, null));
    }

    public void setContentView(View view) {
        super.setContentView(view);
        applyEdgeToEdge(view);
    }

    /**
     * Reads the config on every call; getNavigationBarColor is a color resource id, resolved with
     * getColor.
     */
    private void applyEdgeToEdge(View view) {
        BaseActivityConfig baseActivityConfig = getActivityConfig();
        WalletEdgeToEdgeUtils.adapterSystemBar(this, view, baseActivityConfig.isAdapterStatusBar(), baseActivityConfig.isAdapterNavigationBar(), getColor(baseActivityConfig.getNavigationBarColor()), baseActivityConfig.getNavigationListener());
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        applyEdgeToEdge(view);
    }

    /**
     * The dialog argument is unused; the listener receives the message dialog's button for which
     * as the clicked view.
     */
    private void performDialogClick(View.OnClickListener listener, DialogInterface dialog, int which) {
        listener.onClick(BaseActivity.this.messageDialog.getButton(which));
    }

    /**
     * With status-bar adaptation it sets page immersion, pads the view for the status bar using
     * statusColor and colors the gesture bar; without it, it restores the previous immersion and
     * calls dodgeStatusBar with false.
     */
    private void applyStatusBarDodge(int statusColor, boolean adaptStatusBar, View view, WindowInsets windowInsets) {
        if (adaptStatusBar) {
            NavigationUtils.setPageImmersion(this);
            NavigationUtils.dodgeStatusBar(view, windowInsets, true, statusColor);
            NavigationUtils.setNavGestureBarColor(this);
            return;
        }
        NavigationUtils.recoveryPrePageImmersion(getWindow());
        NavigationUtils.dodgeStatusBar(view, windowInsets, false, statusColor);
    }

    /**
     * Status-bar adaptation wins: it sets immersion and the gesture-bar color, and if navigation
     * adaptation is also on it calls dodgeStatusBar with false and color 0.
     */
    private void applyNavigationImmersion(boolean adaptNavigationBar, int navigationColor, boolean adaptStatusBar, View view, WindowInsets windowInsets) {
        if (adaptStatusBar) {
            NavigationUtils.setPageImmersion(this);
            NavigationUtils.setNavGestureBarColor(this);
            if (adaptNavigationBar) {
                NavigationUtils.dodgeStatusBar(view, windowInsets, false, 0);
                return;
            }
            return;
        }
        // Cases as (adaptStatusBar, adaptNavigationBar): (false, true) sets the navigation-bar
        // color; (false, false) with a window makes the decor fit system windows again; (false,
        // false) with no window does nothing.
        if (adaptNavigationBar || getWindow() == null) {
            if (adaptNavigationBar) {
                NavigationUtils.setNavigationBarColor(this, getColor(navigationColor));
            }
        } else {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        }
    }

    /**
     * Public static entry points that forward to private instance methods; the loading lambdas
     * above reach showLoadingDialogOnUi and dismissLoadingDialog through them.
     */
    public static void showLoadingOn(BaseActivity baseActivity, String str, boolean cancelable) {
        baseActivity.showLoadingDialogOnUi(str, cancelable);
    }

    public static void dismissLoadingOn(BaseActivity baseActivity) {
        baseActivity.dismissLoadingDialog();
    }

    public static void onDialogButtonClick(BaseActivity baseActivity, View.OnClickListener onClickListener, DialogInterface dialogInterface, int which) {
        baseActivity.performDialogClick(onClickListener, dialogInterface, which);
    }

    public static void handleWindowInsets(BaseActivity baseActivity, int statusColor, boolean adaptStatusBar, View inset, WindowInsets windowInsets) {
        baseActivity.applyStatusBarDodge(statusColor, adaptStatusBar, inset, windowInsets);
    }
}
