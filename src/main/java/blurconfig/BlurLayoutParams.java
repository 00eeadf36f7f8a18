package blurconfig;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Layout params of a blur linear layout's children: a child can be kept out of the blur, and
 * blurDepth limits how deep below the layout its children are cleared (negative: no limit).
 */
public class BlurLayoutParams extends LinearLayout.LayoutParams {
    /**
     * An excluded child is left as drawn, outside the blur.
     */
    public boolean excluded;
    /**
     * Starts at 0, not at the unlimited negative value.
     */
    public int blurDepth;

    public BlurLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurLayoutParams(int width, int height) {
        super(width, height);
    }

    /**
     * The copy constructors don't carry excluded or blurDepth; those start at false and 0.
     */
    public BlurLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public BlurLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public BlurLayoutParams(LinearLayout.LayoutParams source) {
        super(source);
    }
}
