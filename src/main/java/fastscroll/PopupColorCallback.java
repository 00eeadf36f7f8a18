/*
 * Applies theme colours to a popup text view through the VThemeIconUtils colour callbacks, one
 * callback per ROM path. Each instance handles one attribute: mode 0 writes the popup's
 * backgroundColor field and any other mode calls setTextColor. Colours come from fixed resources,
 * from entries of a system palette array, or from the current system colour in VThemeIconUtils. On
 * older ROMs the resource default is set first and a dynamic value replaces it only when one is
 * available.
 */
package fastscroll;

import android.graphics.Color;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.scrollbar.R;
import com.torviria.widget.scrollbar.VPopupTextView;
import app.font.DeviceUtils2;
/**
 * Mode 0 sets the popup's background colour and any other mode sets its text color from the system colors.
 */
public final class PopupColorCallback implements VThemeIconUtils.ISystemColorRom14 {
    public final VPopupTextView popupView;
    public final int mode;

    public PopupColorCallback(VPopupTextView vPopupTextView, int mode) {
        this.mode = mode;
        this.popupView = vPopupTextView;
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setMyDynamicColor() {
        // Colour 0 is fully transparent, so on this path the background or text is made
        // transparent.
        switch (this.mode) {
            case 0:
                this.popupView.backgroundColor = 0;
                return;
            default:
                this.popupView.setTextColor(0);
                return;
        }
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setMyDynamicColorNightMode() {
        switch (this.mode) {
            case 0:
                this.popupView.backgroundColor = 0;
                return;
            default:
                this.popupView.setTextColor(0);
                return;
        }
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorByDayModeRom14(int[] colors) {
        switch (this.mode) {
            case 0:
                // Day mode takes palette entry 2, so the array needs at least three entries or
                // this throws ArrayIndexOutOfBoundsException.
                this.popupView.backgroundColor = colors[2];
                return;
            default:
                VPopupTextView vPopupTextView = this.popupView;
                // Text colour ignores the palette here and always uses the special resource
                // colour.
                vPopupTextView.setTextColor(vPopupTextView.context.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_special_rom14_0));
                return;
        }
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorNightModeRom14(int[] colors) {
        switch (this.mode) {
            case 0:
                // Night mode takes entry 1 instead, needing at least two entries.
                this.popupView.backgroundColor = colors[1];
                return;
            default:
                VPopupTextView vPopupTextView = this.popupView;
                vPopupTextView.setTextColor(vPopupTextView.context.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_special_rom14_0));
                // When VThemeIconUtils.f accepts the colors, the special color set just above is replaced by
                // black.
                if (VThemeIconUtils.isNightModeColorsValid(colors)) {
                    vPopupTextView.setTextColor(-16777216);
                    return;
                }
                return;
        }
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorRom13AndLess(float romVersion) {
        VPopupTextView vPopupTextView = this.popupView;
        switch (this.mode) {
            case 0: {
                // The resource colour goes in first so it remains when the ROM is below 13 or no
                // dynamic colour is available.
                vPopupTextView.backgroundColor = vPopupTextView.context.getResources().getColor(R.color.torviria_vscrollbar_fastThumbDrawable_color_rom13_5);
                if (romVersion >= 13.0f) {
                    // The enabled flag is read before updateSystemColor refreshes state, so the
                    // check uses its earlier value; a systemColor of -1 means no dynamic colour.
                    boolean supported = VThemeIconUtils.enabled;
                    VThemeIconUtils.updateSystemColor();
                    int dynamicColor = VThemeIconUtils.systemColor;
                    if (supported && dynamicColor != -1) {
                        vPopupTextView.backgroundColor = dynamicColor;
                    }
                }
                return;
            }
            default: {
                if (romVersion >= 13.0f) {
                    boolean supported = VThemeIconUtils.enabled;
                    VThemeIconUtils.updateSystemColor();
                    int dynamicColor = VThemeIconUtils.systemColor;
                    if (supported && dynamicColor != -1) {
                        int red = Color.red(dynamicColor);
                        int green = Color.green(dynamicColor);
                        int blue = Color.blue(dynamicColor);
                        // Very dark dynamic color outside night mode: use white text
                        if (blue <= 70 && green <= 70 && red <= 70 && !VThemeIconUtils.isNightMode(vPopupTextView.context)) {
                            vPopupTextView.setTextColor(-1);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setViewDefaultColor() {
        VPopupTextView vPopupTextView = this.popupView;
        switch (this.mode) {
            case 0:
                vPopupTextView.backgroundColor = vPopupTextView.context.getResources().getColor(R.color.torviria_vscrollbar_fastThumbDrawable_color_rom13_5);
                return;
            default:
                // Overseas devices take a separate text colour resource; the background default is
                // the same one the older-ROM path starts from.
                if (DeviceUtils2.isOverseas()) {
                    vPopupTextView.setTextColor(vPopupTextView.context.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_vos6_0));
                    return;
                } else {
                    vPopupTextView.setTextColor(vPopupTextView.context.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_rom13_5));
                    return;
                }
        }
    }
}
