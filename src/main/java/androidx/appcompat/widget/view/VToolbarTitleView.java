/*
 * Toolbar title text view that can draw an icon drawable beneath its text and that takes part in
 * collapsing. setIcon installs the drawable and registers this view as its callback. When an icon
 * is present, onMeasure sizes the view to the icon and centres iconCanvasRect, and draw paints the
 * icon there through iconMatrix. onCollapsing rebuilds iconMatrix as a scale. Once getItem has
 * marked the item initialized, onMeasure also stores in the item an end-ellipsized copy of the
 * text at the expanded size. The toolbar field must be set before getItem, setCompoundDrawables or
 * initCollapsingItem runs.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarSymbolBaseUtils;
import com.torviria.widget.toolbar.VToolbarUtils;

import app.runtime.AppHelper;

import app.collapse.CollapseItem;
import app.collapse.CollapseListener;
import app.collapse.CollapsingTextLayout;
import app.collapse.CollapsingUtils;

import listener.OnRightIconClickListener;

import font.symbol.FontSymbolHelper;

import com.torviria.core.utils.ResUtils;

public class VToolbarTitleView extends VToolbarTextViewMergeLumin implements CollapseListener {
    /**
     * Collapsing item.
     */
    public CollapseItem collapsingItem = new CollapseItem();

    /**
     * Scratch paint that holds the size and typeface last used for ellipsizing; onMeasure compares
     * it with the live paint to decide whether to rebuild.
     */
    public TextPaint measurePaint = new TextPaint();

    public Drawable icon;

    /**
     * Set from the icon's bounds in setIcon; draw skips the icon while either iconWidth or
     * iconHeight is zero.
     */
    public int iconWidth;

    public int iconHeight;

    /**
     * Position of the icon inside the view, recomputed after each measure that has an icon.
     */
    public Rect iconCanvasRect = new Rect();

    /**
     * Created lazily by onCollapsing, and applied in draw only after the item is initialized.
     */
    public Matrix iconMatrix;

    /**
     * Mirrors the last value given to setMaxLines, and getMaxLines reports this copy; onMeasure
     * treats 2 or more, or a negative value, as multi-line.
     */
    public int maxLines;

    /**
     * Measured width used for the last ellipsized text; a change triggers a rebuild.
     */
    public int lastMeasuredWidth;

    /**
     * Recorded by setMaxWidth and returned by getMaxWidth; the value is not passed to TextView.
     */
    public int maxWidth;

    public int maxHeight;

    public VToolbarTitleView(Context context) {
        super(context);
    }

    /**
     * 展开态的标题，图标和副标题是否应该按整体布局
     */
    public static boolean shouldLayoutLogoAndSubtitle(VToolbar toolbar) {
        // Gives true only when the internal toolbar exists and VToolbarUtils.shouldLayout accepts
        // both the logo view and the subtitle view; a null internal toolbar gives false.
        VToolbarInternal vToolbarInternal = toolbar.getVToolbarInternal();
        if (null != vToolbarInternal) {
            View logoView = toolbar.getLogoView();
            View subtitleTextView = toolbar.getSubtitleTextView();
            boolean ifShouldLayoutLogo = VToolbarUtils.shouldLayout(vToolbarInternal, logoView);
            boolean ifShouldLayoutSubtitle = VToolbarUtils.shouldLayout(vToolbarInternal, subtitleTextView);

            if (ifShouldLayoutLogo && ifShouldLayoutSubtitle) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the measured size, so it must run after setMeasuredDimension; for example, a view of
     * 100x48 with a 24x24 icon gives the rect (38,12,62,36). Without an icon the rect is emptied.
     */
    private void getIcon_canvasRect() {
        Rect rect = iconCanvasRect;
        if (icon == null) {
            rect.set(0, 0, 0, 0);
            return;
        }

        final int viewWidth = getMeasuredWidth();
        final int viewHeight = getMeasuredHeight();
        final int logoWidth = iconWidth;
        final int logoHeight = iconHeight;

        // Center the icon inside the view
        int tempLeft = (viewWidth - logoWidth) / 2;
        int tempTop = (viewHeight - logoHeight) / 2;

        rect.set(tempLeft, tempTop, tempLeft + logoWidth, tempTop + logoHeight);
    }

    /**
     * Refreshes the collapsing layout of the given text view.
     *
     * @param view the view
     */
    @Override
    public final void bindView(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            Layout textLayout = tv.getLayout();
            // Layouts that are not collapsing wrappers are skipped.
            if (textLayout instanceof CollapsingTextLayout) {
                CollapsingTextLayout collapseTextLayout = ((CollapsingTextLayout) textLayout);
                collapseTextLayout.updateLayout();
            }
        }

    }

    @Override
    public final CollapsingTextLayout createWrapperLayout(Layout textLayout, BoringLayout.Metrics dstMetrics, BoringLayout.Metrics srcMetrics) {
        // Shares collapsingItem with the wrapper, so the values that onMeasure writes into the
        // item reach the drawn layout.
        return new CollapsingTextLayout(textLayout, this, collapsingItem);
    }

    @Override
    public final boolean verifyDrawable(Drawable who) {
        final boolean verified = super.verifyDrawable(who);

        // Claims the icon so that its invalidateSelf calls are accepted and redraw this view.
        if (!verified && icon != null && who == icon) {
            return true;
        }
        return verified;
    }

    @Override
    public final void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        if (icon != null) {
            icon.setHotspot(x, y);
        }
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();

        if (icon != null && icon.isStateful()) {
            // State is pushed only to a stateful icon, and a redraw is requested only when the
            // icon reports a change.
            boolean changed = icon.setState(getDrawableState());
            if (changed) {
                invalidateDrawable(icon);
            }
        }
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace);
        return drawableState;
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        Drawable current = this.icon;
        if (drawable == current) {
            // mutate gives the icon its own state before the state is set, so other users of the
            // same drawable resource are unaffected; the field keeps the mutated copy.
            if (current != null && (this.icon = current.mutate()).isStateful()) {
                this.icon.setState(getDrawableState());
            }
            invalidate();
        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (icon != null) {
            icon.jumpToCurrentState();
        }
    }

    @Override
    public final void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (icon != null) {
            icon.setLayoutDirection(layoutDirection);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A down press within the right compound drawable's width from the right edge is consumed;
        // for example, with a width of 300 and a drawable of 40, any x of 260 or more returns
        // true, so super never sees that gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Drawable drawableRight = getCompoundDrawables()[2];
            if (drawableRight != null) {
                int rightDrawableWidth = drawableRight.getBounds().width();
                int titleViewWidth = getWidth();
                if (event.getX() >= (titleViewWidth - rightDrawableWidth)) {
                    return true;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void setOnRightIconClickListener(OnRightIconClickListener mOnRightIconClickListener) {
    }

    @Override
    public final void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        // In RTL the end-side drawable is the left argument.
        final Drawable rightEndDrawable = (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) ? left : right;
        if (rightEndDrawable != null) {//染色
            final int colorResId = R.color.torviria_vtoolbar_text_icon_color_vos6_0;
            // The colour is resolved with the toolbar's global-theme flag, so toolbar must be
            // non-null whenever a drawable is set.
            int colorArray = ScreenUtils.getGlobalThemeResId(mContext, colorResId, toolbar.isApplyGlobalTheme(), "window_Title_Color_light", "color", "vivo");
            ColorStateList colorStateList = ResUtils.getColorStateList(colorArray, mContext);

            //如果是fontSymbol
            if (VToolbarSymbolBaseUtils.isSymbolDrawable(rightEndDrawable)) {
                FontSymbolHelper.getInstance().setColorStateLists(rightEndDrawable, 0, colorStateList);
                rightEndDrawable.invalidateSelf();
            } else {
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                Drawable mutateCompoundDrawable = rightEndDrawable.mutate();
                mutateCompoundDrawable.setTintList(colorStateList);
                mutateCompoundDrawable.setTintMode(mode);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (CollapsingUtils.debugEnabled) {
            Logger.info("VToolbarTitleView", "onMeasure:  widthMeasureSpec = " + MeasureSpec.getSize(widthMeasureSpec) + " ; ");
        }
        //设置icon所在的canvas矩形区域
        if (icon != null) {
            final int widthMod = MeasureSpec.getMode(widthMeasureSpec);
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            final int heightMod = MeasureSpec.getMode(heightMeasureSpec);
            final int width = iconWidth;
            final int height = iconHeight;
            // The AT_MOST spec of iconWidth resolves the width to iconWidth itself. The height
            // resolves against the incoming spec; for example, a 24-pixel-tall icon under EXACTLY
            // 56 gives 56, and under AT_MOST 56 gives 24.
            int widthMeasureSpecNew = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
            int heightMeasureSpecNew = heightMeasureSpec;
            int dw = resolveSizeAndState(width, widthMeasureSpecNew, 0);
            int dh = resolveSizeAndState(height, heightMeasureSpecNew, 0);
            setMeasuredDimension(dw, dh);
            // Runs after setMeasuredDimension, so the rect is centred in the size just set.
            getIcon_canvasRect();
        }


        // The refresh follows the final setMeasuredDimension, so the wrapper sees the
        // icon-adjusted size.
        bindView(this);
        final TextPaint paint = measurePaint;
        final CollapseItem item = collapsingItem;
        final boolean isCollapsingEnable = item != null && item.initialized;
        boolean needUpdate = false;
        // The ellipsis cache is kept only for multi-line, initialized items whose state is not 2,
        // and it is measured at expandedSizes[0].
        if (isCollapsingEnable && (getMaxLines() >= 2 || getMaxLines() < 0) && item.state != 2) {
            final float size = item.expandedSizes[0];
            // A rebuild is needed when the size, the text (compared as strings), the measured
            // width or the typeface has changed since the last rebuild.
            needUpdate =
                    (paint.getTextSize() != size ||
                            !TextUtils.equals("" + getText(), "" + item.hint))
                            || lastMeasuredWidth != getMeasuredWidth()
                            || paint.getTypeface() != getPaint().getTypeface();
            if (needUpdate) {
                lastMeasuredWidth = getMeasuredWidth();
                paint.set(getPaint());
                paint.setTextSize(size);
                paint.setTypeface(getPaint().getTypeface());
                item.hint = getText();
                // Ellipsizes at the end to fit one line of the measured width at the expanded
                // size; item.text is replaced only when the result differs.
                CharSequence parsedText = TextUtils.ellipsize(getText(), paint, getMeasuredWidth(), TextUtils.TruncateAt.END);
                int lineCount = getLineCount();
                if (!TextUtils.equals("" + item.text, "" + parsedText)) {
                    item.text = parsedText;
                }

            }
        }
    }


    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        int[] whArInfo = VToolbarUtils.getDrawableWidthHeight(icon);

        int[] newWh = VToolbarUtils.getDrawableWidthHeight(icon);
        Rect newR = new Rect();
        newR.set(0, 0, newWh[0], newWh[1]);

        int[] whArInfoOld = VToolbarUtils.getDrawableWidthHeight(this.icon);
        Rect oldR = VToolbarUtils.getDrawableBounds(this.icon);

        // A relayout is needed for a different instance, a different size from VToolbarUtils, or
        // bounds that differ from the origin-based rect.
        boolean needRelayout = false;
        if (icon != VToolbarTitleView.this.icon) {
            needRelayout = true;
        } else if (whArInfo[0] != whArInfoOld[0] || whArInfo[1] != whArInfoOld[1]) {
            needRelayout = true;
        } else if (!newR.equals(oldR)) {
            needRelayout = true;
        }

        if (needRelayout) {
            boolean visible = false;
            // Clearing detaches the old icon and returns before requestLayout; iconWidth and
            // iconHeight keep their old values, but draw skips the icon because it is null.
            if (icon == null) {
                Drawable oldI = this.icon;
                if (oldI != null) {
                    oldI.setCallback(null);
                    VToolbarTitleView.this.icon = null;
                }
                invalidate();
                return;
            }

            // The bounds start at the origin; draw translates the canvas to iconCanvasRect
            // instead.
            icon.setBounds(newR);
            iconWidth = newR.width();
            iconHeight = newR.height();

            Drawable oldIcon = this.icon;
            if (oldIcon != null) {
                oldIcon.setCallback(null);
                VToolbarTitleView.this.icon = null;
            }
            this.icon = icon;
            // The callback routes the icon's invalidations to verifyDrawable and
            // invalidateDrawable here.
            icon.setCallback(this);
            this.icon.setLayoutDirection(getLayoutDirection());
            // The icon is marked visible only when the view is attached, its window is visible and
            // the view is shown.
            visible = (this.isAttachedToWindow() && getWindowVisibility() == View.VISIBLE && this.isShown());
            this.icon.setVisible(visible, true);

            final Drawable drawable = this.icon;
            if (drawable != null) {
                this.icon = drawable.mutate();
                if (this.icon.isStateful()) {
                    this.icon.setState(getDrawableState());
                }
            }

            requestLayout();
            invalidate();
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        final int scrollX = getScrollX();
        // The icon is painted before super.draw, so the text appears over it; scrollX is added to
        // the horizontal offset only.
        if (icon != null) {
            if (iconWidth != 0 && iconHeight != 0) {
                final int save = canvas.save();
                int x = scrollX + iconCanvasRect.left;
                int y = iconCanvasRect.top;
                canvas.translate(x, y);
                if (iconMatrix != null && collapsingItem.initialized) {
                    canvas.concat(iconMatrix);
                }
                icon.draw(canvas);
                canvas.translate(-x, -y);
                // Restoring to the saved count also discards the matrix concat, so the text
                // drawing is not scaled.
                canvas.restoreToCount(save);
            }

        }
        super.draw(canvas);
    }

    @Override
    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
    }

    /**
     * @param maxWidth is pixels of the Max width.
     */
    @Override
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        if (CollapsingUtils.debugEnabled) {
            Logger.info("VToolbarTitleView","setMaxWidth:  maxPixels = " + maxWidth + " ; " + new Exception().getStackTrace()[1]);
        }
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        if (CollapsingUtils.debugEnabled) {
            Logger.info("VToolbarTitleView","setMaxHeight:  maxPixels = " + maxHeight + " ; " + new Exception().getStackTrace()[1]);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Repeating the same value returns early, so TextView is not asked to relayout.
        if(this.maxLines == maxLines){
            return;
        }
        this.maxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public final void onCollapsing(float percentF, int opt) {
        final CollapseItem item = collapsingItem;
        // Runs only when the item has a view and an icon exists; percentF is not read.
        if (item != null && item.view != null && icon != null) {
            if (iconMatrix == null) {
                iconMatrix = new Matrix();
            }

            float textSizeRatio = collapsingItem.getRatioWidth();
            float[] mRatioScale = new float[]{1f, 1f};
            mRatioScale[0] = textSizeRatio;
            mRatioScale[1] = textSizeRatio;

            float[] mRatioScaleXY = new float[]{0f, 0f};
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                mRatioScaleXY[0] = iconWidth;
            } else {
                mRatioScaleXY[0] = 0;
            }
            // The icon scales uniformly about its start edge at mid-height. For example, with a
            // ratio of 0.8 and a 40x40 icon in LTR, the pivot is (0,20) and the icon becomes
            // 32x32, keeping its left edge and vertical centre.
            mRatioScaleXY[1] = iconHeight * 1.0f / 2;

            iconMatrix.setScale(mRatioScale[0], mRatioScale[1], mRatioScaleXY[0], mRatioScaleXY[1]);
            invalidate();
        }
    }

    @Override
    public final CollapseItem getItem(int tag) {
        final CollapseItem item = collapsingItem;
        // Marking the item initialized turns on the ellipsis cache in onMeasure and the icon
        // matrix in draw. Every call also resets the toolbar's title max lines.
        item.initialized = true;
        toolbar.setTitleMaxLines(VToolbarUtils.romMergeExpanded_titleview_maxlines(toolbar));
        item.index = tag;
        return item;
    }

    public CollapseItem getCollapsingItem() {
        return collapsingItem;
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        if (resId == 0) {
            return;
        }
        super.setTextAppearance(context, resId);
    }

    public final void initCollapsingItem() {
        final CollapseItem item = collapsingItem;
        item.view = this;
        // The fixed values below are set after the helper runs, so they replace any full or source
        // values it assigned; each pair uses the same value twice.
        VToolbarUtils.romMergeExpandedCollapsed_TitleView_textSize(toolbar, item);
        float[] textSize = new float[]{0f, 0f};
        textSize[0] = 300f;
        textSize[1] = 285f;
        item.setFullValues(new float[]{textSize[0], textSize[0]});
        item.setSourceValues(new float[]{textSize[1], textSize[1]});
        item.alignment = 0;
    }

    public boolean getIsCollapsingEnable() {
        return collapsingItem.initialized;
    }

    public float getCollapsedTitleTextSize() {
        final CollapseItem item = collapsingItem;
        // The current text size is returned until the item is initialized and has auto-size
        // values; after that, expandedSizes[0] is read through AppHelper.getFloatOrDefault, with
        // the paint's size passed as the default.
        if (!item.initialized || !item.hasAutoSizeValues()) {
            return getTextSize();
        }
        return AppHelper.getFloatOrDefault(item.expandedSizes, 0, getPaint().getTextSize());
    }
}
