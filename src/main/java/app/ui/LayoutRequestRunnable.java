/*
 * Deferred layout nudge for a BeltaViaLimitedTextView: the constructor fixes the view and a mode,
 * and each run reads the view's layout flags when it executes, not when the runnable was created.
 */
package app.ui;

import text.StringUtils;

import androidx.appcompat.widget.view.BeltaViaLimitedTextView;

import app.collapse.CollapsingUtils;
import com.torviria.core.utils.Logger;

/**
 * Posts a layout request for a BeltaViaLimitedTextView. Mode 0 requests only if a layout is already
 * pending or running; any other mode always requests.
 */
public final class LayoutRequestRunnable implements Runnable {
    public final int mode;
    public final BeltaViaLimitedTextView view;

    public LayoutRequestRunnable(BeltaViaLimitedTextView beltaViaLimitedTextView, int mode) {
        this.mode = mode;
        this.view = beltaViaLimitedTextView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                BeltaViaLimitedTextView beltaViaLimitedTextView = this.view;
                // Both flags are sampled once and reused for the debug log and the decision, so
                // both describe the same moment.
                boolean isLayoutRequested = beltaViaLimitedTextView.isLayoutRequested();
                boolean isInLayout = beltaViaLimitedTextView.isInLayout();
                // Debug-only trace: with CollapsingUtils.debugEnabled set, both flags are logged
                // under the tag BeltaViaLimitedTextView.
                if (CollapsingUtils.debugEnabled) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("isLayoutRequested  = " + isLayoutRequested + ";");
                    StringBuilder message = StringUtils.appendField(new StringBuilder("isInLayout  = "), isInLayout, ";", stringBuffer, "forceLayoutImmeditily$run: ");
                    message.append(stringBuffer.toString());
                    Logger.debug("BeltaViaLimitedTextView", message.toString());
                }
                // With neither flag set, mode 0 issues no request, so a view that is already laid
                // out is left alone.
                if (isInLayout || isLayoutRequested) {
                    beltaViaLimitedTextView.requestLayout();
                }
                return;
            default:
                this.view.requestLayout();
                return;
        }
    }
}
