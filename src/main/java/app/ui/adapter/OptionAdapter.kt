/*
 * Binds options shown as text, marking the row at selectedPosition with a check and hiding the
 * divider under the last row. One secondary constructor copies a string list and takes an item
 * callback. The other starts with an empty list and only a selection callback, so rows appear once
 * groups is filled.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.data.OptionViewHolder
import com.elvoza.puddingvoice.R

/**
 * Text options with one selected row. A bottom sheet hands a click as (position, text) to
 * [itemCallback]; a list without one moves the selection and hands the position to [selectCallback].
 */
class OptionAdapter(
    @JvmField val groups: MutableList<Any?>,
    @JvmField var selectedPosition: Int,
    @JvmField val itemCallback: Any?,
    @JvmField val selectCallback: ((Int) -> Any?)?,
) : RecyclerView.Adapter<OptionViewHolder>() {

    constructor(items: List<String>, selectedPosition: Int, itemCallback: Any) :
        this(items.toMutableList<Any?>(), selectedPosition, itemCallback, null)

    constructor(selectCallback: (Int) -> Any?) : this(mutableListOf(), 0, null, selectCallback)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder =
        OptionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_sheet_option, parent, false))

    override fun getItemCount(): Int = groups.size

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        // Each element is shown through toString(), so groups may hold non-string values, and a
        // null element shows as the text "null".
        val text = groups[position].toString()
        holder.label.text = text
        holder.check.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
        // Only the last row drops its divider: with three rows, position 2 hides it.
        holder.divider.visibility = if (position == groups.size - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener(
            if (itemCallback != null) ListItemClickListener(this, position, text) else DialogClickListener(holder, 2, this)
        )
    }
}
