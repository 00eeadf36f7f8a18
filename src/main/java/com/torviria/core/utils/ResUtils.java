package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Resource getters of the widget library; a resource id of 0 (none) reads as 0 or null.
 */
public final class ResUtils {
    private ResUtils() {
    }

    /** A resource id is valid when it carries a package byte. */
    public static boolean isValidResId(int resId) {
        // The top byte is the package id, so 0x7f020001 passes. 0 fails on the byte test. -1
        // (0xffffffff) would pass that test, so it is rejected by the explicit check.
        return resId != -1 && (resId >>> 24) != 0;
    }

    public static int getDimensionPixelSize(int resId, Context context) {
        return isValidResId(resId) ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static float getDimension(int resId, Context context) {
        return isValidResId(resId) ? context.getResources().getDimension(resId) : 0f;
    }

    public static int getColor(int resId, Context context) {
        // Colours, colour lists and drawables resolve their theme attributes in the context's
        // theme.
        return isValidResId(resId) ? context.getResources().getColor(resId, context.getTheme()) : 0;
    }

    public static ColorStateList getColorStateList(int resId, Context context) {
        return isValidResId(resId) ? context.getResources().getColorStateList(resId, context.getTheme()) : null;
    }

    public static Drawable getDrawable(int resId, Context context) {
        return isValidResId(resId) ? context.getResources().getDrawable(resId, context.getTheme()) : null;
    }

    public static String getString(int resId, Context context) {
        return isValidResId(resId) ? context.getString(resId) : null;
    }

    public static int getInteger(int resId, Context context) {
        return isValidResId(resId) ? context.getResources().getInteger(resId) : 0;
    }

    /** The entry name of a resource id, or the id in hex when it has none. */
    public static String getResourceName(int resId, Context context) {
        try {
            // An unknown id makes Resources throw NotFoundException. That, or any other failure,
            // yields the hex form, such as "7f020001".
            return context.getResources().getResourceEntryName(resId);
        } catch (Exception e) {
            return Integer.toHexString(resId);
        }
    }

    /** The entry name of a view's id, for log lines. */
    public static String getIdName(View view) {
        // View.NO_ID is -1, which would otherwise be logged as "ffffffff".
        return view.getId() == View.NO_ID ? "no-id" : getResourceName(view.getId(), view.getContext());
    }
}
