/*
 * Handles the two buttons of the user agreement screen. Code 0 stores user_agreement_accepted as
 * true, opens MainActivity and finishes. Any other code fills a b_2 with the reject strings, sets
 * b to false, attaches CallbackDispatcher 13 and DialogConfirmCallback 3, and then calls c().
 */
package com.elvoza.puddingvoice.ui.activity

import android.content.Intent
import android.view.View
import app.network.CallbackDispatcher
import app.storage.ComponentBridge
import com.elvoza.puddingvoice.MainActivity
import com.elvoza.puddingvoice.R

class UserAgreementClickListener(private val action: Int, private val activity: UserAgreementActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The flag is written before the screen is left, so it is stored by the time
                // MainActivity starts.
                ComponentBridge.sharedStore.putBoolean("user_agreement_accepted", true)
                activity.startActivity(Intent(activity, MainActivity::class.java))
                // finish removes the agreement screen from the back stack, so pressing Back in
                // MainActivity does not return to it.
                activity.finish()
            }
            else -> {
                androidx.profileinstaller.b_2(activity).apply {
                    a = activity.getString(R.string.agreement_reject_title)
                    d = activity.getString(R.string.agreement_reject_message)
                    f = activity.getString(R.string.agreement_reject_confirm)
                    e = activity.getString(R.string.agreement_reject_cancel)
                    b = false
                    g = CallbackDispatcher(13)
                    h = DialogConfirmCallback(activity, 3)
                }.c()
            }
        }
    }
}
