package androidx.room

import app.data.CommonDialog
import callback.ActionCallback
import com.elvoza.puddingvoice.MainActivity

/**
 * Callbacks that carry an owner, told apart by [kind]: 8 closes the new-user reward dialog and
 * leaves onboarding for the main tabs.
 */
class s_2(val kind: Int, val target: Any?) : ActionCallback {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            8 -> {
                (value as CommonDialog).dismiss()
                (target as MainActivity).openMainTab()
            }
        }
        return Unit
    }
}
