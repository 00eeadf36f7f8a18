/*
 * Caches the card container and the six text views of one plan card, each found by id once when
 * the holder is created.
 */
package app.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R

/**
 * 资费档位卡片 ViewHolder。
 */
class PlanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The declared LinearLayout type makes findViewById cast to it, so the holder fails at
     * construction if planCard is a different view class.
     */
    val planCard: LinearLayout = itemView.findViewById(R.id.planCard)
    val planNameText: TextView = itemView.findViewById(R.id.tvPlanName)
    val planPriceText: TextView = itemView.findViewById(R.id.tvPlanPrice)
    val planUnitText: TextView = itemView.findViewById(R.id.tvPlanUnit)
    val planDiscountText: TextView = itemView.findViewById(R.id.tvPlanDiscount)
    val planDescText: TextView = itemView.findViewById(R.id.tvPlanDesc)
    val planBadgeText: TextView = itemView.findViewById(R.id.tvPlanBadge)
}
