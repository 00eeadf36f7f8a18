/*
 * Adds picked image URIs to the feedback adapter while keeping the total within maxImages; an
 * empty pick changes nothing.
 */
package com.elvoza.puddingvoice.ui.activity

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import app.text.StringUtils
import app.ui.shared.ToastUtil

class FeedbackPickCallback(private val activity: FeedbackActivity) : ActivityResultCallback<List<Uri>> {
    override fun onActivityResult(uris: List<Uri>) {
        if (uris.isEmpty()) return
        // Example: with maxImages 9 and 7 images held there are 2 slots, so picking 5 adds only
        // the first 2 and shows a toast built with 2.
        val remainingSlots = activity.imageAdapter.maxImages - activity.imageAdapter.images.size
        if (uris.size > remainingSlots) {
            ToastUtil.showToast(0, StringUtils.buildLimitMessage(remainingSlots, "最多还能添加", "张图片，已自动截取"))
            activity.imageAdapter.addImages(uris.take(remainingSlots))
        } else {
            activity.imageAdapter.addImages(uris)
        }
    }
}
