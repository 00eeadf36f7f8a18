package com.elvoza.puddingvoice.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R

/**
 * Holds the views of one payment record row.
 */
class PaymentRecordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val orderIdText: TextView = itemView.findViewById(R.id.tv_order_id)
    val planNameText: TextView = itemView.findViewById(R.id.tv_plan_name)
    val payTimeText: TextView = itemView.findViewById(R.id.tv_pay_time)
    val amountText: TextView = itemView.findViewById(R.id.tv_amount)
    val copyIcon: ImageView = itemView.findViewById(R.id.iv_copy)
}
