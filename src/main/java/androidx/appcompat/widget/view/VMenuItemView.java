/*
 * Displays one toolbar menu entry as a text view that also paints its own icon and an optional
 * stroke or solid background plate behind the text. The constructor merges sizes, paddings, text
 * metrics and color resource ids from toolbar helpers. setCurMenuViewUIMode then picks the padding
 * and the plate, and setIcon with updateIconBounds sizes the icon. onMeasure computes the width
 * and then the icon and plate rectangles that draw() paints before the text. A shared CollapseItem
 * carries expanded and collapsed sizes: getItem prepares it, and onCollapsing turns its ratios
 * into scale matrices that draw() applies. Day, night and system-color callbacks retint the icon,
 * text and plate, and the window and visibility callbacks decide whether an Animatable icon may
 * run.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarSymbolBaseUtils;
import com.torviria.widget.toolbar.VToolbarSymbolIconUtils;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.toolbar.annotation.MenuViewUIMode;

import app.runtime.AppHelper;

import java.util.Arrays;

import kotlin.reflect.BlurSupportUtils;

import app.collapse.CollapseListener;
import app.collapse.CollapseItem;
import app.collapse.CollapsingTextLayout;
import app.collapse.CollapsingUtils;

import app.responsive.grid.ResponsiveState;

import app.ui.ToolbarMenuItem;

import font.symbol.FontSymbolHelper;

import util.ObjectUtils;

import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.ReflectUtils;

/**
 * Toolbar 菜单中单独一个 menuItem 的显示 view.
 */
public class VMenuItemView extends BeltaViaLimitedTextView implements VThemeIconUtils.ISystemColorRom14, CollapseListener {
    /**
     * Kept for resource lookups and handed to every toolbar helper call.
     */
    public final Context context;
    /**
     * Read once from internal in the constructor; used to look up default icon resources and to
     * choose the text color when there is no plate.
     */
    public final float romVersion;
    /**
     * Captured once at construction; later configuration changes do not update it.
     */
    public final boolean blueMode;
    /**
     * Resolved lazily by getVToolBar from internal's parent and cached; stays null until a lookup
     * finds a VToolbar parent. onMeasure reads it directly, so it must be resolved before the
     * first measure.
     */
    public VToolbar toolbar;
    /**
     * Supplies the ROM version and the responsive state, and its parent is where getVToolBar finds
     * the toolbar.
     */
    public final VToolbarInternal internal;

    //菜单图标合适的大小
    public final int smallIconSize;
    /**
     * With smallIconSize, these come from one merged array: large is used when the item keeps its
     * expanded icon state, and solid is used in icon modes that have a plate.
     */
    public final int largeIconSize;
    public final int solidIconSize;
    // 最大的按钮尺寸,为   minWidth, minHeight中的较大者。
    public final int maxMinSize;
    /**
     * Integer.MAX_VALUE means no custom size has been set. setMenuCustomIconSize clamps to
     * maxMinSize, so with minWidth 48 and minHeight 40 a request of 60 becomes 48.
     */
    public int customIconSize = Integer.MAX_VALUE; //自定义图标尺寸

    /**
     * Both are applied as the view's minimum size and also feed maxMinSize.
     */
    public final int minWidth;
    public final int minHeight;

    /**
     * Menu item model that supplies the title, icon, ids and optional tint overrides; several
     * color paths read it without a null check.
     */
    public final ToolbarMenuItem itemData;
    /**
     * Starts at 0; setCurMenuViewUIMode ignores unknown values and repeats of the current mode.
     */
    public int curMenuViewUIMode; //当前菜单的显示模式

    /**
     * Read by setTextColorByFollowSystemColor: while false, an item colorList takes precedence
     * over system colors.
     */
    public boolean customTintFollowSystem; //为 true 时，定制的菜单文字颜色也跟随系统颜色

    /**
     * Painted by draw() rather than as a compound drawable; setIcon registers this view as its
     * callback.
     */
    public Drawable icon; // 图标图片
    // 图标居中后的矩形，大小为  iconWidth, iconHeight
    public final Rect iconCanvasRect = new Rect();
    /**
     * Created lazily in onCollapsing. draw() applies it only when collapsingItem.initialized is
     * true and the icon is not a symbol drawable.
     */
    public Matrix iconScaleMatrix = null; //图标图片的缩放因子
    public int iconWidth; // 图标图片的绘制宽度
    public int iconHeight; // 图标图片的绘制高度


    /**
     * Shared with every CollapsingTextLayout made by createWrapperLayout and with the icon and
     * plate scaling, so text, icon and plate follow the same ratios.
     */
    public final CollapseItem collapsingItem = new CollapseItem();// 大小颜色属性过渡动画的对象
    /**
     * Created at most once each in setCurMenuViewUIMode and reused on later mode switches; their
     * corner radius is refreshed in onVisibilityChanged.
     */
    public GradientDrawable strokeBackground; // 描边背景
    public GradientDrawable solidBackground; // 实心背景
    /**
     * The active plate, either strokeBackground or solidBackground after mutate(), or null when
     * the mode has no plate.
     */
    public Drawable uiModeBackground; // 底盘
    public Matrix backgroundScaleMatrix = null; //底盘的缩放因子
    /**
     * Built lazily from the blue-mode tint and used when a plate is first created.
     */
    public ColorStateList modeTintList;
    /**
     * Gives the translation origin draw() uses for the plate; computed by getUIModeBg_canvasRect.
     */
    public final Rect backgroundCanvasRect = new Rect(); // 底盘绘制的区域
    public final Rect uiModeBackgroundPadding = new Rect();//UImode底背的padding值
    public final Rect paddingRect = new Rect(); // 整个view的padding值
    /**
     * -1 means no symbol size has been applied yet. It is reset whenever the icon is replaced or
     * cleared, so the next collapse step applies the size again.
     */
    public int lastRoundedSize = -1; //上一次符号图标的整数尺寸

    /**
     * These four hold color resource ids set by loadStyledColors, not color ints; they are
     * resolved only when used, through ResUtils.getColor or getColorStateList.
     */
    public int menuTextColor;  // 无背景的文字颜色值
    public int solidTextColor; // 实心底背的文字颜色值
    public int menuIconColor;// 无背景的图标颜色值
    public int solidIconColor; // 实心底背的图标颜色值

    /**
     * attachedToWindow and visibilityState feed checkRealVisiable, and realVisible caches their
     * last combined result so the icon animation is only started or stopped on a change.
     */
    public boolean attachedToWindow = false;
    public int visibilityState = View.GONE;
    public boolean realVisible = false;
    /**
     * checkRealVisiable starts or stops an Animatable icon only while this is true; stopAnimation
     * clears it.
     */
    public boolean animationRunning = false;

    /**
     * Holds only the night bits so that onConfigurationChanged can detect a day/night switch.
     */
    public int uiMode; // 主题样式(值为：Configuration.UI_MODE_NIGHT_NO / Configuration.UI_MODE_NIGHT_YES）

