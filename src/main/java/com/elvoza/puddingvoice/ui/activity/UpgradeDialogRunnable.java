/*
 * Posts the cancel-renewal hint on the upgrade screen. Kind 0 passes a kind-4 ClickListener and
 * false, and any other kind passes a kind-5 ClickListener and true.
 */
package com.elvoza.puddingvoice.ui.activity;

import app.db.impl.EntityInsertAdapter;

public final class UpgradeDialogRunnable implements Runnable {
    public final int kind;
    public final UpgradeProActivity activity;

    public UpgradeDialogRunnable(UpgradeProActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.kind;
        UpgradeProActivity activity2 = this.activity;
        switch (i) {
            case 0:
                EntityInsertAdapter.showCancelRenewalHint(activity2, new ClickListener(activity2, 4), false);
                return;
            default:
                EntityInsertAdapter.showCancelRenewalHint(activity2, new ClickListener(activity2, 5), true);
                return;
        }
    }
}
