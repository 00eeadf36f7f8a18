package widget;

/** Told the new text of a text view. */
public interface OnTextChangedListener {
    /**
     * text is the whole new text, not just the change.
     */
    void onTextChanged(CharSequence text);
}
