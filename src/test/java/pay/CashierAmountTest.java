/*
 * Builds a cashier order from a JSON reply and checks how CashierDataManager derives the amount
 * due as a coupon changes: the V-coin balance is taken after the coupon, and the result is clamped
 * at zero.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.vivo.wallet.pay.plugin.model.CouponInfo;
import com.vivo.wallet.pay.plugin.model.OpenPlatformResponse;
import com.vivo.wallet.pay.plugin.util.CashierDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The cashier's amount due: the coupon comes off the total first, then the V-coin balance pays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CashierAmountTest {

    @Test
    public void couponThenVCoinReduceTheAmountDueNeverBelowZero() {
        // A total of 1000, a V-coin balance of 300, and two further pay ways, one of them folded.
        OpenPlatformResponse order = new Gson().fromJson("{\"code\":\"10000\",\"bizCode\":\"S\",\"tradeAmount\":\"1000\","
                + "\"paymentWayInfo\":[{\"paymentWayCode\":\"VCOIN\",\"balance\":\"300\"},"
                + "{\"paymentWayCode\":\"ALIPAY_APP\",\"fold\":\"0\"},{\"paymentWayCode\":\"WECHAT_APP\",\"fold\":\"1\"}]}",
                OpenPlatformResponse.class);
        // Only the way with fold "1" is folded, which leaves two unfolded.
        assertTrue(order.isPayMethodFolded());
        assertEquals(2, order.getUnfoldedPayWays().size());

        CashierDataManager cashier = new CashierDataManager();
        cashier.setPlatformResponse(order);
        cashier.setCurrentPayWay(order.getPayWays().get(1));
        // 1000 minus the 300 V-coins gives 700.
        assertEquals(700, cashier.getNeedPayAmount());
        assertEquals(300, cashier.getCurrentSelectedVCoinAmount());

        CouponInfo coupon = new CouponInfo();
        coupon.mStatus = 1;
        coupon.mCouponAmount = 200;
        coupon.mUserCouponNo = "C1";
        cashier.applyCoupon(coupon);
        // 1000 minus the 200 coupon leaves 800, and minus 300 V-coins gives 500.
        assertEquals(500, cashier.getNeedPayAmount());

        coupon.mCouponAmount = 1500;
        cashier.applyCoupon(coupon);
        // A 1500 coupon already exceeds 1000, so nothing is due and no V-coins are used.
        assertEquals(0, cashier.getNeedPayAmount());
        assertEquals(0, cashier.getCurrentSelectedVCoinAmount());
        assertEquals("0", cashier.getNeedPayYuan());
    }
}
