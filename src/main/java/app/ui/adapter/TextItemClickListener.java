/*
 * Handles two kinds of click. Kind 0 commits a text item's text through the service reached from
 * the adapter's wordListener. Any other kind runs a wrapped click listener and then cancels a
 * dialog.
 */
package app.ui.adapter;

import android.view.View;

import voiceinput.AudioLevelListener;

import com.elvoza.puddingvoice.VoiceInputService;
import com.elvoza.puddingvoice.bean.TextBean;

public final class TextItemClickListener implements View.OnClickListener {
    // The adapter for kind 0, the dialog for other kinds.
    public final Object owner;
    public final int kind;
    // The text item for kind 0, the wrapped click listener for other kinds.
    public final Object item;

    public TextItemClickListener(Object owner, int kind, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AudioLevelListener audioLevelListener = ((TextItemAdapter) this.owner).wordListener;
                // Nothing happens if the adapter has no wordListener or the item is null.
                if (audioLevelListener != null) {
                    TextBean textBean = (TextBean) this.item;
                    if (textBean != null) {
                        VoiceInputService.onCandidateCommit(audioLevelListener.service, textBean.getText());
                        return;
                    }
                    return;
                }
                return;
            // The wrapped listener runs first, and the dialog is cancelled only if it is still
            // showing. A listener that already closed the dialog is not followed by a second
            // cancel.
            default:
                ((View.OnClickListener) this.item).onClick(view);
                android.app.Dialog dialog = (android.app.Dialog) this.owner;
                if (dialog.isShowing()) {
                    dialog.cancel();
                    return;
                }
                return;
        }
    }
}
