/*
 * Serves as a dialog's dismiss, cancel and show listener and forwards each event to a single
 * delegate object. It forwards only when that object implements the matching interface, so one
 * delegate can handle any subset of the three events.
 */
package app.vdialog;

import android.content.DialogInterface;

public final class DialogListenerDelegate implements
        DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener,
        DialogInterface.OnShowListener
{
    public DialogListenerDelegate(Object delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface)
    {
        Object target = this.delegate;
        if (target instanceof DialogInterface.OnCancelListener)
        {
            ((DialogInterface.OnCancelListener) target).onCancel(dialogInterface);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface)
    {
        Object target = this.delegate;
        if (target instanceof DialogInterface.OnDismissListener)
        {
            ((DialogInterface.OnDismissListener) target).onDismiss(dialogInterface);
        }
    }

    @Override
    public final void onShow(DialogInterface dialogInterface)
    {
        Object target = this.delegate;
        if (target instanceof DialogInterface.OnShowListener)
        {
            ((DialogInterface.OnShowListener) target).onShow(dialogInterface);
        }
    }

    /**
     * DialogReleaser.releaseMessageField sets this to null, after which every callback does
     * nothing.
     */
    public Object delegate;
}
