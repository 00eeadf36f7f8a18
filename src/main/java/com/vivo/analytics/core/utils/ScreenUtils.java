/*
 * Gives the size of the context's current display metrics as one string; for example, 1080 by 2400
 * pixels yields "1080*2400".
 */
package com.vivo.analytics.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The screen's size in pixels, "width*height". */
    public static String getPixel(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
