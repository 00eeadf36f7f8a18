/*
 * Registers a toolbar's clickable child views as hover targets with a hover-effect object that is
 * created and driven entirely through reflection. setHoverViewGroup must run first, because
 * checkHoverAvaliable reads mVToolbarInternal without a null check. Update requests are debounced
 * onto the main thread. There the current views and their dp sizes are collected and compared with
 * the last registered set, and addHoverTargets is invoked only when something changed.
 */
package com.torviria.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import app.responsive.grid.ResponsiveState;

import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.ScreenUtils;

public class VToolBarHoverMananger {
    private static final String TAG = "VToolBarHoverMananger";

    /**
     * These hold the last set handed to addHoverTargets, index-aligned across the three lists, and
     * serve as the cache that later updates compare against.
     */
    List<View> mCurTargets = new ArrayList<View>();
    List<Integer> mCurWidths = new ArrayList<Integer>();
    List<Integer> mCurHeights = new ArrayList<Integer>();

    private static final int MSG_WHAT_UPDATE_HOVER = 0x00FF;
    private static final int HOVER_VIEW_RADIUS = 8;

    private ViewGroup mHoverEffectRootView;
    ViewGroup mTrargetGroupView;
    /**
     * Held as Object because its class is reached only by name at runtime. It is null until found
     * or set, and each reflective call checks it first.
     */
    Object mHoverEffect;

    private VToolbar mToolbar;
    private VToolbarInternal mVToolbarInternal;
    private VEditLayout mVEditLayout;

    /**
     * Static, so the identifier lookup is shared by all instances and is repeated only while the
     * cached value is still 0.
     */
    private static int sVigourShadowLightBackground;

    private boolean hoverEffectEnable = true;

    /**
     * Bound to the main looper, so the target update always runs on the UI thread whichever thread
     * called updateHoverTargets.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_HOVER:
                    updateHoverTargetsInternal();
                    break;
                default:
                    break;
            }
        }
    };

    public VToolBarHoverMananger(VToolbar toolbar) {
        this.mToolbar = toolbar;
    }

    public void setHoverViewGroup(VToolbarInternal toolbarInternal, VEditLayout editLayout) {
        this.mVToolbarInternal = toolbarInternal;
        this.mVEditLayout = editLayout;
        mHoverEffectRootView = (ViewGroup) mToolbar.getRootView();
        mTrargetGroupView = mToolbar;
    }

    /**
     * Returns null instead of throwing when the class cannot be loaded.
     */
    final Class<?> forNameClass(String name) {
        Class<?> cls = null;
        try {
            cls = Class.forName(name);
        } catch (Exception e) {
        }
        return cls;
    }

