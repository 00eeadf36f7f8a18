/*
 * Sizes a View as a horizontal or vertical divider line. It picks the default color and thickness
 * from the OS flavor, version and device type, and layout XML or setters can override them. The
 * constructor reads the platform flags, fills the defaults through applyDefaults and copies them
 * into the current height and orientation. XML attributes then replace the default and current
 * values. Each color setter and lifecycle hook pushes color through applyColor, and onMeasure
 * turns the current height into the line's thickness. The grid methods forward this view to the
 * shared BreakPointManager.
 */
package com.torviria.widget.dividerline;

import app.font.DeviceUtils2;
import app.grid.GridRule;
import app.grid.GridRuleHolder;
import app.progress.SystemColorApplier;
import app.responsive.grid.GridDelegate;
import app.responsive.grid.ResponsiveState;

import activity.BreakPointManager;

import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ScreenUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import com.torviria.core.utils.ReflectUtils;

public class VDivider extends View implements GridRuleHolder {
    private static final String tag = "VDivider";

    /**
     * Selects the vos branch of applyDefaults; it is set once in the constructor.
     */
    public boolean mIsVOS = false;
    /**
     * Compared against 15.0 in applyDefaults to choose the rom15_0 or the rom13_0 resources.
     */
    private float mRomVersion;
    /**
     * Matches the horizontal value of android:orientation; onMeasure treats any other orientation
     * as vertical.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    public final Context mContext;
    /**
     * Resource ID last passed to setDividerColors. It starts at 0, so a first call with ID 0 does
     * nothing.
     */
    public int cusColorId;
    public int mDefColor;
    /**
     * Last custom color from setDividerColor or setDividerColors; setDividerColor ignores a repeat
     * of this value.
     */
    public int mCusColor;
    /**
     * Default thickness from applyDefaults or the dividerHeight attribute. mCurHeight is what
     * onMeasure uses and what setDividerHeight changes.
     */
    private int mDefHeight;
    private int mCurHeight;
    public int mCurColor;
    private int mDefOrientation = HORIZONTAL;
    private int mCurOrientation;
    /**
     * Last uiMode seen, so onConfigurationChanged reacts only to uiMode changes and ignores others
     * such as rotation.
     */
    private int mCurrentUiMode;
    /**
     * Passed to applySystemColor; it stays true until setFollowColor changes it.
     */
    private boolean mIsSystemColor = true;
    public boolean mIsGlobalTheme;
    public int globalThemeDividerResId = 0;

