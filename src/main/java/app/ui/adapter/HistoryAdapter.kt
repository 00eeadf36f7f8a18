/*
 * Binds a flat list of history items into one RecyclerView, mixing group headers, swipeable
 * entries and a settings card. getItemViewType maps each item's subtype to a view type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then fills the views and
 * attaches listener objects that call back into this adapter's lambdas. openEntry is shared with
 * HistoryEntryViewHolder and SwipeTouchListener so that only one entry stays swiped open.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.HistoryBean

class HistoryAdapter(
    mItems: ArrayList<HistoryBean>,
    @JvmField val onItemClick: (HistoryBean.Entry) -> Unit,
    @JvmField val onItemLongClick: (HistoryBean.Entry) -> Unit,
    val onCopyListener: (HistoryBean.Entry) -> Unit,
    val onDeleteListener: (HistoryBean.Entry) -> Unit,
    val headerTitleProvider: () -> Any?,
    val settingsTextProvider: (() -> Any)?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CallbackOwner {

    /**
     * This is the same list object the caller passed in.
     */
    val items: ArrayList<HistoryBean> = mItems

    /** The settings card's click. */
    override val onAction: (() -> Unit)? = { headerTitleProvider() }

    /**
     * Entry whose swipe actions are currently revealed, or null. SwipeTouchListener sets it when a
     * swipe opens, and resetSwipe clears it.
     */
    var openEntry: HistoryEntryViewHolder? = null

    /**
     * View types 0, 1 and 2 must agree with the branches in onCreateViewHolder. The when has no
     * else, so every HistoryBean subtype needs a case here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is HistoryBean.GroupHeader -> 0
            is HistoryBean.Entry -> 1
            is HistoryBean.SettingsCard -> 2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val view = layoutInflater.inflate(R.layout.item_history_header, parent, false)
                GroupHeaderViewHolder(view)
            }
            2 -> {
                val v = layoutInflater.inflate(R.layout.item_history_settings_card, parent, false)
                SettingsCardViewHolder(v)
            }
            else -> {
                val view = layoutInflater.inflate(R.layout.item_history_entry, parent, false)
                HistoryEntryViewHolder(this, view)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is HistoryBean.SettingsCard -> {
                val h = holder as SettingsCardViewHolder
                // With no provider, or a null result, the status text is set to an empty string.
                h.statusText.text = settingsTextProvider?.invoke()?.toString() ?: ""
                // ClickHandler receives this adapter, which as a CallbackOwner exposes onAction.
                h.keepHistoryLayout.setOnClickListener(ClickHandler(1, this))
            }

            is HistoryBean.GroupHeader -> {
                val h = holder as GroupHeaderViewHolder
                h.titleText.text = item.title
            }

            is HistoryBean.Entry -> {
                val h = holder as HistoryEntryViewHolder
                // A recycled holder may still be swiped open from an earlier item, so its flag and
                // offset are reset before binding.
                h.revealed = false
                h.foreground.translationX = 0f

                h.timeText.text = item.time
                // Silent entries show fixed text in a muted color, with the info icon and the
                // retry row, instead of their content.
                if (item.isSilent) {
                    h.contentText.text = "Audio is silent."
                    h.contentText.setTextColor(h.itemView.context.getColor(R.color.Tertiary_info))
                    h.infoIcon.visibility = View.VISIBLE
                    h.retryLayout.visibility = View.VISIBLE
                    h.retryLayout.setOnClickListener(HistoryEntryClickListener(this, item, 0))
                } else {
                    h.contentText.text = item.content
                    h.contentText.setTextColor(h.itemView.context.getColor(R.color.black))
                    // Both branches set every view they touch, so a reused holder never keeps the
                    // other branch's look.
                    h.infoIcon.visibility = View.GONE
                    h.retryLayout.visibility = View.GONE
                }

                // The last argument picks the case: 0 for the retry row, 1 for a tap on the card
                // itself.
                h.foreground.setOnClickListener(HistoryEntryClickListener(this, item, 1))

                // Copy and delete both close the swipe first, then pass the entry to
                // onCopyListener or onDeleteListener.
                h.copyText.setOnClickListener(ItemActionClickListener(h, this, item, 0))

                h.deleteText.setOnClickListener(ItemActionClickListener(h, this, item, 1))
            }
        }
    }
}
