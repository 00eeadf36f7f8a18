/*
 * Builds a WalletToolBar in a Robolectric activity and checks its text views, click routing,
 * overflow menu, edit mode and font levels. Listeners write into a shared list, so the final
 * equality check covers both which clicks were delivered and their order. Edit-mode checks switch
 * the bar with setEditMode and read back the edit layout or the inner toolbar. Idling the looper
 * between setup and assertions lets layout and posted work finish first.
 */
package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.vivo.wallet.pay.plugin.ui.view.component.WalletToolBar;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The cashier's toolbar (the pay plugin's WalletToolBar): title, subtitle, back, menu with overflow, edit mode. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {
    @Test
    public void cashierToolbarShowsTitleBackMenuOverflowAndEditMode() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WalletToolBar bar = new WalletToolBar(activity);
        activity.setContentView(bar);
        bar.setTitle("收银台");
        bar.setSubtitle("订单 42");
        bar.setNavigationIcon(VToolBarDefaultIcon.ICON_BACK);
        List<String> clicks = new ArrayList<>();
        bar.setNavigationOnClickListener(v -> clicks.add("back"));
        bar.setMenuItemClickListener(item -> clicks.add("item " + item.getItemId()));
        // The loop runs from 0 through getMaxShowMenuCount() inclusive, so it adds one item more
        // than can be shown and the overflow button has to appear; item ids run from 100 upward.
        for (int i = 0; i <= bar.getMaxShowMenuCount(); i++) {
            bar.addMenuItem(VToolBarDefaultIcon.ICON_SHARE + i, 100 + i);
        }
        ShadowLooper.idleMainLooper();

        assertEquals("收银台", bar.getTitleTextView().getText().toString());
        assertEquals("订单 42", bar.getSubtitleTextView().getText().toString());
        // A non-zero width shows the title was laid out, not only given its text.
        assertTrue(bar.getTitleTextView().getWidth() > 0);
        bar.getNavButtonView().performClick();
        bar.getMenuItemView(100).performClick();
        // The test expects the view found under this id to be visible once the items overflow, and
        // a click on it to open the menu layout's popup.
        View more = bar.getMenuItemView(65521);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertTrue(bar.getMenuLayout().popupWindow.isShowing());
        // Only back and item 100 are recorded, so the overflow click is expected not to reach the
        // menu item listener.
        assertEquals(List.of("back", "item 100"), clicks);

        bar.setEditMode(true);
        bar.setRightButtonText("全选");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bar.getVEditLayout().getVisibility());
        assertEquals("全选", bar.getRightButton().getText().toString());
        bar.setEditMode(false);
        // Leaving edit mode must show the inner toolbar again.
        assertEquals(View.VISIBLE, bar.getVToolbarInternal().getVisibility());
    }

    @Test
    public void editButtonLoadingEndsOnEachNewText() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WalletToolBar bar = new WalletToolBar(activity);
        activity.setContentView(bar);
        bar.setEditMode(true);
        bar.getVEditLayout().finishRightButtonLoading("完成");
        // Advancing the clock by one second runs the delayed work from the first call before the
        // second call starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        bar.getVEditLayout().finishRightButtonLoading("全选");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The text from the last call is the one left on the button.
        assertEquals("全选", bar.getRightButton().getText().toString());
    }

    @Test
    public void toolbarTakesTheRomFontLevelsAndSetsEachTextItsOwn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WalletToolBar bar = new WalletToolBar(activity);
        // Before any call, the title's limited level reads 6.
        assertEquals(6, bar.getTitleTextView().getFontLimitedLevel());
        bar.setFontScaleLevel(1, 3);
        // After setFontScaleLevel(1, 3) the subtitle reads 3 while the title keeps 6, so each text
        // is limited separately.
        assertEquals(3, bar.getSubtitleTextView().getFontLimitedLevel());
        assertEquals(6, bar.getTitleTextView().getFontLimitedLevel());
    }
}
