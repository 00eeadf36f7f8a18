/*
 * A single-line text popup, ellipsized in the middle, sized in pixels from a dimension resource
 * and drawn at font weight 70; its background is refreshed on each visibility change. popupMode
 * picks the styling: mode 1 only applies system colors through a callback, mode 2 also builds or
 * recolors a rounded drawable, and any other mode does nothing.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.FabBackgroundDrawable;
import com.torviria.core.utils.TypefaceUtils;
import com.torviria.core.utils.VThemeIconUtils;

import fastscroll.PopupColorCallback;
import com.torviria.core.utils.ReflectUtils;

public class VPopupTextView extends TextView {

    /** The popup's fill colour, set by its colour callback (mode 2). */
    public int backgroundColor;
    public FabBackgroundDrawable background;
    public final Context context;
    public final int popupMode;

    public VPopupTextView(Context context, int popupMode) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setIncludeFontPadding(false);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.vfastscroll_popupview_text_size_rom13_5));
        TypefaceUtils.setFontWeight(this, 70);
        ReflectUtils.setNightMode(this, 0);
        this.context = context;
        this.popupMode = popupMode;
    }

    public final void updateBackground() {
        if (popupMode != 1) {
            if (popupMode != 2) {
                return;
            }
            VThemeIconUtils.applySystemColor(context, true, new PopupColorCallback(this, 0), 0);
            // The same drawable is reused across calls, getting only a new color and radius; it is
            // created only when none exists yet.
            int radius = VThemeIconUtils.getFilletRadius(context, 100, true);
            if (background != null) {
                background.setColor(backgroundColor);
                background.setRadius(radius);
            } else background = new FabBackgroundDrawable(radius, backgroundColor, 0);
            setBackground(background);
            return;
        }
        VThemeIconUtils.applySystemColor(context, true, new PopupColorCallback(this, 1), 0);
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Every visibility change reapplies the background, so theme colors are read again each
        // time the popup is shown or hidden.
        updateBackground();
    }
}
