package com.elvoza.puddingvoice.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.ui.shared.ToastUtil
import callback.ActionCallback
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.PaymentRecordBean
import com.elvoza.puddingvoice.bean.PaymentRecordPageBean
import com.elvoza.puddingvoice.bean.RspMsg

/**
 * The payment records screen's callbacks, by kind: 0 the records page, 1 a failed load, any other
 * kind a row's order id to copy.
 */
class PaymentRecordsHandler(
    private val activity: PaymentRecordsActivity,
    private val kind: Int
) : ActionCallback {

    companion object {
        const val ActionCopySnapshotId = 0
    }

    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 -> {
                val response = obj as RspMsg<*>
                val page = response.data as? PaymentRecordPageBean
                if (response.code == 0 && page != null) {
                    activity.records.clear()
                    activity.records.addAll(page.data)
                    activity.recordsAdapter?.notifyDataSetChanged()
                } else {
                    ToastUtil.showToast(0, response.msg ?: activity.getString(R.string.network_error_retry))
                }
                activity.updateEmptyState()
            }
            1 -> {
                ToastUtil.showToast(0, activity.getString(R.string.network_error_retry))
                activity.updateEmptyState()
            }
            else -> copyTradeId(obj as String)
        }
        return Unit
    }

    /** A row action; the one action copies the record's order id. */
    fun handleAction(action: Int, item: PaymentRecordBean) {
        if (action == ActionCopySnapshotId) {
            copyTradeId(item.tradeId)
        }
    }

    private fun copyTradeId(tradeId: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("trade_id", tradeId))
        ToastUtil.showToast(0, activity.getString(R.string.payment_record_copied))
    }
}
