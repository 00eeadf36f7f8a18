/*
 * Holds the views of one history entry, plus the swipe state that SwipeTouchListener reads and
 * writes during a drag. The foreground card slides left over the copy and delete buttons. revealed
 * records that the card was left open, and resetSwipe animates it back and releases the adapter's
 * openEntry.
 */
package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R

class HistoryEntryViewHolder(
    val adapter: HistoryAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {
    val foreground: CardView = itemView.findViewById(R.id.cardForeground)
    val timeText: TextView = itemView.findViewById(R.id.tvTime)
    val contentText: TextView = itemView.findViewById(R.id.tvContent)
    val retryLayout: LinearLayout = itemView.findViewById(R.id.llRetry)
    val infoIcon: ImageView = itemView.findViewById(R.id.ivInfo)
    val copyText: TextView = itemView.findViewById(R.id.tvSwipeCopy)
    val deleteText: TextView = itemView.findViewById(R.id.tvSwipeDelete)

    /**
     * Touch state written on ACTION_DOWN and ACTION_MOVE and read again on ACTION_UP.
     */
    var revealed = false
    var swiping = false
    var startTranslation = 0f
    var downRawX = 0f
    var downRawY = 0f

    // Width of the swipe action area behind the card
    val maxSwipeWidth by lazy {
        // Computed once, on first read, from the two buttons' widths at that moment, and kept for
        // later reads.
        view.findViewById<View>(R.id.tvSwipeCopy).width + view.findViewById<View>(R.id.tvSwipeDelete).width
    }

    init {
        foreground.setOnTouchListener(SwipeTouchListener(0, this))
    }

    fun resetSwipe() {
        revealed = false
        // Clears openEntry only if it still points here, so another holder that has since opened
        // stays tracked.
        if (adapter.openEntry == this) adapter.openEntry = null
        foreground.animate().translationX(0f).setDuration(200).start()
    }
}
