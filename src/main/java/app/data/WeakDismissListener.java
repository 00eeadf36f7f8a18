/*
 * Dismiss listener that holds its LoadingDialog only through a WeakReference, so the listener
 * never strongly retains the dialog; the reference reads null once the dialog is collected.
 */
package app.data;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public final class WeakDismissListener implements DialogInterface.OnDismissListener {
    public final WeakReference dialogRef;

    public WeakDismissListener(LoadingDialog dialog){
        WeakReference obj = new WeakReference(dialog);
        this.dialogRef = obj;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        LoadingDialog instance = (LoadingDialog) this.dialogRef.get();
    }
}
