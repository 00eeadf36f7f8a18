package vclick.selector;

import android.content.Context;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.vclickdrawable.ClickableSpanTextView;

/**
 * Each theme callback lands in the text view's s, which the span alpha animation reads on every
 * frame.
 */
public final class TextViewColorAdapter implements VThemeIconUtils.ISystemColorRom14 {

    public final ClickableSpanTextView textView;

    public TextViewColorAdapter(ClickableSpanTextView textView) {
        this.textView = textView;
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setMyDynamicColor() {
        ClickableSpanTextView textView = this.textView;
        Context context = textView.context;
        // The shared color flag is read but not used here.
        boolean flag = VThemeIconUtils.enabled;
        boolean sameFlag = VThemeIconUtils.enabled;
        // With dynamic color, s is reset to 0 whatever the flag holds.
        textView.spanColor = 0;
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setMyDynamicColorNightMode() {
        setMyDynamicColor();
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorByDayModeRom14(int[] colors) {
        // Day mode takes entry 2, so the array needs at least three entries.
        this.textView.spanColor = colors[2];
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorNightModeRom14(int[] colors) {
        // Night mode takes entry 3 when VThemeIconUtils.f accepts the array, so four entries may be needed.
        this.textView.spanColor = VThemeIconUtils.isNightModeColorsValid(colors) ? colors[3] : colors[2];
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorRom13AndLess(float f2) {
        int color;
        ClickableSpanTextView textView = this.textView;
        // Keep this call ahead of the read of VThemeIconUtils.systemColor below.
        VThemeIconUtils.updateSystemColor();
        color = VThemeIconUtils.systemColor;
        textView.spanColor = color;
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setViewDefaultColor() {
        ClickableSpanTextView textView = this.textView;
        textView.spanColor = textView.defaultColor;
    }
}
