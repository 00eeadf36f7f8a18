/*
 * Inflates the plugin's cashier result page into a bare AppCompatActivity under Robolectric and
 * checks its confirm button and divider line. It then checks the selection radio button on a
 * pay-way row that is inflated separately. The page must be attached and the main looper idled
 * before sizes and visibility are read. The row is checked without being attached.
 */
package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dividerline.VDivider;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.ui.view.component.WalletRadioButton;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The plugin's result page and pay-way row (button, divider, radio button). */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    @Test
    public void resultPageButtonAndDividerShowAndPayWayRadioChecks() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A null root drops the layout's top-level layout_ attributes; setContentView then
        // attaches the page so it can be measured and laid out.
        View page = activity.getLayoutInflater().inflate(R.layout.pay_plugin_cashier_result_page, null);
        activity.setContentView(page);
        // Lets the pending layout pass run; without it the divider's height read below would still
        // be 0.
        ShadowLooper.idleMainLooper();
        VButton confirm = page.findViewById(R.id.pay_btn_confirm);
        List<String> clicks = new ArrayList<>();
        confirm.setOnClickListener(v -> clicks.add("confirm"));
        assertEquals(activity.getString(R.string.pay_plugin_finish), confirm.getText().toString());
        assertTrue(confirm.getButtonTextView().isShown());
        confirm.performClick();
        assertEquals(List.of("confirm"), clicks);
        VDivider divider = page.findViewById(R.id.view_line);
        assertTrue(divider.getHeight() > 0);
        assertNotEquals(0, ((ColorDrawable) divider.getBackground()).getAlpha());

        View row = activity.getLayoutInflater().inflate(R.layout.pay_plugin_item_cashier, null);
        WalletRadioButton radio = row.findViewById(R.id.pay_cashier_way_selected);
        radio.performClick();
        assertTrue(radio.isChecked());
        // A second click must leave it checked, so the control has to select like a radio button
        // rather than toggle like a check box.
        radio.performClick();
        assertTrue(radio.isChecked());
    }
}
