/*
 * Handles a pick in the keep-duration sheet. Durations other than FOREVER and NEVER are not saved
 * here but passed to showDeleteOldConfirmDialog. FOREVER is saved at once, and NEVER is saved and
 * then also passed to that dialog.
 */
package com.elvoza.puddingvoice.ui.fragment

import app.data.BottomSheetSelectDialog

/**
 * 保留时长选择监听 - 选中后保存设置或提示清理
 */
class KeepDurationSelectListener(
    private val durationArray: Array<HistoryFragment.KeepDuration>,
    private val fragment: HistoryFragment
) : (BottomSheetSelectDialog, Int, String) -> Unit {
    override operator fun invoke(dialog: BottomSheetSelectDialog, index: Int, item: String) {
        dialog.dismiss()
        // index is a position in the sheet's items, which were built from this same array in
        // order.
        val selectedDuration = durationArray[index]
        if (selectedDuration != HistoryFragment.KeepDuration.FOREVER && selectedDuration != HistoryFragment.KeepDuration.NEVER) {
            // 非永久保留
            fragment.showDeleteOldConfirmDialog(selectedDuration)
        } else {
            fragment.saveKeepDuration(selectedDuration)
            if (selectedDuration == HistoryFragment.KeepDuration.NEVER) {
                // 切换为"不保留"
                fragment.showDeleteOldConfirmDialog(selectedDuration)
            }
        }
    }
}
