/*
 * Builds and arranges an edit-mode toolbar row: a left and a right button group, a title that is
 * either a built-in text view or a caller's custom view, and an optional subtitle. The constructor
 * resolves colors and dimensions, starts the layout GONE and adds the title and both buttons.
 * Measuring gives both buttons one shared exact width and gives the title what is left; layout
 * then places the buttons at the padded edges and stacks title and subtitle beside or between
 * them. Title text, number-only mode and the accessibility description share state through
 * mLastTitleContent, and color changes arrive through the ISystemColorRom14 callbacks.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.view.VEditButtonViewGroup;
import androidx.appcompat.widget.view.BeltaViaLimitedTextView;
import androidx.appcompat.widget.view.VToolbarFrameLayoutMergVCheckBox;

import util.ObjectUtils;

import app.collapse.CollapsingUtils;

import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.toolbar.annotation.MenuViewUIMode;
import com.torviria.widget.toolbar.annotation.VCheckboxSelectType;

import app.font.DeviceUtils2;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.torviria.core.utils.ResUtils;


import app.runtime.AppHelper;

/**
 * Passes itself to VToolbarUtils.refreshSystemColor as the color receiver, and the interface
 * overrides near the end of the class apply the resulting title and subtitle colors.
 */
public class VEditLayout extends ViewGroup implements VThemeIconUtils.ISystemColorRom14 {
    private static final String TAG = "VEditLayout";
    private final Context mContext;

    /*center title是否居中*/
    private boolean isTitleCenter = false;

    /**
     * Both button groups are created once in ensureChildViews_initStep0 and never replaced in this
     * class, so most methods below dereference them without a null check.
     */
    VEditButtonViewGroup mRightButton;
    VEditButtonViewGroup mLeftButton;
    /**
     * Extra vertical offset in pixels that layoutChildBtn adds to the centered top of both
     * buttons; initEditlayoutParams picks a separate dimension when the device type is tablet.
     */
    private int mDeltaTopBtn;
    private boolean isApplyGlobalTheme;
    /*是否显示标题分割线*/
    private boolean drawInEdit;
    /*中间标题的颜色*/
    private int mTitleTextColorResId = 0;
    /**
     * Both color resource ids are filled by loadThemeColorFromAttrs, which runs from initDefStyle
     * before the title view is built, so the first title color in ensureChildViews_initStep0 reads
     * a resolved id.
     */
    private int mSubTitleTextColorResId = 0;
    private int mSecondTitleHorLineHeight;
    /**
     * The origin alpha is the alpha byte of the last color given to updateSecondTitleHorLineColor;
     * the current alpha is that value scaled by setSecondTitleHorLineAlpha, e.g. origin 200 and
     * alpha 0.5 give 100.
     */
    private int mOriginAlphaSecondTitleHorLine;
    private int mCurAlphaSecondTitleHorLine;
    /*分割线颜色*/
    private int mSecondTitleHorLineColor;
    private Paint mPaint;
    private final boolean showHighlightLine = false;
    /*darkmode*/
    private int mCurrentUiMode;

    /**
     * Stays null until the first non-empty subtitle is set; an empty subtitle only detaches it, so
     * the same view object is reused afterwards.
     */
    private BeltaViaLimitedTextView mSubtitleTextView;
    BeltaViaLimitedTextView mTitleTextView;
    /**
     * When set, this view replaces mTitleTextView among the children, and refreshTalkback and the
     * vertical stacking prefer it over the built-in title.
     */
    View mCustomTitleView;
    /**
     * Both values are recomputed at every layout of a title child, from VToolbarUtils, depending
     * on whether the subtitle is currently shown.
     */
    private int mTitleAndSubtitleVerMargin;
    private int mTitleAndSubtitleVerOffset;
    /*仅显示数字*/
    private boolean mOnlysShowNumber = false;

    /**
     * When non-null, refreshCenterTitleEllpsized leaves the title's ellipsize untouched; null
     * restores the digit-based automatic choice.
     */
    private TextUtils.TruncateAt centerTitleEllpsizedCustom;

    private final VToolbar mVToolbar;

    /*中间标题上一次显示的内容*/
    private CharSequence mLastTitleContent;

    /**
     * The steps run in a fixed order: the layout params and button offset first, then initDefStyle
     * so the title color id is resolved, and only then the child views that read it. The toolbar
     * argument must be non-null, since it is queried immediately.
     */
    public VEditLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar vToolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        isApplyGlobalTheme = vToolbar.isApplyGlobalTheme();
        mVToolbar = vToolbar;
        // Only the night-mode bits are kept, so onConfigurationChanged can compare against them
        // and ignore other uiMode changes.
        mCurrentUiMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        isTitleCenter = VToolbarUtils.romMergeTitleCenter_Edit(context);

        initEditlayoutParams();

        initDefStyle(attrs);

