package androidx.room;

import com.elvoza.puddingvoice.ui.keyboard.OnKeyboardListener;
import com.elvoza.puddingvoice.ui.keyboard.SymbolKeyboardView;

import app.data.CommonDialog;
import callback.ActionCallback;
import com.elvoza.puddingvoice.MainActivity;
import com.elvoza.puddingvoice.bean.PrivilegeUsageBean;
import com.elvoza.puddingvoice.bean.RspMsg;
import com.elvoza.puddingvoice.ui.fragment.DictationFragment;
import com.elvoza.puddingvoice.ui.fragment.ProgressWidthUpdater;
import android.view.View;
import android.widget.TextView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import views.ViewRef;

/**
 * The app's one-argument callbacks that carry an owner, told apart by kind: 1 hands the confirmed
 * text of a word dialog on to the owner (a function); 3 shows today's dictation quota reply on the
 * home tab's quota card (owner: the DictationFragment); 20 commits the symbol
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
            case 1:
                // Passes the argument straight through and returns the function's result; the
                // other kinds return Unit.
                return ((Function1<Object, Object>) owner).invoke(obj);
            case 3: {
                RspMsg rsp = (RspMsg) obj;
                ViewRef root = ((DictationFragment) owner).getBinding();
                // Only code 0 with data and a non-null binding updates the card; any other reply
                // leaves it unchanged.
                if (rsp.getCode() == 0 && rsp.getData() != null && root != null) {
                    PrivilegeUsageBean usage = (PrivilegeUsageBean) rsp.getData();
                    ViewRef quota = (ViewRef) root.first;
                    ((TextView) quota.sixth).setText(String.valueOf(usage.getUsed()));
                    ((TextView) quota.fourth).setText(String.valueOf(usage.getLimitValue()));
                    ((View) quota.third).post(new ProgressWidthUpdater(quota, usage.getLimitValue(), usage.getUsed()));
                }
                return Unit.INSTANCE;
            }
            case 8: {
                ((CommonDialog) obj).dismiss();
                ((MainActivity) owner).openMainTab();
                return Unit.INSTANCE;
            }
            case 20: {
                OnKeyboardListener listener = ((SymbolKeyboardView) owner).getOnKeyboardListener();
                // Without a listener the picked symbol is dropped.
                if (listener != null) {
                    listener.commitText((String) obj);
                }
                return Unit.INSTANCE;
            }
            // Unknown kinds do nothing and return Unit.
            default:
                return Unit.INSTANCE;
        }
    }
}
