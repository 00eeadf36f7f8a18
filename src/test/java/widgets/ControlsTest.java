package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.torviria.widget.button.VButton;
import com.torviria.widget.button.fab.VFabButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.components.switches.VOS5MoveBoolButton;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.ui.view.component.WalletRadioButton;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The plugin's result page and pay-way row (button, divider, radio button), and the library's FAB, switch, check box and progress bar. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    @Test
    public void resultPageButtonAndDividerShowAndPayWayRadioChecks() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View page = activity.getLayoutInflater().inflate(R.layout.pay_plugin_cashier_result_page, null);
        activity.setContentView(page);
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
        radio.performClick();
        assertTrue(radio.isChecked());
    }

    @Test
    public void fabSwitchCheckBoxAndProgressBarRespond() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout box = new LinearLayout(activity);
        VFabButton fab = new VFabButton(activity);
        VOS5MoveBoolButton toggle = new VOS5MoveBoolButton(activity);
        VCheckBox check = new VCheckBox(activity);
        VProgressBar progress = new VProgressBar(activity);
        box.addView(fab);
        box.addView(toggle);
        box.addView(check);
        box.addView(progress);
        activity.setContentView(box);
        ShadowLooper.idleMainLooper();

        List<String> clicks = new ArrayList<>();
        fab.setOnClickListener(v -> clicks.add("fab"));
        fab.performClick();
        assertEquals(List.of("fab"), clicks);
        assertTrue(fab.getWidth() > 0);
        toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(toggle.isChecked());
        check.performClick();
        assertTrue(check.isChecked());
        check.performClick();
        assertFalse(check.isChecked());
        assertTrue(progress.isIndeterminate());
        assertTrue(progress.getWidth() > 0);
    }
}
