/*
 * Lays widgets out inside a Robolectric activity and checks where they end up. The coupon-card
 * test resizes a CouponGridRelativeView step by step, records each GridOp its grid rule reports,
 * and compares the latest op's level and column count, and the title's left padding, with a table.
 * The other two tests add fixed-size children to a VLayoutConstraint and read their measured sizes
 * and positions. A dp helper turns table widths into pixels with the activity's own display
 * metrics.
 */
package widgets;

import static org.junit.Assert.assertEquals;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import app.responsive.grid.GridSystemFactory;
import com.torviria.widget.responsive.priority.VLayoutConstraint;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.ui.view.component.CouponGridRelativeView;
import grid.breakpoint.GridOp;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The plugin's coupon card on its five-level component grid: each width picks its break point, and the texts move with it. */
@RunWith(RobolectricTestRunner.class)
public class GridTest {
    @Test
    public void couponCardPicksTheBreakPointOfItsWidthAndIndentsItsTexts() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The display's initial density, read by reflection from the window manager service, which
        // Robolectric answers with 0 where a device gives its density.
        GridSystemFactory.defaultDisplayDensity = activity.getResources().getDisplayMetrics().densityDpi;
        CouponGridRelativeView card = new CouponGridRelativeView(activity);
        TextView title = new TextView(activity);
        title.setId(R.id.coupon_title);
        card.addView(title);
        FrameLayout host = new FrameLayout(activity);
        host.addView(card, new FrameLayout.LayoutParams(dp(activity, 150), ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(host);
        List<GridOp> ops = new ArrayList<>();
        // Each reported break point is appended, so the last entry belongs to the most recent
        // width.
        card.getGridRule().addBreakPointListener(ops::add);

        // Each row holds a width in dp, the expected level and the expected column count; for
        // example 400 dp must give level 2 with 4 columns, and the final 150 dp row checks that
        // the card drops back down from the widest break point.
        int[][] widthLevelColumns = {{150, 1, 2}, {400, 2, 4}, {700, 4, 8}, {150, 1, 2}};
        for (int[] row : widthLevelColumns) {
            card.getLayoutParams().width = dp(activity, row[0]);
            // Changing the width only marks layout as needed; idling the looper performs it and
            // lets the grid rule report.
            card.requestLayout();
            ShadowLooper.idleMainLooper();
            GridOp op = ops.get(ops.size() - 1);
            assertEquals(row[0] + "dp", row[1], op.breakPoint.level);
            assertEquals(row[0] + "dp", row[2], op.breakPoint.column);
            // Cards of 320 dp and wider get a fixed 121 dp indent, and narrower ones get a third
            // of the laid-out width plus 12 dp; for example a card 150 px wide at density 1 gives
            // 50 + 12 = 62 px. Integer division drops the remainder, and getWidth() is the width
            // after layout, not the requested one.
            int indent = row[0] >= 320 ? dp(activity, 121) : card.getWidth() / 3 + dp(activity, 12);
            assertEquals(row[0] + "dp", indent, title.getPaddingLeft());
        }
        // Four ops for four widths means each resize, the return to 150 dp included, reports
        // exactly one break point.
        assertEquals(4, ops.size());
    }

    @Test
    public void constraintLayoutMeasuresTwoChildrenAndSetsThemSideBySide() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VLayoutConstraint row = new VLayoutConstraint(activity);
        TextView first = new TextView(activity);
        TextView second = new TextView(activity);
        row.addView(first, new FrameLayout.LayoutParams(100, 40));
        row.addView(second, new FrameLayout.LayoutParams(60, 40));
        activity.setContentView(row);
        ShadowLooper.idleMainLooper();
        // The second child starts where the first ends: left 100, right 100 + 60 = 160.
        assertEquals(100, second.getLeft());
        assertEquals(160, second.getRight());
    }

    @Test
    public void constraintLayoutMeasuresAndPlacesALoneChild() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VLayoutConstraint row = new VLayoutConstraint(activity);
        TextView only = new TextView(activity);
        row.addView(only, new FrameLayout.LayoutParams(100, 40));
        activity.setContentView(row);
        ShadowLooper.idleMainLooper();
        // A lone child keeps the exact size its layout params ask for.
        assertEquals(100, only.getWidth());
        assertEquals(40, only.getHeight());
    }

    /**
     * Rounds to the nearest pixel so expected values are whole pixel counts that can be compared
     * with view sizes.
     */
    private static int dp(AppCompatActivity activity, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics()));
    }
}
