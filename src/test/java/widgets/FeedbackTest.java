/*
 * Checks three feedback widgets in a Robolectric activity by driving them the way a screen would
 * and reading back their state. The fast scroller is built over a 200-row RecyclerView and must
 * move its thumb when the list scrolls. The badge is attached to a button laid out in a
 * FrameLayout and must paint as that parent's foreground, with its text capped. The refresh test
 * sets fields on a NestedScrollRefreshLoadMoreLayout directly and expects RefreshStateForwarder to
 * pass onRefresh on to the header view.
 */
package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import badge.VBadgeDrawable;
import com.torviria.widget.vbadgedrawable.VBadgeState;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;
import com.vivo.springkit.nestedScroll.nestedrefresh.OnRefreshListener;
import fastscroll.FastScroller;
import fastscroll.FastScrollerFactory;
import java.util.ArrayList;
import java.util.List;
import nestedscroll.refresh.RefreshStateForwarder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The coupon list's fast scroller, a count badge on a view and a pull-to-refresh header. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Test
    public void fastScrollerThumbFollowsTheList() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
                TextView row = new TextView(parent.getContext());
                // Fixed 120 px rows make the content 200 × 120 = 24000 px tall, so the later 6000
                // px scroll covers a quarter of it and leaves room for the thumb to move.
                row.setHeight(120);
                return new RecyclerView.ViewHolder(row) { };
            }
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("券 " + position);
            }
            @Override
            public int getItemCount() {
                return 200;
            }
        });
        // The list is attached as content before the factory builds the scroller over it.
        activity.setContentView(list);
        FastScrollerFactory factory = new FastScrollerFactory(list);
        FastScroller scroller = factory.build();
        // Draining the looper lets the list and the thumb lay out, so the starting top is a real
        // position.
        ShadowLooper.idleMainLooper();
        int top = scroller.thumbView.getTop();

        // scrollBy moves the list at once; the idle that follows runs any work posted in response.
        list.scrollBy(0, 6000);
        ShadowLooper.idleMainLooper();
        assertTrue(scroller.scrollbarShown);
        // The thumb must sit strictly lower than before, which fails if it does not track the
        // list.
        assertTrue(scroller.thumbView.getTop() > top);
    }

    @Test
    public void badgeShowsItsCountCappedOnTheAnchor() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        Button anchor = new Button(activity);
        parent.addView(anchor, new FrameLayout.LayoutParams(300, 120));
        activity.setContentView(parent);
        // The anchor is laid out before the badge attaches, so its size is known when the badge
        // computes its bounds.
        ShadowLooper.idleMainLooper();
        VBadgeDrawable badge = new VBadgeDrawable(activity, 0);
        ((VBadgeState.State) badge.state.state).C = "7";
        badge.attachToView(anchor, parent);
        assertEquals("7", badge.getBadgeText());
        // Attaching installs the badge itself as the parent's foreground drawable.
        assertSame(badge, parent.getForeground());
        assertTrue(badge.badgeBounds.width() > 0);
        ((VBadgeState.State) badge.state.state).C = "12000";
        assertEquals(badge.maxNumber + "+", badge.getBadgeText());
    }

    @Test
    public void refreshHeaderIsToldWhileTheLayoutRefreshes() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NestedScrollRefreshLoadMoreLayout layout = new NestedScrollRefreshLoadMoreLayout(activity);
        List<String> calls = new ArrayList<>();
        // A local class lets one object be both the View the layout holds and the listener it
        // notifies, while calls records each notification.
        class Header extends View implements OnRefreshListener {
            Header() {
                super(activity);
            }
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }
        }
        layout.p0 = new Header();
        layout.a0 = -3; // status_refreshing
        // With a0 set as above, the forwarder is expected to call the header's onRefresh exactly
        // once.
        new RefreshStateForwarder(layout).onRefresh();
        assertEquals(List.of("refresh"), calls);
    }
}
