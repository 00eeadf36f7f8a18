/*
 * Click listener for the delete-account screen whose action is picked by kind. Kinds 1 and 3 show
 * the confirmation dialog, kind 2 moves to the subscription screen, and kind 0 or any other kind
 * closes the activity.
 */
package com.elvoza.puddingvoice.ui.activity;

import android.content.Intent;
import android.view.View;

public final class DeleteAccountClickListener implements View.OnClickListener {
    public final int kind;
    public final DeleteAccountActivity activity;

    public DeleteAccountClickListener(DeleteAccountActivity deleteAccountActivity, int kind) {
        this.kind = kind;
        this.activity = deleteAccountActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                this.activity.showConfirmDialog();
                return;
            case 2:
                DeleteAccountActivity deleteAccountActivity = this.activity;
                deleteAccountActivity.startActivity(new Intent(deleteAccountActivity, SubscriptionActivity.class));
                // Finishing after starting SubscriptionActivity removes the deletion screen, so
                // Back does not return to it.
                this.activity.finish();
                return;
            case 3:
                this.activity.showConfirmDialog();
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
