/*
 * Feeds payment records into a RecyclerView: each position inflates an item_payment_record row and
 * fills it with that record's trade id, name, pay time and amount. Tapping a row's copy icon
 * passes that row's record to the optional listener with the copy-snapshot action.
 */
package com.elvoza.puddingvoice.ui.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.PaymentRecordBean

class PaymentRecordAdapter(
    private val items: ArrayList<PaymentRecordBean>, @JvmField val listener: PaymentRecordsHandler?
) : RecyclerView.Adapter<PaymentRecordViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: PaymentRecordViewHolder, position: Int) {
        val item = items[position]

        holder.orderIdText.text = item.tradeId
        holder.planNameText.text = item.name
        holder.payTimeText.text = item.payTime
        // The amount is shown with a leading minus sign, so an amount of 30 appears as -30.
        holder.amountText.text = "-${item.amount}"
        holder.copyIcon.setOnClickListener {
            listener?.handleAction(PaymentRecordsHandler.ActionCopySnapshotId, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentRecordViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_payment_record, parent, false)
        return PaymentRecordViewHolder(view)
    }
}
