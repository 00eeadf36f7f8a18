/*
 * Reserves and paints 1px light-grey gaps between RecyclerView cells. getItemOffsets opens a gap
 * to the right of each cell that does not reach the last span, and below each cell outside the
 * last row; onDraw fills exactly those gaps. Both passes run the same right-edge test on span
 * index plus span size and share the isLastInRow helper, so the painted lines match the reserved
 * space.
 */
package app.ui.adapter

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格布局分割线装饰 — 在每个格子的右侧和下方绘制浅灰色细线。
 *
 * | 位置 | 说明 |
 * |:---|:---|
 * | 右侧竖线 | 未到达行末的格子画 1px 竖线 |
 * | 底部横线 | 除最后一行外都画 1px 横线 |
 * | 颜色 | `#E0E0E0` |
 * | 检测 SpanSize | 单格 1，跨列格子算实际占位 |
 *
 * ## 设计要点
 *
 * - 不硬编码行数，最后一行按 SpanSizeLookup 的行分组（span group）检测；
 *   非网格布局时按 `pos >= itemCount - spanCount` 判断
 * - 使用 Paint 面填充 [Canvas.drawRect]
 */
internal class GridDividerDecoration : RecyclerView.ItemDecoration() {

    /**
     * Built once and reused for every rectangle drawn.
     */
    private val dividerPaint = Paint().apply {
        color = Color.parseColor("#E0E0E0")
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val spacing = 1

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Gives -1 when the holder has no adapter position; under the pos >= rowEnd test, such an
        // item always gets a bottom gap.
        val position = parent.getChildViewHolder(view)?.absoluteAdapterPosition ?: -1
        val itemCount = state.itemCount
        // Without a GridLayoutManager the list counts as a single column, so no right gaps occur.
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val spanIndex = (view.layoutParams as? GridLayoutManager.LayoutParams)?.spanIndex ?: 0
        val spanSize = (view.layoutParams as? GridLayoutManager.LayoutParams)?.spanSize ?: 1
        // The column just past the cell's right edge. For example, spanCount 3, spanIndex 1 and
        // spanSize 2 give 3, which is not less than 3, so that cell gets no right gap.
        val rightSpan = spanIndex + spanSize

        val marginRight = if (rightSpan < spanCount) spacing else 0
        val isLastInRow = isLastInRow(parent, position, itemCount, spanCount)
        val marginBottom = if (isLastInRow) 0 else spacing

        outRect.set(0, 0, marginRight, marginBottom)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        val itemCount = state.itemCount
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildViewHolder(child)?.absoluteAdapterPosition ?: -1
            val lp = child.layoutParams as? GridLayoutManager.LayoutParams
            val spanIndex = lp?.spanIndex ?: 0
            val spanSize = lp?.spanSize ?: 1
            val rightSpan = spanIndex + spanSize

            // 竖线：非行末绘制
            if (rightSpan < spanCount) {
                canvas.drawRect(
                    (child.right).toFloat(),
                    child.top.toFloat(),
                    (child.right + spacing).toFloat(),
                    child.bottom.toFloat(),
                    dividerPaint
                )
            }

            // 横线：除最后一行外绘制
            if (!isLastInRow(parent, position, itemCount, spanCount)) {
                // Extends the bottom line by the right-gap width so it also fills the corner where
                // the two lines meet.
                val rightEnd = child.right + if (rightSpan < spanCount) spacing else 0
                canvas.drawRect(
                    child.left.toFloat(),
                    (child.bottom).toFloat(),
                    rightEnd.toFloat(),
                    (child.bottom + spacing).toFloat(),
                    dividerPaint
                )
            }
        }
    }

    companion object {
        /**
         * Reports whether pos lies in the last row. For example, 7 single-span items with
         * spanCount 3 fall into groups 0,0,0,1,1,1,2; walking back, index 5 is in group 1, so the
         * last row starts at 6 and only position 6 gets no bottom gap.
         */
        private fun isLastInRow(
            rv: RecyclerView,
            pos: Int,
            itemCount: Int,
            spanCount: Int
        ): Boolean {
            // Non-grid fallback; since the callers pass spanCount 1 here, this reduces to pos >=
            // itemCount - 1.
            val lm = rv.layoutManager as? GridLayoutManager ?: return pos >= itemCount - spanCount
            val sizeLookup = lm.spanSizeLookup
            var rowEnd = itemCount - 1
            val lastGroup = sizeLookup.getSpanGroupIndex(itemCount - 1, spanCount)
            // Walks back from the last item; the first item whose span group differs from the last
            // item's group belongs to the row before, so the last row begins at i + 1.
            for (i in itemCount - 1 downTo 0) {
                if (sizeLookup.getSpanGroupIndex(i, spanCount) != lastGroup) {
                    rowEnd = i + 1
                    break
                }
                // If every item shares the last group, the whole list is one row and all positions
                // count as last.
                if (i == 0) rowEnd = 0
            }
            return pos >= rowEnd
        }
    }
}
