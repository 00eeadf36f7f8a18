package com.elvoza.puddingvoice.ui.keyboard

import android.view.MotionEvent
import android.view.View

/**
 * What the number, numpad and symbol keyboards ask of their host (the input method service): commit
 * text or a special key, switch keyboard, and handle the delete key's touches (press and hold).
 */
interface OnKeyboardListener {
    fun commitText(text: String)

    fun commitSymbolKey()

    fun commitNumberKey()

    fun commitNumpadKey()

    fun commitSpaceKey()

    fun commitEnterKey()

    fun commitDeleteKey()

    fun commitBackToQwerty()

    fun onTouch(v: View?, event: MotionEvent?): Boolean
}
