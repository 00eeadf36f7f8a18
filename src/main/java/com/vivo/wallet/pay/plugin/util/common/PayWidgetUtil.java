/*
 * Adjusts the plugin's VDialog widgets: one method changes the loading progress bar held by a
 * VDialogBuilder, and two recolor the positive or negative button of a built dialog.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.content.Context;
import android.content.DialogInterface;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.wallet.pay.plugin.R;

import app.vdialog.VDialog;
import app.vdialog.VDialogBuilder;

/**
 * 组件使能类
 *
 **/
public class PayWidgetUtil {
    private static final String TAG = "PayWidgetUtil";

    public static void disableLoadingFollowSystemColor(VDialogBuilder builder){
        // A builder without a loading holder leaves nothing to change and logs an error instead;
        // the cast requires the holder's progress bar to be a VProgressBar.
        VProgressBar progressBar = builder.loadingHolder == null ? null : (VProgressBar) builder.loadingHolder.progressBar;
        if (progressBar != null) {
            // Returns early when L is already false, so m is called only when L actually changes.
            if(progressBar.L == false) {
                return;
            }
            progressBar.L = false;
            progressBar.m();
        } else {
            PLog.e(TAG, "disableLoadingFollowSystemColor error: " + progressBar);
        }
    }

    public static void refreshDialogPosBtn(VDialog dialog, Context context) {

        // 设置按钮
        if (dialog != null && ContextUtils.isContextValid(context) && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setStrokeColor(context.getColor(R.color.pay_plugin_dialog_hard_button_text));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.pay_plugin_dialog_hard_button_text));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setFollowFillet(false);
        }
    }

    public static void refreshDialogNegBtn(VDialog dialog, Context context) {

        // 设置按钮
        if (dialog != null && ContextUtils.isContextValid(context) &&  dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getColor(R.color.pay_plugin_dialog_hard_button_text));
        }
    }

}
