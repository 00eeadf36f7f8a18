/*
 * A number-and-punctuation keyboard panel that inflates its layout once in init and routes key
 * presses to the host through onKeyboardListener. Digit, symbol and punctuation keys commit fixed
 * strings, and the function keys (symbol, back, numpad label, space, newline and enter) call their
 * own listener methods. The delete key is wired with a touch listener instead, so its raw touch
 * stream goes to the listener's onTouch. The enter key's label, icon and background follow the
 * editor action given to updateImeiAction. Until a listener is set, presses are dropped.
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
 * 数字键盘
 */
class NumberKeyboardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnTouchListener {
    /**
     * Receives every key action; while null, clicks do nothing and onTouch reports the event as
     * unhandled.
     */
    var onKeyboardListener: OnKeyboardListener? = null

    /**
     * Holds the editor action last passed to updateImeiAction. Its initial 0 matches none of the
     * labelled cases, so it selects the enter icon once updateEnterButton runs. Init never calls
     * that, so the button keeps its layout look until updateImeiAction is called.
     */
    var mImeiActionOption: Int = 0
    /**
     * Set in init from btn_num_switch; it acts as the enter key and is the only view restyled per
     * editor action.
     */
    var enterButton: CenteredImageButton? = null
    /**
     * The change is posted to the button's message queue, so it runs on the UI thread even if the
     * caller is not. Empty text selects the plain side-key background, and any label selects the
     * function background. A non-null icon gets its intrinsic size as bounds before it is handed
     * to setImage.
     */
    private fun updateEnterButton(text: String, icon: Drawable?) {
        enterButton?.post {
            if (TextUtils.isEmpty(text)) {
                enterButton?.background = context.getDrawable(R.drawable.bg_side_key)
            } else {
                enterButton?.background = context.getDrawable(R.drawable.bg_side_key_function)
            }
            icon?.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
            enterButton?.setText(text)
            enterButton?.setImage(icon)
        }
    }
    /**
     * Maps the stored action to a label. For example, IME_ACTION_SEARCH gives the key_search text,
     * no icon and the function background. Any other value, such as IME_ACTION_DONE or 0, gives
     * empty text, the svg_enter icon and the plain background.
     */
    private fun updateEnterButton() {
        when (mImeiActionOption) {
            EditorInfo.IME_ACTION_GO -> {
                updateEnterButton(context.getString(R.string.key_go), null)
            }

            EditorInfo.IME_ACTION_PREVIOUS -> {
                updateEnterButton(context.getString(R.string.key_previous), null)
            }

            EditorInfo.IME_ACTION_SEARCH -> {
                updateEnterButton(context.getString(R.string.key_search), null)
            }

            EditorInfo.IME_ACTION_SEND -> {
                updateEnterButton(context.getString(R.string.key_send), null)
            }

            EditorInfo.IME_ACTION_NEXT -> {
                updateEnterButton(context.getString(R.string.key_next), null)
            }

            else -> {
                updateEnterButton("", context.getDrawable(R.drawable.svg_enter))
            }
        }
    }

