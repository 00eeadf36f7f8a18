/*
 * Holds a context, a confirm callback and an AlertDialog reference, forwarding confirmed text to
 * the callback and hide or dismiss calls to the dialog. The static list is shared by all
 * instances, and DialogDismissListener removes entries from it. InputTextWatcher calls
 * updateConfirmButton on each text change.
 */
package app.data;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import androidx.room.s_2;

import com.elvoza.puddingvoice.R;

import java.util.ArrayList;

public final class DialogManager {
    public static final ArrayList dialogs = new ArrayList();
    public final Context context;
    public final s_2 callback;
    /**
     * Stays null until assigned from outside this class; hide and dismiss do nothing while it is
     * null.
     */
    public AlertDialog dialog;

    public DialogManager(Context context, String hintText,
                         String positiveText,
                         String negativeText,
                         String initialText,
                         String tag,
                         s_2 callback) {
        this.context = context;
        this.callback = callback;
    }

    public final void onConfirm(String text) {
        callback.invoke(text);
    }

    public final void hide() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static final void updateConfirmButton(TextView buttonView, DialogManager dialogManager, boolean dt){
        Context context = dialogManager.context;
        // true gives the confirm background, white text and a clickable button; false gives the
        // disabled background, hint-gray text and a button that ignores clicks.
        if(dt){
            buttonView.setBackgroundResource(R.drawable.bg_dialog_btn_confirm);
            buttonView.setTextColor(context.getResources().getColor(R.color.white, null));
            buttonView.setEnabled(true);
            return;
        }
        buttonView.setBackgroundResource(R.drawable.bg_dialog_btn_confirm_disabled);
        buttonView.setTextColor(context.getResources().getColor(R.color.text_hint_gray, null));
        buttonView.setEnabled(false);
    }
}
