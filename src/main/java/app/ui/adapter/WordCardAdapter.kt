/*
 * Shows dictionary words as swipeable cards through a ListAdapter, whose diffing uses
 * WordDiffCallback. Each bind resets the card, sets the word and an icon chosen by how the word
 * was added, and wires taps and the two swipe buttons to the callbacks. openHolder is read and
 * written by SwipeTouchListener so that only one card is left open.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.DictionaryWord
import diff.WordDiffCallback

class WordCardAdapter(
    @JvmField val wordClickCallback: (DictionaryWord) -> Any?,
    @JvmField val wordDeleteCallback: (DictionaryWord) -> Any?
) : ListAdapter<DictionaryWord, SwipeViewHolder>(WordDiffCallback(10)) {

    /**
     * The one card currently swiped open, or null.
     */
    var openHolder: SwipeViewHolder? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwipeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_word_card, parent, false)
        return SwipeViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: SwipeViewHolder, position: Int) {
        val word = getItem(position)
        val wordIcon = holder.wordIcon
        holder.wordText.text = word.word
        val fg = holder.foreground
        // A recycled holder may come back swiped open, so its offset and flag are reset before
        // binding.
        fg.translationX = 0f
        holder.isSwiped = false

        // MANUAL words get the pen icon, and AUTO words get the star.
        when (word.addType) {
            DictionaryWord.AddType.MANUAL -> wordIcon.setImageResource(R.drawable.ic_quill_pen)
            DictionaryWord.AddType.AUTO -> wordIcon.setImageResource(R.drawable.ic_star)
        }

        fg.setOnClickListener { wordClickCallback(word) }
        // The first swipe button reuses the click callback and then closes the card; the delete
        // button also closes the card after wordDeleteCallback.
        holder.swipeEditText.setOnClickListener { wordClickCallback(word); holder.resetSwipe() }
        holder.swipeDeleteText.setOnClickListener { wordDeleteCallback(word); holder.resetSwipe() }
    }

    override fun getItemCount() = currentList.size
}
