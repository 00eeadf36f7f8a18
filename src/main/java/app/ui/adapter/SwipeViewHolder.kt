package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R

/**
 * 可滑动的单行卡片 ViewHolder — 持有卡片视图引用和水平偏移状态。
 *
 * @property foreground 前景卡片 CardView
 * @property wordIcon 词语小图标
 * @property wordText 词语文本
 * @property swipeEditText 滑动后露出的"编辑"标签
 * @property swipeDeleteText 滑动后露出的"删除"标签
 * @property downX 按下时的 X 坐标
 * @property downY 按下时的 Y 坐标
 * @property translationX 前景的水平偏移
 * @property isSwiped 当前卡片是否处于滑开状态
 * @property isEditing 当前是否处于编辑状态
 */
class SwipeViewHolder(
    val adapter: WordCardAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {
    val foreground: CardView = itemView.findViewById(R.id.cardForeground)
    val wordIcon: ImageView = itemView.findViewById(R.id.wordIcon)
    val wordText: TextView = itemView.findViewById(R.id.wordText)
    val swipeEditText: TextView = itemView.findViewById(R.id.tvSwipeEdit)
    val swipeDeleteText: TextView = itemView.findViewById(R.id.tvSwipeDelete)
    /**
     * Lazy because density is only needed once a swipe is handled and does not change for this
     * view.
     */
    val density: Float by lazy { itemView.resources.displayMetrics.density }

    /** Width of the edit and delete actions behind the card, how far it slides open. */
    val lazyTarget: Int by lazy { swipeEditText.width + swipeDeleteText.width }

    var downX: Float = 0f
    var downY: Float = 0f
    var translationX: Float = 0f
    var isSwiped: Boolean = false
    var isEditing: Boolean = false

    init {
        // Touch on the foreground drives the swipe; downX, downY and translationX hold its state
        // between events.
        foreground.setOnTouchListener(SwipeTouchListener(1, this))
    }

    /** 复位：动画回弹到初始位置，并清空 adapter 的独占状态 */
    fun resetSwipe() {
        isSwiped = false
        // Clears the adapter's open holder only when it points at this holder, so resetting a
        // stale card cannot close a different open one.
        if (adapter.openHolder == this) {
            adapter.openHolder = null
        }
        foreground.animate()
            .translationX(0f)
            .setDuration(200)
            .start()
    }
}
