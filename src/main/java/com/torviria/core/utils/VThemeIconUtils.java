package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * The vendor's system colour and system fillet (corner radius) that the widgets follow. The vendor
 * publishes them only on its own ROM 14 and later; elsewhere {@link #enabled} stays false, widgets
 * keep their default colours and the fillet levels take the library's own radii.
 */
public final class VThemeIconUtils {
    /** The system colour feature is available. */
    public static boolean enabled = app.font.DeviceUtils2.getRomVersion() >= 14.0f;
    /** The system primary colour read by {@link #updateSystemColor()}, 0 when there is none. */
    public static int systemColor;
    /** The system fillet level (0 = default) and the custom radius it selects (-1 = none). */
    public static int radiusLevel;
    /**
     * 0 is a valid radius, so "none" is marked by -1.
     */
    public static int customRadius = -1;

    private VThemeIconUtils() {
    }

    /** Receives the colours a widget should take. */
    public interface ISystemColorRom14 {
        /**
         * This is called when the widget takes the system colour in day mode.
         */
        void setMyDynamicColor();

        /**
         * This is the night counterpart of setMyDynamicColor, chosen by the configuration's night
         * flag.
         */
        void setMyDynamicColorNightMode();

        /** A widget that takes no colour set leaves these as they are. */
        default void setSystemColorByDayModeRom14(int[] colors) {
        }

        default void setSystemColorNightModeRom14(int[] colors) {
        }

        default void setSystemColorRom13AndLess(float radius) {
        }

        /**
         * This is called whenever the system colour is not taken: not followed, feature off, or no
         * colour published.
         */
        void setViewDefaultColor();
    }

    /**
     * Hands the widget its colours: the system colour when it follows the system and one is
     * published, else its defaults.
     */
    public static void applySystemColor(Context context, boolean followSystemColor, ISystemColorRom14 callback,
                                        int materialUiMode) {
        // Without a callback, nothing is read or refreshed.
        if (callback == null) {
            return;
        }
        // The colour is refreshed before the test, so the decision uses the current state of
        // enabled.
        updateSystemColor();
        // All three conditions must hold. A systemColor of 0 counts as no colour published.
        if (followSystemColor && enabled && systemColor != 0) {
            if (isNightMode(context)) {
                callback.setMyDynamicColorNightMode();
            } else {
                callback.setMyDynamicColor();
            }
        } else {
            callback.setViewDefaultColor();
        }
    }

    /** Reads the vendor's published system colour and fillet level again. */
    public static void updateSystemColor() {
        // When the feature is off, the published values are reset to "none". When it is on, the
        // fields keep what they hold.
        if (!enabled) {
            systemColor = 0;
            radiusLevel = 0;
            customRadius = -1;
        }
    }

    public static boolean isNightMode(Context context) {
        // Only UI_MODE_NIGHT_YES counts as night, so an undefined night mode reads as day.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The system colour, or the theme's accent colour when none is published. */
    public static int getSystemPrimaryColor(Context context) {
        // 0 means no colour was published, so the theme's accent is read instead.
        if (systemColor != 0) {
            return systemColor;
        }
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        // The colour is 0 when the theme has no accent colour. recycle() must come after the read,
        // because it hands the array back.
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /** A night-mode colour set carries its night entry at index 3. */
    public static boolean isNightModeColorsValid(int[] colors) {
        // The array needs at least four entries and a non-zero fourth. {a, b, c} fails, and so
        // does {a, b, c, 0}.
        return colors != null && colors.length > 3 && colors[3] != 0;
    }

    /** The colour lightened for a dark background. */
    public static int toNightColor(int color) {
        // The colour moves 20% towards white, alpha included. For example, 0xFF000000 becomes
        // 0xFF333333, since 0.2 × 255 ≈ 51.
        return ColorUtils.blendARGB(color, Color.WHITE, 0.2f);
    }

    /**
     * The corner radius in px of a fillet level (100 small, 101 medium, 102 large, 103 extra
     * large): the system's custom radius when it sets one, else the library's.
     */
    public static int getFilletRadius(Context context, int level, boolean followSystemRadius) {
        // A custom radius of 0 also applies; only -1 means none.
        if (followSystemRadius && customRadius >= 0) {
            return customRadius;
        }
        int res;
        switch (level) {
            case 100:
                res = com.torviria.vbaseres.R.dimen.torviria_vbaseres_fillet_s_value_rom15_0;
                break;
            case 101:
                res = com.torviria.vbaseres.R.dimen.torviria_vbaseres_fillet_m_value_rom15_0;
                break;
            case 102:
                res = com.torviria.vbaseres.R.dimen.torviria_vbaseres_fillet_l_value_rom15_0;
                break;
            // Any other level, 103 and unknown values included, gets the extra-large radius.
            default:
                res = com.torviria.vbaseres.R.dimen.torviria_vbaseres_fillet_xl_value_rom15_0;
                break;
        }
        // getDimensionPixelSize rounds to whole px, and a non-zero size gives at least 1 px.
        return context.getResources().getDimensionPixelSize(res);
    }

    // The vibrancy shader (res/raw/blur_filter_shader_radius): compiled from its source, then its
    // uniforms set. RuntimeShader exists from API 33 on.

    /** Whether the vibrancy shader can be made on this system. */
    public static boolean i() {
        // Call b and the uniform setters only when this returns true.
        return android.os.Build.VERSION.SDK_INT >= 33;
    }

    public static android.graphics.RuntimeShader b(String source) {
        return new android.graphics.RuntimeShader(source);
    }

    /** No rounding until the widget gives its corners. */
    public static void j(android.graphics.RuntimeShader shader) {
        l(shader, 0f, 0f, 0f, 0f);
    }

    /** A one-pixel area until the widget gives its size. */
    public static void t(android.graphics.RuntimeShader shader) {
        k(shader, 1f);
        u(shader, 1f);
    }

    /** The blend mode of each of the five colour layers. */
    public static void o(android.graphics.RuntimeShader shader, int[] keys) {
        // The name must match a uniform declared in the shader source.
        shader.setIntUniform("uMaskKey", keys);
    }

    /** The weight of each of the five colour layers. */
    public static void n(android.graphics.RuntimeShader shader, float[] weights) {
        shader.setFloatUniform("uMaskWeight", weights);
    }

    public static void l(android.graphics.RuntimeShader shader, float topLeft, float topRight, float bottomRight,
                         float bottomLeft) {
        // The corner order is top left, top right, bottom right, bottom left, as in
        // ThemeUtils.setClipRadii.
        shader.setFloatUniform("uCornerRadius", topLeft, topRight, bottomRight, bottomLeft);
    }

    public static void k(android.graphics.RuntimeShader shader, float width) {
        shader.setFloatUniform("uWidth", width);
    }

    public static void u(android.graphics.RuntimeShader shader, float height) {
        shader.setFloatUniform("uHeight", height);
    }

    /**
     * Colours the named paths of a vector drawable (path name to colour). The framework keeps a
     * vector's paths to itself, so they are reached by reflection; a drawable without such paths
     * is left as it is.
     */
    public static void setPathColors(android.graphics.drawable.Drawable drawable, java.util.Map<String, Integer> colors,
                                     int mode) {
        // A null drawable or map leaves the drawable untouched.
        if (drawable == null || colors == null) {
            return;
        }
        for (java.util.Map.Entry<String, Integer> entry : colors.entrySet()) {
            // The drawable itself is asked for the path, so an animated vector, whose paths sit in
            // an inner vector, is not recoloured. Every path found takes the colour as its fill,
            // whatever its stroke. mode is not read.
            Object path = ReflectUtils.invoke(drawable, "getTargetByName", new Class[]{String.class},
                    new Object[]{entry.getKey()});
            if (path != null) {
                ReflectUtils.invoke(path, "setFillColor", new Class[]{int.class}, new Object[]{entry.getValue()});
            }
        }
        drawable.invalidateSelf();
    }
}
