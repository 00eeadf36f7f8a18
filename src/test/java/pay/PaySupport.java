package pay;

import static data.DataTestSupportKt.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.elvoza.puddingvoice.bean.RspMsg;
import com.elvoza.puddingvoice.ui.activity.LoginActivityTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.VivoPayTask;
import com.vivo.wallet.pay.plugin.model.OpenPayRequest;
import com.vivo.wallet.pay.plugin.ui.activity.CashierPayActivity;

import app.network.PayOrderObservable;

import io.reactivex.Observable;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.backend.BackendServer;
import stubs.backend.PayEndpoints;

/** Shared steps of the pay tests: sign in, open the cashier, and buy a plan the way a test may. */
final class PaySupport {
    private PaySupport() {
    }

    /** Signs the phone in through the login screen, as a user does. */
    static BackendServer logIn(String phone) throws InterruptedException {
        BackendServer server = LoginActivityTest.logIn(phone);
        // Drains every started intent, so a later getNextStartedActivity sees only the test's own.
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
        // Null when no user has that phone.
        return null;
    }

    /** Orders the plan through the app's trade call and opens the plugin's full cashier with its pay parameters. */
    static CashierPayActivity openCashier(String planId, VivoPayTask.PayResult result) throws Exception {
        // blockingFirst waits for the trade reply on the calling thread.
        RspMsg<?> trade = (RspMsg<?>) Observable.create(new PayOrderObservable(planId, 2, "test")).blockingFirst();
        // pay_params is a JSON string inside the data map, so it is parsed again.
        JsonObject params = JsonParser.parseString((String) ((Map<?, ?>) trade.getData()).get("pay_params")).getAsJsonObject();
        OpenPayRequest request = new OpenPayRequest();
        request.setVersion(params.get("version").getAsString());
        request.setAppId(params.get("appId").getAsString());
        request.setMethod(params.get("method").getAsString());
        request.setTimestamp(params.get("timestamp").getAsString());
        request.setSign(params.get("sign").getAsString());
        request.setSignType(params.get("signType").getAsString());
        request.setBizContent(params.get("bizContent").getAsString());
        // The open id and user token are not in pay_params, so they are set here.
        request.setOpenId("open-1");
        request.setUserToken("token-1");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VivoPayTask.getInstance().openPay(host, request, result);
        // openPay only starts the cashier from the host; the test builds that activity from the
        // captured intent.
        Intent cashier = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(CashierPayActivity.class.getName(), cashier.getComponent().getClassName());

        CashierPayActivity screen = Robolectric.buildActivity(CashierPayActivity.class, cashier).setup().get();
        // The pay list appears once the cashier has loaded, so it is polled.
        await(() -> screen.findViewById(R.id.rl_paylist) != null);
        return screen;
    }

    /** Orders the plan through the app's trade call and confirms it paid: the test's own call. */
    static String buyAndConfirm(String planId) {
        RspMsg<?> trade = (RspMsg<?>) Observable.create(new PayOrderObservable(planId, 2, "test")).blockingFirst();
        String tradeId = (String) ((Map<?, ?>) trade.getData()).get("trade_id");
        // Marks the trade paid on the backend directly, with no cashier involved.
        PayEndpoints.confirmPaid(tradeId);
        return tradeId;
    }
}
