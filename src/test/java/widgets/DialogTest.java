/*
 * Drives three dialog-package widgets inside a Robolectric activity and checks what they render or
 * report. The alert and loading tests configure a VDialogBuilder, create and show the dialog, then
 * drain the main looper so posted work finishes before any view is read. The alert test mixes
 * builder setters with direct writes to the params object the builder holds, and these writes come
 * before create(). The carousel test wires a three-item adapter into a Carousel inside a
 * MotionLayout and runs an ActionRunnable by hand.
 */
package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.constraintlayout.motion.widget.MotionLayout;
import app.vdialog.ActionRunnable;
import app.vdialog.AlertParams;
import app.vdialog.VDialog;
import app.vdialog.VDialogBuilder;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dialog.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The alert dialog as the pay plugin builds it: title, message, two buttons; its loading dialog;
 * and the package's carousel update.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    @Test
    public void alertShowsTitleMessageAndButtonsAndClosesOnClick() {
        // setup() takes the activity through create, start and resume, so a dialog can attach its
        // window to it.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Records the which argument of every button callback, so the test can tell which listener
        // ran and how often.
        List<Integer> clicks = new ArrayList<>();
        VDialogBuilder builder = new VDialogBuilder(activity, -2);
        builder.setTitle("订单已过期");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", (dialog, which) -> clicks.add(which));
        // The message and the negative button are written straight onto the params object; the
        // test relies on create() below to carry them into the dialog, so these writes must come
        // first.
        AlertParams params = (AlertParams) builder.builder.s;
        params.message = "请重新下单";
        params.negativeButtonText = "取消";
        params.negativeButtonListener = (dialog, which) -> clicks.add(which);
        VDialog dialog = builder.create();
        dialog.show();
        // Runs tasks posted during show() so the view holder is filled before its views are read.
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isShowing());
        assertEquals("订单已过期", dialog.viewHolder.titleView.getText().toString());
        assertEquals("请重新下单", dialog.viewHolder.messageView.getText().toString());
        // A set message must also make the message view visible, not only fill its text.
        assertEquals(View.VISIBLE, dialog.viewHolder.messageView.getVisibility());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The assertions below expect this click to call only the positive listener and then
        // dismiss the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one entry, BUTTON_POSITIVE, shows the negative listener was never called.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogShowsASpinningBarAndItsText() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VDialogBuilder builder = new VDialogBuilder(activity, R.style.Vigour_VDialog_Alert);
        // The text is given together with a progress bar style; after show() both the bar and the
        // text view are read from fields on the builder, not on the dialog.
        builder.showLoadingContent(com.vivo.wallet.pay.plugin.R.style.PayPluginProgressBar, "加载中");
        VDialog dialog = builder.create();
        dialog.show();
        ShadowLooper.idleMainLooper();

        VProgressBar bar = (VProgressBar) builder.loadingHolder.progressBar;
        assertNotNull(bar.getParent());
        // isShown() needs the bar and every ancestor to be visible, so this also checks that the
        // loading layout is on screen.
        assertTrue(bar.isIndeterminate());
        assertTrue(bar.isShown());
        assertEquals("加载中", builder.loadingDesc.getText().toString());
        assertTrue(builder.loadingDesc.isShown());
    }

    @Test
    public void carouselUpdateTellsTheAdapterItsIndex() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The carousel sits in a MotionLayout that becomes the content view, giving it a parent
        // and an attached window before the adapter is set.
        MotionLayout motionLayout = new MotionLayout(activity);
        Carousel carousel = new Carousel(activity);
        motionLayout.addView(carousel);
        activity.setContentView(motionLayout);
        List<Integer> shown = new ArrayList<>();
        carousel.setAdapter(new Carousel.Adapter() {
            @Override public int count() { return 3; }
            @Override public void populate(View view, int index) { }
            @Override public void onNewItem(int index) { shown.add(index); }
        });

        // The runnable is invoked directly on the test thread, and the test expects exactly one
        // onNewItem call carrying index 0.
        new ActionRunnable(carousel, 2).run();
        assertEquals(List.of(0), shown);
    }
}
