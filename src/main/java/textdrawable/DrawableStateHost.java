package textdrawable;

/**
 * The drawable a TextDrawableHelper draws text for: its state colours the text, and it is told
 * when a font that loaded later changes the text size.
 */
public interface DrawableStateHost {
    int[] getState();

    boolean onStateChange(int[] state);

    /**
     * Called when a font that loaded later may have changed the text width.
     */
    void onTextSizeChange();
}
