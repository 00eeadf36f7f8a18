/*
 * Runs one of three deferred view updates chosen by kind. Kind 0 installs an insets listener on a
 * dialog's decor view, kind 1 re-checks a button panel's split layout, and any other value
 * refreshes a Carousel's items. The target is cast to the type that kind expects, so a mismatched
 * pair throws ClassCastException. For kind 0, the installed InsetsListener calls
 * DialogController.updateScrollViewState on every insets pass.
 */
package app.vdialog;

import android.app.Dialog;
import android.os.Build;
import android.view.KeyEvent;

import androidx.constraintlayout.helper.widget.Carousel;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.torviria.core.utils.ReflectUtils;
import com.torviria.widget.dialog.VDialogButtonPanel;

public final class ActionRunnable implements Runnable
{
    public final int kind;
    public final KeyEvent.Callback target;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final VDialog vDialog = (VDialog)target;
                final DialogController vh = vDialog.viewHolder;
                // The listener is only installed on API 29 and later; on older releases case 0
                // does nothing.
                if (Build.VERSION.SDK_INT >= 29) {
                    final boolean flipDevice = VDialogUtils.sFlipDevice;
                    final Dialog dialog = vh.dialog;
                    if (dialog != null) {
                        dialog.getWindow().getDecorView().setOnApplyWindowInsetsListener(new InsetsListener(0, vh));
                        break;
                    }
                    break;
                }
                break;
            }
            case 1: {
                final VDialogButtonPanel vDialogButtonPanel = (VDialogButtonPanel)target;
                // Layout is requested only when the split state flips, so repeated runs with an
                // unchanged state do no work.
                final boolean inSplitLayout = VDialogUtils.isInSplitLayout(VDialogButtonPanel.a(vDialogButtonPanel));
                if (vDialogButtonPanel.y != inSplitLayout) {
                    vDialogButtonPanel.y = inSplitLayout;
                    vDialogButtonPanel.requestLayout();
                    break;
                }
                break;
            }
            default: {
                final Carousel carousel = (Carousel)target;
                // The library keeps its motion layout, index, adapter and item update private.
                ((MotionLayout) ReflectUtils.getField(carousel, "mMotionLayout")).setProgress(0.0f);
                // Progress is reset before items are rebuilt, and the index is read before
                // updateItems runs and then passed to the adapter.
                final int index = (Integer) ReflectUtils.getField(carousel, "mIndex");
                ReflectUtils.invoke(carousel, "updateItems", new Class<?>[0], new Object[0]);
                ((Carousel.Adapter) ReflectUtils.getField(carousel, "mAdapter")).onNewItem(index);
                break;
            }
        }
    }

    public ActionRunnable(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        target = callback;
    }

}
