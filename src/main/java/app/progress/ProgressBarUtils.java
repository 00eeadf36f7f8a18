/*
 * Static helpers for the progress bar: colour lookup by key, ROM-version checks gated on
 * isCompatRom, loading a themed AnimatedVectorDrawable, and scaling the alpha of a packed ARGB
 * colour. isCompatRom is read once from DeviceUtils2.isOverseas when the class loads, so both
 * version checks depend on it.
 */
package app.progress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.view.ContextThemeWrapper;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.Logger;
import com.torviria.widget.components.R;

import app.font.DeviceUtils2;
import com.torviria.core.utils.ResUtils;

public abstract class ProgressBarUtils {
    public static final PathInterpolator emphasizedInterpolator;
    public static final boolean isCompatRom;

    static {
        // Cubic Bezier from (0,0) to (1,1) with control points (0.2,0.15) and (0.3,1).
        emphasizedInterpolator = new PathInterpolator(0.2f, 0.15f, 0.3f, 1.0f);
        isCompatRom = DeviceUtils2.isOverseas();
    }

    /**
     * Any other key is logged, and resource id 0 is still passed on to ResUtils.getColor.
     */
    public static int getProgressbarColor(Context context, String colorKey) {
        int colorResId = 0;
        switch (colorKey) {
            case "progressbar_color":
                colorResId = R.color.torviria_progressbar_horizontal_progress_rom13_5;
                break;
            case "progressbar_second_color":
                colorResId = R.color.torviria_progressbar_horizontal_second_color_rom13_5;
                break;
            case "progressbar_background_color":
                colorResId = R.color.torviria_progressbar_horizontal_background_rom13_5;
                break;
            default:
                Logger.debug("b", " getProgressbarColor typ param error");
                break;
        }
        return ResUtils.getColor(colorResId, context);

    }

    /**
     * True only when isCompatRom is false and DeviceUtils2.getRomVersion(context) is below 13.
     */
    public static boolean isRomBelow13(Context context) {
        boolean isLessRom13 = false;
        if (!isCompatRom) {
            if (DeviceUtils2.getRomVersion(context) < 13.0f) {
                isLessRom13 = true;
            }
        }
        return isLessRom13;
    }

    /**
     * Mirror of isRomBelow13: true only when isCompatRom is true and the ROM version is above 6;
     * in every other case it returns false.
     */
    public static boolean isRomAbove6(Context context) {
        boolean isRomAbove6 = false;
        if (isCompatRom) {
            if (DeviceUtils2.getRomVersion(context) > 6.0f) {
                isRomAbove6 = true;
            }
        }
        return isRomAbove6;
    }

    public static AnimatedVectorDrawable loadAnimatedVectorDrawable(Context context, int themeResId, int drawableResId) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, themeResId);
        // The theme only steers attribute resolution while inflating; mutate() keeps this copy's
        // animation state apart from other users of the same resource.
        return (AnimatedVectorDrawable) context.getResources().getDrawable(drawableResId, contextThemeWrapper.getTheme()).mutate();
    }


    /**
     * Scales the alpha byte and keeps the RGB bits: alpha 0.5 on 0xFF112233 gives 255 * 0.5 =
     * 127.5, truncated to 127 (0x7F), so the result is 0x7F112233.
     */
    public static int applyAlpha(float alpha, int color) {
        return ((int) (Color.alpha(color) * alpha)) << 24 | (16777215 & color);
    }

}
