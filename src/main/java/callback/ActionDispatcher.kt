package callback

import app.ui.shared.ToastUtil
import app.view.RejectionCallback
import com.elvoza.puddingvoice.ui.activity.SubscriptionActivity
import com.elvoza.puddingvoice.ui.activity.UpgradeProActivity
import com.elvoza.puddingvoice.utils.PayHelper
import com.vivo.wallet.pay.plugin.model.PayResultCodeInfo

/**
 * The app's one-argument callbacks that carry an owner, told apart by [index]: 21 holds the
 * feedback screen for the upload's result observer; 22 (upgrade screen) and 23 (subscription screen)
 * take the pay plugin's result: they show it and re-read the user from the server; 29 holds a tracker request's work, which runs on
 * a thread of its own when the shared pool refuses it.
 */
class ActionDispatcher(@JvmField val index: Int, @JvmField val activity: Any?) : ActionCallback, RejectionCallback {
    override fun invoke(obj: Any?): Any? {
        if (index == 22 || index == 23) {
            // For 22 and 23, activity must be an Activity and obj a PayResultCodeInfo, or these
            // casts throw.
            val owner = activity as android.app.Activity
            ToastUtil.showToast(0, PayHelper.resultMessage(owner, obj as PayResultCodeInfo))
            if (owner is UpgradeProActivity) owner.loadAccountStatus()
            if (owner is SubscriptionActivity) {
                // Reset before the new request is sent.
                owner.loaded = false
                owner.requestSubscriptionInfo()
            }
        }
        // Unit is returned for every index, including those with no action here.
        return Unit
    }

    override fun onRejected() {
        if (index == 29) {
            // Each refused task gets a new named thread; for 29, activity must be a Runnable.
            Thread(activity as Runnable, "tracker-request").start()
        }
    }
}
