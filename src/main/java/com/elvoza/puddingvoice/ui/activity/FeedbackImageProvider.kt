/*
 * Opens the picker for any image type while the adapter holds fewer than maxImages images;
 * otherwise it shows a limit toast and opens nothing.
 */
package com.elvoza.puddingvoice.ui.activity

import app.ui.shared.ToastUtil

class FeedbackImageProvider(
    private val activity: FeedbackActivity
) : () -> Unit {
    override fun invoke() {
        if (activity.imageAdapter.images.size >= activity.imageAdapter.maxImages) {
            ToastUtil.showToast(0, "最多只能上传9张图片")
        } else {
            activity.imagePickerLauncher.launch("image/*")
        }
    }
}
