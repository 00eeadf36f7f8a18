package pay;

import com.elvoza.puddingvoice.bean.RspMsg;
import com.elvoza.puddingvoice.ui.activity.LoginActivityTest;

import app.network.PayOrderObservable;

import io.reactivex.Observable;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.backend.BackendServer;
import stubs.backend.PayEndpoints;

/** Shared steps of the pay tests: sign in, and buy a plan the way a test may. */
final class PaySupport {
    private PaySupport() {
    }

    /** Signs the phone in through the login screen, as a user does. */
    static BackendServer logIn(String phone) throws InterruptedException {
        BackendServer server = LoginActivityTest.logIn(phone);
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the home screen the login opens is not under test
        }
        Thread.sleep(1300); // the plugin ignores a pay tap within 1.2 s of an earlier test's
        return server;
    }

    static Map<String, Object> user(BackendServer server, String phone) {
        for (Map<String, Object> user : server.users.values()) {
            if (phone.equals(user.get("phone"))) {
                return user;
            }
        }
        return null;
    }

    /** Orders the plan through the app's trade call and confirms it paid: the test's own call. */
    static String buyAndConfirm(String planId) {
        RspMsg<?> trade = (RspMsg<?>) Observable.create(new PayOrderObservable(planId, 2, "test")).blockingFirst();
        String tradeId = (String) ((Map<?, ?>) trade.getData()).get("trade_id");
        PayEndpoints.confirmPaid(tradeId);
        return tradeId;
    }
}
