package pay;

import static data.DataTestSupportKt.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvoza.puddingvoice.bean.RspMsg;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.VivoPayTask;
import com.vivo.wallet.pay.plugin.model.OpenPayRequest;
import com.vivo.wallet.pay.plugin.model.PayResultCodeInfo;
import com.vivo.wallet.pay.plugin.ui.activity.CashierPayActivity;

import app.network.PayOrderObservable;
import app.vdialog.VDialog;

import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The plugin's full cashier shows the order's amount and pay ways; paying there comes back unpaid, leaving gives up. */
@RunWith(RobolectricTestRunner.class)
public class CashierPayActivityTest {

    @Test
    public void showsTheOrderAndPayingComesBackUnpaid() throws Exception {
        PaySupport.logIn("13900000014");
        RspMsg<?> trade = (RspMsg<?>) Observable.create(new PayOrderObservable("plan_month", 2, "test")).blockingFirst();
        JsonObject params = JsonParser.parseString((String) ((Map<?, ?>) trade.getData()).get("pay_params")).getAsJsonObject();
        OpenPayRequest request = new OpenPayRequest();
        request.setVersion(params.get("version").getAsString());
        request.setAppId(params.get("appId").getAsString());
        request.setMethod(params.get("method").getAsString());
        request.setTimestamp(params.get("timestamp").getAsString());
        request.setSign(params.get("sign").getAsString());
        request.setSignType(params.get("signType").getAsString());
        request.setBizContent(params.get("bizContent").getAsString());
        request.setOpenId("open-1");
        request.setUserToken("token-1");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<PayResultCodeInfo> result = new AtomicReference<>();
        VivoPayTask.getInstance().openPay(host, request, result::set);
        Intent cashier = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(CashierPayActivity.class.getName(), cashier.getComponent().getClassName());

        CashierPayActivity screen = Robolectric.buildActivity(CashierPayActivity.class, cashier).setup().get();
        await(() -> screen.findViewById(R.id.rl_paylist) != null);
        RecyclerView ways = screen.findViewById(R.id.rl_paylist);
        assertEquals(2, ways.getAdapter().getItemCount());
        assertEquals("20.00", ((TextView) screen.findViewById(R.id.product_price)).getText().toString());

        // The wallet SDK answers unpaid: the cashier says so and stays; leaving it gives up the order.
        screen.findViewById(R.id.pay_btn_confirm).performClick();
        String failed = screen.getString(R.string.pay_plugin_cashier_pay_type_fail_toast);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(result.get());
        screen.onBackPressed();
        ((VDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> result.get() != null);
        assertEquals(20002, result.get().getPayResultCode());
    }
}