    /**
     * Creates the effect lazily and only while it is still null. It also requires hovering to be
     * available and the context to resolve to an Activity with a window, and the effect is built
     * on that window's decor view.
     */
    public void findHoverEffectfromDecorView() {
        if (mHoverEffect == null) {
            if (checkHoverAvaliable()) {
                Context context = this.mToolbar.getContext();
                Activity activity = ViewUtils.getActivity(context);
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        View decorView = window.getDecorView();
                        if (sVigourShadowLightBackground == 0) {
                            sVigourShadowLightBackground = ScreenUtils.getIdentifier(context, "vigour_shadow_light_background", "color", context.getPackageName());
                        }
                        mHoverEffect = ReflectUtils.newInstance("com.vivo.widget.hover.HoverEffect", new Class[]{ViewGroup.class}, new Object[]{decorView});
                    }
                }
            }
        }
    }

    public Object getHoverEffect() {
        return this.mHoverEffect;
    }

    /**
     * Clearing the caches makes the next update register every target again, even if the views
     * have not changed.
     */
    public void removeHoverTargets() {
        if (this.mHoverEffect == null) {
            return;
        }
        this.mCurTargets.clear();
        this.mCurHeights.clear();
        this.mCurWidths.clear();
        ReflectUtils.invoke(this.mHoverEffect, "clearTargetsByParent", new Class[]{View.class}, new Object[]{mTrargetGroupView});
    }

    public void setHoverEffect(Object hoverEffect) {
        // Targets are cleared from the previous effect before it is replaced, so none stay
        // registered on an object this manager no longer holds.
        removeHoverTargets();
        this.mHoverEffect = hoverEffect;
        updateHoverTargets();
    }

    public void updateHoverTargets() {
        this.findHoverEffectfromDecorView();
        if (!checkHoverAvaliable() || mHoverEffect == null) {
            return;
        }
        Message updateMessage = mHandler.obtainMessage(MSG_WHAT_UPDATE_HOVER);
        // Any pending update is dropped before posting, so a burst of calls collapses into one
        // run. For example, three calls made 30 ms apart run once, 100 ms after the third.
        sendMsgDelay(updateMessage, true, 100);
    }

    final void updateHoverTargetsInternal() {
        if (checkHoverAvaliable() && mHoverEffect != null) {
            if (this.mTrargetGroupView != null) {
                List<View> targets = new ArrayList<View>();
                List<Integer> widths = new ArrayList<Integer>();
                List<Integer> heights = new ArrayList<Integer>();
                Object scene = this.getHoverParams_sence(targets, widths, heights);
                // Views, widths and heights must all match before the update is skipped, so
                // resizing an otherwise unchanged button still re-registers the targets.
                if (equalsHoverTargets(targets, this.mCurTargets) && equalsHoverTargets(widths, this.mCurWidths) && equalsHoverTargets(heights, this.mCurHeights)) {
                    return;
                }
                // The freshly built lists become the cache, so the next comparison is made against
                // exactly what was registered.
                this.mCurTargets = targets;
                this.mCurHeights = heights;
                this.mCurWidths = widths;
                ReflectUtils.invoke(this.mHoverEffect, "addHoverTargets", new Class[]{List.class, View.class, forNameClass("com.vivo.widget.hover.base.Scene"), List.class, List.class, int.class},
                        new Object[]{targets, this.mTrargetGroupView, scene, widths, heights, HOVER_VIEW_RADIUS});
            }
        }
    }

    private void sendMsgDelay(Message msg, boolean removeEq, long delay) {
        if (msg == null) {
            return;
        }
        if (removeEq) {
            mHandler.removeMessages(msg.what);
        }
        mHandler.sendMessageDelayed(msg, delay);
    }

    boolean equalsHoverTargets(List<?> leftList, List<?> rightList) {
        if (leftList == rightList) {
            return true;
        }
        if (leftList == null || rightList == null) {
            return false;
        }
        int numberLeft = leftList.size();
        int numberRight = rightList.size();
        if (numberLeft != numberRight) {
            return false;
        }
        for (int index = 0; index < numberLeft; index++) {
            Object item1 = leftList.get(index);
            Object item2 = rightList.get(index);
            if (!equalsData(item1, item2)) {
                return false;
            }
        }
        return true;
    }

    public void setHoverEffectEnable(boolean enable) {
        // Repeating the current value does nothing, which avoids needless clears or
        // re-registrations.
        if (this.hoverEffectEnable == enable) {
            return;
        }
        this.hoverEffectEnable = enable;
        if (!enable) {
            removeHoverTargets();
        } else {
            findHoverEffectfromDecorView();
            updateHoverTargets();
        }
    }

    /**
     * Skipping nulls before any add, then appending to all three lists together, keeps the lists
     * the same length and index-aligned. The sizes are measured sizes converted to dp, so they
     * reflect the last layout pass.
     */
    private static void addView2Targets(List<View> targets, List<Integer> widths, List<Integer> heights, View view) {
        if (view == null) {
            return;
        }
        view.setPointerIcon(PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_ARROW));
        targets.add(view);
        widths.add(app.view.ViewUtils.pxToDpWithContext(view.getContext(), view.getMeasuredWidth()));
        heights.add(app.view.ViewUtils.pxToDpWithContext(view.getContext(), view.getMeasuredHeight()));
    }

    /**
     * Collects targets in a fixed order: multi-nav button, nav button, logo, custom title, each
     * menu child, then the edit layout's left and right buttons. The order matters because the
     * comparison against the cache is positional. A new SegmentScene is built on every call.
     */
    final Object getHoverParams_sence(List<View> targets, List<Integer> widths, List<Integer> heights) {
        if (mVToolbarInternal != null) {
            addView2Targets(targets, widths, heights, mVToolbarInternal.getMultiNavButtonView());
            addView2Targets(targets, widths, heights, mVToolbarInternal.getNavButtonView());
            addView2Targets(targets, widths, heights, mVToolbarInternal.getLogoView());
            addView2Targets(targets, widths, heights, mVToolbarInternal.getCustomTitleLayout());
            ViewGroup menuLayou = mVToolbarInternal.getMenuLayout();
            // getMenuLayout is dereferenced directly, so it must be non-null whenever
            // mVToolbarInternal is set.
            int menuCount = menuLayou.getChildCount();
            for (int index = 0; index < menuCount; index++) {
                addView2Targets(targets, widths, heights, menuLayou.getChildAt(index));
            }
        }

        if (mVEditLayout != null) {
            addView2Targets(targets, widths, heights, mVEditLayout.getLeftButton());
            addView2Targets(targets, widths, heights, mVEditLayout.getRightButton());
        }

        Object hoverScene = ReflectUtils.newInstance("com.vivo.widget.hover.scene.SegmentScene", new Class[0], new Object[0]);
        return hoverScene;
    }

    /**
     * Uses equals rather than ==, so boxed Integer sizes compare by value; for example, two
     * separately boxed 200s are equal.
     */
    boolean equalsData(Object leftObj, Object rightObj) {
        if (leftObj == rightObj) {
            return true;
        }
        if (leftObj == null || rightObj == null) {
            return false;
        }
        return leftObj.equals(rightObj);
    }

    final boolean checkHoverAvaliable() {
        ResponsiveState respState = mVToolbarInternal.responsiveState;
        // Hover counts as available only when the responsive state reports device 2, the manager
        // is enabled and the toolbar is attached to a window.
        return (respState != null && respState.device == 2 && hoverEffectEnable && mToolbar.isAttachedToWindow());
    }
}