        ensureChildViews_initStep0();
    }

    /**
     * Returns the check box hosted by the chosen button group, or null when that group is missing.
     */
    public View getVCheckBox(boolean isLeft) {
        VToolbarFrameLayoutMergVCheckBox buttonViewGroup = getVEditButtonViewGroup(isLeft);
        if (buttonViewGroup == null) {
            return null;
        }
        return buttonViewGroup.getVCheckBox();
    }

    /**
     * True selects the left group and false the right; callers store the result in
     * VToolbarFrameLayoutMergVCheckBox or VEditButtonViewGroup variables, so VEditButtonViewGroup
     * is usable as both.
     */
    private VEditButtonViewGroup getVEditButtonViewGroup(boolean isLeft) {
        if (isLeft) {
            return mLeftButton;
        } else {
            return mRightButton;
        }
    }

    /**
     * Reads whether the title divider line is drawn, falling back to false when the resource id is
     * not valid or the lookup throws, then prepares the line paint and reads the title style
     * attributes.
     */
    private void initDefStyle(AttributeSet attrs) {
        int id = R.bool.torviria_vtoolbar_drawInEdit_rom13_5;
        boolean drawInEdit_ret = false;
        try {
            if (ResUtils.isValidResId(id)) {
                drawInEdit_ret = mContext.getResources().getBoolean(id);
            }
        } catch (Exception e) {
        }
        drawInEdit = drawInEdit_ret;
        mSecondTitleHorLineHeight = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_horizontal_line_height_rom13_5, mContext);
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);

        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0);
        // Passing false resolves the color ids without applying them, because the title view does
        // not exist yet at this point.
        loadThemeColorFromAttrs(a, false);
        a.recycle();
    }

    /**
     * With a null array the method obtains its own from the edit title default style and recycles
     * it afterwards; an array passed in is left for the caller to recycle. The title color id
     * comes from android:textColor with a fallback resource, while the subtitle id ignores the
     * array, and both pass through the toolbar's merge rules.
     */
    public void loadThemeColorFromAttrs(TypedArray a, boolean setTextColor) {
        boolean fromEditDefStyleAttr = false;
        if (a == null) {
            fromEditDefStyleAttr = true;
        }

        if (fromEditDefStyleAttr) {
            a = mContext.obtainStyledAttributes(null, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0);
        }

        int id = R.color.torviria_vtoolbar_title_text_color_rom13_5;
        mTitleTextColorResId = VToolbarUtils.romMergeTitle_textcolorResId_Edit(mVToolbar, a.getResourceId(R.styleable.VToolbarTitleView_android_textColor,
                id));
        mSubTitleTextColorResId = VToolbarUtils.romMergeSubTitle_textcolorResId(mVToolbar, R.color.torviria_vtoolbar_subtitle_text_color_rom15_0);

        if (fromEditDefStyleAttr) {
            a.recycle();
        }

        // Only callers that pass true push the freshly resolved ids onto the views through the
        // shared color refresh.
        if (setTextColor) {
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
    }


    /**
     * Starts hidden with MATCH_PARENT params, a fixed id and no background; setWillNotDraw(false)
     * is needed so that onDraw is called for this ViewGroup.
     */
    private void initEditlayoutParams() {

        int delta_veroffset_dimensId = R.dimen.torviria_vtoolbar_editbtn_delta_veroffset_rom13_5;
        if (DeviceUtils2.isDeviceType("tablet")) {
            delta_veroffset_dimensId = R.dimen.torviria_vtoolbar_padtablet_editbtn_delta_veroffset_rom13_5;
        }
        mDeltaTopBtn = ResUtils.getDimensionPixelSize(delta_veroffset_dimensId, mContext);

        setVisibility(View.GONE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setWillNotDraw(false);
        setId(R.id.torviria_vtoolbar_veditlayout_container_rom14_0);
        setBackground(null);
    }

    /**
     * Applies the title text weight only once per title view, using a view tag as the flag, and
     * only while the view is attached; a detached title is retried on the next setCenterTitleText
     * call.
     */
    private void ensureCenterTitle_initStep1(TextView mTitle) {
        if (ViewUtils.isAttachedToWindow(mTitle)) {
            boolean isInitOptimize_rom14 = ObjectUtils.toBoolean(ViewUtils.getTag(mTitle,
                    R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0), false);
            if (!isInitOptimize_rom14) {
                ViewUtils.setTag(mTitle,
                        R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0, true);
                VToolbarUtils.romMergeTextWeight_title_Edit(mTitle, mVToolbar);
            }
        }
    }


    /**
     * Creates the title first, then the left and right button groups, so the child order is title,
     * left, right; the subtitle and any custom title are appended later. On Rom16 with a large
     * font scale the title gets no top or bottom padding.
     */
    private void ensureChildViews_initStep0() {
        int topbottomMargin = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_edit_center_margin_topbottom_rom13_5, mContext);
        if (DeviceUtils2.isRom16(getContext())) {
            if (app.view.ViewUtils.isLargeFontScale(getContext())) {
                topbottomMargin = 0;
            }
        }

        mTitleTextView = new BeltaViaLimitedTextView(mContext, null, R.attr.vToolBarEditCenterTitleStyle);
        mTitleTextView.setId(R.id.torviria_vtoolbar_edit_center_title_rom14_0);
        ViewUtils.setGravity(isTitleCenter ? Gravity.CENTER : Gravity.START, mTitleTextView);
        // The font limit level is loaded before the default text size is applied to the new title
        // view.
        VToolbarUtils.romMergeFontScaleLevel_edit(mVToolbar, this);//加载字体缩放级别
        refreshTitleViewDefaultTextSize(true);
        int titleColor = ResUtils.getColor(mTitleTextColorResId, mContext);
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(titleColor);
        }

        // Horizontal padding mixes sources: the left comes from the title view itself and the
        // right from this layout's padding, while top and bottom use the margin computed above.
        mTitleTextView.setPadding(mTitleTextView.getPaddingLeft(), topbottomMargin, getPaddingRight(), topbottomMargin);
        mTitleTextView.setMaxLines(ResUtils.getInteger(R.integer.torviria_vtoolbar_title_maxlines_rom13_5, mContext));
        // The title is still empty here, so this selects END ellipsizing unless a custom mode was
        // set earlier.
        refreshCenterTitleEllpsized();
        LayoutParams layoutparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.addView(mTitleTextView, layoutparams);

        mLeftButton = new VEditButtonViewGroup(mContext, mVToolbar);
        mLeftButton.setId(R.id.torviria_vtoolbar_edit_left_button_rom14_0);
        addView(mLeftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mRightButton = new VEditButtonViewGroup(mContext, mVToolbar);
        mRightButton.setId(R.id.torviria_vtoolbar_edit_right_button_rom14_0);
        addView(mRightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Makes this layout a single focusable accessibility node while the buttons stay separate
     * focus stops and the title view is hidden from accessibility. The content description joins
     * the non-empty texts of the visible title views with commas, e.g. title "3 selected" and
     * subtitle "Photos" give "3 selected,Photos"; a laid-out custom title is used alone, with no
     * subtitle.
     */
    final void refreshTalkback() {
        View layout_title_childview = mCustomTitleView == null ? mTitleTextView : mCustomTitleView;
        ViewUtils.setFocusable(VEditLayout.this, true);

        ViewUtils.setFocusable(layout_title_childview, false);
        ViewUtils.setFocusable(mSubtitleTextView, false);

        ViewUtils.setFocusable(mLeftButton, true);
        ViewUtils.setFocusable(mRightButton, true);
        ViewUtils.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES, mLeftButton);
        ViewUtils.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES, mRightButton);
        ViewUtils.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO, layout_title_childview);

        ArrayList<View> objViews = new ArrayList<>();
        if (shouldLayout(mCustomTitleView)) {
            objViews.add(layout_title_childview);
        } else {
            if (shouldLayout(mTitleTextView)) {
                objViews.add(mTitleTextView);
                objViews.add(mSubtitleTextView);
            }
        }

        // The first non-empty text starts the description and every later one is appended after a
        // comma; empty texts are skipped so no stray separators appear.
        CharSequence allText = "";
        for (int i = 0; i < objViews.size(); i++) {
            View view = (View) AppHelper.getOrNull(objViews, i);
            if (shouldLayout(view)) {
                CharSequence text = ViewUtils.getViewText(view);
                if (!ObjectUtils.isEmpty("" + text)) {
                    if (ObjectUtils.isEmpty("" + allText)) {
                        allText = text;
                    } else {
                        allText = allText + "," + text;
                    }
                }
            }
        }

        setContentDescription(allText);
    }

    /**
     * Layout relies on onLayout placing the buttons first, since start-aligned titles read the
     * left button's edges. With a subtitle and a title both shown, the block height is the margin
     * plus both view heights; it is centered when it fits, e.g. layout 56, title 30, subtitle 18,
     * margin 2 give 50 and a top of 3. Otherwise it starts above the top by 13% of the title font
     * metrics height.
     */
    private void layoutChildTitle_Sub(View child) {
        if (!shouldLayout(child)) {
            return;
        }
        boolean titleShow = shouldLayout(mTitleTextView);
        boolean subTitleShow = shouldLayout(mSubtitleTextView);
        boolean attachTitleShow = shouldLayout(mCustomTitleView);

        mTitleAndSubtitleVerMargin = VToolbarUtils.romMergeTitleAndSubtitle_verMargin_edit(mVToolbar, subTitleShow);
        mTitleAndSubtitleVerOffset = VToolbarUtils.romMergeTitleAndSubtitle_verOffset_edit(mVToolbar, subTitleShow);

        int layout_width = getMeasuredWidth();
        int layout_height = getMeasuredHeight();
        // The larger of measured and minimum width is used, so a minimum width on the child wins
        // over a narrower measurement.
        int child_childWidth = Math.max(child.getMeasuredWidth(), child.getMinimumWidth());
        int child_childHeight = child.getMeasuredHeight();

        Rect chldFrame = new Rect();
        if (subTitleShow && (titleShow || attachTitleShow)) {
            View title = mCustomTitleView == null ? mTitleTextView : mCustomTitleView;
            int totalHeight = mTitleAndSubtitleVerMargin + ViewUtils.getViewSize(title)[1] +
                    ViewUtils.getViewSize(mSubtitleTextView)[1];
            float spWidth = (float) VToolbarUtils.getFontMetricsHeight(mVToolbar, title);
            if (spWidth != 0 && layout_height < totalHeight) {
                chldFrame.top = (0 - (int) (spWidth * 0.13f));
            } else {
                chldFrame.top = (Math.round((layout_height - totalHeight) / 2f));
            }
            // The title sits at the block top; the subtitle starts below it, and the three
            // subtitle branches differ in whether the margin is added and in how a squeezed layout
            // is handled.
            boolean isChldTitle = (child == mTitleTextView || child == mCustomTitleView);
            if (isChldTitle) {
                chldFrame.top = (chldFrame.top);
                chldFrame.bottom = (chldFrame.top + child_childHeight);
            } else if (child == mSubtitleTextView) {
                if (spWidth != 0) {
                    // When squeezed, the subtitle moves down by at least 1.25 times the font
                    // metrics height, or further if the layout height minus the subtitle height is
                    // larger.
                    if (layout_height < totalHeight) {
                        chldFrame.top = (chldFrame.top +
                                Math.max((layout_height - ViewUtils.getViewSize(mSubtitleTextView)[1]), (int) (spWidth * 1.25f)));
                    } else {
                        chldFrame.top = (chldFrame.top + ViewUtils.getViewSize(title)[1]);
                    }
                } else {
                    chldFrame.top = (chldFrame.top + ViewUtils.getViewSize(title)[1] + mTitleAndSubtitleVerMargin);
                }
                chldFrame.bottom = (chldFrame.top + child_childHeight);
            }
            // The toolbar-provided vertical offset shifts title and subtitle together, so their
            // spacing is kept.
            chldFrame.offset(0, mTitleAndSubtitleVerOffset);
        } else {
            // A lone child is centered vertically, e.g. height 56 and child 30 give a top of 13.
            chldFrame.top = Math.round((layout_height - child_childHeight) / 2f);
            chldFrame.bottom = (chldFrame.top + child_childHeight);
            chldFrame.offset(0, 0);
        }

        // Centered mode uses the full layout width, e.g. width 360 and child 120 give 120 to 240.
        // Start mode begins at the left button's right edge in LTR and ends at its left edge in
        // RTL, where layoutChildBtn puts that button on the right.
        if (isTitleCenter) {
            chldFrame.left = Math.round((layout_width - child_childWidth) / 2f);
            chldFrame.right = Math.round((layout_width + child_childWidth) / 2f);
        } else {
            boolean ltrRtl = (getLayoutDirection() == View.LAYOUT_DIRECTION_LTR);
            chldFrame.left = mLeftButton.getRight();
            chldFrame.right = (chldFrame.left + child_childWidth);
            if (!ltrRtl) {
                chldFrame.right = mLeftButton.getLeft();
                chldFrame.left = (chldFrame.right - child_childWidth);
            }
        }

        child.layout(chldFrame.left, chldFrame.top, chldFrame.right, chldFrame.bottom);
    }


    /**
     * Places a button vertically centered plus mDeltaTopBtn and mirrors sides by layout direction.
     * With width 360, both paddings 16 and an 80 pixel button, LTR puts the left button at 16 to
     * 96 and the right one at 264 to 344; RTL swaps them.
     */
    private void layoutChildBtn(View child) {
        if (!shouldLayout(child)) {
            return;
        }
        int layout_width = getMeasuredWidth();
        int layout_height = getMeasuredHeight();
        int left_padding = getPaddingLeft();
        int right_padding = getPaddingRight();
        int child_childHeight = child.getMeasuredHeight();
        int chldButtonW = child.getMeasuredWidth();
        Rect chldFrame = new Rect();
        chldFrame.top = (((layout_height - child_childHeight) / 2) + mDeltaTopBtn);
        chldFrame.bottom = (chldFrame.top + child_childHeight);

        boolean RtlLtr = (getLayoutDirection() == View.LAYOUT_DIRECTION_LTR);
        if (child == mLeftButton) {
            chldFrame.left = (RtlLtr ? left_padding : layout_width - right_padding - chldButtonW);
            chldFrame.right = (RtlLtr ? left_padding + chldButtonW : layout_width - right_padding);
        } else if (child == mRightButton) {
            chldFrame.left = (RtlLtr ? layout_width - right_padding - chldButtonW : left_padding);
            chldFrame.right = (RtlLtr ? layout_width - right_padding : left_padding + chldButtonW);
        }
        child.layout(chldFrame.left, chldFrame.top, chldFrame.right, chldFrame.bottom);
    }

    /**
     * Every measure and layout step for a child checks this first; the decision itself belongs to
     * VToolbarUtils.
     */
    public boolean shouldLayout(View view) {
        return VToolbarUtils.shouldLayout(this, view);
    }

    /**
     * Buttons are laid out before the titles because start-aligned title placement reads the left
     * button's edges. The number-only trim runs last because it compares the text width with the
     * max width set during measure.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildBtn(mLeftButton);
        layoutChildBtn(mRightButton);
        layoutChildTitle_Sub(mTitleTextView);
        layoutChildTitle_Sub(mSubtitleTextView);
        layoutChildTitle_Sub(mCustomTitleView);

        checkIfOnlyShowNumbers(mLastTitleContent);
    }

    /**
     * The layout's own size comes from super.onMeasure; the buttons are measured before the titles
     * because the title width is derived from the measured button widths.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(mLeftButton, widthMeasureSpec, heightMeasureSpec);
        measureChild(mRightButton, widthMeasureSpec, heightMeasureSpec);
        measureChild(mTitleTextView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mSubtitleTextView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mCustomTitleView, widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Besides optional debug logging, when the toolbar asks for it each child is invalidated right
     * after it is drawn, which schedules it for another draw.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more_ret = super.drawChild(canvas, child, drawingTime);
        if (CollapsingUtils.debugEnabled) {
            StringBuffer sb = new StringBuffer();
            sb.append(" drawChild = " + more_ret + ";");
            sb.append(" canvas = " + ObjectUtils.getSimpleName(canvas) + "@" + canvas.hashCode() + ";");
            sb.append(" child = " + ResUtils.getIdName(child) + ";");
            sb.append(" drawingTime = " + drawingTime + ";");
            Logger.debug("VEditLayout", "drawChild: sb = " + sb);
        }

        if (mVToolbar.isDrawableChildInvalidate()) {
            child.invalidate();
        }
        return more_ret;
    }

    private void drawTitleTextLine(Canvas canvas) {
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTitleTextLine(canvas);
    }

    /**
     * A null or empty subtitle detaches the view; otherwise it is created once as a single-line,
     * end-ellipsized view with no font padding and a font limit level of 3 when isOverseas is
     * true, else 4. The title keeps font padding only while there is no subtitle, and talkback and
     * colors are refreshed on every call.
     */
    public void setCenterSubTitleText(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            ViewUtils.removeView(this, mSubtitleTextView);
        } else {
            if (mSubtitleTextView == null) {
                mSubtitleTextView = new BeltaViaLimitedTextView(mContext);
                mSubtitleTextView.setId(R.id.torviria_vtoolbar_normal_sub_title_rom14_0);
                mSubtitleTextView.setSingleLine();
                mSubtitleTextView.setEllipsize(TextUtils.TruncateAt.END);
                mSubtitleTextView.setIncludeFontPadding(false);
                boolean isPad = DeviceUtils2.isOverseas();
                int fontChangeLevel = isPad ? 3 : 4;
                mSubtitleTextView.setFontLimitedLevel(fontChangeLevel);
                VToolbarUtils.romMergeTextSizeResId_subTitle_edit(mVToolbar, mSubtitleTextView);
            }
            ViewUtils.setGravity(isTitleCenter ? Gravity.CENTER : Gravity.START, mSubtitleTextView);
            ViewUtils.setPadding(mSubtitleTextView, 0, 0, 0, 0);

            VToolbarUtils.romMergeTextWeight_subtitle_Edit(mSubtitleTextView, mVToolbar);

            ViewUtils.addView(this,
                    mSubtitleTextView, -1, null);
        }
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setText(title);
        }

        ViewUtils.setGravity(isTitleCenter ? Gravity.CENTER : Gravity.START, mSubtitleTextView);
        refreshTalkback();

        if (mTitleTextView != null) {
            mTitleTextView.setIncludeFontPadding(TextUtils.isEmpty(title));
        }

        if (mVToolbar != null) {
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
    }

    /**
     * A null view is ignored, and passing the current custom view does nothing. Otherwise the
     * built-in title is detached, the new view appended, and the previous custom view removed from
     * its parent; mTitleTextView is kept, so title setters still act on the detached view.
     */
    public void setEditCustomTitleView(View view) {
        if (view != null) {
            if (view != mCustomTitleView) {
                ViewUtils.removeView(this, mTitleTextView);
                ViewUtils.addView(this, view, -1, null);
                if (mCustomTitleView != null) {
                    ViewUtils.removeView(mCustomTitleView.getParent(), mCustomTitleView);
                }
                mCustomTitleView = view;
                refreshTalkback();
                invalidate();
            }
        }
    }

    public void setEditBtnContentDes(boolean isLeft, CharSequence contentDes) {
        if (isLeft) {
            ViewUtils.setContentDescription(mLeftButton, contentDes);
        } else {
            ViewUtils.setContentDescription(mRightButton, contentDes);
        }
    }

    /**
     * Both getters return the text view held by the chosen group, not the group itself.
     */
    public TextView getLeftButton() {
        return mLeftButton.getChildView();
    }

    public TextView getRightButton() {
        return mRightButton.getChildView();
    }

    public void setRightButtonText(CharSequence rightButtonText) {
        setEditBtnText(false, rightButtonText);
    }


    public void setLeftButtonText(CharSequence leftButtonText) {
        setEditBtnText(true, leftButtonText);
    }

    /**
     * The right button's child is cast to VEditLayoutButton, and the normal text is restored
     * through its animated text setter.
     */
    public void finishRightButtonLoading(CharSequence normalText) {
        VEditLayoutButton vEditLayoutButton = (VEditLayoutButton) mRightButton.childView;
        vEditLayoutButton.setTextByAnim(normalText);
    }

    /**
     * 设置左或右按钮的文字;
     * isLeft表示左还是右的按钮
     *
     */
    public void setEditBtnText(boolean isLeft, CharSequence text) {
        // In button UI mode, the group's own visibility follows the text as well, since a hidden
        // parent would hide the child whatever its visibility. The child view is shown for
        // non-empty text and GONE for empty text, and the text is applied with a smooth color
        // change.
        VToolbarFrameLayoutMergVCheckBox vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }

        boolean isBtn = VToolbarUtils.isViewGropUIModeBtn(vEditButtonViewGroup.getViewGroupUIMode());
        if (isBtn) {//是btn的话,父容器也需要可见
            int visibilityGroup = ObjectUtils.isEmpty(String.valueOf(text)) ? View.GONE : View.VISIBLE;
            ViewUtils.setVisibility(visibilityGroup, vEditButtonViewGroup);
        }

        View childView = vEditButtonViewGroup.childView;
        int visibility = ObjectUtils.isEmpty(String.valueOf(text)) ? View.GONE : View.VISIBLE;
        ViewUtils.setVisibility(visibility, childView);

        boolean smoothChangeTextColor = true;
        VEditLayoutButton vEditLayoutButton = (VEditLayoutButton) vEditButtonViewGroup.childView;
        vEditLayoutButton.setButtonText(text, smoothChangeTextColor);
    }

    public CharSequence getLeftButtonText() {
        return mLeftButton.getButtonText();
    }

    public CharSequence getRightButtonText() {
        return mRightButton.getButtonText();
    }

    public void setLeftButtonContentDescription(String contentDescription) {
        setEditBtnContentDes(true, contentDescription);
    }

    public void setEditBtnViewUIMode(boolean isLeft, @MenuViewUIMode int uiMode) {
        if (isLeft) {
            mLeftButton.setCurMenuViewUIMode(uiMode);
        } else {
            mRightButton.setCurMenuViewUIMode(uiMode);
        }
    }

    @MenuViewUIMode
    public int getEditBtnViewUIMode(boolean isLeft) {
        if (isLeft) {
            return mLeftButton.getEditBtnViewUIMode();
        } else {
            return mRightButton.getEditBtnViewUIMode();
        }
    }

    public void setLeftButtonViewUIMode(@MenuViewUIMode int uiMode) {
        setEditBtnViewUIMode(true, uiMode);
    }


    @MenuViewUIMode
    public int getLeftButtonViewUIMode() {
        return getEditBtnViewUIMode(true);
    }


    public void setRightButtonViewUIMode(@MenuViewUIMode int uiMode) {
        setEditBtnViewUIMode(false, uiMode);
    }


    @MenuViewUIMode
    public int getRightButtonViewUIMode() {
        return getEditBtnViewUIMode(false);
    }


    /**
     * The group is made visible before its mode changes, so switching mode also reveals a hidden
     * group.
     */
    public void setEditButtonGroupUIMode(boolean isLeft, int uiMode) {
        VToolbarFrameLayoutMergVCheckBox vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        ViewUtils.setVisibility(View.VISIBLE, vEditButtonViewGroup);
        vEditButtonViewGroup.setViewGroupUIMode(uiMode);
    }

    /**
     * Falls back to 0 when no group is found.
     */
    public int getEditButtonGroupUIMode(boolean isLeft) {
        VToolbarFrameLayoutMergVCheckBox vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return 0;
        }
        int uiMode = vEditButtonViewGroup.getViewGroupUIMode();
        return uiMode;
    }

    /**
     * 设置多选时左边或右边VCheckBox边框颜色
     *
     */
    public void setEditButtonVCheckBoxCustomCheckFrameColor(boolean isLeft, int color) {
        VToolbarFrameLayoutMergVCheckBox editButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (editButtonViewGroup == null) {
            return;
        }
        editButtonViewGroup.setCustomCheckFrameColor(color);
    }

    public void setEditButtonCheckBoxCustomCheckBackgroundColor(boolean isLeft, int color) {
        VToolbarFrameLayoutMergVCheckBox editButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (editButtonViewGroup == null) {
            return;
        }
        editButtonViewGroup.setCustomCheckBackgroundColor(color);
    }

    public void setEditButtonCheckTypeChangedListener(boolean isLeft, VToolbarCheckBox.OnCheckTypeChangedListener l) {
        VToolbarFrameLayoutMergVCheckBox editButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (editButtonViewGroup == null) {
            return;
        }
        editButtonViewGroup.setVCheckTypeChangedListener(l);
    }

    /**
     * 切换不同多选时左边或右边VCheckBox
     *
     */
    public void setEditButtonVCheckBoxSelectType(boolean isLeft, @VCheckboxSelectType int type, VToolbarCheckBox.OnCheckTypeChangedListener l) {
        VToolbarFrameLayoutMergVCheckBox editButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (editButtonViewGroup == null) {
            return;
        }
        // Nothing happens when the group hosts no check box.
        if (editButtonViewGroup.getVCheckBox() == null) {
            return;
        }

        editButtonViewGroup.getVCheckBox().setVCheckBoxSelectType(type, l);
    }

    /**
     * 获取多选时left or right VCheckBox类型
     *
     */
    public int getEditButtonVCheckBoxSelectType(boolean isLeft) {
        // Falls back to 30 when no group is found; otherwise the group's current type is returned.
        VToolbarFrameLayoutMergVCheckBox editButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (editButtonViewGroup == null) {
            return 30;
        }
        return editButtonViewGroup.getVCheckBoxSelectType();
    }


    public void setEditButtonVisibility(boolean isLeft, int visible) {
        ViewUtils.setVisibility(visible, getVEditButtonViewGroup(isLeft));
    }

    public void setEditButtonClickListener(boolean isLeft, OnClickListener listener) {
        VToolbarFrameLayoutMergVCheckBox editButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (editButtonViewGroup == null) {
            return;
        }
        editButtonViewGroup.setOnClickListener(listener);
    }

    public void setEditButtonIconColor(boolean isLeft, ColorStateList color) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setButtonIconColor(color);
    }

    public void setEditBtnIcon(boolean isLeft, int res) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setBtnIcon(res);
    }

    public Drawable getImageButtonIcon(boolean isLeft) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return null;
        }
        return vEditButtonViewGroup.getImageDrawable();
    }

    /**
     * The same marquee count goes to both buttons.
     */
    public void setEditButtonMarqueeCount(int marqueeCount) {
        if (mRightButton != null) {
            mRightButton.setEditButtonMarqueeCount(marqueeCount);
        }
        if (mLeftButton != null) {
            mLeftButton.setEditButtonMarqueeCount(marqueeCount);
        }
    }


    /**
     * Every title color change passes through here, so the toolbar's title callback always
     * receives the colors the view actually ends up with.
     */
    private void setCenterTitleTextColorFinal(ColorStateList newTitleColor) {
        mTitleTextView.setTextColor(newTitleColor);
        mVToolbar.getTitleCallBack().d(mTitleTextView.getTextColors());
    }


    /*中间标题是否居中显示*/
    public boolean isEditTitleCenter() {
        return isTitleCenter;
    }

    /*中间标题是否居中显示*/
    public void setEditTitleCenter(boolean isCenter) {
        // Does nothing when the value is unchanged. Otherwise both title views get the new gravity
        // and zero padding, which also drops the top and bottom padding set at construction, and a
        // layout is requested because layoutChildTitle_Sub reads isTitleCenter.
        if (isTitleCenter == isCenter) {
            return;
        } else {
            isTitleCenter = isCenter;
            ViewUtils.setGravity(isCenter ? Gravity.CENTER : Gravity.START, mTitleTextView);
            ViewUtils.setPadding(mTitleTextView, 0, 0, 0, 0);

            ViewUtils.setGravity(isTitleCenter ? Gravity.CENTER : Gravity.START, mSubtitleTextView);
            ViewUtils.setPadding(mSubtitleTextView, 0, 0, 0, 0);

            requestLayout();
        }
    }


    public TextView getCenterTitle() {
        return mTitleTextView;
    }

    public TextView getCenterSubTitleView() {
        return mSubtitleTextView;
    }

    public void setCenterTitleText(CharSequence title) {
        // The raw title is stored before any trimming so that setEditOnlyShowNumber can replay it
        // later.
        this.mLastTitleContent = title;

        boolean isShow = !ObjectUtils.isEmpty(String.valueOf(title));
        int visibility = isShow ? View.VISIBLE : View.GONE;
        ViewUtils.setVisibility(visibility, mTitleTextView);

        ensureCenterTitle_initStep1(mTitleTextView);

        mTitleTextView.setText(title);

        // In number-only mode the ellipsize is left as it was, and the trimming happens at the
        // next layout instead.
        if (!mOnlysShowNumber) {
            refreshCenterTitleEllpsized();
        }

        refreshTalkback();
        mVToolbar.getTitleCallBack().c(title);
    }

    public CharSequence getCenterSubTitleViewText() {
        if (mSubtitleTextView == null) {
            return null;
        }
        return mSubtitleTextView.getText();
    }

    public CharSequence getCenterTitleViewText() {
        return mTitleTextView.getText();
    }

    /*中间标题透明度*/
    public void setCenterTitleViewAplha(float alpha) {
        ViewUtils.setAlpha(mTitleTextView, alpha);
        mVToolbar.getTitleCallBack().k(alpha);
    }

    public void setCenterTitleEllpsizedCustom(TextUtils.TruncateAt custom) {
        centerTitleEllpsizedCustom = custom;
        if (mTitleTextView == null) {
            return;
        }
        if (custom == null) {
            refreshCenterTitleEllpsized();
        } else {
            mTitleTextView.setEllipsize(custom);
        }
    }

    /**
     * The compiled single-digit pattern is cached lazily in ObjectUtils.digitPattern. A title with
     * any digit gets MIDDLE ellipsizing, keeping its start and end visible, e.g. "Selected 12
     * items"; a title with no digit, such as "Select items", gets END.
     */
    private void refreshCenterTitleEllpsized() {
        if (mTitleTextView == null) {
            return;
        }
        if (centerTitleEllpsizedCustom != null) {
            return;
        }
        CharSequence title = mTitleTextView.getText();
        if (ObjectUtils.digitPattern == null) {
            ObjectUtils.digitPattern = Pattern.compile("\\d");
        }
        boolean containsNumber = ObjectUtils.digitPattern.matcher(title).find();
        if (containsNumber) {
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        } else {
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /*中间标题是否仅显示数字*/
    public void setEditOnlyShowNumber(boolean onlysShowNumber) {
        // Replays the last title so visibility, ellipsize and talkback are recomputed under the
        // new flag; the trim itself runs in onLayout.
        mOnlysShowNumber = onlysShowNumber;
        this.setCenterTitleText(mLastTitleContent);
    }

    /**
     * 仅显示第一条数字或多条数字则显示“/”分隔，其他非数字内容过滤掉
     *
     */
    private void checkIfOnlyShowNumbers(CharSequence centerTitle) {
        if (!mOnlysShowNumber) {
            return;
        }

        // Prefers the first "digits/digits" run and falls back to the first plain digit run, e.g.
        // "Selected 3/10 photos" gives "3/10" and "12 items" gives "12". Each loop stops after its
        // first match.
        String reg = "\\d+/\\d+";
        String result = null;
        Matcher m = null;

        if (centerTitle != null) {
            m = Pattern.compile(reg).matcher(centerTitle);
            if (m != null) {
                while (m.find()) {
                    result = m.group();
                    break;
                }
            }
        }
        if (result == null) {
            reg = "\\d+";
            result = null;
            if (centerTitle != null) {
                m = Pattern.compile(reg).matcher(centerTitle);
                if (m != null) {
                    while (m.find()) {
                        result = m.group();
                        break;
                    }
                }
            }
        }
        if (result != null) {
            // A title that already equals the extracted number is left alone; since
            // showTitleWithNumber stores the number as the last content, later layouts stop
            // trimming.
            if (!result.contentEquals(centerTitle)) {
                showTitleWithNumber(centerTitle, result);
            }
        }
        Logger.debug("TAG", "checkIfOnlyShowNumbers");
    }

    /**
     * 标题宽度超过限制宽度时，仅显示数字
     *
     */
    private void showTitleWithNumber(CharSequence title, String numberString) {
        // Measures the whole title with the title paint against its max width minus horizontal
        // padding; e.g. max width 200, no padding and a 260 pixel text trigger the swap. The
        // stored last content becomes the number too, so later replays start from the number.
        float currentTitleWidth = (mTitleTextView.getPaint().measureText(title.toString()));
        int titleViewWidth = mTitleTextView.getMaxWidth();
        int paddingStartEnd = mTitleTextView.getPaddingLeft() + mTitleTextView.getPaddingRight();

        if (currentTitleWidth > (titleViewWidth - paddingStartEnd)) {
            mTitleTextView.setText(numberString);
            this.mLastTitleContent = numberString;
        }
    }

    public void setCenterTitleContentDescription(String contentDescription) {
        mTitleTextView.setContentDescription(contentDescription);
        refreshTalkback();
    }

    /**
     * Base width is the toolbar width, then its measured width, then this layout's measured width
     * plus its margins. Each shown button gets 30% of the base minus margins and its own child
     * padding, plus that padding back, e.g. base 360, no margins and 24 padding give round(100.8)
     * + 24 = 125. The larger value is returned, and 0 when neither button is shown.
     */
    private int getButtonWidth_setMaxWidth() {
        Rect margins = ViewUtils.getMargins(VEditLayout.this);
        int[] padding = new int[]{margins.left, margins.right};
        int vToobar_width = mVToolbar.getWidth();

        if (vToobar_width <= 0) {
            vToobar_width = mVToolbar.getMeasuredWidth();
        }
        int mesureVEditlayoutWidth = getMeasuredWidth() + padding[0] + padding[1];
        if (vToobar_width <= 0) {
            vToobar_width = mesureVEditlayoutWidth;
        }

        int editBtnBetweenMaxWidth_leftRight = 0;
        int left_button_maxWidth = 0;
        if (shouldLayout(mLeftButton)) {
            editBtnBetweenMaxWidth_leftRight = mLeftButton.getCurChildPaddingStartEndCount();
            int vEditLayoutWidth_delPadding = vToobar_width - (padding[0] + padding[1] + editBtnBetweenMaxWidth_leftRight);
            left_button_maxWidth = Math.round(vEditLayoutWidth_delPadding * 0.3f);
            left_button_maxWidth = mLeftButton.getCurChildPaddingStartEndCount() + left_button_maxWidth;
        }

        int right_button_maxWidth = 0;
        if (shouldLayout(mRightButton)) {
            editBtnBetweenMaxWidth_leftRight = mRightButton.getCurChildPaddingStartEndCount();
            int vEditLayoutWidth_delPadding = vToobar_width - (padding[0] + padding[1] + editBtnBetweenMaxWidth_leftRight);
            right_button_maxWidth = Math.round(vEditLayoutWidth_delPadding * 0.3f);
            right_button_maxWidth = mRightButton.getCurChildPaddingStartEndCount() + right_button_maxWidth;
        }

        int realLeft_rightWidth = Math.max(left_button_maxWidth, right_button_maxWidth);
        return realLeft_rightWidth;
    }

    /**
     * Children that are not laid out are skipped entirely, so null or hidden views keep their last
     * size.
     */
    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        if (!shouldLayout(child)) {
            return;
        }

        // 获取内部 padding
        int insetsPadding[] = new int[]{getPaddingStart(), getPaddingEnd()};
        int topBottomPadding[] = new int[]{getPaddingTop(), getPaddingBottom()};

        //获取高宽
        int widthSize = MeasureSpec.getSize(parentWidthMeasureSpec);
        int heightSize = MeasureSpec.getSize(parentHeightMeasureSpec);

        int widthPadding = insetsPadding[0] + insetsPadding[1];
        int heightPadding = topBottomPadding[0] + topBottomPadding[1];

        int parentMeasureWidth = widthSize - widthPadding;
        int parentMeasureHeight = heightSize - heightPadding;

        // 获取外部 margin
        Rect childMargins = ViewUtils.getMargins(child);
        int[] startEndMargin = new int[]{childMargins.left, childMargins.right};
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // The height spec is derived from the exact available height; for a WRAP_CONTENT child,
        // getChildMeasureSpec turns it into an AT_MOST limit of that height.
        int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(parentMeasureHeight, MeasureSpec.EXACTLY), 0, lp.height);

        //保证左右按钮大小是相同 取左右边距宽
        if (child == mLeftButton || child == mRightButton) {
            // Both buttons receive the same width limit, so the title area stays symmetric; when
            // two of them exceed the available width, another pass is posted for the next frame.
            int left_right_button_maxWidth = getButtonWidth_setMaxWidth();

            VEditButtonViewGroup vEditButtonViewGroup = (VEditButtonViewGroup) child;
            vEditButtonViewGroup.setChildViewMaxWidth(left_right_button_maxWidth);

            int itemWidthSpec = MeasureSpec.makeMeasureSpec(left_right_button_maxWidth, MeasureSpec.EXACTLY);
            int childMergin = startEndMargin[0] + startEndMargin[1];
            int childWidthSpec = getChildMeasureSpec(itemWidthSpec, childMergin, lp.width);
            child.measure(childWidthSpec, childHeightSpec);
            int left_right_button_count_width = (left_right_button_maxWidth * 2);
            if (left_right_button_count_width > parentMeasureWidth) {
                requestLayoutNextFrame();
            }
        } else {
            if (child == mTitleTextView || child == mSubtitleTextView
                    || child == mCustomTitleView) {
                // The title width is the available width minus twice the wider button, e.g. 360
                // minus 2 times 125 gives 110. A negative result posts another pass for the next
                // frame.
                int mLeftRightMaxWidth = Math.max(mLeftButton.getMeasuredWidth(), mRightButton.getMeasuredWidth());
                int my_childWidthSize = parentMeasureWidth - (mLeftRightMaxWidth * 2);
                ViewUtils.setMaxWidth(my_childWidthSize, child);
                if (my_childWidthSize < 0) {
                    requestLayoutNextFrame();
                }

                int myChildWidthSpec = MeasureSpec.makeMeasureSpec(my_childWidthSize, MeasureSpec.EXACTLY);
                int childMergin = 0;
                int childWidthSpec = getChildMeasureSpec(myChildWidthSpec, childMergin, lp.width);
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    /**
     * Posts a DeferredViewAction for this view on the next animation frame, so nothing extra runs
     * inside the current measure pass; nothing is posted while detached.
     */
    private void requestLayoutNextFrame() {
        boolean attachedToWindow = ViewUtils.isAttachedToWindow(this);
        if (attachedToWindow) {
            Runnable requestLayoutAction = new DeferredViewAction(this, 0);
            postOnAnimation(requestLayoutAction);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        VToolbarUtils.romMergeFontScaleLevel_edit(mVToolbar, this);//加载字体缩放级别
        // Children may draw outside this layout's bounds, which a squeezed title stack needs when
        // it is placed above the top edge.
        setClipChildren(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Ellipsizing is rechosen on every configuration change, and the font limit level is
        // reloaded at the end, while colors are refreshed only when the night-mode bits change and
        // the toolbar follows configuration changes.
        refreshCenterTitleEllpsized();

        int new_uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mVToolbar.isNightModeFollowwConfigurationChange()) {
            if (mCurrentUiMode != new_uiMode) {
                mCurrentUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
            }
        }
        VToolbarUtils.romMergeFontScaleLevel_edit(mVToolbar, this);//加载字体缩放级别
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mVToolbar != null) {
            // Any visibility change of this view or of an ancestor reapplies the system colors
            // through the toolbar.
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //判断子view是否能被点击，可以被点击则不拦截事件，不能被点击则拦截事件不分法被点击
        if (!mVToolbar.isVToolbarContentCanClick()) {
            // Only touches landing on one of the buttons are intercepted while toolbar content is
            // not clickable, so they never reach the button; all other touches take the default
            // path.
            if (VToolbarUtils.isClickSubView(ev, mLeftButton)
                    || VToolbarUtils.isClickSubView(ev, mRightButton)) {
                Logger.info("VEditLayout", "Intercept MotionEvent, vtoolbar subview is not clickable.");
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setCenterTitleTextColor(int color) {
        setCenterTitleTextColorFinal(ColorStateList.valueOf(color));
    }


    public void setSecondTitleHorLineColor(int color) {
        // Invalidates only when the color changes; unlike updateSecondTitleHorLineColor, the alpha
        // fields are left unchanged here.
        if (mSecondTitleHorLineColor == color) {
            return;
        }
        mSecondTitleHorLineColor = color;
        invalidate();
    }

    public void updateSecondTitleHorLineColor(int color) {
        mSecondTitleHorLineColor = color;
        // Resets both alpha fields to the new color's alpha without invalidating, so the next
        // setSecondTitleHorLineAlpha scales from this value.
        mCurAlphaSecondTitleHorLine = mOriginAlphaSecondTitleHorLine = Color.alpha(mSecondTitleHorLineColor);
    }

    /*显示标题下的分割线*/
    public void setSecondTitleHorLineVisibility(boolean show) {
        if (drawInEdit == show) {
            return;
        }
        drawInEdit = show;
        invalidate();
    }

    public void setSecondTitleHorLineAlpha(float alpha) {
        // Values outside 0 to 1 are ignored, and an unchanged scaled alpha skips the invalidate;
        // e.g. origin 255 and 0.4 give 102.
        if (alpha < 0f || alpha > 1f) {
            return;
        }
        int newAlphaValue = Math.round(alpha * this.mOriginAlphaSecondTitleHorLine);
        if (this.mCurAlphaSecondTitleHorLine != newAlphaValue) {
            this.mCurAlphaSecondTitleHorLine = newAlphaValue;
            invalidate();
        }
    }



    public boolean isRightButtonLoading() {
        VToolbarFrameLayoutMergVCheckBox rightButton = mRightButton;
        VEditLayoutButton vEditLayoutButton = (VEditLayoutButton) rightButton.childView;
        return vEditLayoutButton.isDrawableAnimationRunning();
    }


    /**
     * Marks the right button as loading first. When the same drawable is already shown, a null one
     * returns at once, and otherwise the text is cleared and the running animation restarted; a
     * different drawable is swapped in with an animation.
     */
    public void startRightButtonLoading(Drawable loadingDrawable) {
        VToolbarFrameLayoutMergVCheckBox rightButton = mRightButton;
        VEditLayoutButton vEditLayoutButton0 = (VEditLayoutButton) rightButton.childView;
        vEditLayoutButton0.setIsStartLoading(true);
        VEditLayoutButton vEditLayoutButton1 = (VEditLayoutButton) rightButton.childView;
        if (vEditLayoutButton1.getImageDrawable() == loadingDrawable) {
            if (loadingDrawable == null) {
                return;
            }
            String name = "";
            ((VEditLayoutButton) rightButton.childView).setButtonText(name, true);
            VEditLayoutButton vEditLayoutButton2 = (VEditLayoutButton) rightButton.childView;
            vEditLayoutButton2.restartDrawableAnimationRunning();
            return;
        }
        VEditLayoutButton vEditLayoutButton = (VEditLayoutButton) rightButton.childView;
        vEditLayoutButton.setImageDrawableByAnim(loadingDrawable);
    }


    public void stopRightButtonLoading() {
        VToolbarFrameLayoutMergVCheckBox rightButton = mRightButton;
        VEditLayoutButton vEditLayoutButton = (VEditLayoutButton) rightButton.childView;
        vEditLayoutButton.stopDrawableLoading();
    }

    public void restartRightButtonLoading() {
        VEditLayoutButton vEditLayoutButton = (VEditLayoutButton) mRightButton.childView;
        vEditLayoutButton.restartDrawableAnimationRunning();
    }

    public void setTalkbackAutoFoucusDefaultView() {
        // Posts a DeferredViewAction built with 1 for this view, to run after 200 milliseconds.
        postDelayed(new DeferredViewAction(VEditLayout.this, 1), 200);
    }

    public void translateXForLeftSide(float translationX) {
        // The title moves half as far as the left button, e.g. 40 pixels for the button give 20
        // for the title.
        mLeftButton.setTranslationX(translationX);
        mTitleTextView.setTranslationX(translationX / 2);
    }


    @Override
    public void setMyDynamicColor() {
        //自己实现动态色
        if (mVToolbar.isTitleColorUseDefault()) {
            // Applies only while the toolbar uses its default title color, and then sets color
            // value 0 on both the title and the subtitle.
            setCenterTitleTextColorFinal(ColorStateList.valueOf(0));
            if (mSubtitleTextView != null) {
                mSubtitleTextView.setTextColor(0);
            }
        }
    }

    @Override
    public void setMyDynamicColorNightMode() {
        //自己实现动态色
        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(ResUtils.getColor(mTitleTextColorResId, mContext)));
            if (mSubtitleTextView != null) {
                mSubtitleTextView.setTextColor(0);
            }
        }
    }

    /**
     * The three system color callbacks and setViewDefaultColor share one rule: the title returns
     * to its resolved resource color only while the toolbar uses the default title color, and the
     * subtitle always takes mSubTitleTextColorResId.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] systemAccentColor) {
        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(ResUtils.getColor(mTitleTextColorResId, mContext)));
        }
        ViewUtils.setTextColorRes(mSubtitleTextView, mSubTitleTextColorResId);
    }

    @Override
    public void setSystemColorRom13AndLess(float saturationValue) {
        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(ResUtils.getColor(mTitleTextColorResId, mContext)));
        }
        ViewUtils.setTextColorRes(mSubtitleTextView, mSubTitleTextColorResId);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemAccentColor) {
        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(ResUtils.getColor(mTitleTextColorResId, mContext)));
        }
        ViewUtils.setTextColorRes(mSubtitleTextView, mSubTitleTextColorResId);
    }

    @Override
    public void setViewDefaultColor() {
        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(ResUtils.getColor(mTitleTextColorResId, mContext)));
        }
        ViewUtils.setTextColorRes(mSubtitleTextView, mSubTitleTextColorResId);
    }

    public void refreshTitleViewDefaultTextSize(boolean isTitle) {
        // Calls with false are ignored, and only the title size is refreshed.
        if (!isTitle) {
            return;
        }
        VToolbarUtils.romMergeTextSizeResId_titleView_edit(mVToolbar, mTitleTextView);
    }

    public void setCenterSubTitleContentDescription(String contentDescription) {
        ViewUtils.setContentDescription(mSubtitleTextView, contentDescription);
    }

    public void setLeftButtonTextColor(ColorStateList colors, boolean smoothChangeTextColor) {
        VEditLayoutButton vEditLayoutButton = (VEditLayoutButton) mLeftButton.childView;
        vEditLayoutButton.setButtonTextColor(colors, smoothChangeTextColor);
    }

    public void setLeftButtonBackground(int backgroundRes) {
        mLeftButton.setButtonBackground(backgroundRes);
    }

    public void setRightButtonLoadingDrawableWidth(int width) {
        mRightButton.setButtonLoadingDrawableWidth(width);
    }

    public void setRightButtonLoadingDrawableHeight(int height) {
        mRightButton.setRightButtonLoadingDrawableHeight(height);
    }

    public void setCenterTitleTextAppearance(int resId) {
        mTitleTextView.setTextAppearance(mContext, resId);
    }

    public void setLeftButtonTextAppearance(int resId) {
        mLeftButton.setButtonAppearance(resId);
    }

    public void setRightButtonBackground(int backgroundRes) {
        mRightButton.setButtonBackground(backgroundRes);
    }

    public void setRightButtonTextAppearance(int resId) {
        mRightButton.setButtonAppearance(resId);
    }

    public void setRightButtonTextColor(ColorStateList colors, boolean smoothChangeTextColor) {
        VEditLayoutButton vEditLayoutButton = (VEditLayoutButton) mRightButton.childView;
        vEditLayoutButton.setButtonTextColor(colors, smoothChangeTextColor);
    }


    public void setRightButtonStyle(int marginStart, int marginTop, int marginEnd, int marginbottom) {
        // The two button style setters fill different slots of setChildMargins: the right button
        // passes -1 fourth and the bottom margin fifth, while the left button does the reverse.
        mRightButton.setChildMargins(marginStart, marginTop, marginEnd,
                -1, marginbottom);
    }

    public void setMaxEms(int maxEms) {
        mTitleTextView.setMaxEms(maxEms);
    }

    public void setMaxLines(int maxLines) {
        // Zero or negative line counts are ignored, so the title keeps its previous limit.
        if (maxLines > 0) {
            mTitleTextView.setMaxLines(maxLines);
        }
    }

    public void setCenterTitleShadowLayer(float radius, float dx, float dy, int color) {
        mTitleTextView.setShadowLayer(radius, dx, dy, color);
    }

    public void setLeftButtonStyle(int marginStart, int marginTop, int marginEnd, int marginbottom) {
        mLeftButton.setChildMargins(marginStart, marginTop, marginEnd, marginbottom,
                -1);
    }

    public void setFontScaleLevel_CenterSubTitle(int fontChangeLevel) {
        // Each font limit setter returns quietly when its target view does not exist, e.g. before
        // any subtitle has been set.
        BeltaViaLimitedTextView subTitleTextView = mSubtitleTextView;
        if (subTitleTextView == null) {
            return;
        }
        subTitleTextView.setFontLimitedLevel(fontChangeLevel);
    }

    public void setFontScaleLevel_CenterTitle(int fontChangeLevel) {
        BeltaViaLimitedTextView titleView = mTitleTextView;
        if (titleView == null) {
            return;
        }
        titleView.setFontLimitedLevel(fontChangeLevel);
    }

    public void setFontScaleLevel_LeftButton(int fontChangeLevel) {
        VEditButtonViewGroup leftButton = mLeftButton;
        if (leftButton == null) {
            return;
        }
        leftButton.setFontLimitedLevel(fontChangeLevel);
    }

    public void setFontScaleLevel_RightButton(int fontChangeLevel) {
        VEditButtonViewGroup rightButton = mRightButton;
        if (rightButton == null) {
            return;
        }
        rightButton.setFontLimitedLevel(fontChangeLevel);
    }

    public void setLeftButtonClickListener(OnClickListener listener) {
        setEditButtonClickListener(true, listener);
    }

    public void setLeftButtonEnable(boolean enable) {
        mLeftButton.setEnabled(enable);
    }

    public void setLeftButtonAlpha(float alpha) {
        mLeftButton.setAlpha(alpha);
    }

    public void setRightButtonClickListener(OnClickListener listener) {
        setEditButtonClickListener(false, listener);
    }

    public void setRightButtonEnable(boolean enable) {
        mRightButton.setEnabled(enable);
    }

    public void setRightButtonAlpha(float alpha) {
        mRightButton.setAlpha(alpha);
    }

    public void setRightButtonContentDescription(String contentDescription) {
        setEditBtnContentDes(false, contentDescription);
    }

    public void setRightButtonVisibility(int visibility) {
        setEditButtonVisibility(false, visibility);
    }

    public void setLeftButtonVisibility(int visibility) {
        setEditButtonVisibility(true, visibility);
    }

    public void setLeftButtonTextColor(int color) {
        // The integer overloads wrap the color in a ColorStateList and always switch the color
        // without smoothing.
        setLeftButtonTextColor(ViewUtils.toColorStateList(color), false);
    }

    public void setRightButtonTextColor(int color) {
        setRightButtonTextColor(ViewUtils.toColorStateList(color), false);
    }
}
