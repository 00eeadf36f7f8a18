/*
 * Builds and shows the payment-error dialog on the upgrade screen. It inflates a custom layout
 * into a cancelable AlertDialog and fills the message from the stored user's type, the isGooglePay
 * flag and the target unitType. It wires the two buttons and then sizes the window to 90% of the
 * screen width.
 */
package com.elvoza.puddingvoice.ui.activity;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.ui.adapter.ClickHandler;
import app.ui.adapter.DialogClickListener;
import androidx.appcompat.app.AlertDialog;

import app.util3.DeviceTypeUtils;

import com.elvoza.puddingvoice.R;
import com.elvoza.puddingvoice.db.AppDatabase;
import com.elvoza.puddingvoice.bean.User;

public final class PayErrorDialogRunnable implements Runnable {
    public final UpgradeProActivity activity;
    public final boolean isGooglePay;
    public final int unitType;

    public PayErrorDialogRunnable(UpgradeProActivity upgradeProActivity, int unitType, boolean isGooglePay) {
        this.activity = upgradeProActivity;
        this.unitType = unitType;
        this.isGooglePay = isGooglePay;
    }

    @Override
    public final void run() {
        UpgradeProActivity upgradeProActivity = this.activity;
        ClickListener clickListener = new ClickListener(upgradeProActivity, 6);
        View inflate = LayoutInflater.from(upgradeProActivity).inflate(R.layout.dialog_ios_pay_error_layout, null);
        AlertDialog create = new AlertDialog.Builder(upgradeProActivity, R.style.dialog_style).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, and the custom view must replace it afterwards.
        create.show();
        create.setCancelable(true);
        create.setCanceledOnTouchOutside(true);
        create.setContentView(inflate);
        TextView textView = (TextView) inflate.findViewById(R.id.content);
        User user = AppDatabase.currentUser(upgradeProActivity);
        // With no stored user, or a user type other than 1 or 2, the content text stays as the
        // layout defines it.
        if (user != null) {
            int unitType = this.unitType;
            boolean isGooglePay = this.isGooglePay;
            // The flag selects between two message templates. Both templates take the current plan
            // unit first (type 2 is year, type 1 is month) and the target unit second.
            if (isGooglePay) {
                if (user.getUserType() == 2) {
                    // The target unit is month only when unitType is 1 and year for any other
                    // value. For example, a type 2 user with unitType 1 gets (year, month).
                    textView.setText(DeviceTypeUtils.getFormattedString(R.string.google_dialog_pay_error_content, DeviceTypeUtils.getString(R.string.unit_year), DeviceTypeUtils.getString(unitType == 1 ? R.string.unit_month : R.string.unit_year)));
                } else if (user.getUserType() == 1) {
                    textView.setText(DeviceTypeUtils.getFormattedString(R.string.google_dialog_pay_error_content, DeviceTypeUtils.getString(R.string.unit_month), DeviceTypeUtils.getString(unitType == 1 ? R.string.unit_month : R.string.unit_year)));
                }
            } else if (user.getUserType() == 2) {
                textView.setText(DeviceTypeUtils.getFormattedString(R.string.ios_dialog_pay_error_content, DeviceTypeUtils.getString(R.string.unit_year), DeviceTypeUtils.getString(unitType == 1 ? R.string.unit_month : R.string.unit_year)));
            } else if (user.getUserType() == 1) {
                textView.setText(DeviceTypeUtils.getFormattedString(R.string.ios_dialog_pay_error_content, DeviceTypeUtils.getString(R.string.unit_month), DeviceTypeUtils.getString(unitType == 1 ? R.string.unit_month : R.string.unit_year)));
            }
        }
        ((TextView) inflate.findViewById(R.id.negative)).setOnClickListener(new DialogClickListener(clickListener, 7, create));
        ((TextView) inflate.findViewById(R.id.tv_cancel)).setOnClickListener(new ClickHandler(10, create));
        Window window = create.getWindow();
        // getWindow() is non-null here because the dialog has already been shown.
        window.setWindowAnimations(R.style.AppTipDialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager windowManager = (WindowManager) window.getContext().getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        int screenWidth = displayMetrics.widthPixels;
        WindowManager.LayoutParams attributes = window.getAttributes();
        // For example, a 1080-pixel-wide screen gives a 972-pixel dialog.
        attributes.width = (int) (screenWidth * 0.9f);
        window.setAttributes(attributes);
        window.setGravity(Gravity.CENTER);
    }
}
