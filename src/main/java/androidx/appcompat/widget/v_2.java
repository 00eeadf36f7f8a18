package androidx.appcompat.widget;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Accessibility delegates told apart by kind. Kind 1 reads a view out as plain content: no
 * button role and no click action.
 */
public final class v_2 extends View.AccessibilityDelegate {
    public final int kind;

    public v_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Reporting the plain View class keeps screen readers from announcing a button.
        info.setClassName(View.class.getName());
        info.setClickable(false);
        // setClickable alone leaves the click action listed, so it is removed as well.
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
    }
}
