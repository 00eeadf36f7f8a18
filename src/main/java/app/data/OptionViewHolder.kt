/*
 * Holds one option row's label, check icon and divider, looked up once per holder so binding skips
 * findViewById.
 */
package app.data

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R

class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val label: TextView = itemView.findViewById(R.id.tv_option_label)
    val check: ImageView = itemView.findViewById(R.id.iv_option_check)
    val divider: View = itemView.findViewById(R.id.view_divider)
}
