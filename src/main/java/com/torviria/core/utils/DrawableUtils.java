package com.torviria.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.Pair;
import android.view.ContextThemeWrapper;

import java.util.Map;

/**
 * The vector drawables of the selection controls: loaded in the widget's style, and recoloured path
 * by path (a path is found by its android:name; a path with a stroke width takes the colour as its
 * stroke, any other as its fill). The framework keeps a vector's paths to itself, so they are
 * reached by reflection; a drawable without such paths is left as it is.
 */
public final class DrawableUtils {
    /**
     * Alpha is on setAlpha's 0 to 255 scale, so 77 draws the disabled copy at about 30% opacity.
     */
    private static final int DISABLED_ALPHA = 77;

    private DrawableUtils() {
    }

    /** The drawable resId resolved in the theme styleId, as a mutable copy. */
    public static Drawable createAnimDrawable(Context context, int styleId, int resId) {
        // A style of 0 means no style, and the drawable is resolved in the caller's own theme.
        Context themed = styleId == 0 ? context : new ContextThemeWrapper(context, styleId);
        Drawable drawable = themed.getDrawable(resId);
        // mutate() gives this drawable its own state. Recolouring it then leaves other drawables
        // loaded from the same resource unchanged.
        return drawable == null ? null : drawable.mutate();
    }

    public static VectorDrawable createVectorDrawable(Context context, int styleId, int resId) {
        // The cast only holds for a plain vector resource, so an animated vector throws
        // ClassCastException. A null result passes through.
        return (VectorDrawable) createAnimDrawable(context, styleId, resId);
    }

    /** A copy of the drawable drawn at the disabled alpha; it keeps its own path colours. */
    public static Drawable createDisabledDrawable(Drawable normal) {
        // newDrawable() shares state with normal until mutate(). Without mutate(), the alpha would
        // dim normal as well.
        Drawable disabled = normal.getConstantState().newDrawable().mutate();
        disabled.setAlpha(DISABLED_ALPHA);
        return disabled;
    }

    /** Colours the named paths of a vector or animated vector drawable (mode is the callers' 0). */
    public static void applyColorMap(Drawable drawable, Map<String, Integer> colors, int mode) {
        // A name with no matching path is skipped. Each value is unboxed to an int, so every entry
        // needs a colour.
        for (Map.Entry<String, Integer> entry : colors.entrySet()) {
            setPathColor(drawable, entry.getKey(), entry.getValue());
        }
        // The paths were changed by reflection, outside the drawable's own setters, so it is asked
        // to redraw.
        drawable.invalidateSelf();
    }

    public static void applyStrokeColorMap(Drawable drawable, Map<String, Integer> colors, int mode) {
        // This does the same as applyColorMap. The choice between stroke and fill is made per path
        // in setPathColor.
        applyColorMap(drawable, colors, mode);
    }

    /**
     * Colours the named paths of an animated vector with colour pairs: a path rests on the first
     * colour; the second is the one it swaps with during a colour animation.
     */
    public static void applyPairColorMap(Drawable drawable, Map<String, Pair<Integer, Integer>> colors) {
        for (Map.Entry<String, Pair<Integer, Integer>> entry : colors.entrySet()) {
            // Only the first (resting) colour of each pair is set here.
            setPathColor(drawable, entry.getKey(), entry.getValue().first);
        }
        drawable.invalidateSelf();
    }

    private static void setPathColor(Drawable drawable, String name, int color) {
        // An animated vector keeps its inner vector in its state. If either hidden field is
        // absent, vector is null, invoke returns null, and nothing is coloured.
        Object vector = drawable instanceof VectorDrawable ? drawable
                : ReflectUtils.getField(ReflectUtils.getField(drawable, "mAnimatedVectorState"), "mVectorDrawable");
        Object path = ReflectUtils.invoke(vector, "getTargetByName", new Class[]{String.class}, new Object[]{name});
        if (path == null) {
            return;
        }
        Object strokeWidth = ReflectUtils.invoke(path, "getStrokeWidth", new Class[0], new Object[0]);
        // A path whose stroke width is not a Float, or is 0 or less, gets the fill colour.
        String setter = strokeWidth instanceof Float && (Float) strokeWidth > 0 ? "setStrokeColor" : "setFillColor";
        ReflectUtils.invoke(path, setter, new Class[]{int.class}, new Object[]{color});
    }
}
