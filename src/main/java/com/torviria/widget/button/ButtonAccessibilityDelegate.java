/*
 * Accessibility delegate that makes its host report itself as a Button. The node's text comes from
 * the helper's text view, so screen readers announce the label.
 */
package com.torviria.widget.button;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

/** Reads a VButton out as a button, with its text. */
public final class ButtonAccessibilityDelegate extends View.AccessibilityDelegate {
    public final ButtonHelper helper;

    public ButtonAccessibilityDelegate(ButtonHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(Button.class.getName());
        info.setText(helper.mTextView.getText());
    }
}
