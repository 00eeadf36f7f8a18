package app.data

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.adapter.PayMethodItem
import app.ui.adapter.PlanAdapter
import app.ui.adapter.PlanItem
import callback.BinaryCallback
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.MembershipPlanBean
import io.reactivex.disposables.Disposable

/**
 * State of the "turn auto-renew on" sheet: the plans loaded for it, the sheet's views and
 * selections, and the agreement tick. [host] receives the chosen plan and pay type.
 */
class MembershipPayController(
    @JvmField val context: Context,
    @JvmField val host: BinaryCallback
) {
    @JvmField var dialog: AlertDialog? = null
    /** The loading dialog shown while the plans load. */
    @JvmField var planPicker: Dialog? = null
    @JvmField var subscription: Disposable? = null
    /**
     * The views must be set before updatePayButton runs, or it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var btnPay: TextView
    lateinit var ivAgreeCheck: ImageView
    lateinit var planAdapter: PlanAdapter
    lateinit var payMethodAdapter: PlanAdapter
    @JvmField val plans = ArrayList<MembershipPlanBean>()
    @JvmField val selectedPlans = ArrayList<PlanItem>()
    @JvmField val payOptions = listOf(
        PayMethodItem(context.getString(R.string.upgrade_pay_alipay), R.drawable.svg_alipay)
    )
    @JvmField var payEnabled = false
    @JvmField var isProcessing = false

    /** Shows the selected plan's price; the button works only once the agreement is ticked. */
    fun updatePayButton(index: Int) {
        // An index out of range leaves the button unchanged.
        val item = selectedPlans.getOrNull(index) ?: return
        btnPay.text = context.getString(R.string.upgrade_pay_button, item.price)
        // Dimmed to 35% while payEnabled is false.
        btnPay.alpha = if (payEnabled) 1.0f else 0.35f
        btnPay.isEnabled = payEnabled
    }
}
