package androidx.room

import android.view.View
import android.widget.TextView
import callback.ActionCallback
import com.elvoza.puddingvoice.bean.PrivilegeUsageBean
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.ui.fragment.DictationFragment
import com.elvoza.puddingvoice.ui.fragment.ProgressWidthUpdater
import views.ViewRef

/**
 * The app's one-argument callbacks, told apart by [kind]; [target] is what each one works on.
 * 3: today's dictation quota reply shown on the home card (target: the DictationFragment);
 * 1: a dialog's confirmed text handed to its action (target: that action).
 */
class s_2(@JvmField val kind: Int, @JvmField val target: Any?) : ActionCallback {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            3 -> {
                val res = value as RspMsg<*>
                val quota = (target as DictationFragment).binding?.first as ViewRef? ?: return Unit
                val usage = res.data as PrivilegeUsageBean?
                if (res.code == 0 && usage != null) {
                    (quota.sixth as TextView).text = usage.used.toString()
                    (quota.fourth as TextView).text = usage.limitValue.toString()
                    (quota.third as View).post(ProgressWidthUpdater(quota, usage.limitValue, usage.used))
                }
            }
            else -> (target as (Any?) -> Any?).invoke(value)
        }
        return Unit
    }
}
