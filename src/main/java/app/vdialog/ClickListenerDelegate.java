/*
 * Forwards button clicks to a replaceable listener, so DialogController.releaseMessage can detach
 * the listener while the Message holding this object lives on.
 */
package app.vdialog;

import android.content.DialogInterface;

public final class ClickListenerDelegate implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final DialogInterface.OnClickListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onClick(dialogInterface, which);
        }
    }
    
    public DialogInterface.OnClickListener delegate;
}
