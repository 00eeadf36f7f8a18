/*
 * On dismiss, removes its DialogManager from the static DialogManager.dialogs list, so a dismissed
 * dialog's manager is dropped from that shared list.
 */
package app.data;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final DialogManager dialog;

    public DialogDismissListener(DialogManager dialog){
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog){
        DialogManager instance = this.dialog;
        DialogManager.dialogs.remove(instance);
    }
}
