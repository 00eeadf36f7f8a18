/*
 * Tests the pay plugin's cashier coupon sheet under Robolectric against the WalletServer stub.
 * Each test logs in with its own phone number, seeds coupons, opens the cashier for "plan_month"
 * and opens the sheet through openCouponSheet. The coupons are cleared in finally, so the shared
 * stub starts the next test empty even if an assertion fails. The tests check the list's row count
 * and the price after a pick, how a discount coupon's amount is shown, and how a row's alpha eases
 * back when the press ends early, stepping frames by hand.
 */
package pay;

import static data.DataTestSupportKt.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.ui.activity.CashierPayActivity;

import app.sheet.BottomSheetDialog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.WalletServer;

/** The cashier's coupon sheet lists the user's coupons (and "no coupon"); the one picked comes off the amount due. */
@RunWith(RobolectricTestRunner.class)
public class CashierCouponTest {

    @Test
    public void couponSheetListsTheCouponsAndAppliesThePickedOne() throws Exception {
        PaySupport.logIn("13900000018");
        WalletServer wallet = WalletServer.start();
        // Cash coupons (type 2) give couponAmount in cents, so 200 is 2.00 and 500 is 5.00. The
        // discount coupon (type 3) gives a "discount" string instead.
        wallet.coupons.add(Map.of("userCouponNo", "C1", "couponName", "满20减2", "couponType", 2, "couponAmount", 200, "status", 1));
        wallet.coupons.add(Map.of("userCouponNo", "C2", "couponName", "满20减5", "couponType", 2, "couponAmount", 500, "status", 1));
        wallet.coupons.add(Map.of("userCouponNo", "C3", "couponName", "八折券", "couponType", 3, "discount", "0.8", "status", 1));
        try {
            CashierPayActivity screen = PaySupport.openCashier("plan_month", result -> { });
            TextView price = screen.findViewById(R.id.product_price);
            assertEquals("18.00", price.getText().toString());

            RecyclerView list = openCouponSheet(screen);
            // There are 4 rows: the three coupons plus the "no coupon" row.
            assertEquals(4, list.getAdapter().getItemCount());

            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            // The price changes some time after the pick, so it is polled until it shows the new
            // value.
            await(() -> "15.00".equals(price.getText().toString()));
            assertEquals("15.00", price.getText().toString());
        } finally {
            wallet.coupons.clear();
        }
    }

    @Test
    public void discountCouponShowsAWholeNumberWithoutADanglingPoint() throws Exception {
        PaySupport.logIn("13900000071");
        WalletServer wallet = WalletServer.start();
        wallet.coupons.add(Map.of("userCouponNo", "C1", "couponName", "满20减2", "couponType", 2, "couponAmount", 200, "status", 1));
        wallet.coupons.add(Map.of("userCouponNo", "C3", "couponName", "八折券", "couponType", 3, "discount", "0.8", "status", 1));
        try {
            CashierPayActivity screen = PaySupport.openCashier("plan_month", result -> { });

            RecyclerView list = openCouponSheet(screen);

            TextView amount = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_coupon_amount);
            // This test relies on the discount coupon being at position 1. Its "0.8" is shown as
            // the whole number 8, with no trailing point.
            assertEquals("8", amount.getText().toString());
        } finally {
            wallet.coupons.clear();
        }
    }

    @Test
    public void aCouponLiftedMidPressEasesBackInsteadOfSnapping() throws Exception {
        PaySupport.logIn("13900000072");
        WalletServer wallet = WalletServer.start();
        wallet.coupons.add(Map.of("userCouponNo", "C1", "couponName", "满20减2", "couponType", 2, "couponAmount", 200, "status", 1));
        try {
            CashierPayActivity screen = PaySupport.openCashier("plan_month", result -> { });
            RecyclerView list = openCouponSheet(screen);

            // One frame per 16 ms step; the finger lifts about 100 ms into the 200 ms press, so the row eases back.
            ShadowChoreographer.setPaused(true);
            View coupon = list.findViewHolderForAdapterPosition(1).itemView;
            long down = SystemClock.uptimeMillis();
            coupon.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
            // 6 steps of 16 ms make 96 ms, which matches the ACTION_UP time of down + 96, about
            // halfway through the 200 ms press.
            for (int frame = 0; frame < 6; frame++) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            }
            // The alpha is read while the press animation is still under way.
            float pressed = coupon.getAlpha();
            coupon.dispatchTouchEvent(MotionEvent.obtain(down, down + 96, MotionEvent.ACTION_UP, 5, 5, 0));
            // Two frames (32 ms) after the lift, the alpha must be above its pressed value but
            // still below 1. That shows it eases back rather than jumping to 1.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            assertTrue(pressed < 1f && coupon.getAlpha() > pressed && coupon.getAlpha() < 1f);
        } finally {
            wallet.coupons.clear();
        }
    }

    /** Taps the cashier's coupon row and returns the sheet's coupon list once it shows its rows. */
    private static RecyclerView openCouponSheet(CashierPayActivity screen) throws Exception {
        Thread.sleep(1100); // the plugin ignores a tap within 1 s of the last one (opening the cashier)
        screen.findViewById(R.id.rl_coupon_layout).performClick();
        // The sheet opens asynchronously after the tap, so the test waits until the latest dialog
        // is a BottomSheetDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_cashier_coupon_list);
        // More than one child means the "no coupon" row and at least one coupon row are shown
        // before the caller uses positions from 1 on.
        await(() -> list.getChildCount() > 1);
        return list;
    }
}
