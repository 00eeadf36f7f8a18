/*
 * Window-insets listener with two behaviours chosen by kind. Kind 0 treats target as a
 * DialogController and reruns its scroll-height balancing on every insets pass. Any other kind
 * treats target as a GridDelegate and, on API 30 and later, copies the cutout safe insets and the
 * status and navigation bar insets into the delegate's rects. It also tracks whether a side cutout
 * is present and rebinds the default grid rule when that changes.
 */
package app.vdialog;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.torviria.core.utils.Logger;
import util.ObjectUtils;
import app.responsive.grid.GridDelegate;
import com.torviria.core.utils.ResUtils;

public final class InsetsListener implements View.OnApplyWindowInsetsListener
{
    public final int kind;
    public final Object target;

    public InsetsListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(final View view, final WindowInsets windowInsets) {
        switch (kind) {
            case 0: {
                // Kind 0 returns the insets unchanged without calling the view's own insets
                // handling.
                DialogController.updateScrollViewState((DialogController)target);
                break;
            }
            default: {
                final GridDelegate delegate = (GridDelegate)target;
                final Rect statusBarRect = delegate.rectRight;
                final Rect navigationBarRect = delegate.rectTemp;
                final Rect cutoutRect = delegate.rectLeft;
                if (Build.VERSION.SDK_INT >= 30) {
                    final StringBuffer append = new StringBuffer().append("view = " + ObjectUtils.getSimpleName(view) + "-" + ResUtils.getIdName(view) + "@" + view.hashCode() + ";");
                    final DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    // With no cutout the rect is cleared, so its sides read as 0.
                    if (displayCutout == null) {
                        cutoutRect.setEmpty();
                    }
                    else {
                        cutoutRect.set(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                    }
                    final StringBuffer append2 = append.append("cutoutInsetRect  = " + cutoutRect + ";");
                    final Insets insets = windowInsets.getInsets(WindowInsets.Type.statusBars());
                    statusBarRect.set(insets.left, insets.top, insets.right, insets.bottom);
                    final StringBuffer append3 = append2.append("statusBarInsetRect  = " + statusBarRect + ";");
                    final Insets insets2 = windowInsets.getInsets(WindowInsets.Type.navigationBars());
                    navigationBarRect.set(insets2.left, insets2.top, insets2.right, insets2.bottom);
                    final StringBuffer append4 = append3.append("navigationBarInsetRect  = " + navigationBarRect + ";");
                    final boolean hasDisplayCutout = delegate.isDisplayCutout;
                    // Only the left and right safe insets count, so a top-only cutout leaves the
                    // flag false.
                    if (cutoutRect.left == 0 && cutoutRect.right == 0) {
                        delegate.isDisplayCutout = false;
                    }
                    else {
                        delegate.isDisplayCutout = true;
                        delegate.statusBarHeightCache = navigationBarRect.right;
                    }
                    // Refreshes while a side cutout exists or when the side insets differ from the
                    // last pass. Example: stored 0/0 with a new left inset of 88 refreshes and
                    // flips the flag, rebinding the rule. A later 0/0 pass refreshes once more
                    // because 88 differs; after that, cutout-free passes skip it.
                    if (cutoutRect.left != 0 || cutoutRect.right != 0 || delegate.reservedIntK != cutoutRect.left || delegate.reservedIntL != cutoutRect.right) {
                        delegate.refreshIndentState();
                        if (delegate.defaultGridRule != null && hasDisplayCutout != delegate.isDisplayCutout) {
                            delegate.bindGridRule(delegate.defaultGridRule);
                            if (GridDelegate.isWindowRule(delegate.defaultGridRule)) {
                                delegate.hostContext.getResources().getConfiguration();
                                delegate.ruleHelper.applyBreakPoint(new int[] { -1, -1 }, delegate.responsiveState, true);
                            }
                        }
                    }
                    delegate.reservedIntK = cutoutRect.left;
                    delegate.reservedIntL = cutoutRect.right;
                    Logger.debug("responsive_6.1.0.3_VGridDelegate", " onApplyWindowInsets: sb = " + ((Object)append4));
                    // Passing the insets to the view keeps its own insets handling, which setting
                    // a listener otherwise replaces.
                    return view.onApplyWindowInsets(windowInsets);
                }
                // Below API 30 nothing is recorded and the insets are returned as given.
                break;
            }
        }
        return windowInsets;
    }
}