    /**
     * Construct a new VMenuItemView.
     *
     * @param context The Context the view is running in.
     */
    public VMenuItemView(Context context, VToolbarInternal internal, ToolbarMenuItem itemData) {
        // The default style attribute is the same one used for the TypedArray below, so sizes and
        // colors resolve against one theme style.
        super(context, null, com.torviria.widget.toolbar.R.attr.vActionButtonStyle, 0);
        this.itemData = itemData;
        this.context = context;
        this.internal = internal;
        this.romVersion = internal.getRomVersion();
        this.blueMode = ScreenUtils.isBlueMode(context);

        // Masking with UI_MODE_NIGHT_MASK drops the other uiMode bits, so only a night-mode change
        // compares as different later.
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // The array is passed to loadStyledColors with false, so no color refresh runs before the
        // sizes below exist; the constructor refreshes once at its end instead.
        final TypedArray styleAttributes = context.obtainStyledAttributes(null,
                com.torviria.widget.toolbar.R.styleable.VActionMenuItemView, com.torviria.widget.toolbar.R.attr.vActionButtonStyle, 0);

        // 获取颜色值
        loadStyledColors(styleAttributes, false);

        // ROM合入 最小宽度、高度
        int[] minWidthHeight = VToolbarUtils.romMergeMenuItemView_MinWidthHeightPx(toolbar, context);
        // Index 0 is the minimum width and index 1 the minimum height.
        minWidth = minWidthHeight[0];
        minHeight = minWidthHeight[1];
        setMinWidth(minWidth);
        setMinHeight(minHeight);
        // For example, a 48 by 40 minimum gives 48, which later caps custom icon sizes.
        maxMinSize = Math.max(minWidth, minHeight);

        // ROM合入 icon的相关尺寸,包括：小、大、有底背时的尺寸
        int[] iconSize_porland_bg = VToolbarUtils.romMergeMenuItemView_iconSize_porland_bg(toolbar);
        // Indices 0, 1 and 2 are the small, large and plate icon sizes, used by getTargetIconSize.
        smallIconSize = iconSize_porland_bg[0];
        largeIconSize = iconSize_porland_bg[1];
        solidIconSize = iconSize_porland_bg[2];

        // ROM合入 底背盘内边距
        uiModeBackgroundPadding.set(VToolbarUtils.romMergeMenuView_UIModeBg_PaddingPx(getVToolBar(), curMenuViewUIMode));

        // ROM合入 内边距
        paddingRect.set(VToolbarUtils.romMergeMenuView_PaddingPx(getVToolBar()));

        // Recycled here because loadStyledColors only recycles arrays it obtained itself.
        styleAttributes.recycle();

        // ROM合入 行距
        setLineSpacing(VToolbarUtils.romMergeMenuView_lineSpace(getVToolBar()), 1.0F);

        // Without font padding, the layout height is the text height alone, and
        // getUIModeBg_canvasRect sizes the text plate from that height.
        this.setIncludeFontPadding(false);

        // ROM合入 菜单文字的文字大小
        VToolbarUtils.romMergeTextSize_menuItemTitle(this, toolbar);

        // 设置文字超出区域时候的显示为: 滚动显示
        VToolbarUtils.romMergeMenuView_canMarqueen(toolbar, this, VToolbarUtils.MARQUEEN_LOOPERCOUNT);

        //适老化
        setFontLimitedLevel(VToolbarUtils.romMergeFontScalLevel_MenuView(toolbar));

        //设置文字笔画粗细
        VToolbarUtils.romMergeTextWeight_MenuText(this, toolbar);

        //默认不显示滚动条
        setVerticalScrollBarEnabled(false);

        // Must be set before any collapse step, because onCollapsing skips icon and plate scaling
        // while collapsingItem.view is null.
        collapsingItem.view = VMenuItemView.this;

        // 颜色大小过渡动画帮助者
        CollapseItem collapsingHelper = getCollapsingItem();

        // ROM合入 菜单icon大小
        VToolbarUtils.romMergeExpandedCollapsed_menuItemView_iconSize(toolbar, collapsingHelper);

        // ROM合入 符号大小
        if(font.symbol.FontSymbolHelper.isSymbolEngineEnabled() && !ScreenUtils.isBlueMode(context)) {
            // Symbol font sizes are merged only when the symbol engine is on and blue mode is off;
            // onConfigurationChanged repeats the same check.
            VToolbarUtils.romMergeExpandedCollapsed_menuItemView_symbolFontSize(toolbar, collapsingHelper);
        }

        // ROM合入 文字大小
        VToolbarUtils.romMergeExpandedCollapsed_menuItemView_textSize(toolbar, collapsingHelper);

        // Initial alignment; getItem later switches it between 1 and 4 depending on whether the
        // mode has a plate.
        collapsingHelper.alignment = 1;

        // 记录控件版本
        VersionUtils.setVersion(this, true, "6.1.0.2");

        // 关闭自动保存
        this.setSaveEnabled(false);

        // 刷新颜色值
        VToolbarUtils.refreshSystemColor(context, getVToolBar(), this);

        ReflectUtils.setNightMode(this, 0);
    }

    /* 文字布局使用 CollapsingTextLayout 包装 */
    @Override
    public final CollapsingTextLayout createWrapperLayout(final Layout layout, final BoringLayout.Metrics boring, final BoringLayout.Metrics desiredBoring) {
        // Every text layout is wrapped so the text reads the shared collapsingItem; bindView later
        // calls updateLayout on the wrapper.
        return new CollapsingTextLayout(layout, this, collapsingItem);
    }

    /* 文字设置点位信息准备 */
    @Override
    public final CollapseItem getItem(int collapsedState) {
        // ROM合入 text/icon size/区域
        CollapseItem collapsingHelper = getCollapsingItem();

        // Widths and heights for the current mode are merged first, so the size alignment below
        // works on up-to-date values.
        VToolbarUtils.romMergeExpandedCollapsed_menuItemView_widthHeight(toolbar, curMenuViewUIMode, collapsingHelper);

        // Only text modes align sizes: with a plate they align to the expanded sizes, and without
        // one to the active sizes.
        if (VToolbarUtils.isUIModeTxt(curMenuViewUIMode)) {
            if(VToolbarUtils.isUIModeNeedBg(curMenuViewUIMode)) {
                CollapsingUtils.alignSizes(collapsingHelper, collapsingHelper.expandedSizes);
            } else {
                CollapsingUtils.alignSizes(collapsingHelper, collapsingHelper.getActiveSizes());
            }
        }

        // Plate modes leave initialized false. That makes draw() skip both scale matrices and
        // makes getTargetIconSize ignore fullValues. Other modes set it true and use alignment 4.
        if(VToolbarUtils.isUIModeNeedBg(curMenuViewUIMode)) {
            collapsingHelper.initialized = false;
            collapsingHelper.alignment = 1;
        } else {
            collapsingHelper.initialized = true;
            collapsingHelper.alignment = 4;
        }

        // Returns the shared object itself, not a copy, with the requested collapse state stored
        // in index.
        collapsingHelper.index = collapsedState;

        return collapsingHelper;
    }

    /* 刷新文字的 CollapsingTextLayout */
    @Override
    public final void bindView(View parent) {
        // Does work only when the given view is a TextView whose layout is the collapsing wrapper;
        // onCollapsing and onMeasure pass this view.
        if (parent instanceof TextView) {
            Layout layout = ((TextView) parent).getLayout();
            if (layout instanceof CollapsingTextLayout) {
                ((CollapsingTextLayout) layout).updateLayout();
            }
        }
    }

