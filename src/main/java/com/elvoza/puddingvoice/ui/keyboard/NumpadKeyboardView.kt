/*
 * Builds a numeric keypad from a layout and turns each key press into a call on the attached
 * OnKeyboardListener. Digits and symbols become commitText calls with a fixed string, while the
 * space, symbol, back and enter keys each have their own listener call. The delete key is wired
 * for touch instead of click, so its raw events go straight to the listener's onTouch. A caller
 * passes the editor's IME action to updateImeiAction, which picks either a label or the enter icon
 * and posts that change to the enter button.
 */
package com.elvoza.puddingvoice.ui.keyboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.ui.view.CenteredImageButton

/**
 * Implements both click and touch listeners, so one instance serves every key it inflates.
 */
class NumpadKeyboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnTouchListener {

    /**
     * Receives every key action; while it is null, presses are dropped, because each call goes
     * through a safe call.
     */
    var onKeyboardListener: OnKeyboardListener? = null
    /**
     * Holds the last EditorInfo action given to updateImeiAction; it starts at 0, which matches
     * none of the listed actions and so would select the enter-icon branch.
     */
    var mImeiActionOption = 0
    /**
     * Stays null if the layout has no btn_np_enter view; all later uses go through safe calls.
     */
    var enterButton: CenteredImageButton? = null

    init {
        // Inflating with attachToRoot set to true adds the layout under this view and returns this
        // view, so the lookups below search its children; each cast fails during construction if
        // an id is missing or names another view type.
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_numpad_keyboard, this, true)
        (view.findViewById<View>(R.id.btn_np_percent) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_multiply) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_1) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_2) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_3) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_delete) as ImageButton).setOnTouchListener(this)
        (view.findViewById<View>(R.id.btn_np_minus) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_4) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_5) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_6) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_space) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_pluss) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_7) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_8) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_9) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_at) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_back) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_symbol) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_0) as TextView).setOnClickListener(this)
        (view.findViewById<View>(R.id.btn_np_dot) as TextView).setOnClickListener(this)

        // Kept in a field so the enter key can be restyled later by updateEnterButton.
        enterButton = view.findViewById(R.id.btn_np_enter)
        enterButton?.setOnClickListener(this)
    }

    /**
     * Maps the stored action to a label, for example IME_ACTION_SEARCH gives the key_search string
     * and no icon; any other value, such as IME_ACTION_DONE, gets an empty label plus the enter
     * icon.
     */
    private fun updateEnterButton() {
        when (mImeiActionOption) {
            EditorInfo.IME_ACTION_GO ->
                updateEnterButton(context.getString(R.string.key_go), null)
            EditorInfo.IME_ACTION_SEARCH ->
                updateEnterButton(context.getString(R.string.key_search), null)
            EditorInfo.IME_ACTION_SEND ->
                updateEnterButton(context.getString(R.string.key_send), null)
            EditorInfo.IME_ACTION_NEXT ->
                updateEnterButton(context.getString(R.string.key_next), null)
            EditorInfo.IME_ACTION_PREVIOUS ->
                updateEnterButton(context.getString(R.string.key_previous), null)
            else ->
                updateEnterButton("", context.getDrawable(R.drawable.svg_enter))
        }
    }

    /**
     * Defers the update with post, so it runs from the enter button's message queue; nothing is
     * queued while the button is null.
     */
    private fun updateEnterButton(text: String?, drawable: Drawable?) {
        enterButton?.post { updateEnterButton(text, this, drawable) }
    }

    /**
     * Dispatches by view id and ignores unlisted ids; the multiply key commits the × character,
     * not an ASCII x.
     */
    override fun onClick(v: View?) {
        val id: Int? = v?.id
        when (id) {
            R.id.btn_np_0 -> {
                onKeyboardListener?.commitText("0")
            }
            R.id.btn_np_1 -> {
                onKeyboardListener?.commitText("1")
            }
            R.id.btn_np_2 -> {
                onKeyboardListener?.commitText("2")
            }
            R.id.btn_np_3 -> {
                onKeyboardListener?.commitText("3")
            }
            R.id.btn_np_4 -> {
                onKeyboardListener?.commitText("4")
            }
            R.id.btn_np_5 -> {
                onKeyboardListener?.commitText("5")
            }
            R.id.btn_np_6 -> {
                onKeyboardListener?.commitText("6")
            }
            R.id.btn_np_7 -> {
                onKeyboardListener?.commitText("7")
            }
            R.id.btn_np_8 -> {
                onKeyboardListener?.commitText("8")
            }
            R.id.btn_np_9 -> {
                onKeyboardListener?.commitText("9")
            }
            R.id.btn_np_percent ->
                    onKeyboardListener?.commitText("%")

            R.id.btn_np_multiply ->
                    onKeyboardListener?.commitText("×")

            R.id.btn_np_minus -> {
                onKeyboardListener?.commitText("-")
            }
            R.id.btn_np_pluss -> {
                onKeyboardListener?.commitText("+")
            }
            R.id.btn_np_delete ->
                    onKeyboardListener?.commitDeleteKey()

            R.id.btn_np_space -> {
                onKeyboardListener?.commitSpaceKey()
            }
            R.id.btn_np_at -> {
                onKeyboardListener?.commitText("@")
            }
            R.id.btn_np_back ->
                    onKeyboardListener?.commitBackToQwerty()

            R.id.btn_np_symbol ->
                    onKeyboardListener?.commitSymbolKey()

            R.id.btn_np_dot -> {
                onKeyboardListener?.commitText(".")
            }
            R.id.btn_np_enter -> {
                onKeyboardListener?.commitEnterKey()
            }
        }
    }

    /**
     * Forwards touches from the delete key; returning false when no listener is set leaves the
     * event for the button to handle.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return onKeyboardListener?.onTouch(v, event) ?: false
    }

    /** 拦截并消耗所有触摸事件。  */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches that land on this layout outside any key end here, so they do not reach views
        // underneath.
        return true
    }

    /**
     * Stores the action before refreshing, because updateEnterButton reads it from the field
     * rather than from a parameter.
     */
    fun updateImeiAction(imeiAction: Int) {
        mImeiActionOption = imeiAction
        updateEnterButton()
    }

    companion object {
        /**
         * Chooses the background by label: empty text, which is the enter-icon case, uses
         * bg_side_key, and any label uses bg_side_key_function.
         */
        private fun updateEnterButton(
            text: String?,
            keyBoardView: NumpadKeyboardView,
            drawable: Drawable?
        ) {
            if (TextUtils.isEmpty(text)) {
                keyBoardView.enterButton?.background =
                    keyBoardView.context.getDrawable(R.drawable.bg_side_key)
            } else {
                keyBoardView.enterButton?.background =
                    keyBoardView.context.getDrawable(R.drawable.bg_side_key_function)
            }

            // Gives the icon its intrinsic size as bounds; a null drawable skips this and is
            // passed to setImage as is.
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            }
            // Text and image are both set on every update, one of them empty or null, so switching
            // between label and icon always passes both values.
            keyBoardView.enterButton?.setText(text)
            keyBoardView.enterButton?.setImage(drawable)
        }
    }
}
