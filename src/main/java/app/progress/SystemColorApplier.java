/*
 * Applies theme-driven colours through the ISystemColorRom14 callbacks to either a VProgressBar
 * (type 0) or a VDivider (any other type). Each callback switches on type and casts view, so the
 * view must match the type. Progress-bar cases set colour fields or pass the colours to the bar's
 * own static methods. Divider cases set mCurColor as the background, and the ROM-specific divider
 * callbacks all fall back to setViewDefaultColor.
 */
package app.progress;

import android.view.View;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.Logger;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.core.utils.ResUtils;

public final class SystemColorApplier implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * 0 selects the progress-bar handling; 1 and every other value select the divider handling.
     */
    public final int type;
    public final View view;

    public SystemColorApplier(View view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void setMyDynamicColor() {
        int type = this.type;
        View view = this.view;
        switch (type) {
            case 0:
                VProgressBar progressBar = (VProgressBar) view;
                progressBar.getClass();
                Logger.debug("VProgressBar", " setOverseasDayColor");
                // Bars with indicator type 0, or bars that are not indeterminate, take the first
                // branch; indeterminate bars of any other type split on isRomAbove6.
                if (progressBar.getIndicatorType() == 0 || !progressBar.isIndeterminate()) {
                    progressBar.S = 0;
                    // applyAlpha on colour 0 yields 0 whatever the factor, so U is set to 0 here.
                    progressBar.U = ProgressBarUtils.applyAlpha(0.1f, 0);
                } else {
                    if (ProgressBarUtils.isRomAbove6(progressBar.I)) {
                        progressBar.O = 0;
                        progressBar.M = 0;
                    } else {
                        progressBar.S = 0;
                    }
                }
                progressBar.q();
                return;
            case 1:
            default:
                VDivider divider = (VDivider) view;
                // Day mode uses a fixed colour; the same value is kept in mCurColor and set as the
                // background.
                divider.mCurColor = 637534208;
                divider.setBackgroundColor(divider.mCurColor);
                return;
        }
    }

    /**
     * Same branching as the day variant; in the progress-bar case only the alpha factor differs,
     * 0.2 instead of 0.1.
     */
    @Override
    public final void setMyDynamicColorNightMode() {
        int type = this.type;
        View view = this.view;
        switch (type) {
            case 0:
                VProgressBar progressBar = (VProgressBar) view;
                progressBar.getClass();
                Logger.debug("VProgressBar", " setOverseasNightColor");
                if (progressBar.getIndicatorType() == 0 || !progressBar.isIndeterminate()) {
                    progressBar.S = 0;
                    progressBar.U = ProgressBarUtils.applyAlpha(0.2f, 0);
                } else if (ProgressBarUtils.isRomAbove6(progressBar.I)) {
                    progressBar.O = 0;
                    progressBar.M = 0;
                } else {
                    progressBar.S = 0;
                }
                progressBar.q();
                return;
            case 1:
            default:
                VDivider divider = (VDivider) view;
                divider.getContext();
                // Night mode uses its own fixed divider colour, which is also stored in mCurColor.
                divider.mCurColor = 855638016;
                divider.setBackgroundColor(divider.mCurColor);
                return;
        }
    }

    /**
     * The day and night ROM14 paths both call VProgressBar.e with the colour array and differ only
     * in the final flag: false for day, true for night.
     */
    @Override
    public final void setSystemColorByDayModeRom14(int[] iArr) {
        switch (type) {
            case 0:
                VProgressBar.e((VProgressBar) view, iArr, false);
                return;
            case 1:
            default:
                setViewDefaultColor();
                return;
        }
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] iArr) {
        switch (type) {
            case 0:
                VProgressBar.e((VProgressBar) view, iArr, true);
                return;
            case 1:
            default:
                setViewDefaultColor();
                return;
        }
    }

    /**
     * Passes the float straight to VProgressBar.d for progress bars; dividers ignore it and take
     * their default colour.
     */
    @Override
    public final void setSystemColorRom13AndLess(float f) {
        switch (type) {
            case 0:
                VProgressBar.d((VProgressBar) view, f);
                return;
            case 1:
            default:
                setViewDefaultColor();
                return;
        }
    }

    /**
     * For dividers, a nonzero cusColorId is read from resources again on each call, then mCurColor
     * prefers a nonzero mCusColor over mDefColor; with cusColorId 0 and mCusColor 0, mDefColor is
     * used.
     */
    @Override
    public final void setViewDefaultColor() {
        switch (type) {
            case 0:
                ((VProgressBar) view).o();
                return;
            case 1:
            default:
                VDivider divider = (VDivider) view;
                if (divider.cusColorId != 0) {
                    divider.mCusColor = divider.mContext.getResources().getColor(divider.cusColorId);
                }
                divider.mCurColor = divider.mCusColor != 0 ? divider.mCusColor : divider.mDefColor;
                divider.setBackgroundColor(divider.mCurColor);
                // When mIsVOS is false and mIsGlobalTheme is true, the colour just set is replaced
                // by the drawable from globalThemeDividerResId.
                if (!divider.mIsVOS && divider.mIsGlobalTheme) {
                    divider.setBackground(ResUtils.getDrawable(divider.globalThemeDividerResId, divider.mContext));
                    return;
                }
                return;
        }
    }
}
