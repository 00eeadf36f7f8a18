/*
 * Lays out a toolbar's row itself. The navigation, multi-navigation and logo views line up from
 * the start edge and the menu sits at the end. Between them, either the title and subtitle are
 * stacked or the custom title layout fills the gap. Measuring gives the side views first claim on
 * the width and the titles what remains. Expanding an action view moves it into the custom title
 * layout and hides the titles until it collapses. Placement is mirrored in right-to-left layouts.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.view.VToolbarLogoView;
import androidx.appcompat.widget.view.VToolbarMultiNavigationView;
import androidx.appcompat.widget.view.VToolbarNavigationView;
import androidx.appcompat.widget.view.VToolbarSubTitleView;
import androidx.appcompat.widget.view.VToolbarTitleView;

import com.torviria.widget.toolbar.VToolbar;

import app.responsive.grid.ResponsiveState;

/**
 * The toolbar's bar: navigation button, logo, title and subtitle, custom title layout and menu in
 * one row. The navigation and logo sit at the start, the menu at the end, and the titles fill the
 * space between them (centred when the toolbar asks for a centred title).
 */
public class VToolbarInternal extends ViewGroup implements app.toolbar.ActionViewCallback {
    /** The title views hidden while an action view takes the title area. */
    public final java.util.ArrayList<View> hiddenViews = new java.util.ArrayList<>();
    public final VToolbar toolbar;
    public ResponsiveState responsiveState;
    private final VToolbarNavigationView navButtonView;
    private final VToolbarMultiNavigationView multiNavButtonView;
    private final VToolbarLogoView logoView;
    private final VToolbarTitleView titleView;
    private final VToolbarSubTitleView subtitleView;
    private final FrameLayout customTitleLayout;
    private final VActionMenuViewInternal menuLayout;
    private boolean titleCenter;

    /**
     * Only the title view and the menu start visible; every other child starts GONE, so measure
     * and layout skip it until a caller shows it. The add order sets only the drawing order,
     * because measure and layout walk their own fixed lists.
     */
    public VToolbarInternal(Context context, VToolbar toolbar) {
        super(context);
        this.toolbar = toolbar;
        navButtonView = new VToolbarNavigationView(context, toolbar);
        navButtonView.setVisibility(GONE);
        multiNavButtonView = new VToolbarMultiNavigationView(context, toolbar);
        multiNavButtonView.setVisibility(GONE);
        logoView = new VToolbarLogoView(context, toolbar);
        logoView.setVisibility(GONE);
        titleView = new VToolbarTitleView(context);
        titleView.toolbar = toolbar;
        titleView.setSingleLine(true);
        titleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        subtitleView = new VToolbarSubTitleView(context);
        subtitleView.toolbar = toolbar;
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        subtitleView.setVisibility(GONE);
        customTitleLayout = new FrameLayout(context);
        customTitleLayout.setVisibility(GONE);
        menuLayout = new VActionMenuViewInternal(context, toolbar, this);
        addView(navButtonView);
        addView(multiNavButtonView);
        addView(logoView);
        addView(titleView);
        addView(subtitleView);
        addView(customTitleLayout);
        addView(menuLayout);
    }

    public VToolbar getVToolbar() {
        return toolbar;
    }

    public VToolbarNavigationView getNavButtonView() {
        return navButtonView;
    }

    public VToolbarMultiNavigationView getMultiNavButtonView() {
        return multiNavButtonView;
    }

    public VToolbarLogoView getLogoView() {
        return logoView;
    }

    public VToolbarTitleView getTitleTextView() {
        return titleView;
    }

    public VToolbarSubTitleView getSubtitleTextView() {
        return subtitleView;
    }

    public FrameLayout getCustomTitleLayout() {
        return customTitleLayout;
    }

    public VActionMenuViewInternal getMenuLayout() {
        return menuLayout;
    }

    public float getRomVersion() {
        return toolbar.getRomVersion();
    }

    public void setTitleCenter(boolean center) {
        titleCenter = center;
        requestLayout();
    }

