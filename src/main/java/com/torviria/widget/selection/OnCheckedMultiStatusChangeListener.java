package com.torviria.widget.selection;

import android.widget.CompoundButton;

/** Told the new status of a checkbox with more than two states. */
public interface OnCheckedMultiStatusChangeListener {
    /**
     * Called with the check box whose status changed and its new status.
     */
    void onStatusChanged(CompoundButton buttonView, int status);
}
