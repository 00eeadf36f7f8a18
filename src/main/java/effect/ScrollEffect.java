package effect;

import android.graphics.Rect;

/**
 * A scroll effect of an app bar child (kind 1: the child is clipped as the bar collapses); it keeps
 * the rectangles it works with.
 */
public final class ScrollEffect {
    public final int kind;
    /**
     * These are final and reused: change them with set, never by assigning new rects.
     */
    public final Rect relativeRect = new Rect();
    public final Rect ghostRect = new Rect();

    public ScrollEffect(int kind) {
        this.kind = kind;
    }
}
