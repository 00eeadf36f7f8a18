/*
 * Runs one action on a history entry, chosen by the integer given at construction. Code 0 shows a
 * retrying toast with the entry's time, codes 1 and 2 both copy the entry through the fragment,
 * and any other value opens a confirmation dialog that carries a DeleteConfirmAction for the
 * entry.
 */
package com.elvoza.puddingvoice.ui.fragment

import androidx.profileinstaller.b_2

import app.ui.shared.ToastUtil

import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.HistoryBean

/**
 * 历史条目操作回调 - 处理重试/复制/删除操作
 */
class HistoryEntryAction(
    private val fragment: HistoryFragment,
    private val actionType: Int
) : (HistoryBean.Entry) -> Unit {
    override operator fun invoke(entry: HistoryBean.Entry) {
        when (actionType) {
            0 -> { // 重试
                ToastUtil.show(0, fragment.getString(R.string.history_retrying, entry.time))
            }
            1, 2 -> { // 复制
                fragment.copyEntryToClipboard(entry)
            }
            else -> { // 删除 (3)
                // When the fragment is detached, nothing is shown and the entry stays.
                fragment.context?.let { ctx ->
                    val confirmDialog = b_2(ctx)
                    confirmDialog.a = fragment.getString(R.string.history_delete_title)
                    confirmDialog.d = fragment.getString(R.string.history_delete_message)
                    confirmDialog.f = fragment.getString(R.string.button_delete)
                    confirmDialog.g = DeleteConfirmAction(fragment, entry, ctx, 2)
                    confirmDialog.c()
                }
            }
        }
    }
}
