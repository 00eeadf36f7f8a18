package appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import blurconfig.BlurLayoutParams;
import effect.ScrollEffect;

/**
 * Layout params of an app bar's children: how they scroll (scrollFlags, an optional interpolator
 * and effect) and whether they take the app bar's background.
 */
public class AppBarLayoutParams extends BlurLayoutParams {
    /**
     * Starts at 1 in every constructor, because field initializers run after each super
     * constructor.
     */
    public int scrollFlags = 1;
    public ScrollEffect scrollEffect;
    public Interpolator scrollInterpolator;
    /**
     * Children take the app bar's background unless this is turned off.
     */
    public boolean followAppbarLayoutBg = true;
    public boolean clearBackgroundWithAppBar;

    public AppBarLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppBarLayoutParams(int width, int height) {
        super(width, height);
    }

    /**
     * Only the platform fields are copied, so the scroll fields keep their defaults.
     */
    public AppBarLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public AppBarLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public AppBarLayoutParams(LinearLayout.LayoutParams source) {
        super(source);
    }
}
