/*
 * Hosts a bottom sheet inside a FrameLayout. It inflates a container with a coordinator and a
 * rounded sheet layout, attaches a VBottomSheetBehavior that handles peek height, hiding, max
 * height and drag mode, and dims the coordinator with a scrim. Inflation is lazy: getBehavior, the
 * background setters, setFollowSystemRadius and setShadowEffect trigger ensureInitialized on first
 * use. Settings made earlier, such as cancelable, max height and responsive state, wait in fields
 * and are copied to the behavior when it is created. Blur settings are only stored, and are pushed
 * to the sheet layout when the ui mode changes while followSystemDarkMode is on.
 */
package com.torviria.widget.sheet;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.dividerline.VDivider;

import sheet.DictionaryFragment;
import sheet.EventBuilder;
import app.sheet.HoverEffectHolder;
import app.sheet.SheetStateCallback;

import app.font.ConfigUtils;

import callback.IndexedCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.responsive.grid.ResponsiveListener;
import app.responsive.grid.ResponsiveState;
import app.responsive.grid.ResponsiveStateManager;

public class VBottomSheet extends FrameLayout implements ResponsiveListener {
    public static final int DEFAULT_MODE;
    public VCustomRoundRectLayout bottomSheetLayout;
    /**
     * Colour -16777216 is 0xFF000000 as ARGB, opaque black. ensureInitialized sets its alpha to 0
     * before using it as the coordinator background.
     */
    public final ColorDrawable scrimDrawable = new ColorDrawable(-16777216);
    public boolean dismissWithAnimation;
    public FrameLayout containerLayout;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Null until ensureInitialized. setCancelable and setMaxHeight test it instead of forcing
     * inflation.
     */
    public VBottomSheetBehavior behavior;
    public final DictionaryFragment contentManager;
    public boolean followSystemDarkMode = true;
    public final boolean useBlurFallback;
    public final HoverEffectHolder hoverManager;
    public final Context context;
    public boolean cancelable = true;
    /**
     * Held until the behavior exists. If setMaxHeight is never called, -1 is copied as is.
     */
    public int pendingMaxHeight = -1;
    public boolean hasChange = false;
    /**
     * onConfigurationChanged compares against this so that the dark-mode refresh runs once per
     * actual uiMode change.
     */
    public int lastUiMode;
    public boolean blurEnable;
    /**
     * These set flags record an explicit choice, so a ui mode change forwards night-mode blur and
     * content type only if a caller set them.
     */
    public boolean nightModeBlurSet;
    public boolean nightModeBlur;
    /**
     * blurType and blurRadius default to -1. Unlike the flagged values, they are sent on every ui
     * mode change while blur is enabled, even if never set.
     */
    public int blurType;
    public boolean blurContentTypeSet;
    public int blurContentType;
    public int blurRadius;
    public boolean blurWindow;
    public final Handler handler;
    public final SheetStateCallback stateChangeCallback;
    public int lastDragState = 0;
    public int lastPeekState = 0;
    public int lastChangeState = 0;

    /**
     * When enabled, onConfigurationChanged sets this colour again after refreshBackground and the
     * blur settings.
     */
    public boolean customBackgroundEnabled = false;
    public int customBackgroundColor;
    public ResponsiveState responsive;
    public final ResponsiveStateManager responsiveHelper;

    public VBottomSheet(Context context) {
        this(context, null);
    }

    public VBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        useBlurFallback = false;
        hoverManager = new HoverEffectHolder();
        blurEnable = true;
        nightModeBlurSet = false;
        nightModeBlur = false;
        blurType = -1;
        blurContentTypeSet = false;
        blurContentType = 0;
        blurRadius = -1;
        blurWindow = false;
        handler = new Handler();
        stateChangeCallback = new SheetStateCallback(0, this);

        String version = "vsheet_" + "6.1.0.2";
        Logger.debug(version, "new instance");

