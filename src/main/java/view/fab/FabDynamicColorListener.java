package view.fab;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.Logger;
import com.torviria.widget.button.fab.VFabButton;

/**
 * Each callback sets the two button colour fields and then calls VFabButton.a so the change is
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
		button.F = button.D;
		button.u = button.s;
		VFabButton.a(button);
	}

	@Override
	public final void setMyDynamicColor() {
		if (Logger.enabled) {
			Logger.debug("vbutton_6.1.0.1", "fabButton setMyDynamicColor");
		}
		boolean enabled = VThemeIconUtils.enabled;
		// Dynamic colour modes zero both fields; the read of VThemeIconUtils.enabled is unused.
		button.F = 0;
		button.u = 0;
		VFabButton.a(button);
	}

	@Override
	public final void setMyDynamicColorNightMode() {
		if (Logger.enabled) {
			Logger.debug("vbutton_6.1.0.1", "fabButton setMyDynamicColorNightMode");
		}
		boolean enabled = VThemeIconUtils.enabled;
		button.F = 0;
		button.u = 0;
		VFabButton.a(button);
	}

	@Override
	public final void setSystemColorByDayModeRom14(int[] mSystemColorsRom14_7) {
		if (Logger.enabled) {
			Logger.debug("vbutton_6.1.0.1", "fabButton setSystemColorByDayModeRom14");
		}
		// Index 2 of the system palette is used in both day and night; at night it passes through
		// VThemeIconUtils.h first.
		button.F = mSystemColorsRom14_7[2];
		VFabButton vb = button;
		vb.u = vb.F;
		VFabButton.a(vb);
	}

	@Override
	public final void setSystemColorNightModeRom14(int[] mSystemColorsRom14_7) {
		if (Logger.enabled) {
			Logger.debug("vbutton_6.1.0.1", "fabButton setSystemColorNightModeRom14");
		}
		button.F = VThemeIconUtils.toNightColor(mSystemColorsRom14_7[2]);
		button.u = VThemeIconUtils.toNightColor(mSystemColorsRom14_7[2]);
		VFabButton.a(button);
	}


	public FabDynamicColorListener(VFabButton button){
		this.button = button;
	}
}