    /**
     * Inflation must come first: with attachToRoot true the keys become children of this view, and
     * only then can findViewById find them.
     */
    init {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_number_keyboard, this, true)
        findViewById<TextView>(R.id.btn_key_0).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_key_1).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_key_2).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_key_3).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_key_4).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_key_5).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_key_6).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_key_7).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_key_8).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_key_9).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_sym_minus).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_sym_slash).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_sym_colon).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_sym_tilde).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_sym_lparen).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_sym_rparen).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_sym_dots).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_sym_at).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_sym_lquote).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_sym_rquote).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_num_symbol).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_punc_period).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_punc_comma).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_punc_pause).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_punc_question).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_punc_exclaim).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_punc_dot).setOnClickListener(this)
        // Delete takes a touch listener rather than a click listener, so every touch on it goes to
        // the listener's onTouch.
        findViewById<ImageButton>(R.id.btn_num_delete).setOnTouchListener(this)
        findViewById<ImageButton>(R.id.btn_key_emoji).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_key_back).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_key_num_label).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_key_space).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_key_newline).setOnClickListener(this)
        // Kept in a field so later calls to updateEnterButton can restyle it.
        enterButton = findViewById(R.id.btn_num_switch)
        enterButton?.setOnClickListener(this)
    }

    /**
     * Dispatches on view id. An id matched by no branch does nothing, because the when has no
     * else.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_key_0 -> onKeyboardListener?.commitText("0")
            R.id.btn_key_1 -> onKeyboardListener?.commitText("1")
            R.id.btn_key_2 -> onKeyboardListener?.commitText("2")
            R.id.btn_key_3 -> onKeyboardListener?.commitText("3")
            R.id.btn_key_4 -> onKeyboardListener?.commitText("4")
            R.id.btn_key_5 -> onKeyboardListener?.commitText("5")
            R.id.btn_key_6 -> onKeyboardListener?.commitText("6")
            R.id.btn_key_7 -> onKeyboardListener?.commitText("7")
            R.id.btn_key_8 -> onKeyboardListener?.commitText("8")
            R.id.btn_key_9 -> onKeyboardListener?.commitText("9")
            R.id.btn_sym_minus -> onKeyboardListener?.commitText("-")
            R.id.btn_sym_slash -> onKeyboardListener?.commitText("/")
            R.id.btn_sym_colon -> onKeyboardListener?.commitText(":")
            R.id.btn_sym_tilde -> onKeyboardListener?.commitText("~")
            R.id.btn_sym_lparen -> onKeyboardListener?.commitText("(")
            R.id.btn_sym_rparen -> onKeyboardListener?.commitText(")")
            // Commits the three characters in a single call.
            R.id.btn_sym_dots -> onKeyboardListener?.commitText("...")
            R.id.btn_sym_at -> onKeyboardListener?.commitText("@")
            // These quotes and the punctuation keys below commit full-width or curly characters,
            // not their ASCII forms.
            R.id.btn_sym_lquote -> onKeyboardListener?.commitText("“")
            R.id.btn_sym_rquote -> onKeyboardListener?.commitText("”")
            R.id.btn_num_symbol -> onKeyboardListener?.commitSymbolKey()
            R.id.btn_punc_period -> onKeyboardListener?.commitText("。")
            R.id.btn_punc_comma -> onKeyboardListener?.commitText("，")
            R.id.btn_punc_pause -> onKeyboardListener?.commitText("、")
            R.id.btn_punc_question -> onKeyboardListener?.commitText("？")
            R.id.btn_punc_exclaim -> onKeyboardListener?.commitText("！")
            R.id.btn_punc_dot -> onKeyboardListener?.commitText(".")
            R.id.btn_num_delete -> onKeyboardListener?.commitDeleteKey()
            R.id.btn_key_back -> onKeyboardListener?.commitBackToQwerty()
            R.id.btn_key_num_label -> onKeyboardListener?.commitNumpadKey()
            R.id.btn_key_space -> onKeyboardListener?.commitSpaceKey()
            // The newline key and the enter key both end in commitEnterKey.
            R.id.btn_key_newline, R.id.btn_num_switch -> onKeyboardListener?.commitEnterKey()
        }
    }

    /**
     * Returns the listener's answer. With no listener it returns false, so the delete button's own
     * touch handling still runs.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean =
        onKeyboardListener?.onTouch(v, event) ?: false

    /**
     * Touches that land on the panel outside any key are consumed here, so they do not pass on to
     * the views behind the keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean = true

    /**
     * Entry point for the host when the editor changes. It stores the action and then restyles the
     * enter key, so a later call replaces the earlier label.
     */
    fun updateImeiAction(imeiAction: Int) {
        mImeiActionOption = imeiAction
        updateEnterButton()
    }
}
