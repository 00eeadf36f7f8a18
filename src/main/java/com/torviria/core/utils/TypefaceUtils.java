package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

/**
 * Font weights of the widgets' texts. Weights come on the CSS scale (100 to 900) or on the vendor's
 * tenths scale (10 to 90, where 55 means 550).
 */
public final class TypefaceUtils {
    private TypefaceUtils() {
    }

    /** A weight on the tenths scale as a CSS weight. */
    public static int convertWeight(int weight) {
        // Values from 1 to 99 are multiplied by ten, so 55 becomes 550. Zero, negatives and values
        // of 100 or more stay as they are.
        return weight > 0 && weight < 100 ? weight * 10 : weight;
    }

    /** Variable-weight fonts (the 'wght' axis) need API 26. */
    public static boolean isVariationFontSupported() {
        return Build.VERSION.SDK_INT >= 26;
    }

    /** Gives the text's typeface the weight. */
    public static void setFontWeight(TextView textView, int weight) {
        // Typeface.create(Typeface, int, boolean) exists from API 28 on. Below that, the text
        // keeps its typeface.
        if (textView == null || Build.VERSION.SDK_INT < 28) {
            return;
        }
        // The weight is clamped to the 1 to 1000 range that create accepts: 0 becomes 1, and 1200
        // becomes 1000.
        int cssWeight = Math.max(1, Math.min(1000, convertWeight(weight)));
        textView.setTypeface(Typeface.create(textView.getTypeface(), cssWeight, false));
    }

    /** Sets the 'wght' axis of a variable font; a font without one keeps its weight. */
    public static void setVariationFontWeight(TextView textView, int weight) {
        if (textView != null && isVariationFontSupported()) {
            // For example, a weight of 55 sets "'wght' 550". This value is not clamped.
            textView.setFontVariationSettings("'wght' " + convertWeight(weight));
        }
    }

    public static Typeface getBoldTypeface(Context context) {
        // Below API 28, only the stock bold face is available.
        return Build.VERSION.SDK_INT >= 28 ? Typeface.create(Typeface.DEFAULT, 700, false) : Typeface.DEFAULT_BOLD;
    }
}
