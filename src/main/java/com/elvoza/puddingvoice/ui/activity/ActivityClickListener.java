/*
 * Click listener that, by kind, reads a static field of AccountSettingsActivity or
 * SubscriptionActivity and returns. It changes no view or activity state for any kind.
 */
package com.elvoza.puddingvoice.ui.activity;

import android.view.View;

public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;

    public ActivityClickListener(int kind) {
        this.kind = kind;
    }

    private final void ignoreClick(View view) {}

    @Override
    public final void onClick(View view) {
        int zero;
        int i;
        switch (this.kind) {
            case 0:
                i = AccountSettingsActivity.UNSET_FLAG;
                return;
            case 1:
                zero = SubscriptionActivity.ZERO;
                return;
            default:
                return;
        }
    }
}
