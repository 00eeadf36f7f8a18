/*
 * Stacks an inner bar view, a bottom divider and, once first requested, an edit layout inside one
 * frame, and forwards most title, subtitle, navigation and menu calls to the inner bar's views.
 * applyTheme resolves colours, text sizes and background from the current theme id and the ROM
 * version read once in the constructor. It runs at construction, on setVToolbarCustomThemeResId,
 * and on configuration changes for the three default theme ids. Title, subtitle, measured size and
 * edit-mode changes are repeated to every registered title follower through one forwarding
 * callback. The bar's height comes from a dp height type rather than from the parent, and edit
 * mode and the divider are switched by visibility, not by adding or removing views.
 */
package com.torviria.widget.toolbar;

import android.view.WindowInsets;

import android.graphics.Rect;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionViewLayoutParams;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.breakpoint.VToolbarFrameLayout;
import androidx.appcompat.widget.d4_2;
import androidx.appcompat.widget.view.VToolbarLogoView;
import androidx.appcompat.widget.view.VToolbarNavigationView;
import androidx.appcompat.widget.view.VToolbarSubTitleView;
import androidx.appcompat.widget.view.VToolbarTitleView;

import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.widget.vcoordinatorlayout.VCollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import app.font.DeviceUtils2;
import app.responsive.grid.ResponsiveState;
import app.ui.ToolbarMenuItem;

/**
 * The library's toolbar: a bar ({@link VToolbarInternal}) with navigation, title, subtitle and a
 * menu that keeps what does not fit in an overflow popup, an edit mode that swaps the bar for an
 * edit layout with two buttons and a centre title, and a divider along its bottom edge.
 */
public class VToolbar extends VToolbarFrameLayout {
    /** The black theme, forced whatever the system's night mode. */
    public static final int VTOOLBAR_THEME_BLACK = R.style.Torviria_VToolBar_BlackStyle_NoNight;

