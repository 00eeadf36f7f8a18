package app.progress;

import android.content.Context;
import android.view.View;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.Logger;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.core.utils.ResUtils;

/**
 * Type 0 treats the view as a VProgressBar and any other type as a VDivider. A mismatched view
 * fails the cast.
 */
public final class SystemColorApplier implements VThemeIconUtils.ISystemColorRom14 {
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
                VProgressBar VProgressBar = (VProgressBar) view;
                int i = VProgressBar.x0;
                // getClass() serves only as a null check here.
                VProgressBar.getClass();
                Logger.debug("VProgressBar", " setOverseasDayColor");
                // Indicator type 0 or a determinate bar sets S and U. Otherwise the fields set
                // depend on isRomAbove6. Day mode uses an alpha factor of 0.1 and night mode uses
                // 0.2.
                if (VProgressBar.getIndicatorType() == 0 || !VProgressBar.isIndeterminate()) {
                    boolean z = VThemeIconUtils.enabled;
                    VProgressBar.S = 0;
                    VProgressBar.U = ProgressBarUtils.applyAlpha(0.1f, 0);
                } else {
                    // isRomAbove6 can be true only when isCompatRom is set.
                    if (ProgressBarUtils.isRomAbove6(VProgressBar.I)) {
                        boolean z2 = VThemeIconUtils.enabled;
                        VProgressBar.O = 0;
                        VProgressBar.M = 0;
                    } else {
                        boolean z3 = VThemeIconUtils.enabled;
                        VProgressBar.S = 0;
                    }
                }
                VProgressBar.q();
                return;
            case 1:
            default:
                VDivider VDivider = (VDivider) view;
                Context context = VDivider.mContext;
                boolean z4 = VThemeIconUtils.enabled;
                VDivider.mCurColor = 637534208;
                VDivider.setBackgroundColor(VDivider.mCurColor);
                return;
        }
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        int type = this.type;
        View view = this.view;
        switch (type) {
            case 0:
                VProgressBar VProgressBar = (VProgressBar) view;
                int i = VProgressBar.x0;
                VProgressBar.getClass();
                Logger.debug("VProgressBar", " setOverseasNightColor");
                if (VProgressBar.getIndicatorType() == 0 || !VProgressBar.isIndeterminate()) {
                    boolean z = VThemeIconUtils.enabled;
                    VProgressBar.S = 0;
                    VProgressBar.U = ProgressBarUtils.applyAlpha(0.2f, 0);
                } else if (ProgressBarUtils.isRomAbove6(VProgressBar.I)) {
                    boolean z2 = VThemeIconUtils.enabled;
                    VProgressBar.O = 0;
                    VProgressBar.M = 0;
                } else {
                    boolean z3 = VThemeIconUtils.enabled;
                    VProgressBar.S = 0;
                }
                VProgressBar.q();
                return;
            case 1:
            default:
                VDivider VDivider = (VDivider) view;
                VDivider.getContext();
                boolean z4 = VThemeIconUtils.enabled;
                VDivider.mCurColor = 855638016;
                VDivider.setBackgroundColor(VDivider.mCurColor);
                return;
        }
    }

    /**
     * Type 0 forwards the array with the night flag false. Other types fall back to the default
     * color.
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

    @Override
    public final void setViewDefaultColor() {
        switch (type) {
            case 0:
                ((VProgressBar) view).o();
                return;
            case 1:
            default:
                VDivider VDivider = (VDivider) view;
                // A nonzero cusColorId is resolved again on every call. A nonzero custom color
                // then takes precedence over mDefColor.
                if (VDivider.cusColorId != 0) {
                    VDivider.mCusColor = VDivider.mContext.getResources().getColor(VDivider.cusColorId);
                }
                VDivider.mCurColor = VDivider.mCusColor != 0 ? VDivider.mCusColor : VDivider.mDefColor;
                VDivider.setBackgroundColor(VDivider.mCurColor);
                // The global-theme background replaces the plain color only when mIsVOS is false.
                if (!VDivider.mIsVOS && VDivider.mIsGlobalTheme) {
                    VDivider.setBackground(ResUtils.getDrawable(VDivider.globalThemeDividerResId, VDivider.mContext));
                    return;
                }
                return;
        }
    }
}
