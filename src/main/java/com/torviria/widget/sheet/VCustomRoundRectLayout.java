/*
 * A LinearLayout sheet container with a rounded outline, a background color that can follow the
 * system theme, an optional blur effect, an elevation shadow and a grid breakpoint rule.
 * updateRadius resolves the corner radius and pushes it to clipping. getBlurParams and
 * updateBlurClip reuse that radius with the same override order: window-off forces 0, then an
 * explicit blurRadius wins. Theme-color callbacks end in setViewDefaultColor or setMyDynamicColor,
 * and both go through setBackgroundColor. The blur setters only store fields, which take effect at
 * the next setBlurEnable. The constructor resolves the radius first and, when grid is supported,
 * registers five GridOps.
 */
package com.torviria.widget.sheet;

import app.grid.GridRule;
import app.grid.GridRuleProvider;
import app.misc.DeviceIdHelper;
import app.font.ConfigUtils;
import app.responsive.grid.GridContainer;
import app.responsive.grid.GridDelegate;
import app.responsive.grid.LargeScreenMargins;
import app.responsive.grid.MediumScreenMargins;
import app.responsive.grid.SmallScreenMargins;
import gridlistener.GridRuleListener;
import app.view.ViewUtils;
import grid.breakpoint.BreakPointInfo;
import grid.breakpoint.BreakPointListener;
import grid.breakpoint.GridOp;
import grid.breakpoint.GridPair;
import callback.IndexedCallback;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ThemeUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.font.DeviceUtils2;

import blurconfig.BlurParams;
import blurconfig.CornerParams;

public class VCustomRoundRectLayout extends LinearLayout implements VThemeIconUtils.ISystemColorRom14, GridRuleProvider, BreakPointListener {

    /**
     * Last background recorded by the setBackground and setBackgroundColor overrides;
     * refreshBackground reapplies it when the view is not following the system color.
     */
    public Drawable backgroundDrawable;

    /**
     * When non-null, getBlurParams returns this object as is and every other blur field below is
     * ignored for building params.
     */
    public BlurParams customBlurParams;

    public GridRuleListener gridRuleListener;

    /**
     * Resolved corner radius in pixels, written by updateRadius, or by getSystemRadius when
     * cornerRadius is set.
     */
    public int radius;

    /**
     * When true, onLayout uses a fixed 12dp elevation and skips the ROM-specific light-source
     * tuning.
     */
    public boolean showBeforeShadow = false;

    /**
     * When false, onLayout forces elevation to 0 regardless of the other shadow flags.
     */
    public boolean shadowEffect = true;

    public boolean followSystemRadius = true;

    public boolean followSystemColor = true;

    public boolean blurEnable = false;

    public boolean blurWindow = false;

    /**
     * True rounds all four corners uniformly; false rounds only the top-left and top-right corners
     * and leaves the bottom ones square.
     */
    public boolean blurAutoClipToOutline = false;

    /**
     * Records whether setBlurNightMode was called; without it setBlurEffect always receives 0 for
     * night mode, whatever blurNightMode holds.
     */
    public boolean blurNightModeSet = false;

    public boolean blurNightMode = false;

    /**
     * Records whether setBlurContentType was called, so a content type of 0 can still be applied
     * explicitly.
     */
    public boolean blurContentTypeSet = false;

    public int blurContentType = 0;

    /**
     * -1 means unset, and the BlurParams default blur type is kept.
     */
    public int blurType = -1;

    /**
     * -1 means unset; any other value overrides the corner radius both in the built blur params
     * and in the clip outline.
     */
    public int blurRadius = -1;

    /**
     * -1 means derive the radius from ROM version and system settings; any other value is used
     * directly by updateRadius.
     */
    public int cornerRadius = -1;

    /**
     * Result of ScreenUtils.isSpecialScreen at construction, passed through to setBlurEffect.
     */
    public boolean screenEnabled;

    /**
     * -1 means no dynamic color. Otherwise, while followSystemColor is true, setBackgroundColor
     * paints this value instead of the requested color.
     */
    public int dynamicBackgroundColor;

    /**
     * Chooses between the card color and the plain sheet color in setViewDefaultColor.
     */
    public boolean backgroundCardStyle;

    /**
     * Size seen at the last onLayout; the shadow setup runs again only when the width or height
     * differs from these.
     */
    public int lastWidth;

    public int lastHeight;

