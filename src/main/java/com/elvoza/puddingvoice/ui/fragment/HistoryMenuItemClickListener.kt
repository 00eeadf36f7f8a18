/*
 * Handles popup menu clicks for the history screen. Only item id 0 is handled; it opens a
 * confirmation dialog carrying DialogConfirmAction.
 */
package com.elvoza.puddingvoice.ui.fragment

import android.view.MenuItem
import android.widget.PopupMenu

import androidx.profileinstaller.b_2

import com.elvoza.puddingvoice.R

/**
 * 菜单项点击监听 - 处理删除所有对话
 */
class HistoryMenuItemClickListener(
    private val fragment: HistoryFragment
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            0 -> { // 删除所有对话
                fragment.context?.let { ctx ->
                    val confirmDialog = b_2(ctx)
                    confirmDialog.a = fragment.getString(R.string.history_delete_all_title)
                    confirmDialog.d = fragment.getString(R.string.history_delete_all_message)
                    confirmDialog.f = fragment.getString(R.string.history_delete_all_confirm)
                    confirmDialog.g = DialogConfirmAction(fragment, ctx, 2)
                    confirmDialog.c()
                }
                // Returns true for item 0 even when no dialog could be shown because the fragment
                // is detached. Every other id returns false, so it is left unhandled.
                true
            }
            else -> false
        }
    }
}
