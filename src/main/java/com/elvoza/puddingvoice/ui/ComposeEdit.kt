/*
 * An EditText that scrolls its text, remembers the last cursor index set through
 * setSelection(Int), moves the cursor to the end whenever non-empty text is set, and consumes
 * every touch itself.
 */
package com.elvoza.puddingvoice.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView.BufferType

class ComposeEdit @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : EditText(context, attrs, defStyleAttr) {
    /**
     * Updated only by the setSelection(Int) override below, so selections made through other
     * overloads are not recorded here.
     */
    @JvmField
    var lastSelection = 0

    init {
        movementMethod = ScrollingMovementMethod.getInstance()
    }

    fun getSelection(): Int = lastSelection

    override fun setSelection(index: Int) {
        lastSelection = index
        super.setSelection(index)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        if (text != null && text.isNotEmpty()) {
            try {
                // If an input filter stored shorter text than was passed, text.length can exceed
                // the stored length and setSelection throws; the catch discards that.
                setSelection(text.length)
            } catch (e: Exception) {}
        }
    }

    /**
     * Returning true without calling super means touches never reach EditText's own handling of
     * focus, cursor placement or scrolling.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean = true
}