    public final Context mContext;

    public final GridDelegate gridDelegate;

    public VCustomRoundRectLayout(Context context) {
        this(context, null);
    }

    /**
     * Builds blur params from the fields unless customBlurParams is set. Example: radius 24,
     * auto-clip off, blurWindow on, blurRadius -1 gives corners 24, 24, 0, 0. With blurWindow off
     * the corners become uniform 0, and blurRadius 16 replaces either choice with uniform 16.
     */
    private BlurParams getBlurParams() {
        CornerParams cornerParams;
        BlurParams blurParams = this.customBlurParams;
        if (blurParams == null) {
            blurParams = new BlurParams();
            if (this.blurAutoClipToOutline) {
                blurParams.enabled = true;
                blurParams.uniformCorner = true;
                cornerParams = new CornerParams((float) this.radius);
            } else {
                blurParams.enabled = true;
                blurParams.uniformCorner = false;
                cornerParams = new CornerParams();
                float cornerValue = this.radius;
                cornerParams.topLeft = cornerValue;
                cornerParams.topRight = cornerValue;
                cornerParams.bottomLeft = 0.0f;
                cornerParams.bottomRight = 0.0f;
            }
            // Without window blur the corners collapse to 0, discarding the shape chosen above.
            CornerParams windowCornerParams = cornerParams;
            if (!this.blurWindow) {
                windowCornerParams = new CornerParams(0.0f);
            }
            int customRadius = this.blurRadius;
            // An explicit blurRadius takes precedence over both the outline shape and the
            // window-off zero.
            blurParams.cornerParams = customRadius != -1 ? new CornerParams(customRadius) : windowCornerParams;
            int type = this.blurType;
            if (type != -1) {
                blurParams.blurType = type;
                if (Logger.enabled) {
                    Logger.debug("VBlurUtils", "setBlurType");
                }
            }
            if (this.blurContentTypeSet) {
                int contentType = blurParams.contentType = this.blurContentType;
                if (Logger.enabled) {
                    Logger.debug("VBlurUtils", "setContentType\uff1a" + contentType);
                }
            }
            // Night mode in the params is always 0; the night-mode choice is passed to
            // setBlurEffect as a separate argument instead.
            blurParams.nightMode = 0;
        }
        return blurParams;
    }

    /**
     * When following the system color, the view is handed to VThemeIconUtils as the color receiver
     * and the recorded drawable is not reapplied.
     */
    public final void refreshBackground() {
        if (this.followSystemColor) {
            VThemeIconUtils.applySystemColor(getContext(), this.followSystemColor, this, 0);
            return;
        }
        setBackground(this.backgroundDrawable);
    }

