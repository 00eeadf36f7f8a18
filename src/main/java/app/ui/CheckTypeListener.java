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
    public final void onStatusChanged(CompoundButton compoundButton, int status) {
        VToolbarFrameLayoutMergVCheckBox vToolbarFrameLayoutMergVCheckBox = this.checkBox;
        VToolbarCheckBox.OnCheckTypeChangedListener onCheckTypeChangedListener = vToolbarFrameLayoutMergVCheckBox.checkTypeChangedListener;
        // Nothing is passed on while the frame has no listener or no checkbox.
        if (onCheckTypeChangedListener == null || vToolbarFrameLayoutMergVCheckBox.vCheckBox == null) {
            return;
        }
        // Only forwards the change while the frame shows its checkbox (UI mode 1).
        if (vToolbarFrameLayoutMergVCheckBox.viewGroupUIMode == 1) {
            onCheckTypeChangedListener.onStatusChanged(compoundButton, status);
        }
    }
}
