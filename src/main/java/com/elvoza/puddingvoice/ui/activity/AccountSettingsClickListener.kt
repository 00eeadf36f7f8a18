/*
 * Routes taps on the account settings screen by the action code fixed at construction. Codes 0 and
 * 1 open subscription-related screens. Code 2 fills a b_2 with logout strings. Code 3 opens
 * payment records, and any other code opens security verification. Codes 0, 1 and 3 first check
 * the network and stop with a network-error toast when offline. Each branch reads the current user
 * from AppDatabase again on every tap, so the chosen screen follows the latest stored user type.
 */
package com.elvoza.puddingvoice.ui.activity

import android.content.Intent
import android.view.View
import app.ui.shared.ToastUtil
import app.db.impl.EntityInsertAdapter
import com.elvoza.puddingvoice.R

class AccountSettingsClickListener(private val action: Int, private val activity: AccountSettingsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                if (!EntityInsertAdapter.isNetworkConnected()) {
                    ToastUtil.showToast(0, activity.getString(R.string.network_error))
                    return
                }
                val currentUser = com.elvoza.puddingvoice.db.AppDatabase.currentUser(activity)
                // Only a stored user whose userType is exactly 0 goes to SubscriptionActivity; a
                // null user or any other type goes to UpgradeProActivity.
                if (currentUser != null && currentUser.userType == 0) {
                    activity.startActivity(Intent(activity, SubscriptionActivity::class.java))
                } else {
                    activity.startActivity(Intent(activity, UpgradeProActivity::class.java))
                }
            }
            1 -> {
                if (!EntityInsertAdapter.isNetworkConnected()) {
                    ToastUtil.showToast(0, activity.getString(R.string.network_error))
                    return
                }
                val currentUser = com.elvoza.puddingvoice.db.AppDatabase.currentUser(activity)
                // Unlike action 0, any non-negative userType reaches SubscriptionActivity; only a
                // null user or a negative type gets the toast instead.
                if (currentUser != null && currentUser.userType >= 0) {
                    activity.startActivity(Intent(activity, SubscriptionActivity::class.java))
                } else {
                    ToastUtil.showToast(0, "未订阅会员商品")
                }
            }
            2 -> {
                // The logout title, message and confirm strings and a DialogConfirmCallback with
                // code 0 are set on the b_2 before c() is called on it.
                androidx.profileinstaller.b_2(activity).apply {
                    a = activity.getString(R.string.logout_title)
                    d = activity.getString(R.string.logout_message)
                    f = activity.getString(R.string.logout_confirm)
                    g = DialogConfirmCallback(activity, 0)
                }.c()
            }
            3 -> {
                if (!EntityInsertAdapter.isNetworkConnected()) {
                    ToastUtil.showToast(0, activity.getString(R.string.network_error))
                    return
                }
                activity.startActivity(Intent(activity, PaymentRecordsActivity::class.java))
            }
            else -> {
                // Every action code other than 0 to 3 lands here, so a new code must get its own
                // branch above this one.
                activity.startActivity(Intent(activity, SecurityVerifyActivity::class.java))
            }
        }
    }
}