        Context context1;
        // In isolate mode the given context is kept and the isolate resource map xml is loaded
        // into it. Otherwise this.context becomes whatever ResMapManager.byRomVer returns.
        // Strings, the shadow colour and the inflater use this.context, but ensureInitialized
        // inflates the container with getContext().
        if (ScreenUtils.isIsolateMode(context)) {
            context1 = context;
            this.context = context;
            ResMapManager.byRomVer(context1)
                    .loadIsolateResourceXml(R.xml.resmap_isolate_sheet);
        } else {
            this.context = ResMapManager.byRomVer(context);
        }
        contentManager = new DictionaryFragment();
        setVisibility(GONE);
        responsiveHelper = new ResponsiveStateManager();
        // bind receives this view as its ResponsiveListener. The stored state reaches the behavior
        // through onBindResponsive or onResponsiveLayout.
        responsiveHelper.bind(this);
        // Read from the constructor's context, so the first ui mode change is measured against the
        // starting uiMode.
        lastUiMode = context.getResources().getConfiguration().uiMode;
    }

    /**
     * dragMode is stored before the switch, so any value is kept. Mode 1 sets a 150 dp peek
     * height, and mode 2 does the same and also turns fit-to-contents off. Any other value sets
     * peek height -1. Mode 1 does not turn fit-to-contents back on after mode 2.
     */
    public void setDragMode(int dragMode) {
        getBehavior().dragMode = dragMode;
        Context ctx = context;
        switch (dragMode) {
            case 1:
                getBehavior().setPeekHeight(app.view.ViewUtils.dpToPxWithContext(ctx, 150.0f));
                break;
            case 2:
                getBehavior().setPeekHeight(app.view.ViewUtils.dpToPxWithContext(ctx, 150.0f));
                getBehavior().setFitToContents(false);
                break;
            default:
                getBehavior().setPeekHeight(-1);
                return;
        }
    }

    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    private void setColors(Resources res) {
    }

    /**
     * The inflation block runs once, while containerLayout is null. Every call, including later
     * ones, resets the scrim alpha to 0, sets it on the coordinator and creates a new
     * IndexedCallback as the grid rule listener.
     */
    public final void ensureInitialized() {
        if (containerLayout == null) {
            // View.inflate with this as root attaches the layout and returns the root, so
            // containerLayout is this view and the lookups below search the inflated tree.
            containerLayout = (FrameLayout) View.inflate(getContext(), R.layout.torviria_sheet_container_rom14_0, this);
            coordinatorLayout = containerLayout.findViewById(R.id.coordinator);
            bottomSheetLayout = containerLayout.findViewById(R.id.design_bottom_sheet);

            bottomSheetLayout.setClipToOutline(true);

            // setOutlineSpotShadowColor exists only from API 28 (P), hence the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                int color = context.getResources().getColor(R.color.torviria_sheet_shadow_color_rom14_0);
                bottomSheetLayout.setOutlineSpotShadowColor(color);
            }

            behavior = VBottomSheetBehavior.from(bottomSheetLayout);
            ArrayList list = behavior.callbacks;
            SheetStateCallback newCallback = stateChangeCallback;
            // The contains check keeps the state callback from being registered twice.
            if (!list.contains(newCallback)) {
                behavior.callbacks.add(newCallback);
            }
            // Values set before inflation are copied here: hideable from cancelable, max height
            // from pendingMaxHeight, peek height -1, and the responsive state if one was already
            // bound.
            behavior.setHideable(cancelable);
            behavior.maxHeight = pendingMaxHeight;
            behavior.setPeekHeight(-1);
            if (responsive != null) {
                behavior.responsiveState = responsive;
            }
            behavior.getClass();
        }
        //遮罩背景，初始透明
        Drawable scrimDrawable = this.scrimDrawable;
        scrimDrawable.setAlpha(0);
        coordinatorLayout.setBackground(scrimDrawable);

        bottomSheetLayout.setGridRuleListener(new IndexedCallback(26, this));
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        // Scroll actions are reported as handled without calling super. Any other action gets the
        // default handling.
        return event.getAction() == MotionEvent.ACTION_SCROLL || super.onGenericMotionEvent(event);
    }

    /**
     * Inflates on first call, so it does not return null once inflation succeeds. getBottomSheet
     * and getContainer do not inflate, and return null before that happens.
     */
    public VBottomSheetBehavior<LinearLayout> getBehavior() {
        if (behavior == null) {
            ensureInitialized();
        }
        return behavior;
    }

    public VCustomRoundRectLayout getBottomSheet() {
        return bottomSheetLayout;
    }

    public FrameLayout getContainer() {
        return containerLayout;
    }

    public HoverEffectHolder getHoverManager() {
        return hoverManager;
    }

    /**
     * Calls View's setNightMode(int) by reflection with 0. Any exception, such as the method not
     * existing, is swallowed, and the call then does nothing.
     */
    public static void disableNightMode(View view) {
        try {
            Class viewClass = View.class;
            Method setNightMode = viewClass.getDeclaredMethod("setNightMode", new Class[]{int.class});
            setNightMode.setAccessible(true);
            setNightMode.invoke(view, new Object[]{0});
            return;
        } catch (Exception e) {
            return;
        }
    }

    public void setActivity(Activity activity) {
    }

    /**
     * The blur setters only store values. The sheet layout receives them in onConfigurationChanged
     * when the ui mode changes.
     */
    public void setBlurEnable(boolean enable) {
        this.blurEnable = enable;
    }

    public void setNightModeBlur(boolean enabled) {
        nightModeBlurSet = true;
        nightModeBlur = enabled;
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public void setBlurContentType(int contentType) {
        blurContentTypeSet = true;
        this.blurContentType = contentType;
    }

    public void setBlurRadius(int radius) {
        this.blurRadius = radius;
    }

    public void setBlurWindow(boolean enabled) {
        this.blurWindow = enabled;
    }

    public void setBackgroundCardStyle(boolean enable) {
    }

    /**
     * Colours the sheet layout instead of this view. It inflates first if needed and clears night
     * mode on the layout through reflection.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (bottomSheetLayout == null) {
            ensureInitialized();
        }
        disableNightMode(bottomSheetLayout);
        bottomSheetLayout.setBackgroundColor(color);
    }


    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (bottomSheetLayout == null) {
            ensureInitialized();
        }
        disableNightMode(bottomSheetLayout);
        bottomSheetLayout.setBackground(background);
    }

    /**
     * Chosen at compile time when the argument's static type is BitmapDrawable. It follows the
     * same route as the Drawable overload.
     */
    public void setBackgroundDrawable(BitmapDrawable background) {
        if (bottomSheetLayout == null) {
            ensureInitialized();
        }
        disableNightMode(bottomSheetLayout);
        bottomSheetLayout.setBackground(background);
    }


    /**
     * Acts only on a change. Before inflation the value waits in the field, and ensureInitialized
     * applies it as hideable.
     */
    public void setCancelable(boolean val) {
        if (this.cancelable != val) {
            this.cancelable = val;
            VBottomSheetBehavior behavior = this.behavior;
            if (behavior != null) {
                behavior.setHideable(val);
            }
        }
    }

    /**
     * Only true can raise cancelable. For example, val true with cancelable false makes the sheet
     * hideable, while val false changes nothing.
     */
    public void setCanceledOnTouchOutside(boolean val) {
        if (val && !cancelable) {
            setCancelable(true);
        }
    }

    public void setContentView(int layoutResId) {
        if (layoutResId != 0) {
            getLayoutInflater().inflate(layoutResId, coordinatorLayout, false);
            contentManager.getClass();
        }
    }

    public void setContentView(View view) {
        contentManager.getClass();
    }

    /**
     * Turns blur off so the flat colour shows. Before inflation only the fields change, and the
     * colour is first applied on a later ui mode change.
     */
    public void setCustomBackgroundColor(int color) {
        customBackgroundEnabled = true;
        customBackgroundColor = color;
        if (bottomSheetLayout != null) {
            bottomSheetLayout.setBlurEnable(false);
            bottomSheetLayout.setBackground(new ColorDrawable(color));
        }
    }

    public boolean getDismissWithAnimation() {
        return dismissWithAnimation;
    }

    public void setDismissWithAnimation(boolean dismissWithAnimation) {
        this.dismissWithAnimation = dismissWithAnimation;
    }

    public void setDividerVisibilityListener(EventBuilder listener) {
    }

    public void setDescription(String descriptionText) {
        contentManager.getClass();
    }

    public void setDescription(int descriptionResId) {
        context.getString(descriptionResId);
        contentManager.getClass();
    }

    public void setDraggable(boolean draggable) {
        getBehavior().setDraggable(draggable);
    }

    /**
     * Sets the flag on both the behavior and the sheet layout. getBehavior inflates first if
     * needed.
     */
    public void setFollowSystemRadius(boolean enable) {
        getBehavior().followSystemRadius = enable;

        if (bottomSheetLayout == null) {
            ensureInitialized();
        }
        bottomSheetLayout.setFollowSystemRadius(enable);
    }

    public void setFollowSystemDarkMode(boolean followSystemDarkMode) {
        this.followSystemDarkMode = followSystemDarkMode;
    }

    @Deprecated
    public void setFixedFooterView(View view) {
        contentManager.getClass();
    }

    public void setFooterView(View view) {
        contentManager.getClass();
    }

    public void setFullStyle(boolean full) {
        getBehavior().fullStyle = full;
    }

    public boolean getHasChange() {
        return hasChange;
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }

    public int getLastChangeState() {
        return lastChangeState;
    }

    public void setHideTitleLayout(boolean hide) {
    }

    public void setImage(int resId) {
        contentManager.getClass();
    }

    public void setImage(Drawable drawable) {
        contentManager.image = drawable;
    }

    /**
     * Before inflation the value waits in pendingMaxHeight and is copied once. After inflation it
     * goes straight to the behavior, and pendingMaxHeight is left as it was.
     */
    public void setMaxHeight(int maxHeightPx) {
        if (behavior != null) {
            behavior.maxHeight = maxHeightPx;
        } else {
            this.pendingMaxHeight = maxHeightPx;
        }
    }

    public void setShadowEffect(boolean val) {
        if (bottomSheetLayout == null) {
            ensureInitialized();
        }
        bottomSheetLayout.setShadowEffect(val);
    }

    /**
     * Passes the state to the behavior, inflating the sheet first if needed.
     */
    public void setState(int state) {
        getBehavior().setState(state);
    }

    @Override
    public Context getResponsiveContext() {
        return null;
    }

    @Override
    public Activity getResponsiveSubject() {
        // The activity is looked up from this.context, which outside isolate mode is the
        // ResMapManager result.
        return ViewUtils.getActivity(context);
    }

    @Override
    public final void onBindResponsive(ResponsiveState responsive) {
        // Keeps the state so that ensureInitialized can hand it to a behavior created later. An
        // existing behavior is updated right away.
        this.responsive = responsive;
        if (behavior != null) {
            behavior.responsiveState = responsive;
        }
    }

    @Override
    public final void onResponsiveLayout(Configuration newConfig, ResponsiveState responsive, boolean changed) {
        this.responsive = responsive;
        if (behavior != null) {
            behavior.responsiveState = responsive;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // The responsive helper receives every configuration change, whatever the ui mode.
        responsiveHelper.onConfigurationChanged(newConfig);
        // Screen width reaches the behavior only when ConfigUtils allows it. getBehavior here
        // inflates the sheet if that has not happened yet.
        if (ConfigUtils.shouldUpdateScreenWidth()) getBehavior().screenWidthDp = newConfig.screenWidthDp;
        int newUiMode = newConfig.uiMode;
        // The refresh needs followSystemDarkMode on and a different uiMode. While following is
        // off, lastUiMode is not updated, so turning it back on compares against the older value.
        if (this.followSystemDarkMode && lastUiMode != newUiMode) {
            lastUiMode = newUiMode;
            Resources resources = context.getResources();

            if (bottomSheetLayout != null) {
                // refreshBackground runs first, so the blur settings and any custom colour are
                // applied after it.
                bottomSheetLayout.refreshBackground();
                if (blurEnable) {
                    // With blurEnable true and neither set flag on, only window, type (-1 by
                    // default), radius (-1 by default) and enable are sent.
                    if (nightModeBlurSet) {
                        bottomSheetLayout.setBlurNightMode(nightModeBlur);
                    }
                    if (blurContentTypeSet) {
                        bottomSheetLayout.setBlurContentType(blurContentType);
                    }
                    bottomSheetLayout.setBlurWindow(blurWindow);
                    bottomSheetLayout.setBlurType(blurType);
                    bottomSheetLayout.setBlurRadius(blurRadius);
                    bottomSheetLayout.setBlurEnable(blurEnable);
                }
                if (customBackgroundEnabled) {
                    bottomSheetLayout.setBackground(new ColorDrawable(customBackgroundColor));
                }
            }

            setColors(resources);
        }
    }

    public void setSubTitleView(View view) {
        contentManager.getClass();
    }

    public void setTitle(String titleText) {
        contentManager.getClass();
    }

    public void setTitle(int titleResId) {
        context.getString(titleResId);
        contentManager.getClass();
    }

    public void setTitleType(int titleType) {
    }

    public void setTitleView(View view) {
        contentManager.getClass();
    }

    public void setVToolBar(View toolbar) {
        contentManager.getClass();
    }

    public VHotspotButton getCloseBtn() {
        return null;
    }

    public TextView getDescriptionTextView() {
        return null;
    }

    public VSheetHandleBar getDragHandleBar() {
        return null;
    }

    public VDivider getTitleDividerView() {
        return null;
    }

    public ImageView getTitleImageView() {
        return null;
    }

    public View getTitleLayout() {
        return null;
    }

    public TextView getTitleTextView() {
        return null;
    }

    public VHotspotButton getSecondaryBtn() {
        return null;
    }

    public VHotspotButton getMainBtn() {
        return null;
    }

    public void setCloseButtonColor(int color) {
    }

    public void setCloseButtonClickListener(View.OnClickListener listener) {
    }

    public int getHandleBarHeightDp() {
        return 0;
    }

    public View getTouchOutSide() {
        return null;
    }

    public void setRequestTalkbackFirstFocuse(boolean notNeed) {
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so touches on this view are consumed and none pass to
        // views behind it.
        return true;
    }

    static {
        // 0 falls into setDragMode's default branch, which sets peek height -1.
        DEFAULT_MODE = 0;
    }
}
