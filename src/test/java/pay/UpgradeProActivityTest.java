package pay;

import static data.DataTestSupportKt.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.elvoza.puddingvoice.R;
import com.elvoza.puddingvoice.db.HistoryRepository;
import com.elvoza.puddingvoice.db.entity.HistoryEntryEntity;
import com.elvoza.puddingvoice.ui.activity.UpgradeProActivity;
import com.vivo.wallet.pay.plugin.ui.activity.CashierPrePayActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import stubs.backend.BackendServer;

/**
 * The upgrade screen lists the plans with the renewal plan preselected; a renewal plan needs the
 * wallet app, a one-off plan goes to the pay plugin and, unpaid, leaves the membership as it was;
 * with the wallet app installed the renewal plan goes to the plugin too and comes back unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeProActivityTest {

    @Test
    public void showsPlansAndAPaymentComesBackUnpaid() throws Exception {
        // Logging in first gives the screen a user and makes the backend server hold that user's
        // record, which the checks below read back.
        BackendServer server = PaySupport.logIn("13900000011");
        UpgradeProActivity upgrade = Robolectric.buildActivity(UpgradeProActivity.class).setup().get();
        RecyclerView cards = upgrade.findViewById(R.id.rvPlanCards);
        // The plan list fills in later; waiting for all five cards keeps
        // findViewHolderForAdapterPosition below from returning null.
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 5);
        assertEquals(0, upgrade.planAdapter.selectedPosition);

        TextView pay = upgrade.findViewById(R.id.btnUpgrade);
        // The pay button stays disabled until the agreement row is tapped.
        assertFalse(pay.isEnabled());
        upgrade.findViewById(R.id.layoutAgree).performClick();
        assertTrue(pay.isEnabled());

        // A renewal plan stops at the wallet-app check: no order is made.
        pay.performClick();
        ShadowActivity shadow = Shadows.shadowOf(upgrade);
        // getNextStartedActivity also removes what it returns, so null here means nothing was
        // started and the queue is empty for the checks that follow.
        assertNull(shadow.getNextStartedActivity());

        // The one-off monthly plan goes to the plugin's cashier.
        View monthly = cards.findViewHolderForAdapterPosition(2).itemView;
        monthly.performClick();
        assertEquals(2, upgrade.planAdapter.selectedPosition);
        assertEquals("立即支付 ¥20.00", pay.getText().toString());
        pay.performClick();
        // peek leaves the intent queued for the getNextStartedActivity call on the next line.
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent cashier = shadow.getNextStartedActivity();
        assertEquals(CashierPrePayActivity.class.getName(), cashier.getComponent().getClassName());

        // Robolectric records started activities without running them; building one from the
        // captured intent plays its part.
        CashierPrePayActivity plugin = Robolectric.buildActivity(CashierPrePayActivity.class, cashier).setup().get();
        await(plugin::isFinishing);
        await(() -> "支付未完成".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // Read from the backend server rather than the screen, so the check shows what the unpaid
        // result stored.
        assertEquals(-1, ((Number) PaySupport.user(server, "13900000011").get("user_type")).intValue());

        // With the wallet app installed, the renewal plan goes to the plugin too (tapped again later on).
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.eg.android.AlipayGphone";
        wallet.setLongVersionCode(1);
        // The wallet-app check looks up this package name, so installing it on the shadow package
        // manager is enough to pass it.
        Shadows.shadowOf(upgrade.getPackageManager()).installPackage(wallet);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Thread.sleep(1300); // the plugin ignores a second pay tap within 1.2 s
        // Clears the first payment's toast, so the await below sees only the one from this second
        // attempt.
        ShadowToast.reset();
        pay.performClick();
        await(() -> shadow.peekNextStartedActivity() != null);
        CashierPrePayActivity sign = Robolectric.buildActivity(CashierPrePayActivity.class, shadow.getNextStartedActivity()).setup().get();
        await(sign::isFinishing);
        await(() -> "支付未完成".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((Number) PaySupport.user(server, "13900000011").get("renewal_status")).intValue());
        // the refresh after the result has stored its user (or it would land in the next test's database)
        await(() -> upgrade.getUserSubscription().isDisposed());
    }

    /** A membership bought on this screen sends the history kept so far to the cloud and schedules its sync. */
    @Test
    public void aBoughtMembershipSyncsTheKeptHistory() throws Exception {
        PaySupport.logIn("13900000017");
        Application app = RuntimeEnvironment.getApplication();
        HistoryRepository history = HistoryRepository.Companion.getInstance(app);
        // runBlocking drives the suspend insertEntry from Java: the continuation done goes last,
        // and the new row id comes back boxed as a Long.
        long id = (Long) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> history.insertEntry("09:30", "你好", 1200, done));

        UpgradeProActivity upgrade = Robolectric.buildActivity(UpgradeProActivity.class).setup().get();
        RecyclerView cards = upgrade.findViewById(R.id.rvPlanCards);
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 5);
        upgrade.findViewById(R.id.layoutAgree).performClick();
        cards.findViewHolderForAdapterPosition(2).itemView.performClick();
        upgrade.findViewById(R.id.btnUpgrade).performClick();
        ShadowActivity shadow = Shadows.shadowOf(upgrade);
        await(() -> shadow.peekNextStartedActivity() != null);
        // Sent after the order exists (the cashier intent awaited above) and before the plugin is
        // built from that intent.
        PaySupport.buyAndConfirm("plan_month"); // the wallet's paid notice
        CashierPrePayActivity plugin = Robolectric.buildActivity(CashierPrePayActivity.class, shadow.getNextStartedActivity()).setup().get();
        await(plugin::isFinishing);

        // The entry's server id is set once the kept history has been uploaded, so waiting for it
        // waits for the upload.
        await(() -> serverId(history, id) != null);
        assertNotNull(serverId(history, id));
        // A unique work name: exactly one entry means the periodic sync was scheduled once and not
        // added twice.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("history_sync_periodic").get().size());
    }

    /**
     * Reads the entry through the DAO's suspend getById; runBlocking's checked
     * InterruptedException is rethrown unchecked so this can be called inside await's lambda.
     */
    private static String serverId(HistoryRepository history, long id) {
        try {
            HistoryEntryEntity entry = (HistoryEntryEntity) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, done) -> history.getDao().getById(id, done));
            return entry.getServerId();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
