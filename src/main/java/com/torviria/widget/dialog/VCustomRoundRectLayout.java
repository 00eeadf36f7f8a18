/*
 * Builds the dialog panel as a vertical LinearLayout clipped to a rounded outline, whose radius
 * comes from the fillet level and drops to 0 in full-screen style. onMeasure caps the height at
 * getMaxHeight, which depends on whether an input view is present. setMaxFilletLevel recomputes
 * the radius, refreshes the outline and notifies the fillet listener. A configuration change
 * re-reads the split state and calls the split callback only when that state flips. The three
 * theme colour callbacks all reapply the background drawable A.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.torviria.core.utils.VThemeIconUtils;

import app.vdialog.DialogHolder;
import app.vdialog.ScrollCallback;
import app.vdialog.VDialogUtils;

/**
 * The panel of an alert dialog: a vertical layout clipped to the corner radius of its fillet
 * level and no taller than {@link #getMaxHeight()}; its background is the blur when the system
 * blurs, else the drawable {@link #A}.
 */
public class VCustomRoundRectLayout extends LinearLayout implements VThemeIconUtils.ISystemColorRom14 {
    /** The background drawable taken when there is no blur. */
    public int A = R.drawable.torviria_vdialog_background;
    /** Blur is enabled. */
    public boolean N;
    /**
     * Corner radius in px. It stays 0 until setMaxFilletLevel runs, so the panel starts with
     * square corners.
     */
    private int cornerRadius;
    private boolean hasInputView;
    /**
     * When true, it overrides cornerRadius with 0 in the outline.
     */
    private boolean fullScreenStyle;
    /**
     * The last split state seen. It is captured in the constructor, so the first configuration
     * change reports only a real flip.
     */
    private boolean inSplitLayout;
    private ScrollCallback filletChangeListener;
    private DialogHolder splitChangedCallback;

    public VCustomRoundRectLayout(Context context) {
        this(context, null);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A already holds its value here, because field initializers run right after super() and
        // before the rest of this body.
        setBackgroundResource(A);
        // Without clipping to the outline, the children and the background would paint past the
        // rounded corners.
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The provider reads fullScreenStyle and cornerRadius at call time. Each setter
                // changes them and then calls invalidateOutline, so the new shape is used.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), fullScreenStyle ? 0 : cornerRadius);
            }
        });
        inSplitLayout = VDialogUtils.isInSplitLayout(context);
    }

    /** The tallest the panel may be: 90% of the screen, 60% while an input view leaves room for the keyboard. */
    public int getMaxHeight() {
        // For example, a 2400 px screen allows 2160 px, or 1440 px with an input view; the cast
        // truncates any fraction.
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        return (int) (screenHeight * (hasInputView ? 0.6f : 0.9f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = getMaxHeight();
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED spec, or any size above the cap, becomes AT_MOST maxHeight. For example,
        // EXACTLY 3000 with a cap of 2160 becomes AT_MOST 2160. A smaller size keeps its original
        // mode.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxFilletLevel(int level) {
        cornerRadius = VDialogUtils.getDialogCornerRadius(level, getContext());
        // The outline is not queried again until it is invalidated, so the new radius would
        // otherwise not show.
        invalidateOutline();
        if (filletChangeListener != null) {
            filletChangeListener.onContentChanged();
        }
    }

    public void setFullScreenStyle(boolean fullScreenStyle) {
        this.fullScreenStyle = fullScreenStyle;
        invalidateOutline();
    }

    public void setHasInputView(boolean hasInputView) {
        this.hasInputView = hasInputView;
        // The cap is applied only during measure, so a new layout pass is needed for it to take
        // effect.
        requestLayout();
    }

    public void setBlurEnable(boolean enabled) {
        N = enabled;
        // Disabling blur restores A; enabling it leaves the current background untouched.
        if (!enabled) {
            setBackgroundResource(A);
        }
    }

    public void setOnFilletChangeListener(ScrollCallback listener) {
        this.filletChangeListener = listener;
    }

    public void setSplitChangedCallback(DialogHolder callback) {
        this.splitChangedCallback = callback;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean split = VDialogUtils.isInSplitLayout(getContext());
        // The callback fires only when the split state actually changes, not on every
        // configuration change.
        if (split != inSplitLayout) {
            inSplitLayout = split;
            if (splitChangedCallback != null) {
                splitChangedCallback.onSplitChanged(split);
            }
        }
    }

    @Override
    public void setMyDynamicColor() {
        // A is re-read each time, so a new value assigned to A appears at the next colour change.
        setBackgroundResource(A);
    }

    @Override
    public void setMyDynamicColorNightMode() {
        setBackgroundResource(A);
    }

    @Override
    public void setViewDefaultColor() {
        setBackgroundResource(A);
    }
}
