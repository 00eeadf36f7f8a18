/*
 * Draws the drag handle of a bottom sheet and presents it to accessibility services as an
 * adjustable control. It inflates its icon layout into itself and sends background changes to that
 * icon. Sheet state changes come in through setState, which keeps the cached state read by the
 * accessibility node and announces changes. Scroll actions from a service become state requests on
 * the VBottomSheetBehavior given to setBehavior. Until a behavior is set, those actions only
 * announce at the two extremes and otherwise change nothing.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.vivo.analytics.http.ApiCompat;
import com.torviria.core.utils.ReflectUtils;

public class VSheetHandleBar extends RelativeLayout {
    /**
     * Assigned before initView in every constructor, because inflation needs it.
     */
    public final Context context;

    public VSheetHandleBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VSheetHandleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VSheetHandleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public ImageView handleBarIcon;
    /**
     * Stays null until setBehavior is called, and while it is null the scroll actions move no
     * sheet.
     */
    public VBottomSheetBehavior behavior;
    // 5 = hidden, 4 = collapsed, 3 = expanded, 6 = half expanded, 1 = dragging, 2 = settling
    public int state = 5;

    /**
     * Inflates with this view as root, so the icon becomes a child that findViewById can reach.
     * The force-dark call runs only on API 29 (Q) and later.
     */
    public final void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.torviria_sheet_handle_bar_rom14_0, this);
        handleBarIcon = rootView.findViewById(R.id.sheet_bar_icon);
        ReflectUtils.setNightMode(handleBarIcon, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ApiCompat.disableImageForceDark(handleBarIcon);
        }
    }

    public ImageView getHandleBarIcon() {
        return handleBarIcon;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // The role description goes in through the node's extras. The class name is reported as
        // SeekBar, so services treat the handle as adjustable through the two scroll actions added
        // below.
        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", getResources().getString(R.string.torviria_sheet_drag_view_roledescription_rom14_0));
        info.setScrollable(true);
        info.setClassName(SeekBar.class.getName());
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        // setStateDescription exists only from API 30. Dragging, settling and hidden get no
        // description.
        if (Build.VERSION.SDK_INT >= 30) {
            switch (state) {
                case 3: // expanded
                    info.setStateDescription(getResources().getString(R.string.torviria_sheet_expand_state_rom14_0));
                    break;
                case 4: // collapsed
                    info.setStateDescription(getResources().getString(R.string.torviria_sheet_collapse_state_rom14_0));
                    break;
                case 6: // half expanded
                    info.setStateDescription(getResources().getString(R.string.torviria_sheet_half_expand_state_rom14_0));
                    break;
            }
        }
    }

    @Override
    public final boolean performAccessibilityAction(int action, Bundle arguments) {
        Resources res = getResources();
        // Forward steps through collapsed, then half expanded, then expanded, and at expanded it
        // only repeats the expanded announcement. Both scroll actions return true even when
        // nothing changes, so they never reach the superclass.
        if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD.getId()) {
            switch (state) {
                case 4: // collapsed
                    if (null != behavior) {
                        if (behavior.isFitToContentsTrigger) {
                            behavior.setState(6);
                        } else {
                            behavior.setState(6);
                        }
                    }
                    break;
                case 6: // half expanded
                    // As in the collapsed case, nothing happens until a behavior is set.
                    if (null != behavior) {
                        behavior.setState(3);
                    }
                    break;
                case 3: // expanded
                    announceForAccessibility(res.getString(R.string.torviria_sheet_state_change_to_expan_rom14_0));
                    break;
            }
            return true;
        } else if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD.getId()) {
            switch (state) {
                case 3: // expanded
                    if (null != behavior) {
                        // When isFitToContentsTrigger is set, backward from expanded goes straight
                        // to collapsed; otherwise it stops at half expanded first.
                        if (behavior.isFitToContentsTrigger) {
                            behavior.setState(4);
                        } else {
                            behavior.setState(6);
                        }
                    }
                    break;
                case 6: // half expanded
                    if (null != behavior) {
                        behavior.setState(4);
                    }
                    break;
                case 4: // collapsed
                    announceForAccessibility(res.getString(R.string.torviria_sheet_state_change_to_collapse_rom14_0));
                    break;
            }
            return true;
        }

        return super.performAccessibilityAction(action, arguments);
    }


    @Override
    public void setBackground(Drawable background) {
        // The null check matters because View's constructor can apply an XML background before
        // initView has created the icon. The background is always drawn on the icon, not on this
        // layout.
        if (handleBarIcon != null) {
            handleBarIcon.setBackground(background);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        handleBarIcon.setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundResource(int resid) {
        handleBarIcon.setBackgroundResource(resid);
    }

    public void setBehavior(VBottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    /**
     * Only a visible bar reacts, and the transient dragging and settling values are dropped, so
     * state only ever holds a resting value or the initial hidden one.
     */
    public void setState(int state) {
        if (getVisibility() == View.VISIBLE) {
            // ignore dragging (1) and settling (2)
            if (state != 1 &&
                    state != 2) {
                // Leaving hidden, or repeating the same state, is stored without speaking. For
                // example, 5 then 4 announces nothing, while 4 then 3 announces the expanded
                // string.
                if (this.state == 5 || this.state == state) {
                    this.state = state;
                    return;
                }

                this.state = state;
                Resources res = getResources();
                if (this.state == 3) {
                    announceForAccessibility(res.getString(R.string.torviria_sheet_state_change_to_expan_rom14_0));
                } else if (this.state == 4) {
                    announceForAccessibility(res.getString(R.string.torviria_sheet_state_change_to_collapse_rom14_0));
                } else if (this.state == 6) {
                    announceForAccessibility(res.getString(R.string.torviria_sheet_state_change_to_half_expan_rom14_0));
                }
            }
        }
    }
}
