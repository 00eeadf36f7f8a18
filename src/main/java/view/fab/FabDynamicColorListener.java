package view.fab;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.Logger;
import com.torviria.widget.button.fab.VFabButton;

/**
 * Each callback sets the two button colour fields and then calls VFabButton.refreshFabView so the change is
 * applied.
 */
public final class FabDynamicColorListener implements VThemeIconUtils.ISystemColorRom14
{
	public final VFabButton button;

	@Override
	public final void setViewDefaultColor() {
		if (Logger.enabled) {
			Logger.debug("vbutton_6.1.0.1", "fabButton setViewDefaultColor");
		}
		VFabButton button = this.button;
		button.fillColor = button.currentFillColor;
		button.shadowColor = button.currentShadowColor;
		VFabButton.refreshFabView(button);
	}

	@Override
	public final void setMyDynamicColor() {
		if (Logger.enabled) {
			Logger.debug("vbutton_6.1.0.1", "fabButton setMyDynamicColor");
		}
		boolean enabled = VThemeIconUtils.enabled;
		// Dynamic colour modes zero both fields; the read of VThemeIconUtils.enabled is unused.
		button.fillColor = 0;
		button.shadowColor = 0;
		VFabButton.refreshFabView(button);
	}

	@Override
	public final void setMyDynamicColorNightMode() {
		if (Logger.enabled) {
			Logger.debug("vbutton_6.1.0.1", "fabButton setMyDynamicColorNightMode");
		}
		boolean enabled = VThemeIconUtils.enabled;
		button.fillColor = 0;
		button.shadowColor = 0;
		VFabButton.refreshFabView(button);
	}

	@Override
	public final void setSystemColorByDayModeRom14(int[] mSystemColorsRom14_7) {
		if (Logger.enabled) {
			Logger.debug("vbutton_6.1.0.1", "fabButton setSystemColorByDayModeRom14");
		}
		// Index 2 of the system palette is used in both day and night; at night it passes through
		// VThemeIconUtils.h first.
		button.fillColor = mSystemColorsRom14_7[2];
		VFabButton vb = button;
		vb.shadowColor = vb.fillColor;
		VFabButton.refreshFabView(vb);
	}

	@Override
	public final void setSystemColorNightModeRom14(int[] mSystemColorsRom14_7) {
		if (Logger.enabled) {
			Logger.debug("vbutton_6.1.0.1", "fabButton setSystemColorNightModeRom14");
		}
		button.fillColor = VThemeIconUtils.toNightColor(mSystemColorsRom14_7[2]);
		button.shadowColor = VThemeIconUtils.toNightColor(mSystemColorsRom14_7[2]);
		VFabButton.refreshFabView(button);
	}


	public FabDynamicColorListener(VFabButton button){
		this.button = button;
	}
}
