/*
 * Supplies an AnimatedVectorDrawableCompat to the AnimationDrawableDelegate base, inflated under a
 * theme overlay. The callback, attribute and clear hooks do nothing beyond one debug log, so this
 * delegate adds no looping or attribute handling of its own.
 */
package app.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.torviria.core.utils.Logger;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.sheet.AnimationDrawableDelegate;

public final class CompatVectorDrawableDelegate extends AnimationDrawableDelegate {
    public CompatVectorDrawableDelegate(Context context, int themeResId, int drawableResId) {
        super(context, themeResId, drawableResId);
    }

    @Override
    public final Drawable createDrawable(Context context, int themeResId, int drawableResId) {
        // Wrapping the context applies themeResId while the vector is inflated; mutate() gives
        // this instance its own state, so changes do not reach other drawables loaded from the
        // same resource.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, themeResId);
        return (AnimatedVectorDrawableCompat) AnimatedVectorDrawableCompat.create(contextThemeWrapper, drawableResId).mutate();
    }

    @Override
    public final void setAnimatedCallback(Drawable drawable) {
        Logger.debug("VCustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + drawable);
    }

    @Override
    public final void setAnimationAttr(int i, String str) {

    }

    @Override
    public final void clearCallback(Drawable drawable) {

    }

    /**
     * Returns the base class's animatedDrawable after mutate(); the cast assumes it was produced
     * by createDrawable.
     */
    @Override
    public final Drawable getDrawable() {
        return (AnimatedVectorDrawableCompat) animatedDrawable.mutate();
    }
}
