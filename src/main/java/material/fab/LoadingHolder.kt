package material.fab

import android.graphics.drawable.Drawable
import android.view.View

/** A card view as its background drawable sees it. */
interface LoadingHolder {
    val background: Drawable?
    val cardView: View
    fun setShadowPadding(left: Int, top: Int, right: Int, bottom: Int)
}