    private static boolean shown(View view) {
        return view.getVisibility() != GONE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar takes the spec sizes as they are, whatever the mode, so it fills the width and
        // height its parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        int used = getPaddingStart() + getPaddingEnd();
        // Side views claim width in this order, each offered what the earlier ones left; e.g.
        // width 1080 with no padding, navigation 144 and menu 288 leaves 648 for the titles.
        for (View side : new View[]{navButtonView, multiNavButtonView, logoView, menuLayout}) {
            if (shown(side)) {
                side.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - used), MeasureSpec.AT_MOST), childHeightSpec);
                used += side.getMeasuredWidth();
            }
        }
        int titleWidth = Math.max(0, width - used);
        int titleWidthSpec = MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.AT_MOST);
        for (View title : new View[]{titleView, subtitleView, customTitleLayout}) {
            if (shown(title)) {
                // Title, subtitle and custom title layout all get the same AT_MOST width, so each
                // fits between the start views and the menu.
                title.measure(titleWidthSpec, childHeightSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        int start = getPaddingStart();
        int end = r - l - getPaddingEnd();
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int width = r - l;
        // Start views are placed one after another from the start padding, each centred
        // vertically, and each pushes the title start past it.
        for (View side : new View[]{navButtonView, multiNavButtonView, logoView}) {
            if (shown(side)) {
                place(side, start, (height - side.getMeasuredHeight()) / 2, rtl, width);
                start += side.getMeasuredWidth();
            }
        }
        if (shown(menuLayout)) {
            // The menu is anchored at the end padding, and end then marks where the title area
            // stops.
            end -= menuLayout.getMeasuredWidth();
            place(menuLayout, end, (height - menuLayout.getMeasuredHeight()) / 2, rtl, width);
        }
        if (shown(customTitleLayout)) {
            place(customTitleLayout, start, (height - customTitleLayout.getMeasuredHeight()) / 2, rtl, width);
            // An expanded action view in the custom title layout takes the whole title area, so
            // the title views are not laid out while it shows.
            return;
        }
        // Title and subtitle form one block centred vertically; the subtitle height counts only
        // when it shows.
        int titleHeight = titleView.getMeasuredHeight() + (shown(subtitleView) ? subtitleView.getMeasuredHeight() : 0);
        int top = (height - titleHeight) / 2;
        for (View title : new View[]{titleView, subtitleView}) {
            if (shown(title)) {
                int left = titleCenter ? (width - title.getMeasuredWidth()) / 2 : start;
                // A centred title is centred on the whole bar, then clamped into the gap between
                // start views and menu. E.g. with width 1080, start 144 and end 792, a 400-wide
                // title goes at 340, while a 600-wide one (centre 240) is pushed to 192 so it ends
                // at the menu.
                place(title, Math.max(start, Math.min(left, end - title.getMeasuredWidth())), top, rtl, width);
                top += title.getMeasuredHeight();
            }
        }
    }

    @Override
    public java.util.List getHiddenViews() {
        return hiddenViews;
    }

    @Override
    public void onItemExpanded(app.ui.ToolbarMenuItem item) {
        onViewExpanded(item.mVActionView);
    }

    @Override
    public void onItemCollapsed(app.ui.ToolbarMenuItem item) {
        onViewCollapsed(item.mVActionView);
    }

    /** An action view shown in the toolbar takes the title area; the title views are hidden meanwhile. */
    @Override
    public void onViewExpanded(View expandedView) {
        // Only titles that are showing are hidden and recorded, so a second expand does not record
        // them twice, and collapse restores only what was hidden.
        for (View title : new View[]{titleView, subtitleView}) {
            if (shown(title)) {
                title.setVisibility(GONE);
                hiddenViews.add(title);
            }
        }
        // A view may have only one parent and addView throws if it already has one, so the view is
        // detached first.
        if (expandedView.getParent() instanceof ViewGroup) {
            ((ViewGroup) expandedView.getParent()).removeView(expandedView);
        }
        customTitleLayout.addView(expandedView);
        customTitleLayout.setVisibility(VISIBLE);
        requestLayout();
    }

    @Override
    public void onViewCollapsed(View expandedView) {
        customTitleLayout.removeView(expandedView);
        if (customTitleLayout.getChildCount() == 0) {
            customTitleLayout.setVisibility(GONE);
        }
        for (View hidden : hiddenViews) {
            hidden.setVisibility(VISIBLE);
        }
        hiddenViews.clear();
        requestLayout();
    }

    /** Lays out a child from its start edge, mirrored in right-to-left layouts. */
    private static void place(View child, int start, int top, boolean rtl, int parentWidth) {
        // In right-to-left layouts the start offset is counted from the right edge; e.g. parent
        // 1080, start 0 and child 144 give left 936.
        int left = rtl ? parentWidth - start - child.getMeasuredWidth() : start;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }
}
