/*
 * Text watcher that keeps a dialog's confirm button in step with an input, so the button is
 * enabled only while the text holds a non-whitespace character.
 */
package app.data;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import kotlin.text.StringsKt;

public final class InputTextWatcher implements TextWatcher {
    public final TextView textView;
    public final DialogManager dialogManager;

    public InputTextWatcher(TextView textView, DialogManager dialogManager){
        this.textView = textView;
        this.dialogManager = dialogManager;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after){}

    @Override
    public final void afterTextChanged(Editable s){}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count){
        // Null, empty or whitespace-only text such as "  " disables the button, while "a" enables
        // it.
        DialogManager.updateConfirmButton(this.textView, this.dialogManager, !(s == null || StringsKt.isBlank(s)));
    }
}
