package app.storage

import android.content.Context
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** A bottom sheet dialog: its sheet [container], the sheet's [behavior] and its insets callback. */
class SheetDialog(context: Context) : AppCompatDialog(context) {
    val container = FrameLayout(context)
    val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior()
    /**
     * Null until it is set.
     */
    var insetsCallback: SheetInsetsCallback? = null
}

/**
 * Keeps the sheet clear of the status bar: once the sheet reaches the top of the window it takes
 * the window's top inset as padding.
 */
class SheetInsetsCallback(val sheet: View?, val insets: WindowInsetsCompat?) : BottomSheetBehavior.BottomSheetCallback() {
    private var window: Window? = null

    fun setWindow(window: Window?) {
        this.window = window
    }

    /**
     * Both state changes and every slide step reapply the padding, so it follows the sheet while
     * dragged.
     */
    override fun onStateChanged(bottomSheet: View, newState: Int) = setPaddingForPosition(bottomSheet)

    override fun onSlide(bottomSheet: View, slideOffset: Float) = setPaddingForPosition(bottomSheet)

    private fun setPaddingForPosition(bottomSheet: View) {
        // Without insets the top is 0, so the sheet gets no top padding.
        val top = insets?.getInsets(WindowInsetsCompat.Type.systemBars())?.top ?: 0
        // With an 80 px status bar and the sheet top at 30, the padding is 50. A top at 80 or
        // lower gives 0.
        val padding = if (bottomSheet.top < top) top - bottomSheet.top else 0
        // Only the top padding changes.
        bottomSheet.setPadding(bottomSheet.paddingLeft, padding, bottomSheet.paddingRight, bottomSheet.paddingBottom)
    }
}