    /**
     * Resolves the radius and reapplies clipping only when it changed. ROM 15 and above asks
     * getFilletRadius. ROM 14 with followSystemRadius maps radiusLevel 0, 2 and 3 to the leve0,
     * leve2 and leve3 dimensions, and any other level to leve1. Lower ROMs, or not following, use
     * leve1.
     */
    public final void updateRadius() {
        int newRadius = this.cornerRadius;
        if (newRadius == -1) {
            Context context = this.mContext;
            if (DeviceUtils2.getRomVersion(context) >= 15.0f) {
                newRadius = VThemeIconUtils.getFilletRadius(context, 103, this.followSystemRadius);
            } else {
                newRadius = getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve1);
                if (this.followSystemRadius && DeviceUtils2.getRomVersion(getContext()) >= 14.0f) {
                    VThemeIconUtils.updateSystemColor();
                    int level = VThemeIconUtils.radiusLevel;
                    newRadius = level != 0 ? level != 2 ? level != 3 ? getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve1) : getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve3) : getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve2) : getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve0);
                }
            }
        }
        // Skipping equal values makes the repeated calls from onConfigurationChanged cheap, but
        // clipping is also not refreshed if only blurWindow or blurRadius changed.
        if (this.radius != newRadius) {
            this.radius = newRadius;
            if (this.blurAutoClipToOutline) {
                ThemeUtils.setClipRadius(this, newRadius);
            } else {
                float cornerValue = newRadius;
                ThemeUtils.setClipRadii(this, cornerValue, cornerValue, 0.0f, 0.0f);
            }
            // Later setClipRadius calls overwrite earlier ones. For radius 24, blurWindow off and
            // blurRadius -1, the outline ends at 0; with blurRadius 16 it ends at 16.
            if (!this.blurWindow) {
                ThemeUtils.setClipRadius(this, 0.0f);
            }
            int customRadius = this.blurRadius;
            if (customRadius != -1) {
                ThemeUtils.setClipRadius(this, customRadius);
            }
        }
    }

    /**
     * Only acts when blur is enabled and the requested mode differs from the current one. It then
     * switches clipToOutline and reapplies the same override sequence as updateRadius, using the
     * stored radius without re-resolving it.
     */
    public final void updateBlurClip(boolean clip) {
        if (!this.blurEnable) {
            return;
        }
        if (this.blurAutoClipToOutline != clip) {
            this.blurAutoClipToOutline = clip;
            if (clip) {
                ThemeUtils.setClipToOutline(this, true);
                ThemeUtils.setClipRadius(this, this.radius);
            } else {
                ThemeUtils.setClipToOutline(this, false);
                float cornerValue = this.radius;
                ThemeUtils.setClipRadii(this, cornerValue, cornerValue, 0.0f, 0.0f);
            }
            if (!this.blurWindow) {
                ThemeUtils.setClipRadius(this, 0.0f);
            }
            int customRadius = this.blurRadius;
            if (customRadius != -1) {
                ThemeUtils.setClipRadius(this, customRadius);
            }
        }
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        return this;
    }

    @Override
    public GridContainer getGridContainer() {
        return this.gridDelegate;
    }

    /**
     * Returns the explicit cornerRadius when set and also stores it in radius. Because no clipping
     * happens here, a later updateRadius resolving to that same value sees no change and leaves
     * the outline as it was.
     */
    public int getSystemRadius() {
        int custom = this.cornerRadius;
        if (custom != -1) {
            this.radius = custom;
        }
        return this.radius;
    }

    /**
     * Logs the new level and forwards the op to the listener; with no listener set, the change is
     * dropped.
     */
    @Override
    public final void onBreakPointChange(GridOp gridOp) {
        Logger.info("VCustomRoundRectLayout", "onBreakPointChange v GridOp" + gridOp.breakPoint.level);
        GridRuleListener gridRuleListener = this.gridRuleListener;
        if (gridRuleListener != null) {
            gridRuleListener.onGridOpChange(gridOp);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Insets are refreshed only when grid support is on, which matches the constructor
        // registering grid rules only in that case.
        if (ConfigUtils.isGridSupported()) {
            this.gridDelegate.updateInsetsListener(configuration);
        }
        // System color state is refreshed before updateRadius so the radiusLevel it reads reflects
        // the new configuration.
        VThemeIconUtils.updateSystemColor();
        updateRadius();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Returns early when the size is unchanged. The first layout always proceeds because both
        // sizes start at 0, so a 1080x900 layout differs from 0x0.
        if (this.lastHeight == bottom - top && this.lastWidth == right - left) {
            return;
        }
        this.lastHeight = bottom - top;
        this.lastWidth = right - left;
        if (!this.shadowEffect) {
            setElevation(0.0f);
            return;
        }
        // Zero used as the first argument of both reflected calls.
        Float valueOf = Float.valueOf(0.0f);
        if (this.showBeforeShadow) {
            setElevation(ViewUtils.dpToPxWithContext(this.mContext, 12.0f));
            return;
        }
        try {
            // On ROM 14 and above, elevation is set to 138 before the reflected calls. If either
            // lookup or invoke throws, the catch replaces it with the 12dp fallback.
            if (DeviceUtils2.getRomVersion() >= 14.0f) {
                // Hidden View APIs, reached by reflection to tune the shadow's light source
                Method method = View.class.getMethod("setLightSourceGeometry", Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE);
                Method method2 = View.class.getMethod("setLightSourceAlpha", Float.TYPE, Float.TYPE);
                setElevation(138.0f);
                method.setAccessible(true);
                method.invoke(this, valueOf, Float.valueOf(1200.0f), Float.valueOf(10000.0f), Float.valueOf(5650.0f));
                method2.setAccessible(true);
                method2.invoke(this, valueOf, Float.valueOf(0.28f));
                invalidate();
                return;
            }
            // Below ROM 14 the same 12dp elevation as the showBeforeShadow path is used.
            setElevation(ViewUtils.dpToPxWithContext(this.mContext, 12.0f));
        } catch (Exception e) {
            setElevation(ViewUtils.dpToPxWithContext(this.mContext, 12.0f));
        }
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        this.backgroundDrawable = drawable;
    }

    public void setBackgroundCardStyle(boolean cardStyle) {
        this.backgroundCardStyle = cardStyle;
    }

    /**
     * Example: after setMyDynamicColor sets the dynamic color to 0 with followSystemColor on, a
     * request for any color paints 0. After setViewDefaultColor resets it to -1, the requested
     * color is painted.
     */
    @Override
    public void setBackgroundColor(int color) {
        int dynamicColor = this.dynamicBackgroundColor;
        if (dynamicColor != -1 && this.followSystemColor) {
            super.setBackgroundColor(dynamicColor);
            this.backgroundDrawable = new ColorDrawable(this.dynamicBackgroundColor);
            return;
        }
        super.setBackgroundColor(color);
        this.backgroundDrawable = new ColorDrawable(color);
    }

    public void setBlurAutoClipToOutline(boolean clip) {
        this.blurAutoClipToOutline = clip;
    }

    public void setBlurContentType(int contentType) {
        this.blurContentTypeSet = true;
        this.blurContentType = contentType;
    }

    /**
     * Stores the flag and applies the blur at once, so setBlurWindow, setBlurType, setBlurRadius,
     * setBlurContentType, setBlurNightMode and setUseCustomBlurParams must be called before this
     * to take effect.
     */
    public void setBlurEnable(boolean enable) {
        this.blurEnable = enable;
        // Without window blur the background is cleared to color 0 first. This still goes through
        // setBackgroundColor, so a pending dynamic color substitutes for it.
        if (!this.blurWindow) {
            setBackgroundColor(0);
        }
        BlurParams blurParams = getBlurParams();
        // The two branches differ only in the night-mode argument and the callback index given to
        // IndexedCallback.
        if (this.blurNightModeSet) {
            ThemeUtils.setBlurEffect(this, 4, blurParams, this.blurWindow, this.blurEnable, this.screenEnabled, false, this.blurNightMode ? 1 : 0, 1, 12, new IndexedCallback(28, this));
        } else {
            ThemeUtils.setBlurEffect(this, 4, blurParams, this.blurWindow, this.blurEnable, this.screenEnabled, false, 0, 1, 12, new IndexedCallback(27, this));
        }
    }

    public void setBlurNightMode(boolean nightMode) {
        this.blurNightModeSet = true;
        this.blurNightMode = nightMode;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public void setBlurWindow(boolean blurWindow) {
        this.blurWindow = blurWindow;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setFollowSystemColor(boolean follow) {
        this.followSystemColor = follow;
    }

    /**
     * Unlike the other setters, this re-resolves the radius immediately.
     */
    public void setFollowSystemRadius(boolean follow) {
        this.followSystemRadius = follow;
        updateRadius();
    }

    public void setGridRuleListener(GridRuleListener gridRuleListener) {
        this.gridRuleListener = gridRuleListener;
    }

    @Override
    public final void setMyDynamicColor() {
        if (this.followSystemColor) {
            getContext();
            boolean supported = VThemeIconUtils.enabled;
            boolean supportedAgain = VThemeIconUtils.enabled;
            this.dynamicBackgroundColor = 0;
            setBackgroundColor(0);
        }
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        setViewDefaultColor();
    }

    public void setShadowEffect(boolean shadowEffect) {
        this.shadowEffect = shadowEffect;
    }

    public void setShowBeforeShadow(boolean showBeforeShadow) {
        this.showBeforeShadow = showBeforeShadow;
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        setViewDefaultColor();
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        setViewDefaultColor();
    }

    @Override
    public void setSystemColorRom13AndLess(float value) {
        setViewDefaultColor();
    }

    public void setUseCustomBlurParams(BlurParams blurParams) {
        this.customBlurParams = blurParams;
    }

    @Override
    public final void setViewDefaultColor() {
        this.dynamicBackgroundColor = -1;
        if (this.backgroundCardStyle) {
            setBackgroundColor(getContext().getResources().getColor(R.color.torviria_sheet_layout_card_color_rom14_0));
            return;
        }
        setBackgroundColor(getContext().getResources().getColor(R.color.torviria_sheet_layout_color_rom14_0));
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // The field resets run after the superclass constructor, so values that overridden methods
        // might write during it are overwritten here.
        super(context, attributeSet, defStyleAttr, 0);
        this.screenEnabled = false;
        this.dynamicBackgroundColor = -1;
        this.backgroundCardStyle = false;
        this.lastWidth = 0;
        this.lastHeight = 0;
        this.mContext = context;
        // System color state is refreshed before updateRadius so the radius level it reads is
        // current.
        VThemeIconUtils.updateSystemColor();
        this.screenEnabled = ScreenUtils.isSpecialScreen(context);
        int minHeight = ViewUtils.dpToPxWithContext(context, 150.0f);
        updateRadius();
        setMinimumHeight(minHeight);
        VersionUtils.setVersion(this, true, "6.1.0.2");
        VersionUtils.setVersion(this, true, "GridView");
        // Created after updateRadius, so nothing above may touch gridDelegate.
        this.gridDelegate = new GridDelegate(this, context, attributeSet, defStyleAttr);
        // Five breakpoint infos are built with levels 1, 2, 4, 8 and 16. All share values [2, 4,
        // 8] and column widths [480, 920, 2400]. The switch then sets level 1 to value 200, 2
        // columns and margins 8; level 2 to 524, 4 columns and small-screen margins; level 4 to
        // 920, 8 columns and medium margins; levels 8 and 16 to 2400, 12 columns and large
        // margins.
        if (ConfigUtils.isGridSupported()) {
            GridRule gridRule = new GridRule();
            BreakPointInfo breakPointInfo = new BreakPointInfo();
            breakPointInfo.level = 1;
            breakPointInfo.heightLevel = 2;
            breakPointInfo.values = new ArrayList<>();
            breakPointInfo.columnList = new ArrayList<>();
            breakPointInfo.level = 1;
            breakPointInfo.values.add(2);
            breakPointInfo.values.add(4);
            breakPointInfo.values.add(8);
            breakPointInfo.columnList.add(480);
            breakPointInfo.columnList.add(920);
            breakPointInfo.columnList.add(2400);
            switch (breakPointInfo.level) {
                case 1:
                    breakPointInfo.value = 200;
                    breakPointInfo.column = 2;
                    breakPointInfo.columnValue = 8;
                    breakPointInfo.margin = 8;
                    breakPointInfo.gutter = 8;
                    break;
                case 2:
                    breakPointInfo.value = 524;
                    breakPointInfo.column = 4;
                    breakPointInfo.columnValue = SmallScreenMargins.cardMargin;
                    breakPointInfo.margin = SmallScreenMargins.sideMargin;
                    breakPointInfo.gutter = 8;
                    break;
                case 4:
                    breakPointInfo.value = 920;
                    breakPointInfo.column = 8;
                    breakPointInfo.columnValue = MediumScreenMargins.cardMargin;
                    breakPointInfo.margin = MediumScreenMargins.sideMargin;
                    breakPointInfo.gutter = 8;
                    break;
                case 8:
                case 16:
                    breakPointInfo.value = 2400;
                    breakPointInfo.column = 12;
                    breakPointInfo.columnValue = LargeScreenMargins.cardMargin;
                    breakPointInfo.margin = LargeScreenMargins.sideMargin;
                    breakPointInfo.gutter = 8;
                    break;
            }
            GridPair gridPair = new GridPair();
            DeviceIdHelper deviceIdHelper = new DeviceIdHelper(9);
            BreakPointInfo breakPointInfo2 = new BreakPointInfo();
            breakPointInfo2.level = 1;
            breakPointInfo2.heightLevel = 2;
            breakPointInfo2.values = new ArrayList<>();
            breakPointInfo2.columnList = new ArrayList<>();
            // The level is overwritten to 2 before the switch, so case 2 applies; the next three
            // blocks do the same with 4, 8 and 16.
            breakPointInfo2.level = 2;
            breakPointInfo2.values.add(2);
            breakPointInfo2.values.add(4);
            breakPointInfo2.values.add(8);
            breakPointInfo2.columnList.add(480);
            breakPointInfo2.columnList.add(920);
            breakPointInfo2.columnList.add(2400);
            switch (breakPointInfo2.level) {
                case 1:
                    breakPointInfo2.value = 200;
                    breakPointInfo2.column = 2;
                    breakPointInfo2.columnValue = 8;
                    breakPointInfo2.margin = 8;
                    breakPointInfo2.gutter = 8;
                    break;
                case 2:
                    breakPointInfo2.value = 524;
                    breakPointInfo2.column = 4;
                    breakPointInfo2.columnValue = SmallScreenMargins.cardMargin;
                    breakPointInfo2.margin = SmallScreenMargins.sideMargin;
                    breakPointInfo2.gutter = 8;
                    break;
                case 4:
                    breakPointInfo2.value = 920;
                    breakPointInfo2.column = 8;
                    breakPointInfo2.columnValue = MediumScreenMargins.cardMargin;
                    breakPointInfo2.margin = MediumScreenMargins.sideMargin;
                    breakPointInfo2.gutter = 8;
                    break;
                case 8:
                case 16:
                    breakPointInfo2.value = 2400;
                    breakPointInfo2.column = 12;
                    breakPointInfo2.columnValue = LargeScreenMargins.cardMargin;
                    breakPointInfo2.margin = LargeScreenMargins.sideMargin;
                    breakPointInfo2.gutter = 8;
                    break;
            }
            GridPair gridPair2 = new GridPair();
            DeviceIdHelper deviceIdHelper2 = new DeviceIdHelper(9);
            BreakPointInfo breakPointInfo3 = new BreakPointInfo();
            breakPointInfo3.level = 1;
            breakPointInfo3.heightLevel = 2;
            breakPointInfo3.values = new ArrayList<>();
            breakPointInfo3.columnList = new ArrayList<>();
            breakPointInfo3.level = 4;
            breakPointInfo3.values.add(2);
            breakPointInfo3.values.add(4);
            breakPointInfo3.values.add(8);
            breakPointInfo3.columnList.add(480);
            breakPointInfo3.columnList.add(920);
            breakPointInfo3.columnList.add(2400);
            switch (breakPointInfo3.level) {
                case 1:
                    breakPointInfo3.value = 200;
                    breakPointInfo3.column = 2;
                    breakPointInfo3.columnValue = 8;
                    breakPointInfo3.margin = 8;
                    breakPointInfo3.gutter = 8;
                    break;
                case 2:
                    breakPointInfo3.value = 524;
                    breakPointInfo3.column = 4;
                    breakPointInfo3.columnValue = SmallScreenMargins.cardMargin;
                    breakPointInfo3.margin = SmallScreenMargins.sideMargin;
                    breakPointInfo3.gutter = 8;
                    break;
                case 4:
                    breakPointInfo3.value = 920;
                    breakPointInfo3.column = 8;
                    breakPointInfo3.columnValue = MediumScreenMargins.cardMargin;
                    breakPointInfo3.margin = MediumScreenMargins.sideMargin;
                    breakPointInfo3.gutter = 8;
                    break;
                case 8:
                case 16:
                    breakPointInfo3.value = 2400;
                    breakPointInfo3.column = 12;
                    breakPointInfo3.columnValue = LargeScreenMargins.cardMargin;
                    breakPointInfo3.margin = LargeScreenMargins.sideMargin;
                    breakPointInfo3.gutter = 8;
                    break;
            }
            GridPair gridPair3 = new GridPair();
            DeviceIdHelper deviceIdHelper3 = new DeviceIdHelper(9);
            BreakPointInfo breakPointInfo4 = new BreakPointInfo();
            breakPointInfo4.level = 1;
            breakPointInfo4.heightLevel = 2;
            breakPointInfo4.values = new ArrayList<>();
            breakPointInfo4.columnList = new ArrayList<>();
            breakPointInfo4.level = 8;
            breakPointInfo4.values.add(2);
            breakPointInfo4.values.add(4);
            breakPointInfo4.values.add(8);
            breakPointInfo4.columnList.add(480);
            breakPointInfo4.columnList.add(920);
            breakPointInfo4.columnList.add(2400);
            switch (breakPointInfo4.level) {
                case 1:
                    breakPointInfo4.value = 200;
                    breakPointInfo4.column = 2;
                    breakPointInfo4.columnValue = 8;
                    breakPointInfo4.margin = 8;
                    breakPointInfo4.gutter = 8;
                    break;
                case 2:
                    breakPointInfo4.value = 524;
                    breakPointInfo4.column = 4;
                    breakPointInfo4.columnValue = SmallScreenMargins.cardMargin;
                    breakPointInfo4.margin = SmallScreenMargins.sideMargin;
                    breakPointInfo4.gutter = 8;
                    break;
                case 4:
                    breakPointInfo4.value = 920;
                    breakPointInfo4.column = 8;
                    breakPointInfo4.columnValue = MediumScreenMargins.cardMargin;
                    breakPointInfo4.margin = MediumScreenMargins.sideMargin;
                    breakPointInfo4.gutter = 8;
                    break;
                case 8:
                case 16:
                    breakPointInfo4.value = 2400;
                    breakPointInfo4.column = 12;
                    breakPointInfo4.columnValue = LargeScreenMargins.cardMargin;
                    breakPointInfo4.margin = LargeScreenMargins.sideMargin;
                    breakPointInfo4.gutter = 8;
                    break;
            }
            GridPair gridPair4 = new GridPair();
            DeviceIdHelper deviceIdHelper4 = new DeviceIdHelper(9);
            BreakPointInfo breakPointInfo5 = new BreakPointInfo();
            breakPointInfo5.level = 1;
            breakPointInfo5.heightLevel = 2;
            breakPointInfo5.values = new ArrayList<>();
            breakPointInfo5.columnList = new ArrayList<>();
            breakPointInfo5.level = 16;
            breakPointInfo5.values.add(2);
            breakPointInfo5.values.add(4);
            breakPointInfo5.values.add(8);
            breakPointInfo5.columnList.add(480);
            breakPointInfo5.columnList.add(920);
            breakPointInfo5.columnList.add(2400);
            switch (breakPointInfo5.level) {
                case 1:
                    breakPointInfo5.value = 200;
                    breakPointInfo5.column = 2;
                    breakPointInfo5.columnValue = 8;
                    breakPointInfo5.margin = 8;
                    breakPointInfo5.gutter = 8;
                    break;
                case 2:
                    breakPointInfo5.value = 524;
                    breakPointInfo5.column = 4;
                    breakPointInfo5.columnValue = SmallScreenMargins.cardMargin;
                    breakPointInfo5.margin = SmallScreenMargins.sideMargin;
                    breakPointInfo5.gutter = 8;
                    break;
                case 4:
                    breakPointInfo5.value = 920;
                    breakPointInfo5.column = 8;
                    breakPointInfo5.columnValue = MediumScreenMargins.cardMargin;
                    breakPointInfo5.margin = MediumScreenMargins.sideMargin;
                    breakPointInfo5.gutter = 8;
                    break;
                case 8:
                case 16:
                    breakPointInfo5.value = 2400;
                    breakPointInfo5.column = 12;
                    breakPointInfo5.columnValue = LargeScreenMargins.cardMargin;
                    breakPointInfo5.margin = LargeScreenMargins.sideMargin;
                    breakPointInfo5.gutter = 8;
                    break;
            }
            GridPair gridPair5 = new GridPair();
            DeviceIdHelper deviceIdHelper5 = new DeviceIdHelper(9);
            // Each op pairs one breakpoint info with a fresh GridPair and DeviceIdHelper, and the
            // ops are appended in ascending level order.
            GridOp gridOp = new GridOp();
            gridOp.breakPoint = breakPointInfo;
            gridOp.gridPair = gridPair;
            gridOp.gridChild = deviceIdHelper;
            ArrayList gridOps = gridRule.gridOps;
            gridOps.add(gridOp);
            GridOp gridOp2 = new GridOp();
            gridOp2.breakPoint = breakPointInfo2;
            gridOp2.gridPair = gridPair2;
            gridOp2.gridChild = deviceIdHelper2;
            gridOps.add(gridOp2);
            GridOp gridOp3 = new GridOp();
            gridOp3.breakPoint = breakPointInfo3;
            gridOp3.gridPair = gridPair3;
            gridOp3.gridChild = deviceIdHelper3;
            gridOps.add(gridOp3);
            GridOp gridOp4 = new GridOp();
            gridOp4.breakPoint = breakPointInfo4;
            gridOp4.gridPair = gridPair4;
            gridOp4.gridChild = deviceIdHelper4;
            gridOps.add(gridOp4);
            GridOp gridOp5 = new GridOp();
            gridOp5.breakPoint = breakPointInfo5;
            gridOp5.gridPair = gridPair5;
            gridOp5.gridChild = deviceIdHelper5;
            gridOps.add(gridOp5);
            // Registers the assembled rule only after all five ops are in the list.
            initGridRule(gridRule);
        }
    }
}
