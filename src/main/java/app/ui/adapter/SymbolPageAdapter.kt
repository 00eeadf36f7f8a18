/*
 * Supplies the pages of a symbol keyboard, where each page position indexes both the number groups
 * and the punctuation groups in SymbolLists. Each page fills a 2×10 grid of symbol keys and up to
 * six fixed punctuation buttons, and each key tap passes its symbol string to owner.invoke. The
 * page count comes from numberGroups alone, so a page with no matching punctuation group simply
 * hides its buttons.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.symbols.SymbolLists
import com.elvoza.puddingvoice.R

/**
 * 符号页适配器。
 *
 * 每页显示最多 20 个符号（2 行 × 10 列）和最多 6 个标点按钮，
 * 分别取自 [SymbolLists.numberGroups] 与 [SymbolLists.punctuationGroups] 中对应页的分组。
 */
class SymbolPageAdapter(@JvmField val owner: androidx.room.s_2) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_symbol_page, parent, false)
        return SymbolViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as SymbolViewHolder
        val pageIndex = position
        val numberSymbols = if (pageIndex in SymbolLists.numberGroups.indices) {
            // take(20) matches the 10-column, 2-row grid; any further symbols in a group are
            // dropped.
            SymbolLists.numberGroups[pageIndex].symbols.take(20)
        } else emptyList()
        populateNumberGrid(vh.symbolGrid, numberSymbols)

        val punctList = if (pageIndex in SymbolLists.punctuationGroups.indices) {
            SymbolLists.punctuationGroups[pageIndex].symbols
        } else emptyList()
        val puncButtons = listOf(
            vh.periodButton, vh.commaButton, vh.pauseButton,
            vh.questionButton, vh.exclaimButton, vh.dotButton
        )
        // Buttons beyond the group's length become INVISIBLE rather than GONE, so the row keeps
        // its layout; punctuation entries past the sixth are never shown.
        for (i in puncButtons.indices) {
            if (i < punctList.size) {
                puncButtons[i].text = punctList[i]
                puncButtons[i].visibility = View.VISIBLE
                puncButtons[i].setOnClickListener {
                    owner.invoke(punctList[i])
                }
            } else {
                puncButtons[i].visibility = View.INVISIBLE
            }
        }
    }

    private fun populateNumberGrid(gl: GridLayout, symbols: List<String>) {
        val ctx = gl.context
        // Recycled holders still carry the previous page's keys, so the grid is cleared before it
        // is refilled.
        gl.removeAllViews()
        gl.columnCount = 10
        gl.rowCount = 2
        symbols.forEachIndexed { idx, symbol ->
            val row = idx / 10
            val col = idx % 10
            val tv = TextView(ctx).apply {
                text = symbol
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                setTextColor(Color.parseColor("#333333"))
                gravity = Gravity.CENTER
                background = ctx.getDrawable(R.drawable.bg_num_key)
                setOnClickListener { owner.invoke(symbol) }
            }
            val params = GridLayout.LayoutParams().apply {
                // Weight 1 with zero width and height gives every key an equal share of the grid.
                rowSpec = GridLayout.spec(row, 1f)
                columnSpec = GridLayout.spec(col, 1f)
                width = 0
                height = 0
                setMargins(ctx.dpToPx(), ctx.dpToPx(), ctx.dpToPx(), ctx.dpToPx())
            }
            gl.addView(tv, params)
        }
    }

    /**
     * Always converts 2dp, the margin used on each side of a key.
     */
    private fun Context.dpToPx(): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics
        ).toInt()
    }

    override fun getItemCount(): Int = SymbolLists.numberGroups.size
}
