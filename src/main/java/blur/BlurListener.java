package blur;

/**
 * Hears how far the views at the top and the bottom of a scrolling page are covered, 0 to 1.
 */
public interface BlurListener {
    /**
     * alpha is 0 when unscrolled and reaches 1 after one top-bar height.
     */
    void onScrollTopCalculated(float alpha);

    /**
     * ScrollBlur calls this only when it has a bottom view.
     */
    void onScrollBottomCalculated(float alpha);
}
