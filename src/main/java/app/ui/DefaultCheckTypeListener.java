/*
 * Check-type listener whose one override reports zero as the checkbox animation delay.
 */
package app.ui;

import com.torviria.widget.toolbar.VToolbarCheckBox;

public final class DefaultCheckTypeListener implements VToolbarCheckBox.OnCheckTypeChangedListener {
    @Override // com.torviria.widget.toolbar.VToolbarCheckBox.OnCheckTypeChangedListener
    public final long getCheckBoxAnimDelay() {
        return 0L;
    }
}
