/*
 * Show listener holding a VDialogBuilder; its onShow only casts the shown interface to Dialog,
 * which throws ClassCastException for any other DialogInterface.
 */
package app.vdialog;

import android.app.Dialog;
import android.content.DialogInterface;

public final class ShowListenerController implements DialogInterface.OnShowListener
{
    public final VDialogBuilder controller;

    public ShowListenerController(VDialogBuilder controller) {
        this.controller = controller;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        final Dialog dialog = (Dialog) dialogInterface;
    }
}
