/*
 * Reaches the comparison screen the way the user does, from a button on the subscription screen.
 * It builds that screen from the intent the button started, so the screen gets the same extras. It
 * then checks the first of the four rows.
 */
package pay;

import static data.DataTestSupportKt.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvoza.puddingvoice.R;
import com.elvoza.puddingvoice.ui.activity.PrivilegeCompareActivity;
import com.elvoza.puddingvoice.ui.activity.SubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The subscription screen opens the comparison: one row per privilege, free limit beside the VIP one. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeCompareActivityTest {

    @Test
    public void comparesFreeAndVipPrivileges() throws Exception {
        PaySupport.logIn("13900000015");
        SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        subscription.findViewById(R.id.btn_privilege_compare).performClick();
        // Robolectric records started activities instead of launching them, and the test takes
        // that intent.
        Intent intent = Shadows.shadowOf(subscription).getNextStartedActivity();
        assertEquals(PrivilegeCompareActivity.class.getName(), intent.getComponent().getClassName());

        PrivilegeCompareActivity compare = Robolectric.buildActivity(PrivilegeCompareActivity.class, intent).setup().get();
        RecyclerView rows = compare.findViewById(R.id.recycler_view);
        // Four privileges, one row each.
        await(() -> rows.getAdapter().getItemCount() == 4);
        // Laying the list out makes it bind the holder read below.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // lowest sort weight first: the last privilege the server lists
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // The feature name, free limit and VIP limit sit in three text views of the row.
        assertEquals("历史记录保留天数", ((TextView) first.findViewById(R.id.tvFeatureText)).getText().toString());
        assertEquals("限7", ((TextView) first.findViewById(R.id.tvFreeDesc)).getText().toString());
        assertEquals("不限", ((TextView) first.findViewById(R.id.tvVipDesc)).getText().toString());
    }
}
