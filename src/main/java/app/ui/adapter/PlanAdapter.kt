/*
 * Binds a mixed list in one RecyclerView. PlanItem rows become plan cards, and any other row is
 * cast to PayMethodItem, so the list must hold only these two types. selectedPosition starts at 0,
 * so the first row shows as selected until it changes. Each bind compares the row's position with
 * it to pick the selected or normal look.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R

/**
 * Single-choice list of plan cards (PlanItem) or pay methods (PayMethodItem). A tap moves the one
 * selection and reports the row's index to [selectCallback].
 */
class PlanAdapter(
    private val items: List<Any>,
    @JvmField val selectCallback: (Int) -> Any?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    var selectedPosition = 0

    override fun getItemCount(): Int = items.size

    /**
     * Type 0 is the plan card; every other item gets type 1, the pay-method layout.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is PlanItem) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            PlanViewHolder(inflater.inflate(R.layout.item_plan_card, parent, false))
        } else {
            PayMethodViewHolder(inflater.inflate(R.layout.item_pay_method, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val selected = position == selectedPosition
        // Each bind sets a new listener built from the holder, kind 1 and this adapter, rather
        // than from a fixed position.
        holder.itemView.setOnClickListener(DialogClickListener(holder, 1, this))
        if (holder is PlanViewHolder) {
            val item = items[position] as PlanItem
            holder.planNameText.text = item.name
            holder.planPriceText.text = item.price
            holder.planUnitText.text = item.unit
            holder.planDescText.text = item.desc
            holder.planDiscountText.text = item.discount
            // The discount and badge labels collapse only when their value is null; an empty
            // string leaves the label visible.
            holder.planDiscountText.visibility = if (item.discount == null) View.GONE else View.VISIBLE
            holder.planBadgeText.text = item.badge
            holder.planBadgeText.visibility = if (item.badge == null) View.GONE else View.VISIBLE
            holder.planCard.setBackgroundResource(
                if (selected) R.drawable.bg_plan_card_selected else R.drawable.bg_plan_card_normal
            )
        } else if (holder is PayMethodViewHolder) {
            val item = items[position] as PayMethodItem
            holder.payIcon.setImageResource(item.iconRes)
            holder.payName.text = item.name
            // A pay-method row shows its selection twice: the radio icon and the row background
            // follow the same flag.
            holder.payCheck.setImageResource(if (selected) R.drawable.ic_radio_checked else R.drawable.ic_radio_unchecked)
            holder.payMethodLayout.setBackgroundResource(
                if (selected) R.drawable.bg_pay_option_selected else R.drawable.bg_pay_option_normal
            )
        }
    }
}
