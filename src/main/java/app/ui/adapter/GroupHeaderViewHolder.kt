/*
 * Holds the title TextView of a history group header row, which HistoryAdapter fills.
 */
package app.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R

class GroupHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleText: TextView = itemView.findViewById(R.id.tvGroupTitle)
}
