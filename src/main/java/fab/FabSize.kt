package fab

import android.view.ViewGroup

/** The size a floating action button takes in one of its states. */
interface FabSize {
    fun getWidth(): Int
    fun getHeight(): Int
    fun getPaddingStart(): Int
    fun getPaddingEnd(): Int
    /**
     * May be null.
     */
    fun getLayoutParams(): ViewGroup.LayoutParams?
}