    public VDivider(Context context) {
        this(context, null);
    }

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ReflectUtils.setNightMode(this, 0);
        this.mContext = context;
        // mIsVOS and mRomVersion must be set before applyDefaults, which branches on both.
        mIsVOS = DeviceUtils2.isOverseas();
        mRomVersion = DeviceUtils2.getRomVersion(mContext);
        mCurrentUiMode = getResources().getConfiguration().uiMode;
        mIsGlobalTheme = ScreenUtils.isGlobalTheme(mContext);
        globalThemeDividerResId = ScreenUtils.getGlobalThemeResId(mContext, globalThemeDividerResId, mIsGlobalTheme,"vigour_linear_view_divider_light","drawable","vivo");
        applyDefaults();
        // Current values start as the defaults so they still hold when the XML omits an attribute.
        mCurHeight = mDefHeight;
        mCurOrientation = mDefOrientation;
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.VDivider, defStyleAttr, 0);

        // A present attribute sets both the default and the current value, except color, which
        // only replaces mDefColor.
        if (a.hasValue(R.styleable.VDivider_dividerColor))
            mDefColor = a.getColor(R.styleable.VDivider_dividerColor, mDefColor);
        if (a.hasValue(R.styleable.VDivider_dividerHeight))
            mDefHeight = mCurHeight = a.getDimensionPixelSize(R.styleable.VDivider_dividerHeight, mDefHeight);
        if (a.hasValue(R.styleable.VDivider_android_orientation))
            mDefOrientation = mCurOrientation = a.getInt(R.styleable.VDivider_android_orientation, mDefOrientation);
        // The TypedArray is not read after this point, so it is recycled here.
        a.recycle();
        // Color is applied only after the XML attributes have been read.
        applyColor();
        Logger.debug("VDivider", "6.0.0.2mIsVOS=" + mIsVOS + " mRomVersion=" + mRomVersion);
        VersionUtils.setVersion(this,true,"6.0.0.2");
        // Grid attributes from the same AttributeSet go to BreakPointManager last, after the
        // view's own state is set.
        gridAttrParse(attrs, defStyleAttr, 0);
    }

    /**
     * Recomputes only mDefColor and mDefHeight; the current height, orientation and color are left
     * untouched.
     */
    public final void applyDefaults() {
        if (!mIsVOS) {
            // Outside vos, version 15.0 and up uses the rom15_0 pair and lower versions use
            // rom13_0. For example, mRomVersion 14.5 gives the rom13_0 color and height.
            if (mRomVersion >= 15.0f) {
                mDefColor = mContext.getResources().getColor(R.color.torviria_divider_default_rom15_0);
                mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_rom15_0);
                // Foldable is checked before tablet, so a device matching both gets the fold
                // height; other devices keep the default height.
                if (DeviceUtils2.isDeviceType("foldable")) {
                    mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_vdividerline_height_fold_rom15_0);
                } else if (DeviceUtils2.isDeviceType("tablet")) {
                    mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_vdividerline_height_pad_rom15_0);
                }
            } else {
                mDefColor = mContext.getResources().getColor(R.color.torviria_divider_default_rom13_0);
                mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_rom13_0);
                if (DeviceUtils2.isDeviceType("foldable")) {
                    mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_vdividerline_height_fold_rom13_0);
                } else if (DeviceUtils2.isDeviceType("tablet")) {
                    mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_vdividerline_height_pad_rom13_0);
                }
            }
        } else {
            // isOs7 is checked first and wins over isOsAtLeast. This branch ignores device type
            // and pairs the rom15_0 color with the vos7_0 height.
            if (DeviceUtils2.isOs7(mContext)) {
                mDefColor = mContext.getResources().getColor(R.color.torviria_divider_default_rom15_0);
                mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_vos7_0);
            } else if (DeviceUtils2.isOsAtLeast(mContext, 5.0f)) {
                mDefColor = mContext.getResources().getColor(R.color.torviria_divider_default_vos6_0);
                mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_vos6_0);
            } else {
                mDefColor = mContext.getResources().getColor(R.color.torviria_divider_default_vos5_0);
                mDefHeight = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_vos5_0);
            }
        }
    }

    /**
     * Pixel thickness that onMeasure uses. It is not range-checked, and an unchanged value skips
     * requestLayout.
     */
    public void setDividerHeight(int height) {
        if (mCurHeight != height) {
            mCurHeight = height;
            requestLayout();
        }
    }

    /**
     * 0 measures as horizontal and any other value as vertical; only a change triggers
     * requestLayout.
     */
    public void setOrientation(int orientation) {
        if (mCurOrientation != orientation) {
            mCurOrientation = orientation;
            requestLayout();
        }
    }

    public void setFollowColor(boolean followCustom) {
        // Stores the flag as mIsSystemColor and reapplies the color at once, even when the value
        // is unchanged.
        mIsSystemColor = followCustom;
        applyColor();
    }

    public final void applyColor(){
        // Hands mIsSystemColor and a SystemColorApplier bound to this view to
        // VThemeIconUtils.applySystemColor.
        VThemeIconUtils.applySystemColor(mContext, mIsSystemColor, new SystemColorApplier(this, 1), 0);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a uiMode change, such as switching night mode, reloads the defaults and the color.
        // mCurHeight stays as it is, so the measured thickness does not change.
        if (mCurrentUiMode != newConfig.uiMode) {
            mCurrentUiMode = newConfig.uiMode;
            applyDefaults();
            applyColor();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, but its size is replaced. The spec size is used whatever its
        // mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mCurOrientation == HORIZONTAL) {
            // For example, a 1080px width spec with mCurHeight 3 measures 1080x3; the vertical
            // case swaps the axes.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mCurHeight);
        } else {
            setMeasuredDimension(mCurHeight, MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // visibility belongs to changedView, which may be an ancestor; INVISIBLE and GONE do
        // nothing.
        if (visibility == View.VISIBLE) {
            applyColor();
        }
    }

    @Deprecated
    public void setDividerColor(int cusColor) {
        // A repeat of the current custom color is ignored; otherwise the raw color becomes both
        // the custom and the current color, and cusColorId is kept.
        if (this.mCusColor != cusColor) {
            this.mCusColor = cusColor;
            this.mCurColor = cusColor;
            applyColor();
        }
    }

    /**
     * 设置分割线自定义颜色
     *
     * @param ids ID值
     */
    public void setDividerColors(int... ids) {
        // An empty call returns here, and a null array throws NullPointerException.
        if (ids.length < 1) {
            return;
        }
        // Only the first ID is used, and repeats are detected by resource ID rather than by the
        // resolved color.
        if (cusColorId != ids[0]) {
            cusColorId = ids[0];
            mCusColor = mContext.getResources().getColor(ids[0]);
            mCurColor = mCusColor;
            applyColor();
        }
    }

    @Override
    public void bindGridRule(GridRule rule) {
        // This view itself is the key under which BreakPointManager stores the rule.
        BreakPointManager.getInstance().bindGridRule(getView(), rule, true);
    }

    @Override
    public GridRule getGridRule() {
        return BreakPointManager.getInstance().getGridRule(getView());
    }

    @Override
    public boolean filterBreakPoint(int breakPoint, Configuration config, ResponsiveState responsiveState, Object screenWidthDp) {
        ((GridDelegate) BreakPointManager.getInstance().responsiveDelegate).filterBreakPoint(breakPoint, config, responsiveState, screenWidthDp);
        return true;
    }

    public boolean filterBreakPoint(int breakPoint) {
        // Supplies the current configuration and the delegate's responsiveState, with no screen
        // width.
        filterBreakPoint(breakPoint, getView().getContext().getResources().getConfiguration(),
                ((GridDelegate) BreakPointManager.getInstance().responsiveDelegate).responsiveState, null);
        return true;
    }

    public View getView() {
        return this;
    }

    public void gridAttrParse(AttributeSet attrs, int defStyle, int defStyleRes) {
        // Called from the constructor with that constructor's attrs and defStyleAttr.
        BreakPointManager.getInstance().parseGridAttrs(getView(), attrs, defStyle, defStyleRes);
    }
}
