/*
 * Color callbacks from VThemeIconUtils that set a ClickSelectorDrawable's press color and, for
 * some style types, its normal color. When isVos6 accepts the drawable's context, the
 * dynamic-color callbacks set a fully transparent press color. In night mode without VOS 6, the
 * press color falls back to rippleColor. The Rom14 day and night callbacks both go through
 * setViewDefaultColor, which takes the color either from a global-theme bitmap or from
 * rippleColor. That method and setSystemColorRom13AndLess both end by calling
 * resolveHighlightColor.
 */
package vclick.selector;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.Logger;
import com.torviria.widget.vclickdrawable.R;
import com.torviria.core.utils.ResUtils;

public final class ThemeChangeCallback implements VThemeIconUtils.ISystemColorRom14 {

    public final ClickSelectorDrawable drawable;

    public final Context context;

    public ThemeChangeCallback(ClickSelectorDrawable drawable, Context context) {
        this.drawable = drawable;
        this.context = context;
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setMyDynamicColor() {
        if (ClickSelectorDrawable.isVos6(this.drawable.context)) {
            int styleType = this.drawable.styleType;
            // Only style types 1, 2 and 3 also get a transparent normal color; the other types
            // keep their normal color.
            if (styleType == 1 || styleType == 2 || styleType == 3) {
                ClickSelectorDrawable normalTarget = this.drawable;
                boolean normalFlag = VThemeIconUtils.enabled;
                normalTarget.normalColor = ColorStateList.valueOf(0);
                this.drawable.setNormalColor(normalTarget.normalColor);
            }
            ClickSelectorDrawable pressTarget = this.drawable;
            boolean pressFlag = VThemeIconUtils.enabled;
            pressTarget.setPressColor(ColorStateList.valueOf(0));
        } else {
            ClickSelectorDrawable pressTarget = this.drawable;
            boolean pressFlag = VThemeIconUtils.enabled;
            pressTarget.setPressColor(ColorStateList.valueOf(0));
        }
        Color.alpha(0);
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setMyDynamicColorNightMode() {
        if (ClickSelectorDrawable.isVos6(this.drawable.context)) {
            ClickSelectorDrawable pressTarget = this.drawable;
            boolean flag = VThemeIconUtils.enabled;
            boolean sameFlag = VThemeIconUtils.enabled;
            pressTarget.setPressColor(ColorStateList.valueOf(0));
        } else {
            ClickSelectorDrawable pressTarget = this.drawable;
            // Without VOS 6, night dynamic color uses the drawable's rippleColor instead of
            // transparent.
            pressTarget.setPressColor(pressTarget.rippleColor);
        }
        ClickSelectorDrawable target = this.drawable;
        Context drawableContext = target.context;
        boolean flag = VThemeIconUtils.enabled;
        boolean sameFlag = VThemeIconUtils.enabled;
        Color.alpha(0);
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorByDayModeRom14(int[] colors) {
        // The press color comes only from setViewDefaultColor; colors must still hold at least
        // three entries, since colors[2] is read.
        setViewDefaultColor();
        int color = colors[2];
        Color.alpha(color);
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorNightModeRom14(int[] colors) {
        // Same path as the day callback, and colors again needs at least three entries.
        setViewDefaultColor();
        int color = colors[2];
        Color.alpha(VThemeIconUtils.toNightColor(color));
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorRom13AndLess(float f2) {
        ClickSelectorDrawable target = this.drawable;
        // On this path the press color is always rippleColor, whatever f2 holds.
        target.setPressColor(target.rippleColor);
        ClickSelectorDrawable.resolveHighlightColor(this.drawable);
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setViewDefaultColor() {
        // When a global theme is applied, the press color comes from the selected-state bitmap; otherwise the
        // default press color is used.
        if (ScreenUtils.isGlobalTheme(this.context)) {
            // Fallback color-list resource for the catch branch below, chosen by
            // useRom13Background.
            int backgroundRes = this.drawable.useRom13Background ? R.color.torviria_vclickdrawable_background_rom13_5 : R.color.torviria_vclickdrawable_background_rom15_0;
            try {
                // The decoded bitmap is kept on the drawable, so later calls reuse it and skip
                // decoding.
                if (this.drawable.bitmap == null) {
                    this.drawable.bitmap = BitmapFactory.decodeResource(this.drawable.context.getResources(), ScreenUtils.getGlobalThemeResId(this.drawable.context, R.color.torviria_vclickdrawable_background_rom13_5, true, "vigour_preference_unround_bg_selected_light", "drawable", "vivo"));
                }
                // The press color becomes the single color that getCentralPixelColor reads from
                // the cached bitmap.
                this.drawable.setPressColor(ColorStateList.valueOf(ClickSelectorDrawable.getCentralPixelColor(this.drawable, this.drawable.bitmap)));
            } catch (Exception e) {
                Logger.error("vclickdrawable_6.0.0.5", "vigour_preference_unround_light not found:", e);
                this.drawable.setPressColor(ResUtils.getColorStateList(ScreenUtils.getThemeResId(this.context, backgroundRes, "vigour_color_list_selector_background"), this.context));
            }
        } else {
            ClickSelectorDrawable target = this.drawable;
            target.setPressColor(target.rippleColor);
        }
        // Runs on both branches, after the press color has been set.
        ClickSelectorDrawable.resolveHighlightColor(this.drawable);
    }
}
