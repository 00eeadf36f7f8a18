/*
 * Serves the dictionary screen's filter and add buttons. Branches 0, 1 and 2 set the ALL, AUTO and
 * MANUAL filters. Any other branch opens the add-word dialog with empty starting text, and its
 * result goes to WordActionHandler branch 0.
 */
package com.elvoza.puddingvoice.ui.fragment

import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.WordFilter

class FilterOrAddClickListener(
    private val fragment: DictionaryFragment,
    private val branch: Int
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        when (branch) {
            0 -> fragment.setFilter(WordFilter.ALL)
            1 -> fragment.setFilter(WordFilter.AUTO)
            2 -> fragment.setFilter(WordFilter.MANUAL)
            else -> {
                fragment.showAddWordDialog(
                    fragment.getString(R.string.dialog_add_word_title),
                    fragment.getString(R.string.dialog_button_add),
                    "",
                    WordActionHandler(fragment, 0)
                )
            }
        }
    }
}
