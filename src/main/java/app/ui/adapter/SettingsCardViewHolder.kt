/*
 * Caches the keep-history row and its status text for the settings card that HistoryAdapter binds
 * at view type 2.
 */
package app.ui.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R

class SettingsCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val keepHistoryLayout: RelativeLayout = itemView.findViewById(R.id.rlKeepHistory)
    val statusText: TextView = itemView.findViewById(R.id.tvHistoryStatus)
}
