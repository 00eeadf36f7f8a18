/*
 * RxJava Consumer that forwards each emitted value to the invoke method of one stored
 * ActionCallback. The callback's concrete type is chosen by an integer index fixed at
 * construction. Both fields are final, so a dispatcher always sends values to the same callback in
 * the same way. If the index and the callback's real class do not match, accept throws
 * ClassCastException when the first value arrives, not when the dispatcher is built.
 */
package app.network;

import androidx.room.s_2;

import callback.ActionCallback;
import app.data.DataCallback;
import com.elvoza.puddingvoice.ui.activity.AccountInfoUpdater;

import com.elvoza.puddingvoice.ui.fragment.AccountUiHandler;
import com.elvoza.puddingvoice.ui.fragment.DeleteConfirmAction;
import com.elvoza.puddingvoice.ui.fragment.HotwordLoadHandler;
import com.elvoza.puddingvoice.ui.fragment.PrivilegeUsageCallback;
import com.elvoza.puddingvoice.ui.fragment.WordActionHandler;
import com.elvoza.puddingvoice.ui.fragment.WordEditCallback;
import com.elvoza.puddingvoice.utils.PrePayResponseHandler;

import io.reactivex.functions.Consumer;

public final /* synthetic */ class ConsumerDispatcher implements Consumer {
    /**
     * Chooses which concrete class the target is cast to inside accept; it must agree with the
     * object passed to the constructor.
     */
    public final /* synthetic */ int index;
    /**
     * Receives every value this Consumer accepts.
     */
    public final /* synthetic */ ActionCallback target;

    /**
     * The callback comes first and the index second; for example, new ConsumerDispatcher(handler,
     * 4) needs a WordEditCallback as handler.
     */
    public /* synthetic */ ConsumerDispatcher(ActionCallback actionCallback, int index) {
        this.index = index;
        this.target = actionCallback;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        int index = this.index;
        ActionCallback actionCallback = this.target;
        // Several indexes share a target type, such as 1 to 3 for AccountUiHandler and 7, 11 and
        // 13 for HotwordLoadHandler, so the exact number only has to match the type.
        switch (index) {
            case 0:
                ((CallbackDispatcher) actionCallback).invoke(obj);
                break;
            case 1:
                ((AccountUiHandler) actionCallback).invoke(obj);
                break;
            case 2:
                ((AccountUiHandler) actionCallback).invoke(obj);
                break;
            case 3:
                ((AccountUiHandler) actionCallback).invoke(obj);
                break;
            case 4:
                ((WordEditCallback) actionCallback).invoke(obj);
                break;
            case 5:
                ((WordActionHandler) actionCallback).invoke(obj);
                break;
            case 6:
                ((PrivilegeUsageCallback) actionCallback).invoke(obj);
                break;
            case 7:
                ((HotwordLoadHandler) actionCallback).invoke(obj);
                break;
            case 8:
                ((PrivilegeUsageCallback) actionCallback).invoke(obj);
                break;
            case 9:
                ((DeleteConfirmAction) actionCallback).invoke(obj);
                break;
            case 10:
                ((WordActionHandler) actionCallback).invoke(obj);
                break;
            case 11:
                ((HotwordLoadHandler) actionCallback).invoke(obj);
                break;
            case 12:
                ((WordActionHandler) actionCallback).invoke(obj);
                break;
            case 13:
                ((HotwordLoadHandler) actionCallback).invoke(obj);
                break;
            // Indexes 14 and 16 both cast the target to s_2.
            case 14:
                ((s_2) actionCallback).invoke(obj);
                break;
            case 15:
                ((PrePayResponseHandler) actionCallback).invoke(obj);
                break;
            case 16:
                ((s_2) actionCallback).invoke(obj);
                break;
            case 17:
                ((DataCallback) actionCallback).invoke(obj);
                break;
            case 18:
                ((DataCallback) actionCallback).invoke(obj);
                break;
            case 19:
                ((AccountInfoUpdater) actionCallback).invoke(obj);
                break;
            case 20:
                ((AccountInfoUpdater) actionCallback).invoke(obj);
                break;
            case 21:
                ((CallbackDispatcher) actionCallback).invoke(obj);
                break;
            // Any index outside 0 to 21, negative ones included, is treated like 0 and 21 and cast
            // to CallbackDispatcher.
            default:
                ((CallbackDispatcher) actionCallback).invoke(obj);
                break;
        }
    }
}
