package app.dialog

import android.content.DialogInterface

/** The button of the pay SDK's certificate warning dialog shown by [task]: it closes the dialog. */
class SecurityDialogListener(val task: Runnable) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Any button only closes the dialog; [which] is not consulted.
        dialog.dismiss()
    }
}
