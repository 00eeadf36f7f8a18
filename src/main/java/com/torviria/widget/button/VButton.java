/*
 * FrameLayout holding a single centred TextView, with its look handed to ButtonHelper. Setters
 * store a field on the helper, then ask it to update the background. Press changes reach the
 * helper only when the state actually flips, and selection starts the helper's state button again
 * when its animation type is 5. Grid rules are stored and read through the shared
 * BreakPointManager, and break-point filtering goes to that manager's responsive delegate.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import activity.BreakPointManager;
import app.grid.GridRule;
import app.grid.GridRuleHolder;
import app.responsive.grid.GridDelegate;
import app.responsive.grid.ResponsiveState;

/**
 * The library's button: a centred text on a rounded background drawn by its {@link ButtonHelper}
 * (text only, stroke or fill), fading while pressed; its grid rule comes from the shared
 * BreakPointManager.
 */
public class VButton extends FrameLayout implements GridRuleHolder {
    public final TextView mButtonTextView;
    public final ButtonHelper mButtonHelper = new ButtonHelper();

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VButton);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mButtonTextView = new TextView(context);
        mButtonTextView.setGravity(Gravity.CENTER);
        mButtonTextView.setMaxLines(2);
        // The text view wraps its content and is centred by the FrameLayout gravity, and its max
        // lines are set to 2.
        addView(mButtonTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        int padding = ButtonHelperBase.dp2Px(context, 12);
        // Vertical padding is half the horizontal value, using integer division, so 25 px across
        // gives 12 px top and bottom.
        setPadding(padding, padding / 2, padding, padding / 2);
        setClickable(true);
        setFocusable(true);
        // The helper must be initialised after the text view is created and added, since it
        // receives that view, and before updateBackground draws with its settings.
        mButtonHelper.init(this, mButtonTextView, attrs, defStyleAttr, defStyleRes);
        mButtonHelper.updateBackground();
    }

    public TextView getButtonTextView() {
        return mButtonTextView;
    }

    public void setText(CharSequence text) {
        mButtonTextView.setText(text);
    }

    public CharSequence getText() {
        return mButtonTextView.getText();
    }

    public void setTextColor(int color) {
        mButtonHelper.setTextColor(color);
    }

    public int getCurrentTextColor() {
        return mButtonTextView.getCurrentTextColor();
    }

    public void setTextSize(int unit, float size) {
        mButtonTextView.setTextSize(unit, size);
    }

    public void setStrokeColor(int color) {
        mButtonHelper.mStrokeColor = color;
        mButtonHelper.updateBackground();
    }

    public void setFillColor(int color) {
        mButtonHelper.mFillColor = color;
        mButtonHelper.updateBackground();
    }

    public int getDrawType() {
        return mButtonHelper.mDrawType;
    }

    public void setDrawType(int drawType) {
        mButtonHelper.mDrawType = drawType;
        mButtonHelper.updateBackground();
    }

    /** false: the corner radius stays the library's default instead of the system fillet. */
    public void setFollowFillet(boolean followFillet) {
        mButtonHelper.mFollowFillet = followFillet;
        mButtonHelper.updateBackground();
    }

    public void setMinHeight(int minHeight) {
        setMinimumHeight(minHeight);
    }

    @Override
    public void setPressed(boolean pressed) {
        // The change is read before super runs, because super updates isPressed. Repeated calls
        // with the same state never reach the helper.
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (changed) {
            mButtonHelper.onPressedChanged(pressed);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only animation type 5 starts the state button again on selection; other types ignore it.
        if (mButtonHelper.mAnimType == 5) {
            mButtonHelper.initStateButton();
        }
    }

    @Override
    public void bindGridRule(GridRule rule) {
        BreakPointManager.getInstance().bindGridRule(this, rule, true);
    }

    @Override
    public GridRule getGridRule() {
        return BreakPointManager.getInstance().getGridRule(this);
    }

    @Override
    public boolean filterBreakPoint(int breakPoint, Configuration config, ResponsiveState responsiveState, Object tag) {
        Object delegate = BreakPointManager.getInstance().responsiveDelegate;
        // When the delegate is null or not a GridDelegate, the answer is false.
        return delegate instanceof GridDelegate
                && ((GridDelegate) delegate).filterBreakPoint(breakPoint, config, responsiveState, tag);
    }
}
