/*
 * Computes a horizontal indent for a host view and writes it as equal left and right padding or
 * margins. The indent depends on the current ResponsiveState, the device kind, split-screen flags,
 * card style and a subtracted offset. Construction reads styled attributes and registers attach
 * and insets listeners. onBindResponsive and onResponsiveLayout store the incoming state and call
 * refreshIndentState, which either calls applyIndent with getGridIndent's value or calls
 * resetIndent to restore the values saved by saveDefaultPadding. Grid rules go to a
 * GridRuleController and are re-applied later through GridRunnable posts on the view's queue. Most
 * setters rerun refreshIndentState, and only when their value actually changes.
 */
package app.responsive.grid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.font.DeviceUtils2;
import app.font.FontSizeLimitUtils;
import app.grid.GridRule;
import app.grid.GridRuleController;
import app.runtime.AppHelper;
import app.responsive.grid.ResponsiveState;
import app.vdialog.InsetsListener;
import grid.breakpoint.BreakPointInfo;
import grid.breakpoint.GridOp;
import grid.breakpoint.GridPair;

import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.widget.responsive.R;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;


import kotlin.reflect.BlurSupportUtils;

/**
 * All state sits in public fields that the listed interfaces' methods read and write. The static
 * fields cache the manifest flag and the system-property lookup for every instance in the process.
 */
public final class GridDelegate implements ResponsiveListener, GridContainer {
    /**
     * In getGridIndent, 0 widens the indent by whole columns in the column-based branches; other
     * values keep the plain margin there.
     */
    public int indentStyle = 0;
    public boolean isCardStyle;
    /**
     * Captured by saveDefaultPadding and restored by resetIndent when indentType is 0.
     */
    public int defaultLeftPadding, defaultRightPadding;
    public View hostView;
    /**
     * Subtracted from every computed indent, so a container can take part of the indent itself.
     */
    public int offset;
    /**
     * The last width passed to setWindowWidth; computeIndentForWidth compares it with dp
     * thresholds to pick a column layout.
     */
    public int windowWidth;
    public int defaultLeftMargin, defaultRightMargin;

    /**
     * Once true, computeIndentForWidth replaces the layout's column count with one derived from
     * windowWidth.
     */
    public boolean widthChanged;
    public Context hostContext;
    public ResponsiveState responsiveState;
    public boolean isSplitScreen;
    public boolean isLeftSplitScreen;
    /**
     * An 8dp indent, used in place of the margin when shouldUseFullColumnIndent holds.
     */
    public int baseIndent;
    /**
     * getGridIndent returns this, less offset, when system indenting is unsupported or no usable
     * responsive state exists.
     */
    public int customDefaultIndent;

    /**
     * -1 means the manifest has not been read yet; 1 is set after a read that found no usable
     * value.
     */
    public static int manifestCheckState = -1;
    public static boolean manifestUseIndentDefault;

    /**
     * Null until the first property read. It becomes "unknown" when the property is absent or the
     * lookup fails.
     */
    public static String indentVersion;
    /**
     * Reflection handles for the system-properties getter, looked up once and reused by later
     * calls.
     */
    public static Class sysPropertiesClass;
    public static Method sysPropertiesGetMethod;

    /**
     * hostView and hostContext are assigned before isSystemIndentSupport and isLargeScreenCheck
     * run, because both read them.
     */
    public final void initView(View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        owner = this;
        ruleHelper = new GridRuleController(this, view, context);
        this.hostView = view;
        this.hostContext = context;
        // A snapshot of support at construction; refreshIndentState compares against it to notice
        // when support flips.
        isSupportIndent = isSystemIndentSupport();
        baseIndent = app.view.ViewUtils.dpToPxWithContext(hostView.getContext(), 8f);
        isLargeScreen = isLargeScreenCheck();
        TypedArray typeArr = context.obtainStyledAttributes(attrs, R.styleable.GridLayout, defStyleAttr, defStyleRes);
        // The attribute's default is the field's current value: false from the single-View
        // constructor, otherwise the field initializer's value.
        gridIndent = typeArr.getBoolean(R.styleable.GridLayout_vIsGridIndent, gridIndent);
        isCardStyle = typeArr.getBoolean(R.styleable.GridLayout_vIsCardStyle, false);
        // With the manifest flag on, ROM 15 or later and no system support, the fallback indent
        // becomes 20dp for card style or 24dp otherwise. The attribute read next can still
        // override it.
        if (readManifestIndentDefault(hostContext) && app.font.DeviceUtils2.getRomVersion(context) >= 15.0f && !isSystemIndentSupport()) {
            customDefaultIndent = app.view.ViewUtils.dpToPxWithContext(context, isCardStyle ? 20 : 24);
        }
        customDefaultIndent = typeArr.getDimensionPixelSize(R.styleable.GridLayout_vCustomDefaultIndent, customDefaultIndent);
        indentType = typeArr.getInt(R.styleable.GridLayout_vIndentType, 0);
        indentStyle = typeArr.getInt(R.styleable.GridLayout_vIntentStyle, 0);
        isSplitScreen = typeArr.getBoolean(R.styleable.GridLayout_vIsSplitScreen, GridDelegateUtils.isSplitScreenLayout(context));
        offset = typeArr.getDimensionPixelSize(R.styleable.GridLayout_vGridIndentOffset, 0);
        isLeftSplitScreen = typeArr.getBoolean(R.styleable.GridLayout_vIsLeftSplitScreen, false);
        foldPageMargin = typeArr.getInt(R.styleable.GridLayout_vFoldPageMargin, 0);
        useFullColumn = typeArr.getBoolean(R.styleable.GridLayout_vUseFullColumn, false);
        useCutoutLayout = typeArr.getBoolean(R.styleable.GridLayout_vUseDisplayCutout, true);
        formattingEnabled = typeArr.getBoolean(R.styleable.GridLayout_vIsFormattingEnabled, true);
        // A left split screen is also a split screen, so isSplitScreen becomes true whenever the
        // left-split attribute is set.
        if (!isSplitScreen) {
            isSplitScreen = isLeftSplitScreen;
        }
        // Recycled only after every attribute has been read; a TypedArray must not be read after
        // recycle.
        typeArr.recycle();
        attachListener = new AttachStateListener(this, 0);
        hostView.addOnAttachStateChangeListener(attachListener);
        int navigationMode = ResponsiveState.getNavigationMode(hostContext);
        // The insets listener is installed only on foldables or in navigation mode 4;
        // updateInsetsListener revisits this choice on configuration changes.
        if (DeviceUtils2.isFoldable() || (navigationMode == 4)) {
            hostView.setOnApplyWindowInsetsListener(new InsetsListener(1, this));
        }
        VersionUtils.setVersion(hostView, true, "GridView");
    }

