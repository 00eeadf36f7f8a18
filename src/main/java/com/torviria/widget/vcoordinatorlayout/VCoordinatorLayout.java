/*
 * Coordinator layout that reads view ids, flags and overscroll settings from XML, then resolves
 * the matching views on demand and caches each one after its first successful lookup. The getters
 * for the app bar, toolbar, pagers, scroll views and bars search this layout; the bottom bar
 * lookup also searches the hosting Activity. Scroll targets that may sit inside a pager go through
 * resolveTargetView, which picks either the title search pager or the main pager. Overscroll is
 * tied to a vendor ROM check, and the overscroll helper is stored on the app bar itself, so every
 * caller shares it.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;

import app.platform.AppDatabaseProvider;
import com.torviria.core.utils.ResUtils;
import app.font.DeviceUtils2;

@SuppressLint("RestrictedApi")
public class VCoordinatorLayout extends CoordinatorLayout {
    //滚动视图的item decoration是否支持drawContent回调，默认为false
    public boolean targetScrollViewItemDecorationDrawable = false;
    //列表项不足一屏时appbarlayout是否保持展开
    public boolean keepAppbarExpandedByItemCountLess = true;
    /**
     * Each target id falls back to -1 when its attribute is absent, and the getters below look
     * these ids up lazily.
     */
    public final int targetTopBarViewId;
    public final int targetViewPagerId;
    public final int targetNestScrollId;
    public final int targetScrollViewId;
    public int titleAddMoreViewType = 0;
    //滚动视图是否位于bar layout下方，默认false
    public final boolean targetScrollViewBelowBarLayout;
    //是否显示加载更多布局
    public boolean showLoadFooter = false;
    public final int targetVBlankViewId;
    public final int targetBottomBarViewId;
    //标题下拉附加view的布局id
    public final int titleAddMoreViewLayoutResId;
    //附加的vtablayout布局id
    public final int titleVTabLayoutResId;
    //滚动视图是否开启裁切
    public boolean scrollViewClipChildren = false;

    /** Stops the app bar snapping to expanded or collapsed when a scroll ends. */
    public boolean suppressSnap;
    //appbar layout布局
    public VAppBarLayout appBarLayout;
    //appbar behavior 拦截touch事件
    public boolean appbarLayoutBehaviorInterceptTouchEvent = true;
    //appbar layout是否支持拖动切换展开收起
    public final boolean appbarLayoutExpandedCollapsedDragEnable;
    //appbar layout 是否使用下拉回弹动画效果
    public boolean appbarLayoutOvserScrollEnable;
    /**
     * Pull-down overscroll distance in pixels; the constructor forces it to 0 unless overscroll is
     * enabled and clamps negative values to 0.
     */
    public int appbarLayoutOvserScrollOffsetDown;
    //顶部VToolbar
    public VToolbar vToolbar;

    //锚定到顶部bar底部的视图
    public final int targetTopBarAnchorBottomViewId, targetTopBarAnchorBottomViewFlag;
    public final int targetTopBarSearchViewResultAnchorBottomViewId;
    /**
     * Cached anchor views; each stays null until its lazy getter finds it.
     */
    public View targetTopBarAnchorBottomView, targetTopBarSearchViewResultAnchorBottomView;
    //锚定到底部bar顶部的视图
    public final int targetBottomBarAnchorTopViewId, targetBottomBarAnchorTopViewFlag;
    public View targetBottomBarAnchorTopView;
    //标题下拉viewpager
    public ViewGroup titleAddMoreSearchViewResultViewPager;
    //标题下拉viewpager
    public final int titleAddMoreSearchViewResultViewPagerId;
    //标题下拉viewpager的scrollview的id
    public final int titleAddMoreSearchViewResultScrollViewId;
    public View titleAddMoreSearchViewResultScrollView;
    //标题下拉viewpager的nestscroll的id
    public final int titleAddmoreSearchViewResultNestScrollId;
    public View titleAddmoreSearchViewResultNestScroll;
    //标题下拉viewpager的视图渲染x scrollview的window背景色
    public int titleAddMoreSearchViewResultScrollViewWindowBgColorResId = 0;
    //断点高度，用于保持折叠状态
    public int breakPointHeightKeepCollapsed = -1;

    /**
     * Cached results of the lazy getters; each stays null until a lookup succeeds and is then
     * reused.
     */
    public View targetTopBarView;
    public ViewGroup targetViewPager;
    public View targetNestScroll;
    public View targetScrollView;
    public View targetVBlankView;
    public View targetBottomBarView;

    public final float romVersion;
    //当前支持blur的viewpager
    public ViewGroup curBlurViewPager;

    public VCoordinatorLayout(@NonNull Context context) {
        this(context, null);
    }

    public VCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.coordinatorLayoutStyle);
    }

    /**
     * Reads every attribute once, and the final id fields can only be set here. When defStyleAttr
     * is 0, the library default style supplies fallback values; otherwise the theme attribute
     * does, and no default style resource is used.
     */
    public VCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // mContext is filled in by the superclass constructor, so this read has to come after
        // super.
        romVersion = DeviceUtils2.getRomVersion(mContext);
        TypedArray a ;
        if (defStyleAttr == 0) {
            a = context.obtainStyledAttributes(attrs, R.styleable.VCoordinatorLayout, defStyleAttr, R.style.Torviria_VCoordinatorLayout_CoordinatorLayout);
        } else {
            a = context.obtainStyledAttributes(attrs, R.styleable.VCoordinatorLayout, defStyleAttr, 0);
        }
        //滚动视图是否裁切
        scrollViewClipChildren = a.getBoolean(R.styleable.VCoordinatorLayout_vIsScrollViewClipChildren, false);
        //appbar layout 是否拦截touch事件 默认为拦截
        appbarLayoutBehaviorInterceptTouchEvent = a.getBoolean(R.styleable.VCoordinatorLayout_vappbarLayoutBehaviorInterceptTouchEvent, true);
        //滚动视图是否位于bar layout下方，默认false
        targetScrollViewBelowBarLayout = a.getBoolean(R.styleable.VCoordinatorLayout_visTargetScrollViewBelowBarLayout, false);

        //滚动视图是否检测item decoration
        a.getBoolean(R.styleable.VCoordinatorLayout_vIsTargetScrollViewCheckItemDecoration, false);
        //滚动视图是否监视item decoration是否支持drawaContent回调支持
        targetScrollViewItemDecorationDrawable = a.getBoolean(R.styleable.VCoordinatorLayout_vIsTargetScrollViewItemDecorationDrawableString, false);
        //设置top bar view的id
        targetTopBarViewId = a.getResourceId(R.styleable.VCoordinatorLayout_vtargetTopBarViewId, -1);
        //设置viewpager 的id
        targetViewPagerId = a.getResourceId(R.styleable.VCoordinatorLayout_vtargetViewPagerId, -1);
        //设置nestscroll 的id
        targetNestScrollId = a.getResourceId(R.styleable.VCoordinatorLayout_vtargetNestScrollId, -1);
        //设置scrollview 的id
        targetScrollViewId = a.getResourceId(R.styleable.VCoordinatorLayout_vtargetScrollViewId, -1);
        //设置targetvblanVew 的id
        targetVBlankViewId = a.getResourceId(R.styleable.VCoordinatorLayout_vtargetVBlankViewId, -1);
        //设置bottom bar view的id
        targetBottomBarViewId = a.getResourceId(R.styleable.VCoordinatorLayout_vtargetBottomBarViewId, -1);
        //设置标题下拉视图类型
        titleAddMoreViewType = a.getInt(R.styleable.VCoordinatorLayout_vtitleAddMoreViewType, 0);

        //标题下拉viewpager
        titleAddMoreSearchViewResultViewPagerId = a.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultViewPagerId, -1);
        //标题下拉viewpager的scrollview的id
        titleAddMoreSearchViewResultScrollViewId = a.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultScrollViewId, -1);
        //标题下拉viewpager的视图渲染x scrollview的window背景色
        titleAddMoreSearchViewResultScrollViewWindowBgColorResId = a.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultScrollViewWindowBgColorResId, 0);
        //标题下拉viewpager的nestscroll的id
        titleAddmoreSearchViewResultNestScrollId = a.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultNestScrollId, -1);

        //设置标题下拉view的layout id
        titleAddMoreViewLayoutResId = a.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreViewLayoutResId, -1);
        a.getBoolean(R.styleable.VCoordinatorLayout_vtitleShowSearchMenu, false);
        titleVTabLayoutResId = a.getResourceId(R.styleable.VCoordinatorLayout_vtitleVTabLayoutResId, -1);

        // Overscroll can only be on for a vendor ROM: the attribute defaults to that check and is
        // then combined with it by AND. On other ROMs, true in XML still gives false.
        this.appbarLayoutOvserScrollEnable = a.getBoolean(R.styleable.VCoordinatorLayout_vappbarLayoutOvserScrollEnable, DeviceUtils2.isVendorRom(mContext))
                && DeviceUtils2.isVendorRom(mContext);

        int tempOvserScrollOffsetDown = R.styleable.VCoordinatorLayout_vappbarLayoutOvserScrollOffsetDown;
        // The default down offset is the library dimension on a vendor ROM and 0 otherwise; an
        // explicit attribute value replaces this default.
        int defaultOvserscrollOffsetDown = DeviceUtils2.isVendorRom(mContext) && DeviceUtils2.isVendorRom(mContext) ? ResUtils.getDimensionPixelSize(R.dimen.torviria_vcoordinatorlayout_vappbarlayout_ovserscroll_down_rom16_0, mContext) : 0;
        appbarLayoutOvserScrollOffsetDown = a.getDimensionPixelSize(tempOvserScrollOffsetDown, defaultOvserscrollOffsetDown);

        // Example: when enabled, -8px from XML gives max(-8, 0) = 0 and 24px stays 24. When
        // disabled, the result is always 0, whatever the attribute says.
        appbarLayoutOvserScrollOffsetDown = appbarLayoutOvserScrollEnable ? Math.max(appbarLayoutOvserScrollOffsetDown, 0) : 0;

        //appbar layout是否支持拖动切换展开和回弹
        appbarLayoutExpandedCollapsedDragEnable = a.getBoolean(R.styleable.VCoordinatorLayout_vappbarLayoutExpandedCollapsedDragEnable, false);
        //锚定到顶部bar底部的view的id
        targetTopBarAnchorBottomViewId = a.getResourceId(R.styleable.VCoordinatorLayout_vtargetTopBarAnchorBottomViewId, -1);
        targetTopBarSearchViewResultAnchorBottomViewId = a.getResourceId(R.styleable.VCoordinatorLayout_vtargetTopBarSearchViewResultAnchorBottomViewId, -1);
        //锚定到顶部bar底部的view的模式类型flag
        targetTopBarAnchorBottomViewFlag = a.getInt(R.styleable.VCoordinatorLayout_vtargetTopBarAnchorBottomViewFlag, 65535);
        //锚定到底部bar顶部的view的id
        targetBottomBarAnchorTopViewId = a.getResourceId(R.styleable.VCoordinatorLayout_vtargetBottomBarAnchorTopViewId, -1);
        //锚定到底部bar顶部的view的模式类型flag
        targetBottomBarAnchorTopViewFlag = a.getInt(R.styleable.VCoordinatorLayout_vtargetBottomBarAnchorTopViewFlag, 65535);
        // -1 stays as the marker for no breakpoint height configured.
        breakPointHeightKeepCollapsed = a.getDimensionPixelSize(R.styleable.VCoordinatorLayout_vbreakPointHeightKeepCollapsed, -1);

        // Recycling returns the TypedArray to the system pool, so every attribute read must happen
        // before this line.
        a.recycle();

    }

    /**
     * 获取标题下拉布局视图
     *
     * @param <T>
     * @return
     */
    public <T extends View> T getTitleAddMoreView() {
        return null;
    }

    public void setCheckTargetViewLayoutChangeClose(boolean enable) {
    }

    /**
     * 列表项不足一屏时是否保持appbarlayout展开
     *
     * @param keepExpanded 默认为true
     */
    public void setVisKeepAppbarlayoutExpandedByItemCountLess(boolean keepExpanded) {
        keepAppbarExpandedByItemCountLess = keepExpanded;
    }

    public void setIsVSearchViewInSearchByStart(boolean isVSearchViewInSearchByStart) {
    }

    public void setIsVSearchViewInSearchByEnd(boolean isVSearchViewInSearchByEnd) {
    }

    public View getTargetTopBarAnchorBottomView() {
        // A found view is cached and kept even if it is later replaced in the hierarchy. A miss
        // returns null and is retried on the next call.
        return targetTopBarAnchorBottomView = (targetTopBarAnchorBottomView != null) ? targetTopBarAnchorBottomView : ViewUtils.findViewById(this, this.targetTopBarAnchorBottomViewId);
    }

    public void setViewPagerScolledCheckExpanded(boolean viewPagerScolledCheckExpanded) {
    }

    public View getTargetTopBarSearchViewResultAnchorBottomView() {
        // Uses the same caching rule as the top bar anchor view, with its own id.
        return targetTopBarSearchViewResultAnchorBottomView = (targetTopBarSearchViewResultAnchorBottomView != null) ? targetTopBarSearchViewResultAnchorBottomView : ViewUtils.findViewById(this, this.targetTopBarSearchViewResultAnchorBottomViewId);
    }

    public int getTargetTopBarSearchViewResultAnchorBottomViewFlag() {
        return targetTopBarAnchorBottomViewFlag;
    }

    public int getTargetTopBarAnchorBottomViewFlag() {
        return targetTopBarAnchorBottomViewFlag;
    }

    public View getTargetBottomBarAnchorTopView() {
        return targetBottomBarAnchorTopView = (targetBottomBarAnchorTopView != null) ? targetBottomBarAnchorTopView : ViewUtils.findViewById(this, this.targetBottomBarAnchorTopViewId);
    }

    public int getTargetBottomBarAnchorTopViewFlag() {
        return targetBottomBarAnchorTopViewFlag;
    }

    public int getTargetBottomBarAnchorTopViewId() {
        return targetBottomBarAnchorTopViewId;
    }

    public int getTitleAddmoreSearchViewResultViewPagerId() {
        return titleAddMoreSearchViewResultViewPagerId;
    }

    public ViewGroup getTitleAddmoreSearchViewResultViewPager() {
        // The cast requires the id to name a ViewGroup; once found, the pager is cached like the
        // other target views.
        this.titleAddMoreSearchViewResultViewPager = (ViewGroup) ((this.titleAddMoreSearchViewResultViewPager != null) ? this.titleAddMoreSearchViewResultViewPager : ViewUtils.findViewById(this, this.titleAddMoreSearchViewResultViewPagerId));
        return this.titleAddMoreSearchViewResultViewPager;
    }

    public int getTitleAddmoreSearchViewResultScrollViewId() {
        return titleAddMoreSearchViewResultScrollViewId;
    }

    public <T extends View> T getTitleAddMoreSearchViewResultScrollView() {
        // Passing true makes resolveTargetView search within the title search result pager instead
        // of the main pager.
        this.titleAddMoreSearchViewResultScrollView = this.resolveTargetView(titleAddMoreSearchViewResultScrollView, this.titleAddMoreSearchViewResultScrollViewId, true);
        return (T) this.titleAddMoreSearchViewResultScrollView;
    }

    public int getTitleAddMoreSearchViewResultScrollViewWindowBgColorResId() {
        // When the stored id is not a valid resource id, an id is derived from the toolbar and
        // stored. A valid derived id is then returned directly on later calls; an invalid one is
        // derived again on the next call.
        return (!ResUtils.isValidResId(titleAddMoreSearchViewResultScrollViewWindowBgColorResId)) ? titleAddMoreSearchViewResultScrollViewWindowBgColorResId = VToolbarUtils.romMergeBgDrawableResId(this.getVToolbar()) : titleAddMoreSearchViewResultScrollViewWindowBgColorResId;
    }

    public int getTitleAddmoreSearchViewResultNestScrollId() {
        return titleAddmoreSearchViewResultNestScrollId;
    }

    public View getTitleAddmoreSearchViewResultNestScroll() {
        this.titleAddmoreSearchViewResultNestScroll = this.resolveTargetView(titleAddmoreSearchViewResultNestScroll, this.titleAddmoreSearchViewResultNestScrollId, true);
        return this.titleAddmoreSearchViewResultNestScroll;
    }

    public int getTitleAddMoreViewType() {
        return titleAddMoreViewType;
    }

    public View getTargetTopBarView() {
        this.targetTopBarView = (null != this.targetTopBarView) ? this.targetTopBarView : ViewUtils.findViewById(this, this.targetTopBarViewId);
        return this.targetTopBarView;
    }

    public int getTargetTopBarViewId() {
        return targetTopBarViewId;
    }

    public ViewGroup getTargetViewPager() {
        this.targetViewPager = (ViewGroup) ((null != this.targetViewPager) ? this.targetViewPager : ViewUtils.findViewById(this, this.targetViewPagerId));
        return this.targetViewPager;
    }

    public int getTargetViewPagerId() {
        return targetViewPagerId;
    }

    public int getTargetNestScrollId() {
        return targetNestScrollId;
    }

    public View getTargetNestScroll() {
        // Passing false makes resolveTargetView use the main target pager.
        this.targetNestScroll = this.resolveTargetView(this.targetNestScroll, targetNestScrollId, false);
        return this.targetNestScroll;
    }

    public int getTargetScrollViewId() {
        return targetScrollViewId;
    }

    public View getTargetScrollView() {
        this.targetScrollView = this.resolveTargetView(this.targetScrollView, targetScrollViewId, false);
        // The item decoration flag is written as a tag on every call, so a change to
        // targetScrollViewItemDecorationDrawable reaches the view the next time this getter runs.
        ViewUtils.setTag(this.targetScrollView, com.torviria.core.R.id.torviria_vcore_targetscrollview_itemdecoration_drawacontent_rom16_0, targetScrollViewItemDecorationDrawable);
        return this.targetScrollView;
    }


    public int getTargetVBlankViewId() {
        return targetVBlankViewId;
    }

    public <T> T getTargetVBlankView() {
        this.targetVBlankView = this.resolveTargetView(this.targetVBlankView, this.targetVBlankViewId, false);
        return (T) this.targetVBlankView;
    }

    public int getTargetBottomBarViewId() {
        return targetBottomBarViewId;
    }

    public View getTargetBottomBarView() {
        final int targetBottomBarViewId = this.targetBottomBarViewId;
        // First reuses the cached view, or else searches this layout's own hierarchy.
        this.targetBottomBarView = (null != this.targetBottomBarView) ? this.targetBottomBarView : ViewUtils.findViewById(this, targetBottomBarViewId);

        if (targetBottomBarView == null) {
            //在布局内找不到时到Activity中查找
            Activity activity = ViewUtils.getActivity(mContext);
            // The Activity fallback needs both an Activity behind the context and a valid id.
            // Otherwise the field stays null and the whole lookup repeats on the next call.
            boolean isFindId = (activity != null) && (ResUtils.isValidResId(targetBottomBarViewId));
            this.targetBottomBarView = isFindId ? activity.findViewById(targetBottomBarViewId) : targetBottomBarView;
        }

        return this.targetBottomBarView;
    }

    public int getTargetTopBarAnchorBottomViewId() {
        return targetTopBarAnchorBottomViewId;
    }

    public int getTargetTopBarSearchViewResultAnchorBottomViewId() {
        return targetTopBarSearchViewResultAnchorBottomViewId;
    }

    public int getTitleVTabLayoutResId() {
        return titleVTabLayoutResId;
    }

    public int getTitleAddMoreViewLayoutResId() {
        return titleAddMoreViewLayoutResId;
    }

    public ViewGroup getCurBlurViewPager() {
        return curBlurViewPager;
    }

    public void setCurBlurViewPager(ViewGroup curBlurViewPager) {
        this.curBlurViewPager = curBlurViewPager;
    }

    public View getCurBlurTargetScrollView() {
        // Goes through getTargetScrollView, so it shares that cache and also rewrites the item
        // decoration tag.
        View targetView = this.getTargetScrollView();
        return targetView;
    }

    public View getCurBlurTargetNestScroll() {
        View targetView = this.getTargetNestScroll();
        return targetView;
    }

    /**
     * 获取VToolbar视图
     *
     * @return 视图
     */
    public VToolbar getVToolbar() {
        // Tries the fixed toolbar id first and caches the result; the configured top bar view is
        // used only when that id is not found.
        if (this.vToolbar == null) {
            this.vToolbar = this.findViewById(R.id.orginui_vcommonlayout_toptargetview_vtoobar);
        }

        if (this.vToolbar != null) {
            return vToolbar;
        }
        View targetToolbarView = this.getTargetTopBarView();
        if (targetToolbarView == null) {
            return null;
        }
        // A top bar that is itself a VToolbar is taken directly; a top bar that is neither a
        // VToolbar nor a ViewGroup gives null.
        if (targetToolbarView instanceof VToolbar) {
            vToolbar = (VToolbar) targetToolbarView;
        } else {
            if (!(targetToolbarView instanceof ViewGroup)) {
                return null;
            }
        }
        ViewGroup top = (ViewGroup) targetToolbarView;
        // Only direct children are scanned. The last VToolbar child found wins and replaces any
        // earlier choice, including the top bar itself.
        for (int i = 0; i < top.getChildCount(); i++) {
            View child = top.getChildAt(i);
            if (child instanceof VToolbar) {
                vToolbar = (VToolbar) child;
            }
        }
        return vToolbar;
    }

    /**
     * Returns the cached target when there is one. Otherwise it picks the title search pager when
     * titleViewMoreView is true, or the main pager when it is false, before looking the id up in
     * this layout.
     */
    public final View resolveTargetView(View target, int targetId, boolean titleViewMoreView) {
        if (target != null) {
            //已缓存则直接返回
            return target;
        }
        ViewGroup viewPager = titleViewMoreView ? this.getTitleAddmoreSearchViewResultViewPager() : this.getTargetViewPager();
        if (viewPager == null) {
            //没有viewpager的话，直接用控件id去获取target View
            return ViewUtils.findViewById(this, targetId);
        }

        // Only the ViewPager2 branch ever sets this adapter, so a classic ViewPager leaves it null
        // and goes on to the id lookup below.
        RecyclerView.Adapter<?> adpater = null;
        //适配viewpager
        if (viewPager instanceof ViewPager) {
            ((ViewPager) viewPager).getCurrentItem();
            ((ViewPager) viewPager).getAdapter();
        }

        if (viewPager instanceof ViewPager2) {
            ((ViewPager2) viewPager).getCurrentItem();
            adpater = ((ViewPager2) viewPager).getAdapter();
        }
        // Any ViewPager2 with an adapter makes this method throw, with the pager's id name in the
        // message. The lookup therefore succeeds only for a ViewPager2 without an adapter or for
        // any other container.
        if (adpater != null) {
            throw new RuntimeException("请在ViewPager的Adapter中实现 IVCommonLayoutViewpagerSwitchBlurCallback 接口;" + "viewpager=" + ResUtils.getIdName(viewPager));
        }
        return ViewUtils.findViewById(this, targetId);
    }

    /**
     * scrollviewlayout是否需要裁切
     *
     * @param scrollViewClipChildren
     */
    public void setScrollViewClipChildren(boolean scrollViewClipChildren) {
        this.scrollViewClipChildren = scrollViewClipChildren;
    }

    /**
     * 获取AppBarLayout视图
     *
     * @return 视图
     */
    public VAppBarLayout getAppBarLayout() {
        // Only direct children are scanned, and the first VAppBarLayout wins. A miss leaves the
        // field null, and the scan runs again on the next call.
        if (appBarLayout != null) {
            return appBarLayout;
        }
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (child instanceof VAppBarLayout) {
                appBarLayout = (VAppBarLayout) child;
                break;
            }
        }
        return appBarLayout;
    }

    /**
     * 获取下拉回弹效果
     *
     * @return
     */
    @Nullable
    public AppDatabaseProvider getAppBarOverscroll() {
        VAppBarLayout appBarLayout = this.getAppBarLayout();
        if (appBarLayout == null) {
            return null;
        }
        // The helper is created once and stored on the app bar, so every caller gets the same
        // instance for as long as that app bar exists.
        if (appBarLayout.ownerHelper == null) {
            appBarLayout.ownerHelper = new AppDatabaseProvider(23);
        }
        return appBarLayout.ownerHelper;
    }


    public float getNestScrollTransContentY() {
        return 0;
    }

    /**
     * 是否拦截behavior的touch事件
     *
     * @param intercept
     */
    public void setAppbarLayoutBehaviorInterceptTouchEvent(boolean intercept) {
        appbarLayoutBehaviorInterceptTouchEvent = intercept;
    }

    public void setAppbarLayoutOvserScrollEnable(boolean enable) {
        this.appbarLayoutOvserScrollEnable = enable;
    }


    public int getAppbarLayoutOvserScrollOffsetDown() {
        return this.appbarLayoutOvserScrollOffsetDown;
    }

    public int getBreakPointHeightKeepCollapsed() {
        // -1 means no breakpoint height was set in XML.
        return breakPointHeightKeepCollapsed;
    }

    public void setSnapExpandedCollapsedEnable(boolean enable) {
        // Nothing happens when there is no VAppBarLayout child yet, so a call made before the app
        // bar is added has no effect.
        VAppBarLayout appBarLayout = getAppBarLayout();
        if (appBarLayout == null) {
            return;
        }
        appBarLayout.setSnapExpandedCollapsedEnable(enable);
    }

    public void setshowLoadFooter(boolean showLoadFooter) {
        this.showLoadFooter = showLoadFooter;
    }

    public float getRomVersion() {
        return romVersion;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public final WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        // The superclass passes the insets on to the children, but the incoming insets are
        // returned unchanged instead of the superclass result, so the caller never sees them as
        // consumed.
        super.dispatchApplyWindowInsets(insets);
        return insets;
    }

}
