/*
 * Builds a themed Context for a view from the materialThemeOverlay attribute, read from the view's
 * attributes or its default style. If that overlay is unset, or is already the base context's
 * theme, the base context is returned unchanged. Otherwise a ContextThemeWrapper over the overlay
 * is created; the caller's extra overlay styles are applied to it, then the view's own
 * android:theme or app theme on top.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.R;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeWrapper {
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = {com.google.android.material.R.attr.materialThemeOverlay};

    public static Context wrap(Context baseContext, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Passes no extra overlay attributes, so only materialThemeOverlay and the theme
        // attributes apply.
        return wrapWithOverlays(baseContext, attrs, new int[0], defStyleAttr, defStyleRes);
    }

    public static Context wrapWithOverlays(
        Context baseContext, AttributeSet attrs, int[] overlayAttrIds, int defStyleAttr, int defStyleRes) {
        int overlayId;
        int[] overlayAttrValue = new int[1];
        TypedArray themeOverlayAttr =
            baseContext.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        overlayAttrValue[0] = themeOverlayAttr.getResourceId(0, 0);
        themeOverlayAttr.recycle();
        // For example, an overlay id of 0 returns baseContext, and so does a ContextThemeWrapper
        // already using that same overlay id, so the same overlay is never wrapped twice.
        boolean overlayAttrChanged =
            overlayAttrValue[0] != 0
                && (!(baseContext instanceof ContextThemeWrapper)
                || ((ContextThemeWrapper) baseContext).getThemeResId() != overlayAttrValue[0]);
        if (!overlayAttrChanged) {
            return baseContext;
        }
        Context result = new ContextThemeWrapper(baseContext, overlayAttrValue[0]);
        int length = overlayAttrIds.length;
        int[] overlayResIds = new int[length];
        if (overlayAttrIds.length > 0) {
            // Extra overlays are read with the same attrs and default style, then applied in the
            // caller's order; an id of 0 is skipped.
            themeOverlayAttr = baseContext.obtainStyledAttributes(attrs, overlayAttrIds, defStyleAttr, defStyleRes);
            for (int i = 0; i < overlayAttrIds.length; i++) {
                overlayResIds[i] = themeOverlayAttr.getResourceId(i, 0);
            }
            themeOverlayAttr.recycle();
        }
        for (int i = 0; i < length; i++) {
            if ((overlayId = overlayResIds[i]) != 0) {
                result.getTheme().applyStyle(overlayId, true);
            }
        }
        // Read without any default style. android:theme takes precedence over the appcompat theme,
        // and it is applied last with force so that it overrides the overlays.
        themeOverlayAttr = baseContext.obtainStyledAttributes(attrs, themeAttrs);
        int android = themeOverlayAttr.getResourceId(0, 0);
        int appcompat = themeOverlayAttr.getResourceId(1, 0);
        themeOverlayAttr.recycle();
        if ((overlayId = android != 0 ? android : appcompat) != 0) {
            result.getTheme().applyStyle(overlayId, true);
        }
        return result;
    }
}
