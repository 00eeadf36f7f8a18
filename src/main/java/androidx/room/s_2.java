package androidx.room;

import android.view.View;
import android.widget.TextView;

import com.elvoza.puddingvoice.bean.PrivilegeUsageBean;
import com.elvoza.puddingvoice.bean.RspMsg;
import com.elvoza.puddingvoice.ui.fragment.DictationFragment;
import com.elvoza.puddingvoice.ui.fragment.ProgressWidthUpdater;
import com.elvoza.puddingvoice.ui.keyboard.OnKeyboardListener;
import com.elvoza.puddingvoice.ui.keyboard.SymbolKeyboardView;

import callback.ActionCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import views.ViewRef;

/**
 * The app's one-argument callbacks that carry an owner, told apart by kind: 20 commits the symbol
 * picked on a page of the symbol keyboard (owner: the SymbolKeyboardView); 3 shows today's
 * dictation quota reply on the home card (owner: the DictationFragment); 1 hands a dialog's
 * confirmed text to its action (owner: that action).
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
            case 20: {
                OnKeyboardListener listener = ((SymbolKeyboardView) owner).getOnKeyboardListener();
                if (listener != null) {
                    listener.commitText((String) obj);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                RspMsg<?> res = (RspMsg<?>) obj;
                ViewRef binding = ((DictationFragment) owner).getBinding();
                ViewRef quota = binding == null ? null : (ViewRef) binding.first;
                if (quota != null && res.getCode() == 0 && res.getData() != null) {
                    PrivilegeUsageBean usage = (PrivilegeUsageBean) res.getData();
                    ((TextView) quota.sixth).setText(String.valueOf(usage.getUsed()));
                    ((TextView) quota.fourth).setText(String.valueOf(usage.getLimitValue()));
                    ((View) quota.third).post(new ProgressWidthUpdater(quota, usage.getLimitValue(), usage.getUsed()));
                }
                return Unit.INSTANCE;
            }
            case 1:
                return ((Function1<Object, Object>) owner).invoke(obj);
            default:
                return Unit.INSTANCE;
        }
    }
}
