package cardshape

import android.graphics.Rect
import android.graphics.drawable.Drawable

/** A card's rounded background with its shadow settings. */
abstract class RoundedBackground : Drawable() {
    /**
     * Plain properties: setting them does not recompute the shape on its own.
     */
    var maxElevation = 0f
    var useCompatPadding = false
    var preventCornerOverlap = false
    var radius = 0f

    /** Recomputes the drawn shape for the given bounds, or for the current ones when null. */
    abstract fun updateBounds(bounds: Rect?)
}
