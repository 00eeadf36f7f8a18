/*
 * Receives native payment callbacks for CashierPrePayActivity. onResult passes the result straight
 * to the activity, while onCancel shows a dialog asking whether to give up the payment. Its
 * positive button continues the payment and its negative button finishes with 20002; both clicks
 * go through PayDialogClickListener and the static bridges here. The activity's business data and
 * pay service are reached through its static accessors.
 */
package com.vivo.wallet.pay.plugin.ui.activity;

import android.content.DialogInterface;
import android.widget.TextView;

import app.vdialog.DialogController;
import app.vdialog.OutsideTouchHandler;
import app.vdialog.VDialog;
import app.vdialog.VDialogBuilder;

import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.service.NetPayService;
import com.vivo.wallet.pay.plugin.util.ReportUtils;
import com.vivo.wallet.pay.plugin.util.common.AppUtils;
import com.vivo.wallet.pay.plugin.util.common.PayWidgetUtil;

/**
 * 支付结果交给 Activity 处理；取消时弹出继续支付、放弃支付弹窗
 */
class PayDialogCallback implements NetPayService.NetPayCallback {
    final CashierPrePayActivity activity;

    public PayDialogCallback(CashierPrePayActivity activity) {
        this.activity = activity;
    }

    public static void onContinueClick(PayDialogCallback callback, DialogInterface dialog, int which) {
        callback.continuePay(dialog, which);
    }

    public static void onGiveUpClick(PayDialogCallback callback, DialogInterface dialog, int which) {
        callback.givePay(dialog, which);
    }

    @Override
    public void onResult(NetPayService.NetPayResult payResult) {
        CashierPrePayActivity.deliverPayResult(activity, payResult);
    }

    @Override
    public void onCancel() {
        VDialog dialog = new VDialogBuilder(activity, -2).create();
        dialog.setCancelable(true);
        // The dialog can be dismissed with back but not by a tap outside it. The slide helper's
        // flinging flag is cleared only when that helper exists.
        dialog.setCanceledOnTouchOutside(false);
        OutsideTouchHandler touchHandler = dialog.slideHelper;
        if (touchHandler != null) {
            touchHandler.flinging = false;
        }
        String title = activity.getString(R.string.pay_plugin_whether_give_up_wechat_pay);
        DialogController controller = dialog.viewHolder;
        // Sets both the controller's stored text and the view, when the view exists, so the
        // message shows either way.
        controller.messageText = title;
        TextView messageView = controller.messageView;
        if (messageView != null) {
            messageView.setText(title);
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.pay_plugin_continue_pay_tip),
                new PayDialogClickListener(this, 0)
        );
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.pay_plugin_give_up_tip),
                new PayDialogClickListener(this, 1)
        );
        dialog.show();
        PayWidgetUtil.refreshDialogPosBtn(dialog, activity);
    }

    /**
     * A new flow id and pull time make later reports measure the resumed attempt. cancelPay needs
     * the activity's pay service, which is null after onDestroy.
     */
    private void continuePay(DialogInterface dialog, int which) {
        dialog.cancel();
        CashierPrePayActivity.businessDataOf(activity).setPayFlowId(AppUtils.generateRequestNo());
        CashierPrePayActivity.businessDataOf(activity).setPayChannelPullTime(System.currentTimeMillis());
        ReportUtils.reportAgreementSign(CashierPrePayActivity.businessDataOf(activity));
        CashierPrePayActivity.nativePayServiceOf(activity).cancelPay(activity);
    }

    /**
     * Gives up with 20002 and reports the agreement status.
     */
    private void givePay(DialogInterface dialog, int which) {
        dialog.cancel();
        CashierPrePayActivity.finishWithCode(activity, 20002, "取消支付", true);
    }
}
