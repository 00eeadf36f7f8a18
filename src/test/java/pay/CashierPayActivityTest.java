/*
 * Logs in, orders a plan through PaySupport and opens the plugin's cashier on it, then presses pay
 * and backs out. The result callback stores into an AtomicReference, so a null value there means
 * the app has not yet been told any outcome.
 */
package pay;

import static data.DataTestSupportKt.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.model.PayResultCodeInfo;
import com.vivo.wallet.pay.plugin.ui.activity.CashierPayActivity;

import app.vdialog.VDialog;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The plugin's full cashier shows the order's amount and pay ways; paying there comes back unpaid, leaving gives up. */
@RunWith(RobolectricTestRunner.class)
public class CashierPayActivityTest {

    @Test
    public void showsTheOrderAndPayingComesBackUnpaid() throws Exception {
        PaySupport.logIn("13900000014");
        AtomicReference<PayResultCodeInfo> result = new AtomicReference<>();
        CashierPayActivity screen = PaySupport.openCashier("plan_month", result::set);
        RecyclerView ways = screen.findViewById(R.id.rl_paylist);
        // The order offers two pay ways at a price of 20.00.
        assertEquals(2, ways.getAdapter().getItemCount());
        assertEquals("20.00", ((TextView) screen.findViewById(R.id.product_price)).getText().toString());

        // The wallet SDK answers unpaid: the cashier says so and stays; leaving it gives up the order.
        screen.findViewById(R.id.pay_btn_confirm).performClick();
        String failed = screen.getString(R.string.pay_plugin_cashier_pay_type_fail_toast);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment shows the toast and keeps the cashier open without calling back.
        assertNull(result.get());
        // Back opens a dialog, and its negative button ends the payment.
        screen.onBackPressed();
        ((VDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> result.get() != null);
        // Only then does the callback fire, with code 20002.
        assertEquals(20002, result.get().getPayResultCode());
    }
}
