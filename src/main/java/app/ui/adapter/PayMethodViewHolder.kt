/*
 * Caches the row layout, icon, name and check mark views of one payment method item, so binding
 * code need not look them up again.
 */
package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R

class PayMethodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val payMethodLayout: LinearLayout = itemView.findViewById(R.id.layoutPayMethod)
    val payIcon: ImageView = itemView.findViewById(R.id.ivPayIcon)
    val payName: TextView = itemView.findViewById(R.id.tvPayName)
    val payCheck: ImageView = itemView.findViewById(R.id.ivPayCheck)
}
