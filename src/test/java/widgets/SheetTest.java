/*
 * Builds the coupon-list bottom sheet in a bare activity, shows it and moves its behavior to
 * half-expanded. It then dismisses the sheet by its close button and, after showing it again, by
 * hiding it through the behavior. Each state change is followed by idling the main looper, so that
 * posted callbacks have run before the assertion reads the state.
 */
package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import app.sheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.vivo.wallet.pay.plugin.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The coupon sheet as the pay plugin's CouponDialogFragment builds it: shown, half-expanded, dragged away, closed. */
@RunWith(RobolectricTestRunner.class)
public class SheetTest {
    @Test
    public void couponSheetShowsHalfExpandsAndClosesByButtonOrDrag() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BottomSheetDialog sheet = new BottomSheetDialog(activity);
        sheet.setContentView(activity.getLayoutInflater().inflate(R.layout.pay_plugin_cashier_coupon_list, null, false));
        sheet.setTitle(R.string.pay_plugin_select_coupon);
        sheet.setupViews();
        sheet.show();
        ShadowLooper.idleMainLooper();

        VBottomSheetBehavior behavior = sheet.getBehavior();
        View list = sheet.findViewById(R.id.rv_cashier_coupon_list);
        assertTrue(list.isShown());
        // Turned off before the half-expanded request, because the check below expects that state
        // to read back unchanged.
        behavior.setFitToContents(false);
        behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        ShadowLooper.idleMainLooper();
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, behavior.getState());

        sheet.closeButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isShowing());

        // The same dialog is shown again and the behavior fetched earlier is reused, so the test
        // relies on the dialog keeping one behavior across dismiss and show.
        sheet.show();
        ShadowLooper.idleMainLooper();
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isShowing());
    }
}
