/*
 * Turns an account sign-in or sign-out into one single event for the tracker singleton, keyed by
 * the current module id.
 */
package account;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.core.CoreInfo;

import java.util.HashMap;

/**
 * Reports an account sign-in or sign-out as a single event of the app's module.
 */
public final class AccountEventHelper {
    public static final String TAG = RuleUtil.genTag("AccountEvent");

    private AccountEventHelper() {
    }

    public static void onAccountEvent(int accountType, boolean signIn, long timeStamp, String accountId) {
        String moduleId = CoreInfo.getModuleId();
        // Without a module id no event id can be built, so the event is dropped with no error.
        if (moduleId == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("_s_account", accountId);
        params.put("type", String.valueOf(accountType));
        params.put("action", signIn ? "in" : "out");
        // The event id is the module id plus a fixed suffix.
        TrackerImpl.getInstance().onSingleEvent(new SingleEvent(moduleId, moduleId + "|vcode|account", timeStamp, 0L, params));
    }
}
