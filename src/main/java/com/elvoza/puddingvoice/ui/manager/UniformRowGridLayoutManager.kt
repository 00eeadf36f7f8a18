/*
 * Makes every grid item in a row as tall as the row's tallest item. The normal grid layout runs
 * first. After it, the attached children are grouped by row, and each shorter child is measured
 * again at an exact height and laid out again in place.
 */
package com.elvoza.puddingvoice.ui.manager

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 一个强制同一行所有子项目高度一致的Grid布局管理器
 */
public class UniformRowGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    @SuppressLint("RestrictedApi")
    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int, ) {
        // Only delegates; heights are evened out after layout rather than during measuring.
        super.measureChildWithMargins(child, widthUsed, heightUsed)
    }

    @SuppressLint("RestrictedApi")
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        // An empty layout has no rows to even out.
        if (childCount == 0) return

        // 行号 -> 该行的 [View,View,View...]
        val rows = mutableMapOf<Int, MutableList<View>>()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != null) {
                var pos =  getPosition(child)
                // Derives the row from the adapter position, e.g. position 9 with 4 spans is row
                // 2; only children currently attached are grouped.
                val rowIndex = pos / spanCount
                rows.getOrPut(rowIndex) { mutableListOf() }.add(child)
            }
        }

        // 依次处理每一行
        for ((_, viewsInRow) in rows) {
            // 找出该行中最高的高度
            val maxHeight = viewsInRow.maxOf { it.measuredHeight }
            // 将所有子项目强制拉伸到最高高度
            for (view in viewsInRow) {
                // A row of heights 40, 56 and 48 stretches the 40 and 48 children to 56; the
                // tallest is left untouched.
                if (view.measuredHeight < maxHeight) {
                    view.measure(
                        MeasureSpec.makeMeasureSpec(view.measuredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
                    )
                    // Keeps the child's left and top from the first pass and only extends its
                    // bottom edge.
                    view.layout(view.left, view.top, view.left + view.measuredWidth, view.top + maxHeight)
                }
            }
        }
    }
}
