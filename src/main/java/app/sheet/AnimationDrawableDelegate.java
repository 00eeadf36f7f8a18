package app.sheet;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Holds an animated drawable made from a resource under a theme; subclasses pick the drawable kind
 * and how its animation callbacks are attached.
 */
public abstract class AnimationDrawableDelegate {
    public final Drawable animatedDrawable;

    public AnimationDrawableDelegate(Context context, int themeResId, int drawableResId) {
        // createDrawable runs inside this constructor, before subclass fields are set, so it may
        // only use its arguments.
        this.animatedDrawable = createDrawable(context, themeResId, drawableResId);
    }

    public abstract Drawable createDrawable(Context context, int themeResId, int drawableResId);

    public abstract void setAnimatedCallback(Drawable drawable);

    public abstract void setAnimationAttr(int i, String str);

    public abstract void clearCallback(Drawable drawable);

    public abstract Drawable getDrawable();
}
