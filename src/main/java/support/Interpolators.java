/*
 * Shared timing curves for the collapsing title and the content scrim; the scrim eases in along a
 * cubic path but fades out linearly.
 */
package support;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

/**
 * The curves of the collapsing title and the content scrim.
 */
public final class Interpolators {
    public static final TimeInterpolator COLLAPSE_POSITION = new DecelerateInterpolator();
    public static final TimeInterpolator COLLAPSE_TEXT_SIZE = new LinearInterpolator();
    /**
     * A cubic Bezier with control points (0.4, 0) and (0.2, 1), so the curve starts slowly and
     * eases into its end.
     */
    public static final TimeInterpolator SCRIM_SHOW = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    public static final TimeInterpolator SCRIM_HIDE = new LinearInterpolator();

    private Interpolators() {
    }
}