    /**
     * Holds navigation, title, subtitle and menu views; the title and menu methods below forward
     * to it.
     */
    private final VToolbarInternal internal;
    /**
     * Pinned to the bottom edge and hidden until setTitleDividerVisibility shows it.
     */
    private final View titleDivider;
    /**
     * Null until getVEditLayout first runs; getCenterTitleView checks for null instead of creating
     * it.
     */
    private VEditLayout editLayout;
    private boolean editMode;
    /**
     * Read once in the constructor; theme colours, divider height and default icons depend on it.
     */
    private final float romVersion;
    private int curThemeResId = R.style.Torviria_VToolBar;
    /**
     * Height in dp: the default 56 gives 56dp, which is 168px at a density of 3.
     */
    private int heightType = 56;
    private int headingLevel;
    private int maxShowMenuCount = 3;
    private int titleMaxLines = 1;
    private boolean interceptTouchEvent;
    private Toolbar.OnMenuItemClickListener menuItemClickListener;
    private final List<d4_2> titleCallBacks = new ArrayList<>();
    /**
     * A single forwarding instance that repeats each call to every entry of titleCallBacks.
     */
    private final d4_2 titleCallBack = new TitleCallBacks();
    /**
     * Shared with the inner bar in the constructor, so both read the same state object.
     */
    private ResponsiveState responsiveState = new ResponsiveState();

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // romVersion must be set before the divider's colour and height are resolved below, since
        // both read it.
        romVersion = DeviceUtils2.getRomVersion(context);
        internal = new VToolbarInternal(context, this);
        // Handed over before the bar is added, so the bar reads the same ResponsiveState that
        // canUseLandStyle and the divider height use.
        internal.responsiveState = responsiveState;
        // The bar is added before the divider, so the divider draws above it along the bottom
        // edge.
        addView(internal, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleDivider = new View(context);
        titleDivider.setBackgroundColor(ResUtils.getColor(
                VToolbarUtils.romMergeDividerColorResId(context, romVersion, curThemeResId), context));
        titleDivider.setVisibility(GONE);
        // Math.max keeps the divider at least 1px tall even if the resolved height is 0 or
        // negative.
        addView(titleDivider, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                Math.max(1, VToolbarUtils.romMergeDividerHeight(context, responsiveState, romVersion)), Gravity.BOTTOM));
        // The lambda reads menuItemClickListener at click time, so setMenuItemClickListener works
        // before or after this; with no listener set, a click reports false (not handled).
        internal.getMenuLayout().setOnMenuItemClickListener(
                item -> menuItemClickListener != null && menuItemClickListener.onMenuItemClick(item));
        // applyTheme runs last because it reads the inner bar's title and subtitle views and
        // colours titleDivider, all created above.
        applyTheme();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored: the bar always measures exactly to the height type,
        // 56dp by default, whatever the parent allows.
        int height = getVToolbarMeasureHeight();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // Followers are told the measured size after every measure pass, which may run several
        // times per layout.
        titleCallBack.b(getMeasuredWidth(), getMeasuredHeight());
    }

    /** The bar's height in px, from the height type (in dp). */
    public int getVToolbarMeasureHeight() {
        return app.view.ViewUtils.dpToPxWithContext(getContext(), heightType);
    }

    private void applyTheme() {
        Context context = getContext();
        VToolbarTitleView title = internal.getTitleTextView();
        // The title size is chosen from whether the subtitle is showing when applyTheme runs;
        // setSubtitle does not call applyTheme.
        VToolbarUtils.romMergeTextSizeResId_titleView(this, title, internal.getSubtitleTextView().getVisibility() == VISIBLE);
        VToolbarUtils.romMergeTextWeight_title(title, this);
        VToolbarUtils.romMergeFontScaleLevel_title(this, editMode);
        VToolbarUtils.romMergeTextSizeResId_subTitle(this, internal.getSubtitleTextView());
        title.setTextColor(ResUtils.getColor(VToolbarUtils.romMergeTitle_textcolorResId(this,
                R.color.torviria_vtoolbar_title_text_color_rom13_5), context));
        internal.getSubtitleTextView().setTextColor(ResUtils.getColor(VToolbarUtils.romMergeSubTitle_textcolorResId(this,
                R.color.torviria_vtoolbar_subtitle_text_color_rom13_5), context));
        int background = VToolbarUtils.romMergeBgDrawableResId(this);
        // An invalid resource id leaves the current background in place instead of clearing it.
        if (ResUtils.isValidResId(background)) {
            setBackgroundResource(background);
        }
        // The divider colour is resolved again here, so a theme change or a night-mode change
        // recolours it as well.
        titleDivider.setBackgroundColor(ResUtils.getColor(
                VToolbarUtils.romMergeDividerColorResId(context, romVersion, curThemeResId), context));
    }

    // ---------------------------------------------------------------- theme and state

    public void setVToolbarCustomThemeResId(int themeResId) {
        curThemeResId = themeResId;
        applyTheme();
    }

    public int getVToolbarCurThemeResId() {
        return curThemeResId;
    }

    public void setVToolBarHeightType(int heightType) {
        this.heightType = heightType;
        // requestLayout makes onMeasure run again with the new height.
        requestLayout();
    }

    public int getToolBarHeightCustomType() {
        return heightType;
    }

    /** Kept for callers that hand the toolbar its activity; the toolbar needs none. */
    public void setActivity(Activity activity) {
    }

    public float getRomVersion() {
        return romVersion;
    }

    public int getCurrentUiMode() {
        // Keeps only the night bits of uiMode, so the result is UI_MODE_NIGHT_YES,
        // UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED.
        return getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    public ResponsiveState getResponsiveState() {
        return responsiveState;
    }

    public boolean canUseLandStyle() {
        // Landscape alone is not enough: a ResponsiveState whose device equals 2 is excluded.
        return VToolbarUtils.isScreenOrientationLand(getContext()) && responsiveState.device != 2;
    }

    public boolean isApplyGlobalTheme() {
        return false;
    }

    public boolean isFollowSystemColor() {
        return false;
    }

    public int getMaterialUIMode() {
        return 0;
    }

    public boolean isCardStyle() {
        return false;
    }

    public boolean isSpliteUI() {
        return false;
    }

    public boolean isLeftSplitScreen() {
        return false;
    }

    /** The navigation bar's insets at the toolbar's sides, which its content keeps clear of. */
    public Rect isAvoidNavigationBar() {
        // Top and bottom stay 0, and while the view is detached getRootWindowInsets returns null,
        // so the Rect stays at 0 on every side.
        Rect insets = new Rect();
        WindowInsets rootInsets = getRootWindowInsets();
        if (rootInsets != null) {
            insets.left = rootInsets.getSystemWindowInsetLeft();
            insets.right = rootInsets.getSystemWindowInsetRight();
        }
        return insets;
    }

    public boolean isNightModeFollowwConfigurationChange() {
        // Only these three ids re-run applyTheme on configuration changes; VTOOLBAR_THEME_BLACK
        // and any custom theme keep the colours they were given.
        return curThemeResId == R.style.Torviria_VToolBar || curThemeResId == R.style.Torviria_VToolBar_BlackStyle
                || curThemeResId == R.style.Torviria_VToolBar_WhiteStyle;
    }

    public boolean isTitleColorUseDefault() {
        return true;
    }

    public boolean isUseVToolbarOSBackground() {
        return true;
    }

    public boolean isUseDefaultTitleTextSize() {
        return true;
    }

    public boolean isExpandedUseCollapsedTextSizeTitleView() {
        return false;
    }

    public boolean isAutoSizeTextEnableByRom() {
        return false;
    }

    public boolean isMarqueenEnableByRom() {
        return false;
    }

    public boolean isEnableTitleMotionText() {
        return false;
    }

    public boolean isSideNavigationIcon() {
        return false;
    }

    public boolean isDrawableChildInvalidate() {
        return false;
    }

    public boolean isSwitchModeAnimationRunning() {
        return false;
    }

    public boolean isVToolbarContentCanClick() {
        return true;
    }

    public int getTitleMarginDimenType() {
        return 0;
    }

    /** Index 0 is the title, 1 the subtitle; the level limits how far the font scale enlarges it. */
    public void setFontScaleLevel(int index, int level) {
        (index == 0 ? internal.getTitleTextView() : internal.getSubtitleTextView()).setFontLimitedLevel(level);
    }

    public void setIsInterceptTouchEvent(boolean intercept) {
        interceptTouchEvent = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is set, every touch is taken from the children, so taps on navigation and
        // menu buttons reach this view's own onTouchEvent instead.
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isNightModeFollowwConfigurationChange()) {
            applyTheme();
        }
    }

    // ---------------------------------------------------------------- blur and divider

    public boolean isBlurSuccess() {
        return false;
    }

    public void setVToolbarBlureAlpha(float alpha) {
        ThemeUtils.setBlurAlpha(this, alpha);
    }

    public void setTitleDividerVisibility(boolean visible) {
        titleDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The divider's opacity, 0 to 1. */
    public void setTitleDividerAlpha(float alpha) {
        titleDivider.setAlpha(alpha);
    }

    /** The divider's opacity, 0 to 255. */
    public void setTitleDividerAlpha(int alpha) {
        // Scales the 0 to 255 value to 0 to 1: 128 gives about 0.502.
        titleDivider.setAlpha(alpha / 255f);
    }

    // ---------------------------------------------------------------- title

    public VToolbarInternal getVToolbarInternal() {
        return internal;
    }

    public VToolbarTitleView getTitleTextView() {
        return internal.getTitleTextView();
    }

    public VToolbarSubTitleView getSubtitleTextView() {
        return internal.getSubtitleTextView();
    }

    public VToolbarLogoView getLogoView() {
        return internal.getLogoView();
    }

    public VToolbarNavigationView getNavButtonView() {
        return internal.getNavButtonView();
    }

    public void setTitle(CharSequence title) {
        internal.getTitleTextView().setText(title);
        // Followers receive the CharSequence passed in, not the text read back from the view.
        titleCallBack.a(title);
    }

    public CharSequence getTitleViewText() {
        return internal.getTitleTextView().getText();
    }

    public void setSubtitle(CharSequence subtitle) {
        VToolbarSubTitleView view = internal.getSubtitleTextView();
        view.setText(subtitle);
        // Null and empty both hide the subtitle with GONE, so it takes no space in the bar.
        view.setVisibility(subtitle == null || subtitle.length() == 0 ? GONE : VISIBLE);
        titleCallBack.c(subtitle);
    }

    public void setTitleMaxLines(int maxLines) {
        titleMaxLines = maxLines;
        internal.getTitleTextView().setMaxLines(maxLines);
    }

    public void setHeadingLevel(int level, boolean center) {
        // The heading level is only stored here; centring is passed straight to the bar.
        headingLevel = level;
        internal.setTitleCenter(center);
    }

    public int getHeadingLevel() {
        return headingLevel;
    }

    public TextView getCenterTitleView() {
        // Returns null until the edit layout has been created, since this getter does not create
        // it, unlike setCenterTitleText.
        return editLayout == null ? null : editLayout.getCenterTitle();
    }

    public void setCenterTitleText(CharSequence title) {
        getVEditLayout().setCenterTitleText(title);
    }

    /** Registers a layout that follows the toolbar's title (a collapsing title layout). */
    public void addTitleCallBack(VCollapsingToolbarLayout callback, boolean add) {
        // Removing first keeps each layout in the list at most once, so calling with add true
        // twice does not double every forwarded call; add false only unregisters.
        titleCallBacks.remove(callback);
        if (add) {
            titleCallBacks.add(callback);
        }
    }

    /** Hands each change on to every registered title follower. */
    public d4_2 getTitleCallBack() {
        return titleCallBack;
    }

    private final class TitleCallBacks implements d4_2 {
        @Override
        public void a(CharSequence title) {
            for (d4_2 c : titleCallBacks) c.a(title);
        }

        @Override
        public void b(int width, int height) {
            for (d4_2 c : titleCallBacks) c.b(width, height);
        }

        @Override
        public void c(CharSequence subtitle) {
            for (d4_2 c : titleCallBacks) c.c(subtitle);
        }

        @Override
        public void d(android.content.res.ColorStateList colors) {
            for (d4_2 c : titleCallBacks) c.d(colors);
        }

        @Override
        public void e(float alpha) {
            for (d4_2 c : titleCallBacks) c.e(alpha);
        }

        @Override
        public void f(android.content.res.ColorStateList colors) {
            for (d4_2 c : titleCallBacks) c.f(colors);
        }

        @Override
        public void g(float textSize) {
            for (d4_2 c : titleCallBacks) c.g(textSize);
        }

        @Override
        public void h(CharSequence title) {
            for (d4_2 c : titleCallBacks) c.h(title);
        }

        @Override
        public View i() {
            // Returns null without asking any follower.
            return null;
        }

        @Override
        public void j(float textSize) {
            for (d4_2 c : titleCallBacks) c.j(textSize);
        }

        @Override
        public void k(float value) {
            for (d4_2 c : titleCallBacks) c.k(value);
        }

        @Override
        public boolean l(android.graphics.drawable.Drawable drawable) {
            boolean taken = false;
            // Every follower is called even after one returns true, and the result is true if any
            // of them did.
            for (d4_2 c : titleCallBacks) taken |= c.l(drawable);
            return taken;
        }

        @Override
        public void m(boolean collapsed) {
            for (d4_2 c : titleCallBacks) c.m(collapsed);
        }

        @Override
        public void n(View view, float offset) {
            for (d4_2 c : titleCallBacks) c.n(view, offset);
        }
    }

    // ---------------------------------------------------------------- navigation

    /** An icon code of the toolbar's icons, or a drawable. */
    public void setNavigationIcon(int iconCode) {
        VToolbarNavigationView nav = internal.getNavButtonView();
        nav.setNavigationIcon(VToolBarDefaultIcon.getInternalResource(iconCode, getContext(), romVersion, iconCode));
        // Setting an icon also makes the navigation button visible; nothing in this class hides it
        // again.
        nav.setVisibility(VISIBLE);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        internal.getNavButtonView().setOnClickListener(listener);
    }

    public void setNavigationContentDescription(String description) {
        internal.getNavButtonView().setContentDescription(description);
    }

    // ---------------------------------------------------------------- menu

    public VActionMenuViewInternal getMenuLayout() {
        return internal.getMenuLayout();
    }

    public VActionMenuViewInternal getVLinearMenuView() {
        return internal.getMenuLayout();
    }

    public void setMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public int getMaxShowMenuCount() {
        return maxShowMenuCount;
    }

    /** Items beyond the maximum shown count go to the overflow popup. */
    public boolean isUseVToolbarMenuPopupWindow() {
        return true;
    }

    public int addMenuItem(int iconCode, int itemId) {
        // Uses the current child count as the order, so with 3 children the new item gets order 3.
        return addMenuItem(iconCode, itemId, getMenuLayout().getChildCount());
    }

    /** Adds an icon item (an icon code or a drawable) to the menu; returns its id. */
    public int addMenuItem(int iconCode, int itemId, int order) {
        // Items are created with SHOW_AS_ACTION_ALWAYS, and their content description is derived
        // from the item id.
        ToolbarMenuItem item = getMenuLayout().createMenuItem(itemId, order, MenuItem.SHOW_AS_ACTION_ALWAYS,
                VToolbarUtils.getMenuItemDefaultContentDees(getContext(), itemId));
        item.setIcon(iconCode);
        // Returns the id passed in rather than assigning one, so a caller's ids are used as given.
        return itemId;
    }

    /** Adds a text item to the menu; returns its id. */
    public int addMenuTextItem(CharSequence text, int itemId, int order) {
        getMenuLayout().createMenuItem(itemId, order, MenuItem.SHOW_AS_ACTION_ALWAYS, text);
        return itemId;
    }

    public boolean containsMenuItem(int itemId) {
        return VToolbarUtils.getMenuItemImpl(this, itemId) != null;
    }

    public void updateMenuItem(int itemId, int iconCode) {
        ToolbarMenuItem item = VToolbarUtils.getMenuItemImpl(this, itemId);
        if (item != null) {
            item.setIcon(iconCode);
        }
    }

    public View getMenuItemView(int itemId) {
        return VToolbarUtils.getMenuItemView(this, itemId);
    }

    public View getSearchMenuView() {
        return getMenuItemView(VToolBarDefaultIcon.ICON_SEARCH);
    }

    public List<Integer> getActiveActionViewEndItemIds() {
        return getMenuLayout().getActiveActionViewEndItemIds();
    }

    /** The search icon's size in px. */
    public int getVToolBarSearchIconSize() {
        return getResources().getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_width_rom13_5);
    }

    public int[] getVToolBarSearchIconWidthHeight() {
        int size = getVToolBarSearchIconSize();
        // Width and height come from the same dimension, so the pair is always square.
        return new int[]{size, size};
    }

    /** Adds a custom view to the menu row as the item itemId, at the order given; returns the id. */
    public int addMenuView(View view, int itemId, int order) {
        ToolbarMenuItem item = new ToolbarMenuItem(getContext());
        item.init(itemId, order, view, null, internal);
        ActionViewLayoutParams params = getMenuLayout().generateDefaultLayoutParams();
        // Both layout fields are set before addViewInOrder, so they are in place when the view
        // joins the row.
        params.a = 1;
        params.b = item;
        getMenuLayout().addViewInOrder(view, order, params);
        return itemId;
    }

    /** Adds a custom view at the end of the menu row as the item itemId. */
    public int addMenuView(FrameLayout view, int itemId) {
        return addMenuView(view, itemId, 0xFFFF);
    }

    public void setPopupViewDrawable(int iconCode) {
        // Uses the same item id, 65521, as setPopupViewVisibility, so both act on one menu item.
        updateMenuItem(65521, iconCode);
    }

    public void setPopupViewVisibility(boolean visible) {
        View more = getMenuItemView(65521);
        // When no view exists for that id, the call does nothing.
        if (more != null) {
            more.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** Highlight (a coloured title) of the title, for pages that mark their title. */
    public void setHighlightVisibility(boolean visible) {
        // Highlight is the title view's selected state; nothing else changes here.
        internal.getTitleTextView().setSelected(visible);
    }

    public void setHighlightColor(boolean highlight, int color) {
        // With highlight false the colour resets to the fixed default title colour resource,
        // rather than resolving the theme's title colour again as applyTheme does.
        internal.getTitleTextView().setTextColor(highlight ? color : ResUtils.getColor(
                R.color.torviria_vtoolbar_title_text_color_rom13_5, getContext()));
    }

    // ---------------------------------------------------------------- edit mode

    public VEditLayout getVEditLayout() {
        if (editLayout == null) {
            // Created on first use and added on top of the bar but hidden, so the bar keeps
            // showing until setEditMode turns edit mode on.
            editLayout = new VEditLayout(getContext(), null, 0, 0, this);
            editLayout.setVisibility(GONE);
            addView(editLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return editLayout;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** The edit layout replaces the bar while edit mode is on. */
    public void setEditMode(boolean edit) {
        editMode = edit;
        getVEditLayout().setVisibility(edit ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the bar measured and laid out underneath the edit
        // layout.
        internal.setVisibility(edit ? INVISIBLE : VISIBLE);
        // Followers are told false on every switch, both into and out of edit mode.
        titleCallBack.m(false);
    }

    public TextView getLeftButton() {
        // Any edit-button accessor creates the edit layout if needed, though it stays hidden until
        // setEditMode(true).
        return getVEditLayout().getLeftButton();
    }

    public TextView getRightButton() {
        return getVEditLayout().getRightButton();
    }

    public void setLeftButtonText(CharSequence text) {
        getVEditLayout().setLeftButtonText(text);
    }

    public void setRightButtonText(CharSequence text) {
        getVEditLayout().setRightButtonText(text);
    }
}
