/*
 * Two screen tests, each on top of a purchase confirmed through PaySupport before the screen
 * opens, so the screen loads an existing membership. The first drives the auto-renew row with real
 * touch events. Touching the switch alone only shows a toast, while the row asks for confirmation
 * and then turns renewal off, both on the backend stub's user and in the local current user. The
 * second turns renewal on from a one-off plan and checks that nothing changes once payment fails.
 * The controller field lets the @After method destroy whichever screen a test built.
 */
package pay;

import static data.DataTestSupportKt.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.elvoza.puddingvoice.R;
import com.elvoza.puddingvoice.db.AppDatabase;
import com.elvoza.puddingvoice.ui.activity.SubscriptionActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * A monthly renewing member sees the plan and turns auto-renew off after confirming; a one-off
 * member turning it on picks a renewal plan that the pay plugin answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    private ActivityController<SubscriptionActivity> controller;

    /** Leaving the screen disposes its pending re-read, which would otherwise land in the next test's database. */
    @After
    public void leaveTheScreen() {
        // Null when a test fails before building the screen.
        if (controller != null) controller.destroy();
    }

    @Test
    public void showsTheSubscriptionAndCancelsRenewal() throws Exception {
        BackendServer server = PaySupport.logIn("13900000012");
        // A renewing plan, so the screen opens with auto-renew on.
        PaySupport.buyAndConfirm("plan_month_renew");
        controller = Robolectric.buildActivity(SubscriptionActivity.class).setup();
        SubscriptionActivity screen = controller.get();
        TextView plan = screen.findViewById(R.id.tv_plan_name);
        await(() -> "连续包月".equals(plan.getText().toString()));
        assertEquals("连续包月", plan.getText().toString());
        Switch renew = screen.findViewById(R.id.switch_auto_renew);
        TextView status = screen.findViewById(R.id.tv_auto_renew_status);
        assertTrue(renew.isChecked());
        assertEquals("已开启自动续费", status.getText().toString());
        // A status view with a width shows the row has real bounds, which tap needs to find its
        // middle.
        assertTrue(status.getWidth() > 0);

        // Touching the switch itself only shows the toast and leaves it on.
        tap(renew);
        assertEquals("取消自动续费：微信点击我，支付宝暂时无法取消", ShadowToast.getTextOfLatestToast());
        assertTrue(renew.isChecked());
        View row = screen.findViewById(R.id.layout_auto_renew);
        // Touching the whole row opens the confirm dialog instead.
        tap(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        await(() -> "已关闭自动续费".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(renew.isChecked());
        // The backend's user record changed, not just the switch.
        assertEquals(0, ((Number) PaySupport.user(server, "13900000012").get("renewal_status")).intValue());
        // the re-read 300 ms later stores the backend's state, so the switch stays off
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        await(() -> AppDatabase.currentUser(screen).getRenewalStatus() == 0);
        assertFalse(renew.isChecked());
        assertEquals("已关闭自动续费", status.getText().toString());

        // With renewal off, the row now offers the renewal purchase dialog.
        tap(row);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null);
    }

    /** A finger's tap on the middle of the view, dispatched from the window as laid out. */
    private static void tap(View view) {
        // Window coordinates plus half the size give the middle: a view at (40, 600) sized 200 by
        // 100 is tapped at (140, 650).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatched from the root, the touch is routed by hit-testing to whatever view is under
        // that point, unlike performClick, which calls the view's own listener.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event at the same point, which a view treats as
        // a tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A view posts its click on the up event, so the looper must run for the click to happen.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void turningRenewalOnGoesToThePluginAndComesBackUnpaid() throws Exception {
        BackendServer server = PaySupport.logIn("13900000016");
        PaySupport.buyAndConfirm("plan_month");
        controller = Robolectric.buildActivity(SubscriptionActivity.class).setup();
        SubscriptionActivity screen = controller.get();
        TextView plan = screen.findViewById(R.id.tv_plan_name);
        await(() -> "单月会员".equals(plan.getText().toString()));
        // A one-off plan starts with the switch off.
        assertFalse(((Switch) screen.findViewById(R.id.switch_auto_renew)).isChecked());

        screen.findViewById(R.id.layout_auto_renew).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null);
        Dialog renew = ShadowDialog.getLatestDialog();
        TextView pay = renew.findViewById(R.id.btn_pay);
        // Ticking the agreement opens a dialog of its own, and confirming it enables pay.
        renew.findViewById(R.id.layout_agree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(pay.isEnabled());
        pay.performClick();
        // The renewal contract needs the wallet app, which is not installed: nothing is paid.
        await(() -> "支付未完成".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // getLoaded stays false after the unpaid result.
        assertFalse(screen.getLoaded());
        // renewal_status stays 0 on the backend.
        assertEquals(0, ((Number) PaySupport.user(server, "13900000016").get("renewal_status")).intValue());
    }
}
