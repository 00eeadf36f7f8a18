package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.lang.reflect.Method;

import blurconfig.BlurParams;
import status.StatusCallback;

/**
 * Background blur ("material") of the widgets and their rounded clipping. The blur is the vendor
 * ROM's: its View methods (setMaterial...) are called by reflection where they exist; on any other
 * device blur is unsupported, every request reports failure to its callback and the widgets keep
 * their plain backgrounds. Clipping to rounded corners works everywhere.
 */
public final class ThemeUtils {
    private static final String TAG = "VBlurUtils";
    /** The vendor's setMaterialCustomized variants, looked up by the blur layout. */
    public static Method methodV2;
    public static Method methodV3;
    /** The vendor's material feature level (0: none). */
    public static int spaceFeatureVersion;
    /** The system-wide blur switch. */
    public static boolean globalBlurEnabled = isBlurSupported();

    private ThemeUtils() {
    }

    /** Told the result of a blur layout's blur. */
    public interface OnBlurListener {
        void onBlurResult(View view, boolean success);
    }

    /** The ROM offers blur materials when View has the vendor's setMaterial(int, int). */
    public static boolean isBlurSupported() {
        // The lookup runs again on every call, walking View's class chain, and is not cached.
        return ReflectUtils.getMethod(View.class, "setMaterial", new Class<?>[]{int.class, int.class}) != null;
    }

    public static boolean isBlurSupported(Context context) {
        // context is not read. Only the global switch and the ROM's method decide.
        return globalBlurEnabled && isBlurSupported();
    }

    /** The vendor's material theme type (2: blur materials), 0 elsewhere. */
    public static int getThemeType(Context context) {
        return isBlurSupported() ? 2 : 0;
    }

    /**
     * Gives the view a blur material; the callback hears whether it took effect.
     */
    public static boolean setBlurEffect(View view, int material, BlurParams params, boolean window, boolean enabled,
                                        boolean specialScreen, boolean customized, int nightMode, int contentType,
                                        int level, StatusCallback callback) {
        // The order matters. A disabled request, a special screen or a missing blur feature never
        // reaches the reflective call.
        boolean success = enabled && !specialScreen && isBlurSupported(view.getContext())
                && ReflectUtils.callMethod(view, "setMaterial", material, nightMode) != null;
        if (!success) {
            // A failed request also clears any material the view already had, so the view falls
            // back to its plain background.
            resetBlur(view);
        }
        Logger.debug(TAG, "setBlurEffect material=" + material + " success=" + success);
        if (callback != null) {
            // The callback hears every result, failures included.
            callback.isBlurSuccess(success);
        }
        return success;
    }

    /** Removes the view's material. */
    public static void resetBlur(View view) {
        if (isBlurSupported()) {
            // Material 0 and night mode 0 are passed to clear the view's material.
            ReflectUtils.callMethod(view, "setMaterial", 0, 0);
        }
    }

    /** The material's opacity, 0 to 1. */
    public static void setBlurAlpha(View view, float alpha) {
        if (isBlurSupported()) {
            ReflectUtils.callMethod(view, "setMaterialAlpha", alpha);
        }
    }

    public static void setBlurBounds(View view, int left, int top, int right, int bottom) {
        if (isBlurSupported()) {
            // The four ints are boxed and mapped back to int, so only setMaterialBounds(int, int,
            // int, int) matches.
            ReflectUtils.callMethod(view, "setMaterialBounds", left, top, right, bottom);
        }
    }

    public static void setBlurCornerRadius(View view, float radius) {
        if (isBlurSupported()) {
            // radius stays a float and matches setMaterialCornerRadius(float). An int argument
            // would look for an int overload instead.
            ReflectUtils.callMethod(view, "setMaterialCornerRadius", radius);
        }
    }

    /** Redraws the view after its material changed. */
    public static void refreshMaterial(View view) {
        view.invalidate();
    }

    /** The vendor's smooth (continuous) rounded outline; false where the ROM has none. */
    public static boolean setSmoothRoundRect(Outline outline, int left, int top, int right, int bottom, float radius,
                                             View view) {
        // The result is true only when the call returns a non-null value. view is not read.
        return ReflectUtils.invoke(outline, "setSmoothRoundRect",
                new Class<?>[]{int.class, int.class, int.class, int.class, float.class},
                new Object[]{left, top, right, bottom, radius}) != null;
    }

    /** Clips the view to a rectangle with all corners rounded by radius px. */
    public static void setClipRadius(View view, float radius) {
        setClipRadii(view, radius, radius, radius, radius);
    }

    /**
     * Clips the view to its bounds with the corners given (top left, top right, bottom right,
     * bottom left); the outline takes the largest of them, and a rectangle when the top or the
     * bottom corners alone are round.
     */
    public static void setClipRadii(View view, final float topLeft, final float topRight, final float bottomRight,
                                    final float bottomLeft) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // An Outline round rect has a single radius, so each edge takes the larger of its
                // two corners.
                float top = Math.max(topLeft, topRight);
                float bottom = Math.max(bottomLeft, bottomRight);
                if (bottom == 0 && top > 0) {
                    // only the top corners round: let the bottom ones fall outside the view
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight() + Math.round(top), top);
                } else {
                    // Mixed corners all take the largest radius: 8, 8, 4, 4 gives 8 everywhere.
                    // Rounding only the bottom corners also rounds the top.
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), Math.max(top, bottom));
                }
            }
        });
        // The provider is read again only after invalidateOutline. Clipping itself needs
        // setClipToOutline(true), which this method does not set.
        view.invalidateOutline();
    }

    public static void setClipToOutline(View view, boolean clip) {
        view.setClipToOutline(clip);
    }
}
