/*
 * Static helpers that check each view for null, or for the right type, before calling it, so
 * callers can pass views that may be missing or of another kind. Setters then do nothing, and
 * readers fall back to null, false, a zero array, an empty Rect or a default the caller gives.
 * Some helpers build on others: getTagOrDefault reads through getTag, setTextColorRes ends in
 * setTextColor, and the float setDrawableAlpha scales to the int overload. The colour helpers
 * build ColorStateLists and ARGB ints without touching any view.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

/**
 * Null-safe view helpers of the widget library: a call on a null view does nothing and a read gives
 * the default.
 */
public final class ViewUtils {
    /** The library's standard ease-in-out curve. */
    public static final PathInterpolator defaultInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);

    /**
     * The private constructor stops instances being made; every member is static.
     */
    private ViewUtils() {
    }

    public static Activity getActivity(Context context) {
        // An Activity is itself a ContextWrapper, so it is tested before unwrapping. The walk
        // stops at the first context that is not a wrapper and returns null there; a null context
        // fails instanceof and also returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // Each step goes one layer inward through getBaseContext until an Activity or a plain
            // context is reached.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        // Gives null when the parent is null or ResUtils.isValidResId rejects the id. The cast is
        // unchecked, so asking for the wrong T fails with a ClassCastException at the caller's
        // assignment, not here.
        return parent == null || !ResUtils.isValidResId(id) ? null : (T) parent.findViewById(id);
    }

    public static void setTag(View view, int key, Object tag) {
        if (view != null) {
            view.setTag(key, tag);
        }
    }

    public static Object getTag(View view, int key) {
        return view == null ? null : view.getTag(key);
    }

    public static Object getTagOrDefault(View view, int key, Object def) {
        // A tag stored as null cannot be told apart from a missing tag; both give def.
        Object tag = getTag(view, key);
        return tag == null ? def : tag;
    }

    /** True when view lies inside parent's tree. */
    public static boolean isDescendant(View view, ViewGroup parent) {
        // The walk starts at the view's parent, so a view is never its own descendant. The loop
        // ends at the root, where getParent is null, so a null parent also gives false.
        for (ViewParent p = view == null ? null : view.getParent(); p != null; p = p.getParent()) {
            if (p == parent) {
                return true;
            }
        }
        return false;
    }

    public static View getChildAt(ViewGroup parent, int index) {
        // Indices outside 0 to childCount - 1 give null; for example, index 3 with three children
        // gives null.
        return parent == null || index < 0 || index >= parent.getChildCount() ? null : parent.getChildAt(index);
    }

    public static void addView(ViewGroup parent, View child, int index, ViewGroup.LayoutParams params) {
        if (parent != null && child != null) {
            // Without params, the child's own layout params are used if it has any, else the
            // parent's defaults; an index of -1 appends the child at the end.
            if (params == null) {
                parent.addView(child, index);
            } else {
                parent.addView(child, index, params);
            }
        }
    }

    public static void removeView(ViewParent parent, View child) {
        // Takes a ViewParent so view.getParent() can be passed straight in; a parent that is not a
        // ViewGroup is ignored.
        if (parent instanceof ViewGroup && child != null) {
            ((ViewGroup) parent).removeView(child);
        }
    }

    /** {width, height} as measured. */
    public static int[] getViewSize(View view) {
        // Measured sizes stay 0 until the view has been measured, and a null view gives {0, 0}.
        return view == null ? new int[2] : new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /** {x, y} on screen. */
    public static int[] getViewLocation(View view) {
        int[] location = new int[2];
        // For a null view the array stays {0, 0}.
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        return location;
    }

    /** The child's bounds in the parent's coordinates. */
    public static void getRelativeRect(ViewGroup parent, View child, Rect out) {
        // On null input, out keeps whatever it held.
        if (parent == null || child == null) {
            return;
        }
        // Starts from the child's own bounds at the origin; offsetDescendantRectToMyCoords then
        // shifts them by each ancestor's offset up to parent. The child must be a descendant of
        // parent, or the framework throws an IllegalArgumentException.
        out.set(0, 0, child.getWidth(), child.getHeight());
        parent.offsetDescendantRectToMyCoords(child, out);
    }

    public static Rect getMargins(View view) {
        Rect rect = new Rect();
        // The Rect only carries four values: left, top, right and bottom hold the margins, not
        // coordinates. A view without margin params gives all zeros.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            rect.set(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
        }
        return rect;
    }

    public static void setWidthHeight(View view, int width, int height) {
        // A view that has no layout params yet is left as it is. Setting the fields alone would
        // not request a new layout, so the same params object is passed back through
        // setLayoutParams.
        if (view != null && view.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    public static void setMinWidthHeight(View view, int minWidth, int minHeight) {
        if (view != null) {
            view.setMinimumWidth(minWidth);
            view.setMinimumHeight(minHeight);
        }
    }

    /**
     * The value comes before the view here, unlike setMinWidthHeight.
     */
    public static void setMinimumWidth(int minWidth, View view) {
        if (view != null) {
            view.setMinimumWidth(minWidth);
        }
    }

    public static void setMinimumHeight(int minHeight, View view) {
        if (view != null) {
            view.setMinimumHeight(minHeight);
        }
    }

    public static void setMaxWidth(int maxWidth, View view) {
        // Only TextView and ImageView have setMaxWidth, so other views are ignored; Button
        // subclasses TextView and is covered.
        if (view instanceof TextView) {
            ((TextView) view).setMaxWidth(maxWidth);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setMaxWidth(maxWidth);
        }
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    public static void setVisibility(int visibility, View view) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static boolean isVisible(View view) {
        // INVISIBLE and GONE both count as not visible, and ancestors' visibility is not checked.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static boolean isEnabled(View view) {
        return view != null && view.isEnabled();
    }

    public static boolean isAttachedToWindow(View view) {
        return view != null && view.isAttachedToWindow();
    }

    public static void setFocusable(View view, boolean focusable) {
        if (view != null) {
            view.setFocusable(focusable);
        }
    }

    public static void setImportantForAccessibility(int mode, View view) {
        if (view != null) {
            view.setImportantForAccessibility(mode);
        }
    }

    public static void setContentDescription(View view, CharSequence description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    public static void setTooltip(View view, CharSequence text) {
        if (view != null) {
            view.setTooltipText(text);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setClipChildren(Object view, boolean clip) {
        // The parameter is an Object, so any value can be passed; anything that is not a ViewGroup
        // is ignored.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipChildren(clip);
        }
    }

    /** Lays the view out in the locale's direction. */
    public static void applyRtlLayout(View view) {
        if (view != null) {
            // With LAYOUT_DIRECTION_LOCALE the direction follows the locale's script, so an Arabic
            // locale lays the view out right to left.
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }
    }

    public static CharSequence getViewText(View view) {
        // Any view that is not a TextView gives null, not empty text.
        return view instanceof TextView ? ((TextView) view).getText() : null;
    }

    public static void setGravity(int gravity, TextView textView) {
        if (textView != null) {
            textView.setGravity(gravity);
        }
    }

    public static void setSingleLine(View view, boolean singleLine) {
        if (view instanceof TextView) {
            ((TextView) view).setSingleLine(singleLine);
        }
    }

    public static void setEllipsize(View view, TextUtils.TruncateAt where) {
        if (view instanceof TextView) {
            ((TextView) view).setEllipsize(where);
        }
    }

    public static void setTextSizePx(TextView textView, float px) {
        if (textView != null) {
            // COMPLEX_UNIT_PX sets the size in raw pixels, with no scaling by density or by the
            // user's font size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    /** Sizes in px, rounded to whole pixels. */
    public static void setAutoSizeTextPresetSizes(TextView textView, float[] sizes) {
        if (textView != null && sizes != null) {
            int[] px = new int[sizes.length];
            for (int i = 0; i < sizes.length; i++) {
                // The framework takes whole sizes, so each float is rounded: 14.5f gives 15 and
                // 14.4f gives 14.
                px[i] = Math.round(sizes[i]);
            }
            textView.setAutoSizeTextTypeUniformWithPresetSizes(px, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    public static void setTextColor(TextView textView, ColorStateList colors) {
        // A null list is skipped, so the current text colours stay.
        if (textView != null && colors != null) {
            textView.setTextColor(colors);
        }
    }

    public static void setTextColorRes(TextView textView, int colorResId) {
        if (textView != null) {
            // The list is resolved with the text view's own context; if it comes back null,
            // setTextColor leaves the colour unchanged.
            setTextColor(textView, ResUtils.getColorStateList(colorResId, textView.getContext()));
        }
    }

    public static ColorStateList toColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    /** Normal, pressed and selected colours of a list. */
    public static ColorStateList createColorStateList(int normal, int pressed, int selected) {
        // A ColorStateList takes the first state set that matches. A view that is both pressed and
        // selected therefore shows the pressed colour, and the empty set, which matches every
        // state, must stay last as the fallback.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{pressed, selected, normal});
    }

    public static int getColorForState(int state, ColorStateList colors) {
        // Only the single state given, such as android.R.attr.state_pressed, is looked up; a state
        // with no match gives the list's default colour, and a null list gives 0.
        return colors == null ? 0 : colors.getColorForState(new int[]{state}, colors.getDefaultColor());
    }

    /** The colour with its alpha set to the fraction given. */
    public static int colorWithAlpha(float alpha, int color) {
        // The fraction is scaled to 0 to 255, so 0.5f gives round(127.5) = 128. Red, green and
        // blue are kept, and the colour's own alpha is replaced.
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void setDrawableAlpha(Drawable drawable, int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    /** The drawable's opacity from a fraction, 0 to 1. */
    public static void setDrawableAlpha(Drawable drawable, float alpha) {
        // A fraction of 1f gives 255 and 0.2f gives 51.
        setDrawableAlpha(drawable, Math.round(alpha * 255));
    }

    public static boolean isVectorAnimDrawable(Drawable drawable) {
        // Matches both the framework class and the AndroidX compat class, which are separate
        // types.
        return drawable instanceof AnimatedVectorDrawable || drawable instanceof AnimatedVectorDrawableCompat;
    }
}
