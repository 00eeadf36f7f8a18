package diff

import androidx.recyclerview.widget.DiffUtil
import com.elvoza.puddingvoice.bean.DictionaryWord

/** Tells list updates which words are the same entry (same id) and which changed. */
class WordDiffCallback(@JvmField val kind: Int) : DiffUtil.ItemCallback<DictionaryWord>() {
    override fun areItemsTheSame(oldItem: DictionaryWord, newItem: DictionaryWord) = oldItem.id == newItem.id

    /**
     * Called only for pairs that areItemsTheSame matched; the result rests entirely on
     * DictionaryWord.equals.
     */
    override fun areContentsTheSame(oldItem: DictionaryWord, newItem: DictionaryWord) = oldItem == newItem
}
