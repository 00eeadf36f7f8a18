/*
 * Looks up one symbol page's grid and its six punctuation buttons once per holder;
 * SymbolPageAdapter rebuilds the grid's children and resets these buttons' text and visibility on
 * every bind.
 */
package app.ui.adapter

import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R

/**
 * 符号页 ViewHolder — 每页包含一个符号网格 GridLayout 和六个标点按钮。
 */
class SymbolViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val symbolGrid: GridLayout = itemView.findViewById(R.id.grid_symbol)
    /**
     * The button ids are fixed, but their text is not: each bind assigns the page's punctuation
     * entries to these buttons in declaration order.
     */
    val periodButton: TextView = itemView.findViewById(R.id.btn_page_punc_period)
    val commaButton: TextView = itemView.findViewById(R.id.btn_page_punc_comma)
    val pauseButton: TextView = itemView.findViewById(R.id.btn_page_punc_pause)
    val questionButton: TextView = itemView.findViewById(R.id.btn_page_punc_question)
    val exclaimButton: TextView = itemView.findViewById(R.id.btn_page_punc_exclaim)
    val dotButton: TextView = itemView.findViewById(R.id.btn_page_punc_dot)
}
