/*
 * Shows a fixed list of FeatureItem rows in a RecyclerView, one row per item, each filled with the
 * feature's name and its free and VIP texts. Each item's enabled flag picks which of two layouts
 * is inflated. Both layouts must hold the same three text views, since one holder class binds
 * either.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R

/**
 * Rows of the free/VIP privilege comparison; a disabled feature uses the greyed row.
 */
class FeatureAdapter(private val items: List<FeatureItem>) : RecyclerView.Adapter<FeatureAdapter.FeatureViewHolder>() {

    class FeatureViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val featureText: TextView = itemView.findViewById(R.id.tvFeatureText)
        val freeDescText: TextView = itemView.findViewById(R.id.tvFreeDesc)
        val vipDescText: TextView = itemView.findViewById(R.id.tvVipDesc)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Type 0 is for enabled items and 1 for the rest. onCreateViewHolder maps 0 to the normal
     * layout and any other type to the disabled one.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].enabled) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
        val layout = if (viewType == 0) R.layout.item_upgrade_feature else R.layout.item_upgrade_feature_disabled
        return FeatureViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
        val item = items[position]
        holder.featureText.text = item.text
        holder.freeDescText.text = item.freeDesc
        holder.vipDescText.text = item.vipDesc
    }
}
