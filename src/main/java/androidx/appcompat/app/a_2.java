package androidx.appcompat.app;

import android.os.Message;
import android.view.View;

import app.vdialog.DialogController;

/**
 * Click listeners told apart by kind. Kind 9 serves a dialog's buttons (target: its
 * DialogController): the clicked button's message is sent, then the dialog is dismissed.
 */
public final class a_2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public a_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Every kind casts target to DialogController, so any other target throws ClassCastException
     * here.
     */
    @Override
    public void onClick(View v) {
        DialogController controller = (DialogController) target;
        Message message = null;
        if (v == controller.positiveButton && controller.positiveMessage != null) {
            // Message.obtain copies the stored message, so the template stays intact and can be
            // sent again on a later click.
            message = Message.obtain(controller.positiveMessage);
        } else if (v == controller.negativeButton && controller.negativeMessage != null) {
            message = Message.obtain(controller.negativeMessage);
        } else if (v == controller.neutralButton && controller.neutralMessage != null) {
            message = Message.obtain(controller.neutralMessage);
        }
        if (message != null) {
            message.sendToTarget();
        }
        // Sent whether or not a button message was, so the dialog also closes for a button without
        // a message.
        controller.messageHandler.obtainMessage(1, controller.dialog).sendToTarget();
    }
}
