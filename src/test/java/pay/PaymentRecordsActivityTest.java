/*
 * Checks the payment records screen for a fresh user, before and after a confirmed trade. Each
 * check builds a new activity, so the second one loads after the trade exists. The row's copy icon
 * then puts the trade id on the clipboard.
 */
package pay;

import static data.DataTestSupportKt.await;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvoza.puddingvoice.R;
import com.elvoza.puddingvoice.ui.activity.PaymentRecordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** No records before a paid trade; afterwards the paid trade is listed with its amount, its id copied on a tap. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRecordsActivityTest {

    @Test
    public void listsPaidTrades() throws Exception {
        PaySupport.logIn("13900000013");
        PaymentRecordsActivity empty = Robolectric.buildActivity(PaymentRecordsActivity.class).setup().get();
        // Before any trade, the empty layout is shown.
        await(() -> empty.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_empty).getVisibility());

        // The returned trade id is the one the row must show.
        String tradeId = PaySupport.buyAndConfirm("plan_year");
        PaymentRecordsActivity records = Robolectric.buildActivity(PaymentRecordsActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.rv_payment_records);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Without a measure and layout pass, the RecyclerView binds no holders and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(tradeId, ((TextView) row.findViewById(R.id.tv_order_id)).getText().toString());
        // The paid amount is shown with a leading minus sign.
        assertEquals("-168.00", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());

        row.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = records.getSystemService(ClipboardManager.class);
        assertEquals(tradeId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
