/*
 * Routes one click to one of nine actions picked by kind, casting source and target to the types
 * that kind expects. Kinds 0 to 2 read the holder's current adapter position and act only when it
 * is valid. Kinds 3 to 5 pass a stored value to an adapter callback. Kinds 6 and 7 run a click
 * handler and then dismiss an AlertDialog. Any other kind submits trimmed EditText input to a
 * DialogManager.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DialogManager;
import app.data.OptionViewHolder;

import com.elvoza.puddingvoice.bean.DictionaryWord;
import com.elvoza.puddingvoice.bean.PaymentRecordBean;
import com.elvoza.puddingvoice.ui.activity.ClickListener;
import com.elvoza.puddingvoice.ui.activity.PaymentRecordAdapter;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object source;
    public final Object target;

    /**
     * Arguments are ordered source, kind, target; if the objects do not match the casts for kind,
     * the click throws ClassCastException.
     */
    public DialogClickListener(Object source, int kind, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ImageViewHolder imageViewHolder = (ImageViewHolder) this.source;
                FeedbackImageAdapter feedbackImageAdapter = (FeedbackImageAdapter) this.target;
                // getAdapterPosition returns -1 while the holder has no bound position, for
                // example during removal, so the click is dropped rather than reporting a wrong
                // index.
                int adapterPosition = imageViewHolder.getAdapterPosition();
                if (adapterPosition != -1) {
                    feedbackImageAdapter.removeListener.invoke(Integer.valueOf(adapterPosition));
                    return;
                }
                return;
            case 1:
                RecyclerView.ViewHolder payMethodViewHolder = (RecyclerView.ViewHolder) this.source;
                PlanAdapter planAdapter = (PlanAdapter) this.target;
                int adapterPosition2 = payMethodViewHolder.getAdapterPosition();
                if (adapterPosition2 != -1) {
                    // The old selection is saved before it is overwritten. Moving from 2 to 5
                    // redraws rows 2 and 5, while tapping 5 again redraws nothing but still calls
                    // selectCallback.
                    int previousPosition = planAdapter.selectedPosition;
                    planAdapter.selectedPosition = adapterPosition2;
                    if (previousPosition != adapterPosition2) {
                        planAdapter.notifyItemChanged(previousPosition);
                        planAdapter.notifyItemChanged(adapterPosition2);
                    }
                    planAdapter.selectCallback.invoke(Integer.valueOf(adapterPosition2));
                    return;
                }
                return;
            case 2:
                OptionViewHolder optionViewHolder = (OptionViewHolder) this.source;
                OptionAdapter optionAdapter = (OptionAdapter) this.target;
                int adapterPosition3 = optionViewHolder.getAdapterPosition();
                if (adapterPosition3 != -1) {
                    int previousOption = optionAdapter.selectedPosition;
                    optionAdapter.selectedPosition = adapterPosition3;
                    // Unlike kind 1, both rows are redrawn even when the same option is tapped
                    // again.
                    optionAdapter.notifyItemChanged(previousOption);
                    optionAdapter.notifyItemChanged(adapterPosition3);
                    optionAdapter.selectCallback.invoke(Integer.valueOf(adapterPosition3));
                    return;
                }
                return;
            case 3:
                SymbolPageAdapter symbolPageAdapter = (SymbolPageAdapter) this.source;
                String str = (String) this.target;
                // owner receives the symbol text stored at construction.
                symbolPageAdapter.owner.invoke(str);
                return;
            case 4:
                WordCardAdapter wordCardAdapter = (WordCardAdapter) this.source;
                DictionaryWord dictionaryWord = (DictionaryWord) this.target;
                wordCardAdapter.wordClickCallback.invoke(dictionaryWord);
                return;
            case 5:
                PaymentRecordAdapter paymentRecordAdapter = (PaymentRecordAdapter) this.source;
                PaymentRecordBean paymentRecordBean = (PaymentRecordBean) this.target;
                // Only the record's trade id goes to the listener.
                paymentRecordAdapter.listener.invoke(paymentRecordBean.getTradeId());
                return;
            case 6:
                View.OnClickListener onClickListener = (View.OnClickListener) this.source;
                AlertDialog dialog1 = (AlertDialog) this.target;
                // A null handler is allowed here; the dialog is dismissed either way.
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                dialog1.dismiss();
                return;
            case 7:
                ClickListener clickListener = (ClickListener) this.source;
                AlertDialog dialog2 = (AlertDialog) this.target;
                // The handler runs before dismiss, so it still sees the dialog open.
                clickListener.onClick(view);
                dialog2.dismiss();
                return;
            default:
                EditText editText = (EditText) this.source;
                DialogManager dialogManager = (DialogManager) this.target;
                // Leading and trailing whitespace is dropped. Input made only of spaces becomes
                // empty, so the callback is not called and the dialog stays open.
                String text = kotlin.text.StringsKt.trim((CharSequence) editText.getText().toString()).toString();
                if (text.length() > 0) {
                    dialogManager.callback.invoke(text);
                    Dialog dialog = dialogManager.dialog;
                    // When dialog is null, only the callback runs.
                    if (dialog != null) {
                        dialog.dismiss();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
