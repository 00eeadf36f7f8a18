package androidx.room;

import com.elvoza.puddingvoice.ui.keyboard.OnKeyboardListener;
import com.elvoza.puddingvoice.ui.keyboard.SymbolKeyboardView;

import app.data.CommonDialog;
import callback.ActionCallback;
import com.elvoza.puddingvoice.MainActivity;
import kotlin.Unit;

/**
 * The app's one-argument callbacks that carry an owner, told apart by kind: 20 commits the symbol
 * picked on a page of the symbol keyboard (owner: the SymbolKeyboardView); 8 closes the new-user
 * reward dialog and leaves onboarding for the main tabs (owner: the MainActivity).
 */
public final class s_2 implements ActionCallback {
    public final int kind;
    public final Object owner;

    public s_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object invoke(Object obj) {
        switch (kind) {
            case 8: {
                ((CommonDialog) obj).dismiss();
                ((MainActivity) owner).openMainTab();
                return Unit.INSTANCE;
            }
            case 20: {
                OnKeyboardListener listener = ((SymbolKeyboardView) owner).getOnKeyboardListener();
                if (listener != null) {
                    listener.commitText((String) obj);
                }
                return Unit.INSTANCE;
            }
            default:
                return Unit.INSTANCE;
        }
    }
}
