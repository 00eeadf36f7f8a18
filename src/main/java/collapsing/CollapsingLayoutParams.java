package collapsing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * How a child of a collapsing toolbar layout collapses: 0 scrolls with it, 1 is pinned, 2 moves
 * by the parallax multiplier.
 */
public class CollapsingLayoutParams extends BaseLayoutParams {
    /**
     * Starts at 0, so a child scrolls with the layout unless set otherwise.
     */
    public int collapseMode;
    /**
     * 0.5 by default; it is used only in mode 2.
     */
    public float parallaxMultiplier = 0.5f;

    public CollapsingLayoutParams() {
    }

    public CollapsingLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public CollapsingLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
