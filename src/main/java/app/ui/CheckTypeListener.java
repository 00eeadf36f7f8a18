package app.ui;

import android.widget.CompoundButton;

import androidx.appcompat.widget.view.VToolbarFrameLayoutMergVCheckBox;

import com.torviria.widget.toolbar.VToolbarCheckBox;

/**
 * Passes status changes on to the checkbox's own listener.
 */
public final class CheckTypeListener implements VToolbarCheckBox.OnCheckTypeChangedListener {
    public final VToolbarFrameLayoutMergVCheckBox checkBox;

    public CheckTypeListener(VToolbarFrameLayoutMergVCheckBox vToolbarFrameLayoutMergVCheckBox) {
        this.checkBox = vToolbarFrameLayoutMergVCheckBox;
    }

    @Override // com.torviria.widget.toolbar.VToolbarCheckBox.OnCheckTypeChangedListener
    public final void onStatusChanged(CompoundButton compoundButton, int i) {
        VToolbarFrameLayoutMergVCheckBox vToolbarFrameLayoutMergVCheckBox = this.checkBox;
        VToolbarCheckBox.OnCheckTypeChangedListener onCheckTypeChangedListener = vToolbarFrameLayoutMergVCheckBox.y;
        // Nothing is passed on while the checkbox has no listener or its t field is null.
        if (onCheckTypeChangedListener == null || vToolbarFrameLayoutMergVCheckBox.t == null) {
            return;
        }
        // Only forwards the change when the checkbox's r field is 1.
        if (vToolbarFrameLayoutMergVCheckBox.r == 1) {
            onCheckTypeChangedListener.onStatusChanged(compoundButton, i);
        }
    }
}