    /**
     * Forwards the configuration to the state manager first. It then installs the insets listener
     * for navigation mode 4 and removes it for mode 8. Any other mode leaves the current listener
     * in place.
     */
    public final void updateInsetsListener(Configuration configuration) {
        baseStateManager.onConfigurationChanged(configuration);
        int navigationMode = ResponsiveState.getNavigationMode(hostContext);
        if (navigationMode == 4) {
            hostView.setOnApplyWindowInsetsListener(new InsetsListener(1, this));
        } else if (navigationMode == 8) {
            hostView.setOnApplyWindowInsetsListener(null);
        }
    }

    /**
     * Builds a delegate with no attributes, so every attribute read falls back to its default.
     * gridIndent is cleared first because initView uses it as the default for the grid-indent
     * attribute.
     */
    public GridDelegate(View view) {
        this.gridIndent = false;
        initView(view, view.getContext(), null, 0, 0);
    }

    /**
     * gridIndent keeps its field initializer value unless the attribute overrides it.
     */
    public GridDelegate(View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        initView(view, context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Records the host's current padding, and its margins when the layout params are margin
     * params, so resetIndent can restore them. It has to run before the first applyIndent,
     * otherwise the saved values would already include the indent. With non-margin params the
     * saved margins keep their earlier values.
     */
    public static void saveDefaultPadding(GridDelegate target) {
        target.defaultLeftPadding = target.hostView.getPaddingLeft();
        target.defaultRightPadding = target.hostView.getPaddingRight();
        if (target.hostView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) target.hostView.getLayoutParams();
            target.defaultLeftMargin = margin.leftMargin;
            target.defaultRightMargin = margin.rightMargin;
        }
        if (Logger.enabled) {
            Logger.debug(TAG, new StringBuilder().append(target.hostView).append(" mDefaultLeftPadding=")
                    .append(target.defaultLeftPadding).append(",mDefaultLeftMargin=").append(target.defaultLeftMargin).toString());
        }
        target.baseStateManager.bind(target);
    }

    /**
     * A lighter setup: no attributes are read and no insets listener is installed.
     * isCustomConstructed stops onBindResponsive from running the first refresh. isSupportIndent,
     * baseIndent and isLargeScreen keep their field defaults until they are set elsewhere.
     */
    public GridDelegate(ViewGroup view, Context context, AttributeSet attrs, int defStyleAttr) {
        isCustomConstructed = true;
        gridIndent = false;
        owner = this;
        ruleHelper = new GridRuleController(this, view, context);
        this.hostView = view;
        this.hostContext = context;
        attachListener = new AttachStateListener(this, 1);
        view.addOnAttachStateChangeListener(attachListener);
        VersionUtils.setVersion(hostView, true, "GridView");
    }

    /**
     * TextUtils.equals tolerates a null reference, so only a non-null rule whose reference is
     * exactly "window" qualifies.
     */
    public static boolean isWindowRule(GridRule rule) {
        return rule != null && TextUtils.equals(rule.reference, "window");
    }

    /**
     * Reads a boolean meta-data entry from the application's manifest and returns the cached
     * result once manifestCheckState is no longer -1. Boolean.parseBoolean turns any text other
     * than a case-insensitive "true" into false. A failing lookup is logged, and the current
     * cached value is returned.
     */
    public static boolean readManifestIndentDefault(Context context) {
        if (manifestCheckState != -1) {
            return manifestUseIndentDefault;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                // The entry may be stored as a Boolean or a String, so toString brings both to
                // text before parsing.
                Object value = bundle.get("torviria.gridIndent.useGridIndentDefault");
                if (value != null) {
                    String valueStr = value.toString();
                    if (!TextUtils.isEmpty(valueStr)) {
                        manifestUseIndentDefault = Boolean.parseBoolean(valueStr);
                        return manifestUseIndentDefault;
                    }
                }
            }
            manifestCheckState = 1;
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.error(TAG, "getIsManifestUseIndentDefault error = ", e);
            }
        }
        return manifestUseIndentDefault;
    }

    @Override
    public final int getOffset() {
        return offset;
    }

    @Override
    public final void setOffset(int offset) {
        if (this.offset != offset) {
            this.offset = offset;
            refreshIndentState();
        }
    }

    /**
     * Decides whether to indent or restore the host view. It does nothing while formatting is
     * disabled or below OS 5.0. With the manifest default, gridIndent on and no system support, it
     * always applies the fallback indent. Otherwise it acts only when gridIndent is on with
     * support, or when support has changed since the last check.
     */
    public final void refreshIndentState() {
        // computeIndentForWidth clears this flag after one width-based calculation, and
        // setWindowWidth sets it again, so refreshes pause between width updates.
        if (!formattingEnabled) {
            return;
        }
        if (!app.font.DeviceUtils2.isOsAtLeast(hostView.getContext(), 5.0f)) {
            if (Logger.enabled) {
                Logger.debug(TAG, hostView + " is not Over OS5.0, don't response refresh");
            }
            return;
        }
        // In this case getGridIndent takes its unsupported path, so the applied value is
        // customDefaultIndent less offset.
        if (readManifestIndentDefault(hostContext) && gridIndent && !isSystemIndentSupport()) {
            if (Logger.enabled) {
                Logger.debug(TAG, hostView + " isGridIndent: " + gridIndent + ",isSystemIndentSupport:" + isSystemIndentSupport() + " don't respone refresh");
            }
            applyIndent(hostView);
            return;
        }
        // && binds tighter than ||, so this reads as "(gridIndent and supported) or support
        // changed". For example, gridIndent off with unchanged support leaves the view untouched.
        if (gridIndent && isSystemIndentSupport() || isSupportIndent != isSystemIndentSupport()) {
            // The snapshot is updated before branching, so the next call reacts only to a further
            // change.
            isSupportIndent = isSystemIndentSupport();
            // On a new ROM, switching gridIndent off restores the saved padding or margins instead
            // of indenting.
            if (DeviceUtils2.isNewRom() && !gridIndent) {
                if (Logger.enabled) {
                    Logger.debug(TAG, hostView + " close gridIndent, isSupport=" + isSystemIndentSupport());
                }
                resetIndent();
                return;
            }
            if (isSystemIndentSupport()) {
                applyIndent(hostView);
            } else {
                if (Logger.enabled) {
                    Logger.debug(TAG, hostView + " isSystemIndentSupport change reset");
                }
                resetIndent();
            }
        }
    }

    /**
     * Writes the same indent to both sides: as padding when indentType is 0, keeping top and
     * bottom, or as margins when it is 1. Any other type changes nothing.
     */
    public final void applyIndent(View view) {
        int indent = getGridIndent();
        if (Logger.enabled) {
            if (responsiveState != null && responsiveState.gridSystem != null) {
                Logger.debug(TAG, new StringBuilder().append(view).append(" refreshIndent gridLayout=")
                        .append(responsiveState.gridSystem).append(",windowWidth=").append(responsiveState.gridSystem.windowWidth)
                        .append(",isDisplayCutout=").append(isDisplayCutout)
                        .append(",isSplitScreen=").append(isSplitScreen).append(",isLeftSplitScreen=").append(isLeftSplitScreen)
                        .append(",density=").append(Resources.getSystem().getDisplayMetrics().density)
                        .append(",mIsCardStyle=").append(isCardStyle).append(",getIndentType=").append(indentType)
                        .append(",mFoldPageMargin=").append(foldPageMargin).append(",mUseFullColumn=").append(useFullColumn).append(",").append(isLargeScreen).toString());
            }
        }
        if (indentType == 0) {
            view.setPadding(indent, view.getPaddingTop(), indent, view.getPaddingBottom());
        } else if (indentType == 1) {
            try {
                // The cast or the field writes fail when the params are not margin params or are
                // null; the failure is caught and logged, and the view is left as it was.
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                margin.leftMargin = indent;
                margin.rightMargin = indent;
                view.setLayoutParams(margin);
            } catch (Exception e) {
                Logger.error(TAG, "refreshViewIndent error: ", e);
            }
        }
    }

    /**
     * The mirror of applyIndent. It uses the current indentType, so callers that change the type
     * reset first.
     */
    public final void resetIndent() {
        if (indentType == 0) {
            hostView.setPadding(defaultLeftPadding, hostView.getPaddingTop(), defaultRightPadding, hostView.getPaddingBottom());
        } else if (indentType == 1) {
            try {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) hostView.getLayoutParams();
                margin.leftMargin = defaultLeftMargin;
                margin.rightMargin = defaultRightMargin;
                hostView.setLayoutParams(margin);
            } catch (Exception e) {
                Logger.error(TAG, "resetIndent margin error:", e);
            }
        }
    }

    /**
     * A new width marks widthChanged and re-enables formatting before refreshing, so the refresh
     * is not skipped by the early return.
     */
    public final void setWindowWidth(int windowWidth) {
        if (this.windowWidth != windowWidth) {
            this.widthChanged = true;
            formattingEnabled = true;
            this.windowWidth = windowWidth;
            refreshIndentState();
        }
    }

    /**
     * When non-null, this replaces the state passed to onBindResponsive and onResponsiveLayout. It
     * takes effect at the next of those calls.
     */
    public ResponsiveState customResponsiveState;

    @Override
    public final ResponsiveState getResponsiveState() {
        return responsiveState;
    }

    @Override
    public final void setCustomDefaultIndent(int customDefaultIndent) {
        if (this.customDefaultIndent != customDefaultIndent) {
            this.customDefaultIndent = customDefaultIndent;
            refreshIndentState();
        }
    }

    @Override
    public final int getCustomDefaultIndent() {
        return customDefaultIndent;
    }

    /**
     * isLargeScreen only becomes true on pad devices, and useFullColumn can only be set on pads,
     * so this is false elsewhere.
     */
    public final boolean shouldUseFullColumnIndent() {
        return isLargeScreen && useFullColumn;
    }

    // Once the window width has changed, picks the column layout from it and returns one column's width
    public final int computeIndentForWidth(GridLayout2 gridLayout, int width) {
        // Thresholds worked at 2 px per dp: 200dp is 400px, 524dp is 1048px and 920dp is 1840px. A
        // windowWidth of 1200px gives layout 4 with 8 columns. Without a layout or before any
        // width change, the width passed in is returned unchanged.
        if (gridLayout != null && widthChanged) {
            int widthPx = GridSystemFactory.dpToPx(hostContext, 200f);
            if (windowWidth <= widthPx) {
                gridLayout.layout = 1;
                gridLayout.columns = 2;
            } else if (windowWidth <= GridSystemFactory.dpToPx(hostContext, 524f)) {
                gridLayout.layout = 2;
                gridLayout.columns = 4;
            } else if (windowWidth <= GridSystemFactory.dpToPx(hostContext, 920f)) {
                gridLayout.layout = 4;
                gridLayout.columns = 8;
            } else {
                gridLayout.layout = 8;
                gridLayout.columns = 12;
            }
            // Disables formatting, so later refreshIndentState calls return early until
            // setWindowWidth supplies a new width.
            formattingEnabled = false;
            return gridLayout.calculateResponsiveGridWidth(windowWidth);
        }
        return width;
    }

    /**
     * getGridMargins returns dp values for the current indentMode: index 1 is used for card style
     * and index 0 otherwise, then converted to px.
     */
    public final int getIndentValue() {
        int[] margins = GridSystemFactory.getGridMargins(hostContext, indentMode, responsiveState);
        if (isCardStyle) {
            return app.view.ViewUtils.dpToPxWithContext(hostContext, margins[1]);
        } else {
            return app.view.ViewUtils.dpToPxWithContext(hostContext, margins[0]);
        }
    }

    /**
     * Picks one of three device branches and builds the indent from margins, column widths, gaps,
     * a bar height or fixed dp values. It then subtracts offset. Without system support or a
     * usable responsive state it returns customDefaultIndent instead.
     */
    @Override
    public final int getGridIndent() {
        if (!isSystemIndentSupport()) {
            if (Logger.enabled) Logger.debug(TAG, "return default indent ,system don't support indent");
            return (customDefaultIndent >= offset) ? (customDefaultIndent - offset) : customDefaultIndent;
        }
        if (responsiveState != null && responsiveState.gridSystem != null) {
            GridLayout2 gridLayout = responsiveState.gridSystem;
            // Writes the card flag into the shared layout, so the layout's later width
            // calculations use the matching margin.
            gridLayout.card = isCardStyle;
            int gap = gridLayout.space;
            int indent;
            if (responsiveState.device == 8 || GridSystemFactory.isCustomDesktopMode(hostContext)) {
                // A non-split window that is either layout 4, has none of the 0xf0 window bits
                // set, or equals window 16.
                if (!isSplitScreen && !isLeftSplitScreen && (gridLayout.layout == 4 || (responsiveState.window & 0xf0) == 0 || responsiveState.window == 16)) {
                    indent = getIndentValue();
                    // The margin is written back into the layout, so calculateResponsiveGridWidth
                    // works with the same margin that starts the indent.
                    int indentSP = app.view.ViewUtils.pxToSp(indent);
                    if (gridLayout.card) {
                        gridLayout.cardMargins = indentSP;
                    } else {
                        gridLayout.margins = indentSP;
                    }
                    if (indentStyle == 0) {
                        // The column width comes from the layout's own window width.
                        // computeIndentForWidth may then replace it with one based on this
                        // delegate's windowWidth.
                        int width = gridLayout.calculateResponsiveGridWidth(gridLayout.windowWidth);
                        int gapPX = app.view.ViewUtils.dpToPxWithContext(hostContext, gap);
                        int gridWidthFormat = computeIndentForWidth(gridLayout, width);
                        int layout = gridLayout.layout;
                        if (layout == 2) {
                            if (shouldUseFullColumnIndent()) {
                                indent = baseIndent;
                            } else {
                                indent = getIndentValue();
                            }
                        } else if (layout == 4) {
                            if (app.font.DeviceUtils2.isPadDevice(hostView.getContext())) {
                                // Layout 4 adds one column, plus one gap on pads. With a 24px
                                // margin, a 100px column and a 16px gap this gives 140px on a pad
                                // and 124px otherwise.
                                indent = indent + gridWidthFormat + gapPX;
                            } else {
                                indent = indent + gridWidthFormat;
                            }
                        } else {
                            // Any other layout adds two columns and two gaps: 24 + 2×100 + 2×16 =
                            // 256px.
                            indent = 2 * gapPX + (2 * gridWidthFormat + indent);
                        }
                    }
                } else {
                    // Split screens in this branch use the 8dp full-column indent or the plain
                    // margin.
                    if (shouldUseFullColumnIndent()) {
                        indent = baseIndent;
                    } else {
                        indent = getIndentValue();
                    }
                }
            } else if (responsiveState.device == 1 || responsiveState.device == 4) {
                // For devices 1 and 4, a window with any 0xf0 bit set takes the detailed path;
                // otherwise the margin or full-column indent applies.
                if ((responsiveState.window & 0xf0) != 0) {
                    // On non-pad devices the status-bar/cutout height replaces the margin when a
                    // cutout is present and cutout layout is enabled.
                    if (!app.font.DeviceUtils2.isPadDevice(hostContext)) {
                        if (isDisplayCutout && useCutoutLayout) {
                            indent = getCalculateBarHeight();
                        } else {
                            indent = getIndentValue();
                        }
                    } else if (responsiveState.window != 16 && gridLayout.layout != 4) {
                        if (shouldUseFullColumnIndent()) {
                            indent = baseIndent;
                        } else {
                            indent = getIndentValue();
                        }
                    } else if (indentStyle == 1) {
                        if (isDisplayCutout && useCutoutLayout) {
                            indent = getCalculateBarHeight();
                        } else {
                            indent = getIndentValue();
                        }
                    } else {
                        // On a pad in window 16 or layout 4 with indentStyle 0, the indent is
                        // margin plus one column plus one gap. The margin is stored into the
                        // layout before the column width is calculated.
                        int indentSP = app.view.ViewUtils.pxToSp(getIndentValue());
                        if (gridLayout.card) {
                            gridLayout.cardMargins = indentSP;
                        } else {
                            gridLayout.margins = indentSP;
                        }
                        indent = getIndentValue() + gridLayout.calculateResponsiveGridWidth(gridLayout.windowWidth) + app.view.ViewUtils.dpToPxWithContext(hostContext, gap);
                    }
                } else {
                    if (shouldUseFullColumnIndent()) {
                        indent = baseIndent;
                    } else {
                        indent = getIndentValue();
                    }
                }
            } else {
                if (isLeftSplitScreen) { // 左分屏
                    if (shouldUseFullColumnIndent()) {
                        indent = baseIndent;
                    } else {
                        // A fixed 20dp for card style or 24dp otherwise, when no full-column
                        // indent applies.
                        indent = app.view.ViewUtils.dpToPxWithContext(hostContext, isCardStyle ? 20 : 24);
                    }
                } else {
                    // A split screen on a non-pad device uses a fixed 20dp for card style or 30dp
                    // otherwise, with no column widening.
                    if (isSplitScreen && !app.font.DeviceUtils2.isPadDevice(hostContext)) {
                        indent = app.view.ViewUtils.dpToPxWithContext(hostContext, isCardStyle ? 20 : 30);
                    } else {
                        if (app.font.DeviceUtils2.isPadDevice(hostView.getContext())) {
                            indent = getIndentValue();
                        } else {
                            indent = app.view.ViewUtils.dpToPxWithContext(hostContext, 30);
                        }
                        // The starting indent is stored back into the layout as its margin before
                        // any column width is calculated.
                        int indentSP = app.view.ViewUtils.pxToDpWithContext(hostContext, indent);
                        if (gridLayout.card) {
                            gridLayout.cardMargins = indentSP;
                        } else {
                            gridLayout.margins = indentSP;
                        }
                        if (indentStyle == 0) {
                            int width = gridLayout.calculateResponsiveGridWidth(gridLayout.windowWidth);
                            int gapPX = app.view.ViewUtils.dpToPxWithContext(hostContext, gap);
                            int gridWidthFormat = computeIndentForWidth(gridLayout, width);
                            int layout = gridLayout.layout;
                            // Layout 4 adds one column and one gap, and layout 8 adds two of each.
                            // Any other layout drops the starting value and uses getIndentValue.
                            if (layout == 4) {
                                indent = indent + gridWidthFormat + gapPX;
                            } else if (layout == 8) {
                                indent = 2 * gapPX + (2 * gridWidthFormat + indent);
                            } else {
                                indent = getIndentValue();
                            }
                        } else if (shouldUseFullColumnIndent()) {
                            indent = baseIndent;
                        }
                    }
                }
            }
            // The offset comes off the result and the result is floored at zero: an indent of 124
            // with offset 20 gives 104, and an indent of 10 with offset 20 gives 0.
            if (indent >= offset) {
                Logger.debug(TAG, new StringBuilder("gridIndent=").append(indent).append(",set customOffset=").append(offset).toString());
                return indent - offset;
            }
            return 0;
        }
        if (Logger.enabled) Logger.debug(TAG, "return default indent ,responsiveState error");
        return (customDefaultIndent >= offset) ? (customDefaultIndent - offset) : customDefaultIndent;
    }

    // 获取刘海和状态栏最大高度
    @Override
    public final int getCalculateBarHeight() {
        // Looks up the platform status-bar dimension by name. adjustBarHeight leaves a
        // non-positive result unchanged, so in that case statusBarHeightCache decides the maximum.
        Context context = hostView.getContext();
        return Math.max(statusBarHeightCache, adjustBarHeight(com.torviria.core.utils.ResUtils.getDimensionPixelSize(
                ScreenUtils.getIdentifier(context, "status_bar_height", "dimen", "android"), context)));
    }

    /**
     * A non-positive height is returned as is. Otherwise a fixed dp amount is added that depends
     * on isNewRom: a 24px bar at 3 px per dp on a new ROM becomes 24 + 33 = 57px.
     */
    public final int adjustBarHeight(int barHeight) {
        if (barHeight <= 0) {
            return barHeight;
        }
        int addedPaddingPx = app.view.ViewUtils.dpToPxWithContext(hostContext, 11f); // 新ui，添加11dp的padding
        int addedPaddingPx1 = app.view.ViewUtils.dpToPxWithContext(hostContext, 10f);
        int addedPadding = DeviceUtils2.isNewRom() ? addedPaddingPx : addedPaddingPx1;
        return barHeight + addedPadding;
    }

    /**
     * Only pad devices can qualify. The ratio divides the resources' current density by the
     * display density scaled to 160, both rounded to two places. For example, a display density of
     * 480 gives 3.00, and a current density of 3.6 gives 1.20. A foldable at font level 4 then
     * qualifies, and font level 5 or higher qualifies on any pad.
     */
    public final boolean isLargeScreenCheck() {
        Context context = hostContext;
        if (app.font.DeviceUtils2.isPadDevice(context)) {
            int fontSize = FontSizeLimitUtils.getFontScaleLevel(context);
            double density = GridSystemFactory.getDisplayDensity(context);
            BigDecimal rate = BigDecimal.valueOf(context.getResources().getDisplayMetrics().density);
            BigDecimal divide = rate.divide(BigDecimal.valueOf(density).divide(BigDecimal.valueOf(160), 2, RoundingMode.HALF_UP), 2, RoundingMode.HALF_UP);
            if ((DeviceUtils2.isFoldable() && divide.compareTo(new BigDecimal("1.2")) >= 0 && fontSize >= 4)
                    || fontSize >= 5
                    || (DeviceUtils2.isDeviceType("foldable") && divide.compareTo(new BigDecimal("1.1")) >= 0 && fontSize >= 4)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final ResponsiveStateManager getBaseStateManager() {
        return baseStateManager;
    }

    /**
     * Created during field initialization, before any constructor body, so saveDefaultPadding and
     * updateInsetsListener can use it.
     */
    public final ResponsiveStateManager baseStateManager = new ResponsiveStateManager();

    /**
     * Stores the state, then runs the first indent refresh unless the ViewGroup constructor was
     * used. Next it re-applies a window-referenced rule, and finally posts a GridRunnable so the
     * bound rule is handled after the current frame's work.
     */
    @Override
    public final void onBindResponsive(ResponsiveState responsiveState) {
        // 保存响应式配置
        if (customResponsiveState != null) {
            this.responsiveState = customResponsiveState;
        } else {
            this.responsiveState = responsiveState;
        }
        if (Logger.enabled) {
            Logger.debug(TAG, hostView + " onBindResponsive " + this.responsiveState + ",mCusResponsiveState=" + customResponsiveState + ",mDefaultGridRule=" + defaultGridRule);
        }
        // init check apply margin via refresh
        if (!isCustomConstructed) {
            refreshIndentState();
        }
        if (defaultGridRule != null && isWindowRule(defaultGridRule)) {
            // -1 is passed as the horizontal width; the overload sends it as both entries of the
            // width pair.
            filterBreakPoint(-1, hostContext.getResources().getConfiguration(), this.responsiveState, null);
        }
        if (ruleHelper.gridRule != null && hostView != null) {
            hostView.post(new GridRunnable(this, 1));
        }
    }

    @Override
    public final void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState, boolean isWidthChanged) {
        // 保存响应式配置
        if (customResponsiveState != null) {
            this.responsiveState = customResponsiveState;
        } else {
            this.responsiveState = responsiveState;
        }
        // -1 means setSplitScreen has never changed the flag, so the split state follows the
        // system layout. After an explicit change, the caller's setting persists.
        if (splitScreenId == -1) {
            isSplitScreen = GridDelegateUtils.isSplitScreenLayout(hostView.getContext());
        }
        if (Logger.enabled) {
            Logger.debug(TAG, hostView + " onResponsiveLayout " + this.responsiveState + ",mCusResponsiveState=" + customResponsiveState);
        }
        // Recomputed on every layout pass because font level and density can change between
        // configurations.
        isLargeScreen = isLargeScreenCheck();
        // 刷新缩进
        refreshIndentState();
        if (defaultGridRule != null && isWindowRule(defaultGridRule)) {
            filterBreakPoint(-1, hostContext.getResources().getConfiguration(), this.responsiveState, null);
        }
        if (ruleHelper.gridRule != null && hostView != null) {
            hostView.post(new GridRunnable(this, 0));
        }
    }

    /**
     * Both overloads hand a width pair to the controller and ignore the configuration and payload.
     * The single-width form repeats its value in both slots.
     */
    @Override
    public final boolean filterBreakPoint(int horizontalWidth, Configuration configuration, ResponsiveState responsiveState, Object payload) {
        return ruleHelper.applyBreakPoint(new int[]{horizontalWidth, horizontalWidth}, responsiveState, false);
    }

    @Override
    public final boolean filterBreakPoint(int[] horizontalWidths, Configuration configuration, ResponsiveState responsiveState, Object payload) {
        return ruleHelper.applyBreakPoint(horizontalWidths, responsiveState, false);
    }

    @Override
    public final void setGridIndent(boolean isNeedGridIndent) {
        if (this.gridIndent != isNeedGridIndent) {
            this.gridIndent = isNeedGridIndent;
            refreshIndentState();
        }
    }

    @Override
    public final void setCardStyle(boolean isCardStyle) {
        if (this.isCardStyle != isCardStyle) {
            this.isCardStyle = isCardStyle;
            refreshIndentState();
        }
    }

    @Override
    public final int getIndentType() {
        return indentType;
    }

    /**
     * resetIndent runs under the old type, so padding or margins written for that type are undone
     * before the new type is applied.
     */
    @Override
    public final void setIndentType(int indentType) {
        if (this.indentType != indentType) {
            resetIndent();
            this.indentType = indentType;
            refreshIndentState();
        }
    }

    @Override
    public final boolean isLeftSplitScreen() {
        return isLeftSplitScreen;
    }

    /**
     * Switches the margin mode to 2 for getIndentValue and sets both split flags together, because
     * a left split is always a split.
     */
    @Override
    public final void setLeftSplitScreen(boolean leftScreen) {
        if (this.isLeftSplitScreen != leftScreen) {
            indentMode = 2;
            this.isLeftSplitScreen = leftScreen;
            this.isSplitScreen = leftScreen;
            refreshIndentState();
        }
    }

    /**
     * The indent is reset before the style changes, because the new style can produce a smaller
     * indent on a different basis.
     */
    @Override
    public final void setIndentStyle(int indentStyle) {
        if (this.indentStyle != indentStyle) {
            resetIndent();
            this.indentStyle = indentStyle;
            refreshIndentState();
        }
    }

    /**
     * Sets margin mode 4 and records a value in splitScreenId other than -1, which stops
     * onResponsiveLayout from overriding the flag. Turning split off also clears the left-split
     * flag, even when split was already off.
     */
    @Override
    public final void setSplitScreen(boolean splitScreen) {
        if (this.isSplitScreen != splitScreen) {
            indentMode = 4;
            this.isSplitScreen = splitScreen;
            this.splitScreenId = hostView.getId() + 2;
            refreshIndentState();
        }
        if (!splitScreen) {
            this.isLeftSplitScreen = splitScreen;
        }
    }

    public View.OnAttachStateChangeListener attachListener;

    @Override
    public final Context getResponsiveContext() {
        return hostView.getContext();
    }

    @Override
    public final Activity getResponsiveSubject() {
        return ViewUtils.getActivity(hostView.getContext());
    }

    public GridRuleController ruleHelper;

    @Override
    public final GridRule getGridRule() {
        return ruleHelper.gridRule;
    }

    @Override
    public final boolean getIsDisplayCutout() {
        return isDisplayCutout;
    }

    /**
     * Starts off on tablets and on elsewhere; attributes and setGridIndent can change it.
     */
    public boolean gridIndent = !DeviceUtils2.isDeviceType("tablet");
    /**
     * 0 writes the indent as padding, 1 writes it as margins.
     */
    public int indentType = 0;

    public boolean useCutoutLayout = true;

    @Override
    public final void setUseDisplayCutout(boolean apply) {
        useCutoutLayout = apply;
        refreshIndentState();
    }

    /**
     * Together with useCutoutLayout, it makes getGridIndent and bindGridRule use the
     * status-bar/cutout height.
     */
    public boolean isDisplayCutout;
    public boolean isLargeScreen;
    public boolean useFullColumn;
    public boolean isSupportIndent;

    /**
     * On a new ROM, support means ROM version above 6.0. On OS 15.1 or lower, for devices that are
     * neither tablet nor foldable, support is true when the responsive state's device is set and
     * not 8; otherwise it depends on the indent-version property. Every other case returns true.
     */
    public final boolean isSystemIndentSupport() {
        if (DeviceUtils2.isNewRom()) {
            return app.font.DeviceUtils2.getRomVersion(hostContext) > 6.0f;
        }
        if (!(app.font.DeviceUtils2.getOsVersion() > 15.1) && !DeviceUtils2.isDeviceType("tablet") && !DeviceUtils2.isFoldable()) {
            if (responsiveState != null && responsiveState.device != 8) {
                if (Logger.enabled) Logger.debug(TAG, "isSystemIndentSupport is not FOLDABLE_UNFOLD=true");
                return true;
            }
            // The version defaults to 1.0 when the property is "unknown" or cannot be parsed,
            // which fails the 5.1 check below.
            Float ver = 1.0f;
            // The property is read at most once per process; later calls reuse indentVersion.
            if (indentVersion == null) {
                indentVersion = "unknown";
                try {
                    if (sysPropertiesGetMethod == null) {
                        sysPropertiesClass = Class.forName("android.os.SystemProperties");
                        sysPropertiesGetMethod = sysPropertiesClass.getDeclaredMethod("get", String.class, String.class);
                    }
                    indentVersion = (String) sysPropertiesGetMethod.invoke(sysPropertiesClass, "ro.vivo.os.indent_version", "unknown");
                } catch (Exception e) {
                    Logger.debug(TAG, "get(<String>), e = " + e);
                    // When the reflective lookup fails, this call reports support.
                    return true;
                }
                if (Logger.enabled) Logger.debug(TAG, "sIsSupportIndent init=" + indentVersion);
            }
            if (Logger.enabled) Logger.debug(TAG, "isSystemIndentSupport sIsSupportIndent=" + indentVersion);
            if (!TextUtils.equals(indentVersion, "unknown")) {
                try {
                    ver = Float.valueOf(indentVersion);
                } catch (NumberFormatException nfe) {
                    // keeps the default version
                }
            }
            // For example, OS 15.0 with a property of "5.1" gives true, while OS 14 gives false
            // whatever the property says.
            return (app.font.DeviceUtils2.getOsVersion() >= 15.0f && ver >= 5.1f);
        }
        if (Logger.enabled) Logger.debug(TAG, "isSystemIndentSupport is over os6.0=true");
        return true;
    }

    /**
     * -1 until setSplitScreen changes the split flag; onResponsiveLayout checks it to decide who
     * owns isSplitScreen.
     */
    public long splitScreenId = -1;
    /**
     * Passed to getGridMargins: 1 at start, 2 after setLeftSplitScreen and 4 after setSplitScreen
     * change the flags.
     */
    public int indentMode = 1;


    public GridDelegate owner;
    public GridRule defaultGridRule;
    /**
     * Set only by the ViewGroup constructor; it makes onBindResponsive skip its first indent
     * refresh.
     */
    public boolean isCustomConstructed;

    /**
     * With a cutout, cutout layout enabled and a window-referenced rule, the delegate binds a copy
     * of the rule. In that copy, each break point is cloned and its margin and column value are
     * replaced by the bar height, so the caller's break points stay unchanged. Layouts, pairs and
     * children stay shared by reference, and listeners, adapter and reference are copied over.
     * Otherwise the rule passed in is bound as is. Both paths post a GridRunnable afterwards.
     */
    @Override
    public final void bindGridRule(GridRule gridRule) {
        defaultGridRule = gridRule;
        GridRuleController mGridRuleController = ruleHelper;
        if (isDisplayCutout && useCutoutLayout && gridRule != null && isWindowRule(gridRule)) {
            GridRule currentRule = gridRule;
            GridRule newRule = new GridRule();
            if (currentRule != null) {
                ArrayList<GridOp> gridOps = currentRule.gridOps;
                for (int i = 0; i < AppHelper.sizeOf(gridOps); i++) {
                    GridOp grid = (GridOp) AppHelper.getOrNull(gridOps, i);
                    if (grid != null) {
                        BreakPointInfo breakPointClone = grid.breakPoint.clone();
                        GridLayout2 gridLayout = grid.gridLayout;
                        GridPair gridPair = grid.gridPair;
                        app.misc.DeviceIdHelper gridChild = grid.gridChild;
                        GridOp grid1 = new GridOp();
                        grid1.breakPoint = breakPointClone;
                        grid1.gridLayout = gridLayout;
                        grid1.gridPair = gridPair;
                        grid1.gridChild = gridChild;
                        breakPointClone.margin = app.view.ViewUtils.pxToSp(getCalculateBarHeight());
                        breakPointClone.columnValue = app.view.ViewUtils.pxToSp(getCalculateBarHeight());
                        grid1.breakPoint = breakPointClone;
                        newRule.gridOps.add(grid1);
                    }
                }
                newRule.breakPointListeners.clear();
                newRule.breakPointListeners.addAll(currentRule.breakPointListeners);
                newRule.adapter = currentRule.adapter;
                newRule.reference = currentRule.reference;
            }
            mGridRuleController.bindGridRule(newRule);
        } else {
            // defaultGridRule was just set to gridRule, so this binds the given rule or null.
            mGridRuleController.bindGridRule(gridRule != null ? defaultGridRule : null);
        }
        hostView.post(new GridRunnable(this, 2));
    }

    @Override
    public final int getFoldPageMargin() {
        return foldPageMargin;
    }

    /**
     * No refresh follows, so the new margin takes effect at the next indent refresh.
     */
    @Override
    public final void setFoldPageMargin(int foldPageMargin) {
        this.foldPageMargin = foldPageMargin;
    }

    /**
     * Ignored on non-pad devices, which keeps shouldUseFullColumnIndent false there.
     */
    @Override
    public final void setFullColumn(boolean useFullColumn) {
        if (app.font.DeviceUtils2.isPadDevice(hostView.getContext())) {
            this.useFullColumn = useFullColumn;
            refreshIndentState();
        }
    }

    /**
     * No refresh or re-bind happens here; the state takes over at the next onBindResponsive or
     * onResponsiveLayout.
     */
    @Override
    public final void setCustomResponsiveState(ResponsiveState responsiveState) {
        customResponsiveState = responsiveState;
        if (Logger.enabled) {
            Logger.debug(TAG, hostView + " setCustomResponsiveState " + customResponsiveState);
        }
    }

    @Override
    public final void setGridIndentListener(GridIndentListener listener) {
        refreshIndentState();
    }

    /**
     * The lower bound for getCalculateBarHeight when the platform dimension is smaller or missing.
     */
    public int statusBarHeightCache;

    /** The left and right cutout insets of the last insets pass (the dialog's InsetsListener). */
    public int reservedIntK, reservedIntL;

    private static final String TAG = "responsive_6.1.0.3_VGridDelegate";

    public int foldPageMargin;
    public final Rect rectLeft = new Rect();
    public final Rect rectRight = new Rect();
    public final Rect rectTemp = new Rect();
    public int indentStyle0;
    public int indentType0;


    /**
     * When false, refreshIndentState returns at once; the attribute, setWindowWidth and
     * computeIndentForWidth toggle it.
     */
    public boolean formattingEnabled = true;

}