    @Override
    public final void onCollapsing(float collapseF0, int collapsedState) {
        // Builds and logs a diagnostic dump only when collapsing debug is enabled; drawing is not
        // affected.
        if (CollapsingUtils.debugEnabled) {
            CollapseItem collapsingHelper = getCollapsingItem();
            StringBuffer sb = new StringBuffer();
            sb.append("collapseState  = " + collapsedState + ";");
            sb.append("view  = " + ObjectUtils.getSimpleName(this) + "@" + this.hashCode() + ";");
            sb.append("curIcon.hashCode  = " + ObjectUtils.getSimpleName(getIcon()) + "@id=" + ResUtils.getResourceName(itemData.iconResId, context) + ";");
            sb.append("percentF0  = " + collapseF0 + ";");
            sb.append("getLerpIconWidthHeight  = " + Arrays.toString(collapsingHelper.lerpArrays(collapsingHelper.fullValues, collapsingHelper.sourceValues)) + ";");
            if ((getCompoundDrawablesRelative() != null && getCompoundDrawablesRelative().length > 0 ? getCompoundDrawablesRelative()[0] : null) != null) {
                sb.append("bounds  = " + (getCompoundDrawablesRelative() != null && getCompoundDrawablesRelative().length > 0 ? getCompoundDrawablesRelative()[0] : null).getBounds() + ";");
                sb.append("minimumWH = (" + (getCompoundDrawablesRelative() != null && getCompoundDrawablesRelative().length > 0 ? getCompoundDrawablesRelative()[0] : null).getMinimumWidth() + "," + (getCompoundDrawablesRelative() != null && getCompoundDrawablesRelative().length > 0 ? getCompoundDrawablesRelative()[0] : null).getMinimumHeight() + ");");
                sb.append("intrinsicWH = (" + (getCompoundDrawablesRelative() != null && getCompoundDrawablesRelative().length > 0 ? getCompoundDrawablesRelative()[0] : null).getIntrinsicWidth() + "," + (getCompoundDrawablesRelative() != null && getCompoundDrawablesRelative().length > 0 ? getCompoundDrawablesRelative()[0] : null).getIntrinsicHeight() + ");");
            }
            sb.append("getLerpTextSizeScaleRadio  = " + collapsingHelper.getTextSizeRatio() + ";");
            sb.append("getPivotXY  = " + Arrays.toString(collapsingHelper.getAlignedPosition()) + ";");
            sb.append("getLerpSymbolFontSize  = " + collapsingHelper.getRoundedHeight() + ";");
            Logger.debug("VMenuItemView", "collapsingOthers: " + "sb = " + sb);
        }

        // 修改图标的scaleMatrix
        CollapseItem collapsingHelper = getCollapsingItem();
        // A labeled block, so an unchanged symbol size can skip the matrix work with a break while
        // the plate scaling below still runs.
        iconScale:
        if (collapsingHelper != null && collapsingHelper.view != null && icon != null && VToolbarUtils.isUIModeIcon(curMenuViewUIMode)) {
            if (iconScaleMatrix == null) {
                iconScaleMatrix = new Matrix();
            }

            // Symbol icons without a plate are resized through their font size instead of a
            // matrix. A height of 23.6 rounds to 24, and if 24 was already applied the whole icon
            // block stops with no invalidate.
            if (VToolbarSymbolBaseUtils.isSymbolDrawable(icon) && !VToolbarUtils.isUIModeNeedBg(curMenuViewUIMode)) {
                // 处理符号字体的尺寸改变
                float roundedSymboleFontSize = collapsingHelper.getRoundedHeight();
                int roundedHeigth = Math.round(roundedSymboleFontSize);
                if (lastRoundedSize == roundedHeigth) {
                    // 符号尺寸没有改变，则无需往下进行处理
                    break iconScale;
                }
                // A rounded size of 0 is not applied and leaves lastRoundedSize unchanged, so a
                // later non-zero size is still applied.
                if (roundedHeigth != 0) {
                    FontSymbolHelper.getInstance().setSymbolSize(roundedHeigth, icon);
                    lastRoundedSize = roundedHeigth;
                }
            }

            // Rebounds the icon so iconWidth and iconHeight follow the new symbol size or the
            // current target size.
            updateIconBounds(icon);

            float collapseF0Radio = collapsingHelper.getRatioWidth();

            // Symbol icons keep a scale of 1 because their size already changed through the font;
            // bitmap icons use the collapse width ratio on both axes.
            float[] radios = new float[]{1.0F, 1.0F};
            // 符号图标不进行矩阵缩放
            if (!VToolbarSymbolBaseUtils.isSymbolDrawable(icon)) {
                radios[0] = collapseF0Radio;
                radios[1] = collapseF0Radio;
            }

            // 以图标区域的中心点进行缩放
            float[] translateScaleXY = new float[]{iconWidth * 1.0F / 2, 1.0F * iconHeight / 2};
            // The pivot is the center of the icon's own box, because draw() translates to
            // iconCanvasRect before applying the matrix. A 24 by 24 icon at ratio 0.75 therefore
            // draws as 18 by 18 around (12, 12).
            iconScaleMatrix.setScale(radios[0], radios[1], translateScaleXY[0], translateScaleXY[1]);

            invalidate();
        }

        // 底背的缩放
        if (collapsingHelper != null && collapsingHelper.view != null && uiModeBackground != null) {
            if (backgroundScaleMatrix == null) {
                backgroundScaleMatrix = new Matrix();
            }
            // Text plates scale with the text size ratio, and icon plates with the width ratio.
            float textSizeRatio = collapsingHelper.getTextSizeRatio();
            if (VToolbarUtils.isUIModeTxtNeedBg(curMenuViewUIMode)) {
                textSizeRatio = collapsingHelper.getTextSizeRatio();
            } else if (VToolbarUtils.isUIModeIconNeedBg(curMenuViewUIMode)) {
                textSizeRatio = collapsingHelper.getRatioWidth();
            }

            // 动画时候的放大缩小倍数
            float[] precentWH = new float[]{textSizeRatio, textSizeRatio};
            // 动画时候的缩放中心点
            float[] curPivotXY = collapsingHelper.getAlignedPosition();
            // Text modes take the pivot x from the collapse alignment minus the scroll offset,
            // because draw() adds scrollX to its translation. Icon modes put the pivot x on the
            // icon rect's trailing edge: right in LTR, left in RTL.
            if (VToolbarUtils.isUIModeTxt(curMenuViewUIMode)) {
                // 只有文本时候，需要减去 getScrollX()
                curPivotXY[0] -= getScrollX();
            } else {
                if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                    curPivotXY[0] = iconCanvasRect.left;
                } else {
                    curPivotXY[0] = iconCanvasRect.right;
                }
            }

            backgroundScaleMatrix.setScale(precentWH[0], precentWH[1], curPivotXY[0], curPivotXY[1]);
            invalidate();
        }
        // Pushes the new collapse values into the wrapped text layout after the drawables are
        // updated.
        bindView(this);
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // Adds no extra states; the icon and plate receive whatever state the superclass builds.
        return super.onCreateDrawableState(extraSpace);
    }

    public void setMenuCustomIconSize(int size) {
        // Negative sizes are ignored and leave the current custom size in place.
        if (size < 0) {
            return;
        }
        customIconSize = Math.min(size, maxMinSize);
        // Half the difference from the small size is added to both horizontal paddings. With a
        // small size of 24 and a custom size of 16, each side gains 4, so the total width stays as
        // for a 24 icon; a custom size of 32 removes 4 per side.
        int left = (smallIconSize - customIconSize) / 2; // 图标大小发生改变时候区域也需要修改
        final Rect padding = VToolbarUtils.romMergeMenuView_PaddingPx(getVToolBar());
        final Rect curPadding = paddingRect;
        // Restarting from the merged padding keeps repeated calls from piling up offsets.
        // onMeasure reads paddingRect directly.
        curPadding.set(padding);
        curPadding.left = curPadding.left + left;
        curPadding.right = curPadding.right + left;
        // Calling setIcon with the current icon recomputes its bounds against the new target size
        // from getTargetIconSize.
        setIcon(icon);// 重新计算图标区域
    }

    public void setCurMenuViewUIMode(@MenuViewUIMode int curMenuViewUIMode) {
        // Does nothing when the mode is unchanged or unknown, so the plate, padding and colors are
        // only rebuilt on a real switch.
        if (this.curMenuViewUIMode != curMenuViewUIMode && !VToolbarUtils.isUIModeUnKnown(curMenuViewUIMode)) {
            this.curMenuViewUIMode = curMenuViewUIMode;

            uiModeBackgroundPadding.set(VToolbarUtils.romMergeMenuView_UIModeBg_PaddingPx(getVToolBar(), this.curMenuViewUIMode));

            // In plate modes, the plate padding is added on top of the base padding so the content
            // sits inside the plate.
            if (VToolbarUtils.isUIModeNeedBg(curMenuViewUIMode)) {
                if (modeTintList == null) {
                    modeTintList = ViewUtils.toColorStateList(VToolbarUtils.getMenuTintForBlueMode(context, blueMode));
                }
                ViewUtils.setPadding(this, paddingRect.left + uiModeBackgroundPadding.left, paddingRect.top + uiModeBackgroundPadding.top, paddingRect.right + uiModeBackgroundPadding.right, paddingRect.bottom + uiModeBackgroundPadding.bottom);
            } else {
                ViewUtils.setPadding(this, paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);
            }

            // Each plate is built once with the mode current at that time and then reused whenever
            // a mode of the same kind returns.
            if (VToolbarUtils.isUIModeNeedBg_stroke(this.curMenuViewUIMode)) {
                if (strokeBackground == null) {
                    strokeBackground = VToolbarUtils.getMenuItemViewModeBg_GradientDrawable(context, this.curMenuViewUIMode, modeTintList);
                }
                setUIModeBackground(strokeBackground);
            } else if (VToolbarUtils.isUIModeNeedBg_solid(this.curMenuViewUIMode)) {
                if (solidBackground == null) {
                    solidBackground = VToolbarUtils.getMenuItemViewModeBg_GradientDrawable(context, this.curMenuViewUIMode, modeTintList);
                }
                setUIModeBackground(solidBackground);
            } else {
                setUIModeBackground(null);
            }

            // The target icon size depends on the mode, for example solidIconSize for icon plates,
            // so the bounds are recomputed.
            if (icon != null && VToolbarUtils.isUIModeIcon(this.curMenuViewUIMode)) {
                updateIconBounds(icon);// 重新计算图标区域
            }

            // 刷新颜色值
            VToolbarUtils.refreshSystemColor(context, getVToolBar(), this);
        }
    }

    @MenuViewUIMode
    public int getCurMenuViewUIMode() {
        return curMenuViewUIMode;
    }

    public void setMarqueeCount(int count) {
        // Skips the setter when the limit is already equal.
        if (getMarqueeRepeatLimit() != count) {
            setMarqueeRepeatLimit(count);
        }
    }

    public void setCustomMenuTintFolllowSystemColor(boolean customTintFollowSystem) {
        // Changing the flag alone does not recolor, so a full color refresh follows.
        this.customTintFollowSystem = customTintFollowSystem;
        // 刷新颜色值
        VToolbarUtils.refreshSystemColor(context, getVToolBar(), this);
    }

    @Override
    public final void setViewDefaultColor() {
        // Icon tint goes first, then text color, then the plate. An item colorList overrides every
        // mode-specific text color.
        setDefaultIconTint();
        ToolbarMenuItem itemData = this.itemData;
        if (itemData != null) {
            final ColorStateList itemTintList = itemData.colorList;
            if (itemTintList != null) {
                ViewUtils.setTextColor(this, itemTintList);
            } else {
                ColorStateList tint = null;
                // A stroke plate uses the blue-mode tint, a solid plate uses the solid text color
                // resource, and no plate uses the merged text color for the ROM version, blue mode
                // and responsive state.
                if (VToolbarUtils.isUIModeNeedBg_stroke(curMenuViewUIMode)) {
                    tint = ViewUtils.toColorStateList(VToolbarUtils.getMenuTintForBlueMode(context, blueMode));
                } else if (VToolbarUtils.isUIModeNeedBg_solid(curMenuViewUIMode)) {
                    tint = ViewUtils.toColorStateList(ResUtils.getColor(solidTextColor, context));
                } else {
                    if (!VToolbarUtils.isUIModeNeedBg(curMenuViewUIMode)) {
                        ResponsiveState resState = internal.responsiveState;
                        @ColorInt int textCurColor = VToolbarUtils.romMergeTextColorValue_MenuItem_BgNo(context, romVersion, blueMode, resState, menuTextColor);
                        tint = ViewUtils.toColorStateList(textCurColor);
                    }
                }
                ViewUtils.setTextColor(this, tint);
            }
        }

        // Without a plate the platform background is cleared; otherwise the active plate kind is
        // retinted with modeTintList.
        if (!VToolbarUtils.isUIModeNeedBg(curMenuViewUIMode)) {
            setBackground(null);
        } else {
            if (modeTintList == null) {
                modeTintList = ViewUtils.toColorStateList(VToolbarUtils.getMenuTintForBlueMode(context, blueMode));
            }
            if (VToolbarUtils.isUIModeNeedBg_stroke(curMenuViewUIMode)) {
                VToolbarUtils.tintViewModeBg(context, strokeBackground, curMenuViewUIMode, modeTintList);
            } else if (VToolbarUtils.isUIModeNeedBg_solid(curMenuViewUIMode)) {
                VToolbarUtils.tintViewModeBg(context, solidBackground, curMenuViewUIMode, modeTintList);
            }
        }
    }

    @Override
    public final void setMyDynamicColor() {
        // All colors passed here are 0, so applyDynamicIconColor skips blue-icon tinting and solid
        // modes fall back to the styled resource ids; the day variant uses refresh type 0.
        applyDynamicIconColor(0, 0, 0);
        setTextColorByFollowSystemColor(0, 0, 0);
        setBgColorByFollowSystemColor(0, 0);
        String sb = "neutral_N10  = " + Integer.toHexString(0) + ";primary_N40  = " + Integer.toHexString(0) + ";";
        Logger.info("VMenuItemView", "setMyDynamicColor: sb = " + sb);
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        // Same as the day variant except that the refresh state type is -1.
        applyDynamicIconColor(0, 0, -1);
        setTextColorByFollowSystemColor(0, 0, -1);
        setBgColorByFollowSystemColor(0, -1);
    }

    @Override
    public void setSystemColorRom13AndLess(float version) {
        // The static system color is refreshed before it is read; 0 means none is available, and
        // the current colors are kept.
        VThemeIconUtils.updateSystemColor();
        int systemColor = VThemeIconUtils.systemColor;
        if (systemColor == 0) {
            return;
        }
        applyDynamicIconColor(systemColor, 0, 0);
        setTextColorByFollowSystemColor(systemColor, 0, 0);
        setBgColorByFollowSystemColor(systemColor, 0);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] dayModeColors) {
        // Entry 2 of the day palette drives icon, text and plate; a 0 there returns early and
        // keeps the customized colors.
        int colorPrimaryN7 = AppHelper.getIntOrDefault(dayModeColors, 2, 0);
        if (colorPrimaryN7 == 0) {
            // 没有获取到颜色，直接采用自定义的颜色
            return;
        }
        applyDynamicIconColor(colorPrimaryN7, 0, 0);
        setTextColorByFollowSystemColor(colorPrimaryN7, 0, 0);
        setBgColorByFollowSystemColor(colorPrimaryN7, 0);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] nightModeColors) {
        // A valid night palette supplies entries 1 and 5. Otherwise entry 2 is converted with
        // toNightColor and the second color stays 0, so solid modes fall back to the styled
        // resource ids.
        int nightModeModulePrimaryN60 = 0, nightModeModulePrimaryN70 = 0;
        if (VThemeIconUtils.isNightModeColorsValid(nightModeColors)) {
            nightModeModulePrimaryN60 = AppHelper.getIntOrDefault(nightModeColors, 1, 0);
            nightModeModulePrimaryN70 = AppHelper.getIntOrDefault(nightModeColors, 5, 0);
        } else {
            nightModeModulePrimaryN60 = AppHelper.getIntOrDefault(nightModeColors, 2, 0);
            nightModeModulePrimaryN60 = VThemeIconUtils.toNightColor(nightModeModulePrimaryN60);
        }
        if (nightModeModulePrimaryN60 == 0) {
            // 没有获取到颜色，直接采用自定义的颜色
            return;
        }
        applyDynamicIconColor(nightModeModulePrimaryN60, nightModeModulePrimaryN70, 0);
        setTextColorByFollowSystemColor(nightModeModulePrimaryN60, nightModeModulePrimaryN70, 0);
        setBgColorByFollowSystemColor(nightModeModulePrimaryN60, 0);
    }

    /**
     * 文字跟随系统颜色而变化的方法
     */
    public final void setTextColorByFollowSystemColor(int primary_N60, int primary_N70, int refreshStateType) {
        // Precedence: an item colorList wins unless customTintFollowSystem is set. Otherwise a
        // stroke plate follows the primary color, and a solid plate uses primary_N70 or, when that
        // is 0, the solid text resource.
        ToolbarMenuItem itemData = this.itemData;
        if (itemData != null) {
            // 未设置跟随系统时，优先使用定制的文字颜色
            if (!customTintFollowSystem && itemData.colorList != null) {
                ViewUtils.setTextColor(this, itemData.colorList);
            } else {
                if (VToolbarUtils.isUIModeNeedBg_stroke(curMenuViewUIMode)) {
                    ColorStateList textTintList = VToolbarUtils.generateStateListColorsByColor(primary_N60, refreshStateType);
                    ViewUtils.setTextColor(this, textTintList);
                } else if (VToolbarUtils.isUIModeNeedBg_solid(curMenuViewUIMode)) {
                    // 底背为实心时候的文字颜色值，默认从xml中取值
                    if (primary_N70 == 0) {
                        @ColorInt int curSolidColor = ResUtils.getColor(solidTextColor, context);
                        ColorStateList solidTintList = VToolbarUtils.generateStateListColorsByColor(curSolidColor, refreshStateType);
                        ViewUtils.setTextColor(this, solidTintList);
                    } else {
                        @ColorInt int curSolidColor = primary_N70;
                        ColorStateList solidTintList = VToolbarUtils.generateStateListColorsByColor(curSolidColor, refreshStateType);
                        ViewUtils.setTextColor(this, solidTintList);
                    }
                } else if (!VToolbarUtils.isUIModeNeedBg(curMenuViewUIMode)) {
                    // Without a plate, the primary color is used only when the blue-mode text rule
                    // applies for this ROM version and responsive state; otherwise the styled text
                    // resource is used.
                    if (VToolbarUtils.isMenuTextColorForBlueMode(romVersion, internal.responsiveState)) {
                        ColorStateList textTintList = VToolbarUtils.generateStateListColorsByColor(primary_N60, refreshStateType);
                        ViewUtils.setTextColor(this, textTintList);
                    } else {
                        @ColorInt int curTextColor = ResUtils.getColor(menuTextColor, context);

                        ColorStateList textTintList = ViewUtils.toColorStateList(curTextColor);
                        ViewUtils.setTextColor(this, textTintList);
                    }
                }
            }
        }
    }

    public final void setBgColorByFollowSystemColor(int colorPrimaryN60, int refreshStateType) {
        if (!VToolbarUtils.isUIModeNeedBg(curMenuViewUIMode)) {
            setBackground(null);
        } else {
            // Both cached plates are tinted, not just the active one, so a later switch between
            // stroke and solid shows the same color.
            ColorStateList tintColorFollowSystem = VToolbarUtils.generateStateListColorsByColor(colorPrimaryN60, refreshStateType);
            // 刷新背景颜色
            VToolbarUtils.tintViewModeBg(context, solidBackground, curMenuViewUIMode, tintColorFollowSystem);
            VToolbarUtils.tintViewModeBg(context, strokeBackground, curMenuViewUIMode, tintColorFollowSystem);
        }
    }

    public final void loadStyledColors(TypedArray a, boolean needSystemColorRefresh) {
        final Context context = this.context;

        boolean isLocalTypedArray = false;
        // When no array is given, one is obtained here and recycled below; arrays supplied by the
        // caller are left for the caller to recycle.
        if (a == null) {
            a = context.obtainStyledAttributes(null, com.torviria.widget.toolbar.R.styleable.VActionMenuItemView, com.torviria.widget.toolbar.R.attr.vActionButtonStyle, 0);
            isLocalTypedArray = true;
        }

        // 无底背,图标 颜色值
        int menuIconColorResId = a.getResourceId(R.styleable.VActionMenuItemView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5);

        // The styled icon color id goes through the toolbar merge helper, which may replace it for
        // the ROM version.
        int finalMenuIconColor = VToolbarUtils.romMergeNavigationIcon_Menuicon_colorResId(getVToolBar(), menuIconColorResId);

        this.menuIconColor = finalMenuIconColor;

        // The id may then be replaced by a global theme color resource looked up by name for blue
        // mode.
        menuIconColor = ScreenUtils.getGlobalThemeResId(this.context, this.menuIconColor, blueMode, "window_Title_Color_light", "color", "vivo");

        // 无底背,文字 颜色值
        int menuTextColorResId = a.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgNo, R.color.torviria_vtoolbar_menu_text_color_rom13_5);
        // The text color id is merged the same way; only resource ids are stored, and they are
        // resolved at use.
        menuTextColorResId = VToolbarUtils.romMergeTextColor_MenuItem_blackcolorResId(getVToolBar(), menuTextColorResId);
        menuTextColor = menuTextColorResId;

        // 实心底背,文字 颜色值
        int solidTextColorResId = a.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        solidTextColor = solidTextColorResId;

        // 实心底背,图标 颜色值
        int solidIconColorResId = a.getResourceId(R.styleable.VActionMenuItemView_viconColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        solidIconColor = solidIconColorResId;

        if (isLocalTypedArray) {
            a.recycle();
        }

        // Recolors only when asked; the constructor passes false and refreshes once after all
        // sizes are set.
        if (needSystemColorRefresh) {
            VToolbarUtils.refreshSystemColor(context, getVToolBar(), this);
        }
    }

    public void setUIModeBackground(Drawable who) {
        // Setting the same plate again does nothing, which avoids a relayout.
        if (uiModeBackground == who) return;
        if (who == null) {
            if (uiModeBackground != null) {
                uiModeBackground.setCallback(null);
                uiModeBackground = null;
            }
            invalidate();
        } else {
            // The old plate's callback is detached first so its invalidations no longer reach this
            // view.
            if (uiModeBackground != null) {
                uiModeBackground.setCallback(null);
                uiModeBackground = null;
            }

            uiModeBackground = who;
            who.setCallback(this);

            uiModeBackground.setLayoutDirection(getLayoutDirection());
            // The plate is made visible only when the view is attached, its window is visible and
            // it is shown; the restart flag is true.
            boolean visible = isAttachedToWindow() && (getWindowVisibility() == View.VISIBLE) && isShown();
            uiModeBackground.setVisible(visible, true);

            if (uiModeBackground != null) {
                // Mutating gives the plate its own state, so tinting it does not change other
                // drawables that share its constant state.
                uiModeBackground = uiModeBackground.mutate();
                if (uiModeBackground.isStateful()) {
                    uiModeBackground.setState(getDrawableState());
                }
            }

            // Layout is requested because onMeasure computes the plate rectangle and the padded
            // width.
            requestLayout();
            invalidate();
        }
    }

    public void setIcon(Drawable icon) {
        // updateIconBounds returns true when nothing changed or when the new icon is null (the old
        // one is already cleared), so the rest runs only for a non-null icon that needs attaching.
        if (updateIconBounds(icon)) {
            return;
        }

        if (this.icon != null) {
            this.icon.setCallback(null);
            this.icon = null;
            // Resetting the symbol size makes the next collapse step apply the font size to the
            // new icon.
            this.lastRoundedSize = -1;
        }

        this.icon = icon;
        icon.setCallback(this);

        this.icon.setLayoutDirection(getLayoutDirection());
        boolean visible = isAttachedToWindow() && (getWindowVisibility() == View.VISIBLE) && isShown();
        this.icon.setVisible(visible, true);

        if (this.icon != null) {
            // The icon is mutated so later tinting in applyIconTint does not leak into other users
            // of the same drawable.
            this.icon = this.icon.mutate();
            if (this.icon.isStateful()) {
                this.icon.setState(getDrawableState());
            }
        }

        requestLayout();
        invalidate();
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        // The icon and plate are not standard background or compound drawables, so pressed and
        // other states must be forwarded by hand.
        if (icon != null && icon.isStateful()) {
            if (icon.setState(getDrawableState())) {
                // icon accept state change
                invalidateDrawable(icon);
            }
        }
        if (uiModeBackground != null && uiModeBackground.isStateful()) {
            if (uiModeBackground.setState(getDrawableState())) {
                // uiModeBackground accept state change
                invalidateDrawable(uiModeBackground);
            }
        }
    }

    @Override
    public final void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        // Forwards the touch hotspot so ripple-style icons and plates start from the touch point.
        if (icon != null) {
            icon.setHotspot(x, y);
        }
        if (uiModeBackground != null) {
            uiModeBackground.setHotspot(x, y);
        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Ends pending state transitions on both custom drawables together with the superclass
        // ones.
        if (icon != null) {
            icon.jumpToCurrentState();
        }
        if (uiModeBackground != null) {
            uiModeBackground.jumpToCurrentState();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The icon and plate are painted in draw(), not here.
        super.onDraw(canvas);
    }

    @Override
    public final void invalidateDrawable(@NonNull Drawable drawable) {
        super.invalidateDrawable(drawable);
        // Invalidation of the icon or plate mutates it again and syncs its state, then invalidates
        // the whole view rather than a dirty rect.
        if (drawable == icon) {
            if (icon != null) {
                icon = icon.mutate();
                if (icon.isStateful()) {
                    icon.setState(getDrawableState());
                }
            }
            invalidate();
        }
        if (drawable == uiModeBackground) {
            if (uiModeBackground != null) {
                uiModeBackground = uiModeBackground.mutate();
                if (uiModeBackground.isStateful()) {
                    uiModeBackground.setState(getDrawableState());
                }
            }
            invalidate();
        }
    }

    @Override
    public final boolean verifyDrawable(@NonNull Drawable who) {
        // The icon and plate must be recognized here, or the view would ignore their invalidations
        // and animation frames.
        boolean verify = super.verifyDrawable(who);
        if ((!verify) && (icon != null) && (who == icon)) {
            return true;
        }
        if ((!verify) && (uiModeBackground != null) && (who == uiModeBackground)) {
            return true;
        }
        return verify;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reported to accessibility services as a button.
        return Button.class.getName();
    }

    public ToolbarMenuItem getItemData() {
        return itemData;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CollapseItem getCollapsingItem() {
        return collapsingItem;
    }

    public int[] getRealIconWidthHeight() {
        // 初始化时候的原始值
        int[] iconWhs = new int[]{iconWidth, iconHeight};
        // 在SymbolType且未自定义图标大小再读取Symbol字体的大小
        if (VToolbarSymbolBaseUtils.isSymbolDrawable(icon) && customIconSize == Integer.MAX_VALUE) {
            iconWhs = VToolbarUtils.getDrawableWidthHeight(icon);
        }

        Matrix scaleMtx = iconScaleMatrix;
        // Matrix values 0 and 4 are the x and y scales, applied only when draw() also applies the
        // matrix; a 24 wide icon at scale 0.75 reports 18.
        if (scaleMtx != null && collapsingItem.initialized) {
            float[] floats = new float[9];
            scaleMtx.getValues(floats);
            iconWhs[0] = Math.round(iconWhs[0] * floats[0]);
            iconWhs[1] = Math.round(iconWhs[1] * floats[4]);
        }
        return iconWhs;
    }

    @Deprecated
    public int getRealIconSize() {
        // Width-only form of getRealIconWidthHeight, following the same symbol and scale rules.
        int iconSizeW = iconWidth;
        // 在SymbolType且未自定义图标大小再读取Symbol字体的大小
        if (VToolbarSymbolBaseUtils.isSymbolDrawable(icon) && customIconSize == Integer.MAX_VALUE) {
            iconSizeW = VToolbarUtils.getDrawableWidthHeight(icon)[0];
        }
        Matrix scaleMtx = iconScaleMatrix;
        if (scaleMtx != null && collapsingItem.initialized) {
            float[] floats = new float[9];
            scaleMtx.getValues(floats);
            iconSizeW = Math.round(iconSizeW * floats[0]);
        }
        return iconSizeW;
    }

    /* 获取所在的VToolbar */
    private VToolbar getVToolBar() {
        // Returns the cached toolbar; until one is found, every call checks internal's parent
        // again and may return null.
        if (toolbar != null) {
            return toolbar;
        }
        if (internal != null && internal.getParent() instanceof VToolbar) {
            toolbar = (VToolbar) internal.getParent();
            return toolbar;
        }
        return toolbar;
    }

    public final int getTargetIconSize(boolean isInitialized) {
        // Precedence: a custom size, then the plate icon size in icon-plate modes, then the
        // rounded full width from collapsingItem when initialized, and otherwise large or small
        // depending on the argument.
        int targetIconSize = largeIconSize;
        if (customIconSize != Integer.MAX_VALUE) {
            targetIconSize = customIconSize;
        } else if (VToolbarUtils.isUIModeIconNeedBg(curMenuViewUIMode)) {
            targetIconSize = solidIconSize;
        } else if (collapsingItem.initialized) {
            targetIconSize = Math.round(collapsingItem.fullValues[0]);
        } else if (isInitialized) {
            targetIconSize = largeIconSize;
        } else {
            targetIconSize = smallIconSize;
        }
        return targetIconSize;
    }

    public final void refreshSystemColor() {
        VToolbarUtils.refreshSystemColor(context, getVToolBar(), this);
    }

    /**
     * 图标跟随系统颜色而变化的方法
     */
    public final void applyDynamicIconColor(int customColorPrimaryN7, int customColorPrimaryN8, int refreshStateType) {
        Context context = this.context;
        ToolbarMenuItem itemData = this.itemData;
        // When the item has no internal default resource, only a symbol icon with no tint list and
        // no valid resource id is reloaded; no tint is applied on that path.
        if (itemData == null || VToolBarDefaultIcon.getInternalResource(itemData.iconResId, context, romVersion) == 0) {
            if (itemData.iconTintList == null && !ResUtils.isValidResId(itemData.iconResId)) {
                // 符号图标进行动态装载
                VToolbarSymbolIconUtils vToolbarSymbolIconUtils = VToolbarSymbolIconUtils.get();
                Drawable iconDrawable = vToolbarSymbolIconUtils.getDrawableForId(context, itemData.iconResId, true);
                setIcon(iconDrawable);
            }
        } else if (itemData.iconTintList == null && itemData.iconTintMode == null) {
            int finalSystemColor = customColorPrimaryN7;
            // Blue-icon modes are tinted only when a non-zero color is given; otherwise the
            // current tint stays.
            if (VToolbarUtils.isUIModeBlueIcon(curMenuViewUIMode)) {
                if (finalSystemColor != 0) {
                    ColorStateList colors = VToolbarUtils.generateStateListColorsByColor(finalSystemColor, refreshStateType);
                    applyIconTint(colors, PorterDuff.Mode.SRC_IN);
                }
            } else {
                // Solid plates use customColorPrimaryN8 or, when that is 0, the styled solid icon
                // resource. Black-icon modes go back to the default tint, and other modes are left
                // unchanged.
                if (VToolbarUtils.isUIModeNeedBg_solid(curMenuViewUIMode)) {
                    @ColorInt int solidIconColor;
                    if (customColorPrimaryN8 == 0) {
                        solidIconColor = ResUtils.getColor(this.solidIconColor, context);
                    } else {
                        solidIconColor = customColorPrimaryN8;
                    }
                    ColorStateList colors = VToolbarUtils.generateStateListColorsByColor(solidIconColor, refreshStateType);
                    applyIconTint(colors, PorterDuff.Mode.SRC_IN);
                } else if (VToolbarUtils.isUIModeBlackIcon(curMenuViewUIMode)) {
                    setDefaultIconTint();
                }
            }
        }
    }

    /**
     * 设置图标的着色
     */
    public final void applyIconTint(ColorStateList iconColor, PorterDuff.Mode iconTintMode) {
        ToolbarMenuItem itemData = this.itemData;

        // Tints the item's own icon drawable, which is looked up again here rather than read from
        // the icon field.
        Drawable curIcon = itemData.getIcon();
        if (curIcon != null) {

            if (app.font.DeviceUtils2.isVendorRom(getContext()) && itemData.itemId == 3873) {
                ViewUtils.getColorForState(android.R.attr.state_pressed, iconColor);
            }
            // Symbol drawables take their color list through the font symbol helper, and a null
            // list leaves them unchanged; other drawables are mutated and tinted with the given
            // mode.
            if (VToolbarSymbolBaseUtils.isSymbolDrawable(curIcon)) {
                if (iconColor != null) {
                    // 针对符号图标进行处理
                    FontSymbolHelper.getInstance().setColorStateLists(curIcon, 0, iconColor);
                    curIcon.invalidateSelf();
                }
            } else {
                Drawable mutatedIcon = curIcon.mutate();
                mutatedIcon.setTintList(iconColor);
                mutatedIcon.setTintMode(iconTintMode);
            }

            // 修改完颜色值后再进行一次状态同步
            if (!Arrays.equals(curIcon.getState(), getDrawableState())) {
                refreshDrawableState();
            }
        }
    }

    /**
     * 设置图标的默认着色
     */
    public final void setDefaultIconTint() {
        ToolbarMenuItem itemData = this.itemData;
        if (itemData != null) {
            Context context = this.context;
            int internalResId = VToolBarDefaultIcon.getInternalResource(itemData.iconResId, context, romVersion);
            // A non-zero id means the item uses an internal default icon. It is tinted by
            // precedence: item tint list, then blue-mode tint, then solid icon color, then the
            // plain icon color.
            if (internalResId != 0) {
                ColorStateList tintList = itemData.iconTintList;
                if (tintList != null) {
                    applyIconTint(tintList, PorterDuff.Mode.SRC_IN);
                } else {
                    if (VToolbarUtils.isUIModeBlueIcon(curMenuViewUIMode)) {
                        tintList = ViewUtils.toColorStateList(VToolbarUtils.getMenuTintForBlueMode(context, blueMode));
                        applyIconTint(tintList, PorterDuff.Mode.SRC_IN);
                    } else {
                        if (VToolbarUtils.isUIModeNeedBg_solid(curMenuViewUIMode)) {
                            tintList = ResUtils.getColorStateList(this.solidIconColor, context);
                            applyIconTint(tintList, PorterDuff.Mode.SRC_IN);
                        } else {
                            // 无底背
                            tintList = ResUtils.getColorStateList(menuIconColor, context);
                            applyIconTint(tintList, PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
            } else {
                // Without an internal icon, a custom tint list or a valid resource id means the
                // icon is left alone; otherwise the symbol icon is reloaded.
                if (itemData.iconTintList != null) {
                    // 有自定义的图标颜色时不处理
                    return;
                }
                if (!!ResUtils.isValidResId(itemData.iconResId)) {
                    // 非Symbol图标，则无需动态更换图标
                    return;
                }
                // 符号图标进行动态装载
                VToolbarSymbolIconUtils vToolbarSymbolIconUtils = VToolbarSymbolIconUtils.get();
                Drawable iconDrawable = vToolbarSymbolIconUtils.getDrawableForId(context, itemData.iconResId, true);
                setIcon(iconDrawable);
            }
        }
    }

    /**
     * 图标的绘制宽高
     */
    private int[] getMatrixIconSizeWH() {
        // Returns the current drawn icon size, before any collapse scaling.
        return new int[]{iconWidth, iconHeight};
    }

    /**
     * 改变大小后，icon的位置的矩阵设置
     */
    private void getIcon_canvasRect() {
        // The icon is centered in the measured box with integer division: a 48 by 40 view with a
        // 24 icon gives (12, 8, 36, 32), and a 49 wide view still starts at 12.
        if (!VToolbarUtils.isUIModeIcon(curMenuViewUIMode)) {
            iconCanvasRect.set(0, 0, 0, 0);
        } else {
            int wideth = getMeasuredWidth();
            int height = getMeasuredHeight();

            int iconSizeW = iconWidth;
            int iconSizeH = iconHeight;

            int padleftOrRight = (wideth - iconSizeW) / 2;
            int padTopOrBottom = (height - iconSizeH) / 2;
            iconCanvasRect.set(padleftOrRight, padTopOrBottom, iconSizeW + padleftOrRight, iconSizeH + padTopOrBottom);
        }
    }

    /**
     * 改变大小后，底背所在的矩阵设置
     */
    private void getUIModeBg_canvasRect() {
        // Must run after getIcon_canvasRect, because icon plates are positioned from
        // iconCanvasRect. It relies on uiModeBackground being set, which setCurMenuViewUIMode does
        // for stroke and solid modes.
        if (!VToolbarUtils.isUIModeNeedBg(curMenuViewUIMode)) {
            backgroundCanvasRect.set(0, 0, 0, 0);
        } else {
            int wideth = getMeasuredWidth();
            int height = getMeasuredHeight();

            int bgSizeW, bgSizeH; // 计算大小

            if (VToolbarUtils.isUIModeIcon(curMenuViewUIMode)) {
                Rect iconBgRect = new Rect();

                // The icon plate is the icon plus plate padding. A 24 icon at left 12 with 8
                // padding per side gives a 40 wide plate starting at 4.
                bgSizeW = iconWidth + uiModeBackgroundPadding.left + uiModeBackgroundPadding.right;
                bgSizeH = iconHeight + uiModeBackgroundPadding.top + uiModeBackgroundPadding.bottom;
                iconBgRect.set(0, 0, bgSizeW, bgSizeH);

                uiModeBackground.setBounds(iconBgRect);

                int bgPadLeft = iconCanvasRect.left - uiModeBackgroundPadding.left;
                int bgPadTop = iconCanvasRect.top - uiModeBackgroundPadding.top;

                backgroundCanvasRect.set(bgPadLeft, bgPadTop, bgSizeW + bgPadLeft, bgSizeH + bgPadTop);
            } else {
                Rect bgRect = new Rect();
                // The text plate spans the width between the base paddings and is vertically
                // centered on the text layout: a 40 high view, 20 high text and 6 top padding give
                // a top of 4 and a height of 32.
                bgSizeW = wideth - paddingRect.left - paddingRect.right;
                bgSizeH = getLayout().getHeight() + uiModeBackgroundPadding.top + uiModeBackgroundPadding.bottom;
                bgRect.set(0, 0, bgSizeW, bgSizeH);

                uiModeBackground.setBounds(bgRect);

                int bgPadLeft = paddingRect.left;
                int bgPadTop = (height - getLayout().getHeight()) / 2 - uiModeBackgroundPadding.top;
                backgroundCanvasRect.set(bgPadLeft, bgPadTop, bgSizeW + bgPadLeft, bgSizeH + bgPadTop);
            }
        }
    }

    /**
     * 计算图标的绘制区域，返回 true 表示无需继续设置图标
     */
    public final boolean updateIconBounds(Drawable newIcon) {
        // The size is read twice: the first copy stays untouched for the change check below, and
        // the second is rescaled.
        int[] iconSizeWH = VToolbarUtils.getDrawableWidthHeight(newIcon);
        int[] newIconSizeWH = VToolbarUtils.getDrawableWidthHeight(newIcon);
        // The target box is square, with the size chosen by getTargetIconSize.
        int width = getTargetIconSize(itemData.keepIconState);
        int height = width;

        Rect newIconReactDest = new Rect(0, 0, width, height);
        // Only non-square icons are rescaled, and non-positive sizes fall back to the square
        // target. After both passes the height equals the target and the width keeps the aspect
        // ratio, so 12 by 24 with a target of 24 ends at 12 by 24; symbol drawables keep the
        // square box.
        if (newIconSizeWH[0] != newIconSizeWH[1]) {
            if (newIconSizeWH[0] <= 0 || newIconSizeWH[1] <= 0) {
                newIconSizeWH[0] = width;
                newIconSizeWH[1] = height;
            }

            if (!VToolbarSymbolBaseUtils.isSymbolDrawable(newIcon) && (newIconSizeWH[0] != width || customIconSize != Integer.MAX_VALUE)) {
                final float scale = ((float) width) / newIconSizeWH[0];
                newIconSizeWH[0] = width;
                newIconSizeWH[1] = (int) (newIconSizeWH[1] * scale);
            }
            if (!VToolbarSymbolBaseUtils.isSymbolDrawable(newIcon) && (newIconSizeWH[1] != height || customIconSize != Integer.MAX_VALUE)) {
                final float scale = ((float) height) / newIconSizeWH[1];
                newIconSizeWH[1] = height;
                newIconSizeWH[0] = (int) (newIconSizeWH[0] * scale);
            }
            // 更新新的绘制区域
            if (!VToolbarSymbolBaseUtils.isSymbolDrawable(newIcon)) {
                newIconReactDest.set(0, 0, newIconSizeWH[0], newIconSizeWH[1]);
            }
        }
        int[] oldIconSizeWH = VToolbarUtils.getDrawableWidthHeight(icon);
        Rect oldIconReactDest = VToolbarUtils.getDrawableBounds(icon);
        // Returns true without changes when it is the same drawable with the same intrinsic size
        // and bounds.
        if (newIcon == icon && iconSizeWH[0] == oldIconSizeWH[0] && iconSizeWH[1] == oldIconSizeWH[1] && newIconReactDest.equals(oldIconReactDest)) {
            return true;
        }

        // A null icon clears the current one, with its callback and symbol size, and returns true
        // so setIcon stops.
        if (newIcon == null) {
            if (icon != null) {
                icon.setCallback(null);
                icon = null;
                lastRoundedSize = -1;
            }
            invalidate();
            return true;
        }

        // Bounds are set before the size fields are stored; returning false tells setIcon to
        // attach the drawable.
        newIcon.setBounds(newIconReactDest);
        iconWidth = newIconReactDest.width();
        iconHeight = newIconReactDest.height();

        return false;
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Every visibility source stores into the same field, so the latest callback wins before
        // checkRealVisiable runs.
        visibilityState = visibility;
        checkRealVisiable();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach and detach change the attached flag that checkRealVisiable combines with
        // visibility.
        attachedToWindow = true;
        checkRealVisiable();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        checkRealVisiable();
    }

    @Override
    @RemotableViewMethod
    public void setVisibility(int v) {
        super.setVisibility(v);
        // An explicit setVisibility also updates the animation state right away.
        visibilityState = v;
        checkRealVisiable();
    }

    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // This also fires for visibility changes of ancestors, so the stored value can come from
        // the changed parent.
        visibilityState = visibility;
        checkRealVisiable();

        // When the view becomes visible, symbol drawables are invalidated and the background
        // corner radii follow the system fillet when the system publishes one.
        if (visibilityState == View.VISIBLE) {
            VToolbarSymbolBaseUtils.invalidSymbolDrawable(icon);

            if (VThemeIconUtils.enabled) {
                // Only plates whose radius differs from the system radius are updated.
                int radiusPixel = VThemeIconUtils.getFilletRadius(context, 100, true);
                if (strokeBackground != null && strokeBackground.getCornerRadius() != radiusPixel) {
                    strokeBackground.setCornerRadius(radiusPixel);
                }
                if (solidBackground != null && solidBackground.getCornerRadius() != radiusPixel) {
                    solidBackground.setCornerRadius(radiusPixel);
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ToolbarMenuItem mItemData = this.itemData;
        // Text is set only when the title is non-empty and the item has no icon. When no text is
        // set and the item has no content description, the title becomes the content description.
        final boolean textAndIcon = (!TextUtils.isEmpty(mItemData.getTitle())) & (mItemData.getIcon() == null);
        setText(textAndIcon ? mItemData.getTitle() : null);

        CharSequence cdesc = mItemData.contentDescription;
        if (TextUtils.isEmpty(cdesc)) {
            setContentDescription(!textAndIcon ? mItemData.getTitle() : null);
        } else {
            setContentDescription(cdesc);
        }

        // A night-mode switch recolors only if the toolbar follows configuration changes, or if no
        // toolbar is found; an unchanged mode always recolors.
        final int country = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiMode != country) {
            uiMode = country;
            if (getVToolBar() != null ? getVToolBar().isNightModeFollowwConfigurationChange() : true) {
                VToolbarUtils.refreshSystemColor(context, getVToolBar(), this);
            }
        } else {
            // 刷新颜色值
            VToolbarUtils.refreshSystemColor(context, getVToolBar(), this);
        }

        // Configuration changes can alter the font scale, so the symbol sizes are merged again
        // under the same rule as in the constructor.
        if (font.symbol.FontSymbolHelper.isSymbolEngineEnabled() && !ScreenUtils.isBlueMode(context)) {
            VToolbarUtils.romMergeExpandedCollapsed_menuItemView_symbolFontSize(getVToolBar(), collapsingItem);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        ReflectUtils.setNightMode(canvas, 0);
        final int scrollX = getScrollX();

        // The plate is painted first, then the icon, then the superclass text on top. Adding
        // scrollX keeps both drawables fixed while the text scrolls.
        if (uiModeBackground != null) {
            int canvasId = canvas.getSaveCount();
            canvas.save();
            int backgroundX = backgroundCanvasRect.left + scrollX;
            int backgroundY = backgroundCanvasRect.top;
            canvas.translate(backgroundX, backgroundY);
            if (backgroundScaleMatrix != null) {
                CollapseItem itemHelper = collapsingItem;
                // The plate matrix is applied only while collapsingItem is initialized, the same
                // rule getRealIconWidthHeight uses.
                if (itemHelper != null && itemHelper.initialized) {
                    canvas.concat(backgroundScaleMatrix);
                }
            }
            uiModeBackground.draw(canvas);
            canvas.translate(-backgroundX, -backgroundY);
            canvas.restoreToCount(canvasId);
        }

        // An icon with zero drawn width or height is skipped.
        if (icon != null && iconWidth != 0 && iconHeight != 0) {
            int canvasId = canvas.getSaveCount();
            canvas.save();
            int iconX = iconCanvasRect.left + scrollX;
            int iconY = iconCanvasRect.top;
            canvas.translate(iconX, iconY);
            // Symbol icons are re-centered on their glyph size inside the current bounds: bounds 0
            // to 24 with a 20 glyph become 2 to 22.
            if (!VToolbarSymbolBaseUtils.isSymbolDrawable(icon)) {
                if (iconScaleMatrix != null) {
                    CollapseItem itemHelper = collapsingItem;
                    if (itemHelper != null && itemHelper.initialized) {
                        canvas.concat(iconScaleMatrix);
                    }
                }
            } else {
                // 符号图标按照字体大小居中绘制
                Rect realIconSize = icon.getBounds();
                int[] outParams = VToolbarUtils.getDrawableWidthHeight(icon);
                realIconSize.left = realIconSize.centerX() - outParams[0] / 2;
                realIconSize.right = realIconSize.left + outParams[0];
                realIconSize.top = realIconSize.centerY() - outParams[1] / 2;
                realIconSize.bottom = realIconSize.top + outParams[1];
                icon.setBounds(realIconSize);
            }
            icon.draw(canvas);
            canvas.translate(-iconX, -iconY);
            canvas.restoreToCount(canvasId);
        }

        super.draw(canvas);
    }

    /**
     * 按照显示模式测量宽度，并限制最大宽度
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first so getLayout() has a layout for the text-width
        // calculations below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST) {
            final int minSize = Math.min(widthSize, minWidth);
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            int minHeightSize = Math.min(heightSize, minHeight);
        }

        // padHori becomes the content width plus the base horizontal padding, and plate modes also
        // add the plate padding.
        int padHori;

        // 区域包围的图标矩阵信息
        int[] iconArrayWH = getMatrixIconSizeWH();

        // 底背单独处理Padding
        if (VToolbarUtils.isUIModeNeedBg(curMenuViewUIMode)) {
            if (VToolbarUtils.isUIModeIcon(curMenuViewUIMode)) {
                int calIconWidth = iconArrayWH[0] + uiModeBackgroundPadding.left + uiModeBackgroundPadding.right;
                padHori = paddingRect.left + paddingRect.right + calIconWidth;
            } else {
                int calTxtWidth = getLayoutWidthByEllpsized(getLayout());
                calTxtWidth += uiModeBackgroundPadding.left + uiModeBackgroundPadding.right;
                padHori = paddingRect.left + paddingRect.right + calTxtWidth;
            }
        } else {
            int calIconWidth;
            if (VToolbarUtils.isUIModeIcon(curMenuViewUIMode)) {
                calIconWidth = iconArrayWH[0];
            } else {
                calIconWidth = getLayoutWidthByEllpsized(getLayout());
            }
            padHori = calIconWidth + (paddingRect.left + paddingRect.right);
        }

        // The computed width is used as an AT_MOST spec for resolving the final width.
        int widthMeasureSize = MeasureSpec.makeMeasureSpec(padHori, MeasureSpec.AT_MOST);
        final int parentWidth = toolbar.getWidth();
        final int measuredWidth = toolbar.getMeasuredWidth();
        // 使用VToolbar的宽度来限制内容所占用的最大宽度
        int widthStandard = parentWidth <= 0 ? measuredWidth : parentWidth;
        if (widthStandard <= 0) {
            ViewUtils.setMaxWidth(padHori, this);
        } else {
            // Caps the item at 40 percent of the toolbar: a 1080 wide toolbar gives 432.
            widthStandard = Math.round(widthStandard * 0.4F);
            if (getText() != null) {
                String curText = getText().toString();
                // One character's width is the larger of the last character's width and the
                // average. With a 440 wide need, a 432 cap and 14 per character, the 8 overshoot
                // is allowed.
                int mAscent = curText.length() > 1 ? (int) getPaint().measureText(curText, curText.length() - 1, curText.length()) : 0;
                // 计算单字平均长度
                int singleWidth = (int) (getPaint().measureText(curText) / curText.length());
                int singleTextMax = Math.max(mAscent, singleWidth);

                // 超出的宽度不足一个字宽时，不进行压缩
                if (widthStandard < padHori && padHori - widthStandard < singleTextMax) {
                    widthStandard = padHori;
                }
            }
            ViewUtils.setMaxWidth(widthStandard, this);

            padHori = Math.min(padHori, widthStandard);
        }
        // The height comes straight from the parent's spec size, not from content.
        setMeasuredDimension(
                View.resolveSizeAndState(padHori, widthMeasureSize, 0),
                View.resolveSizeAndState(heightSize, heightMeasureSpec, 0)
        );

        // 改变大小后，icon的位置的矩阵设置
        getIcon_canvasRect();
        // 改变大小后，底背所在的矩阵设置
        getUIModeBg_canvasRect();

        bindView(this);
    }

    /**
     * 获取文字的显示宽度
     */
    public final int getLayoutWidthByEllpsized(Layout layout) {
        // When text is present, the full paint width is used instead of the first line's width, so
        // marquee text is measured at full length; otherwise 37.2 plus 0.4999 rounds to 38.
        float layoutWid = layout.getLineWidth(0) + 0.4999F;
        return Math.round(getText() != null ? getPaint().measureText(getText().toString()) : layoutWid);
    }

    @Override
    public final void onRtlPropertiesChanged(int layoutDirection) {
        // The custom drawables do not receive the direction automatically, so it is forwarded
        // here.
        super.onRtlPropertiesChanged(layoutDirection);
        if (icon != null) {
            icon.setLayoutDirection(layoutDirection);
        }
        if (uiModeBackground != null) {
            uiModeBackground.setLayoutDirection(layoutDirection);
        }
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Also updates the icon's visibility without restarting it, because the restart flag is
        // false.
        checkRealVisiable();
        if (icon != null) {
            icon.setVisible(isVisible, false);
        }
    }

    public final void stopAnimation() {
        // Clearing the flag stops checkRealVisiable from starting the icon again on later
        // visibility changes.
        animationRunning = false;
        if (icon instanceof Animatable) {
            Animatable anim = (Animatable) icon;
            if (anim.isRunning()) {
                anim.stop();
            }
        }
    }

    public final void checkRealVisiable() {
        // Visible means attached and VISIBLE. The synchronized block makes the comparison and the
        // update of realVisible one step, so each transition starts or stops the animation once.
        boolean show = attachedToWindow && visibilityState == View.VISIBLE;
        synchronized (this) {
            if (realVisible != show) {
                realVisible = show;
                if (animationRunning) {
                    if (icon instanceof Animatable) {
                        Animatable anim = (Animatable) icon;
                        if (show) {
                            if (!anim.isRunning()) {
                                anim.start();
                            }
                        } else {
                            if (anim.isRunning()) {
                                anim.stop();
                            }
                        }
                    }
                }
            }
        }
    }
}
