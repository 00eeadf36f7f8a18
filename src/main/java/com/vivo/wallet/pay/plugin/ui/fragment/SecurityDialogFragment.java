/*
 * A base dialog fragment whose show and dismiss do not throw on fragment state problems.
 * Subclasses opt in to tinting the dialog's navigation bar by overriding shouldApplyNavBarColor.
 * The tint is applied when the view is created and again on every configuration change.
 */
package com.vivo.wallet.pay.plugin.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.util.common.PLog;

/**
 * 安全对话框Fragment基类
 * 提供统一的导航栏颜色管理和异常处理
 */
public class SecurityDialogFragment extends DialogFragment {

    private static final String TAG = "SecurityDialogFragment";

    /**
     * Defaults to false, so no subclass gets the tint unless it overrides this.
     */
    public boolean shouldApplyNavBarColor() {
        return false;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Queues a removal of this fragment ahead of the add that super.show commits. Any
            // exception from either step is logged instead of thrown.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
            super.show(manager, tag);
        } catch (Exception e) {
            PLog.e(TAG, "show error", e);
        }
    }

    @Override
    public void dismiss() {
        // Skips dismissal when the host is gone or finishing. The state-loss variant keeps a
        // dismiss after state saving from throwing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (shouldApplyNavBarColor()) {
            applyNavigationBarColor();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (shouldApplyNavBarColor()) {
            applyNavigationBarColor();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 应用导航栏颜色
     */
    public void applyNavigationBarColor() {
        try {
            // The flag lets the window draw the navigation bar colour. Any failure, such as a
            // missing dialog or context, is caught and only its message is logged.
            Window window = getDialog().getWindow();
            window.getAttributes().flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            window.setNavigationBarColor(getContext().getColor(R.color.pay_plugin_common_dialog_background));
        } catch (Exception e) {
            PLog.e(TAG, e.getMessage());
        }
    }
}
