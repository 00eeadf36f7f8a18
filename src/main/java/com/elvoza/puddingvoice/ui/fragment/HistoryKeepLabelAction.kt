/*
 * Serves the history keep-duration setting in two ways. Type 0 opens a bottom-sheet picker listing
 * every KeepDuration label, with the saved one preselected. Any other type returns the label text
 * of the saved duration.
 */
package com.elvoza.puddingvoice.ui.fragment

import com.elvoza.puddingvoice.R

import app.data.BottomSheetSelectDialog
import dialogs.SelectDialogConfig

/**
 * 保留时长回调 - 弹出保留时长选择框，或返回当前保留时长的文字
 */
class HistoryKeepLabelAction(
    private val fragment: HistoryFragment,
    private val type: Int
) : () -> Any {
    override operator fun invoke(): Any {
        when (type) {
            0 -> { // 点击回调
                // Returns Unit without a picker when the fragment is detached.
                val ctx = fragment.context ?: return Unit
                val durationArray = HistoryFragment.KeepDuration.entries.toTypedArray()
                val labels = durationArray.map { fragment.getString(it.labelRes) }
                // indexOf gives -1 when the saved value is not in the array; in that case the
                // first entry is preselected.
                val currentIndex = durationArray.indexOf(fragment.loadKeepDuration()).let { if (it >= 0) it else 0 }
                val config = SelectDialogConfig()
                config.title = fragment.getString(R.string.history_keep_title)
                config.items = labels
                config.selectedIndex = currentIndex
                // The listener gets the same array the labels were built from, so a picked index
                // maps back to its duration.
                config.onItemSelected = KeepDurationSelectListener(durationArray, fragment)
                BottomSheetSelectDialog(ctx, config).show()
            }
            else -> { // 当前保留时长的文字
                return fragment.getString(fragment.loadKeepDuration().labelRes)
            }
        }
        return Unit
    }
}
