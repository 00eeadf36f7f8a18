package badge;

import android.content.res.Resources;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.vbadgedrawable.R;
import com.torviria.widget.vbadgedrawable.VBadgeState;

public abstract class BadgeAnchorUtils {
    public static final PathInterpolator easeInOut = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public static final PathInterpolator ease = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

    public static void detachFromAnchor(VBadgeDrawable vBadgeDrawable, View view) {
        if (vBadgeDrawable == null) {
            return;
        }
        BadgeAnchorHolder badgeAnchorHolder = vBadgeDrawable.state;
        if (view == null) {
            return;
        }
        view.getViewTreeObserver().removeOnWindowFocusChangeListener(vBadgeDrawable);
        Object layoutListener = ViewUtils.getTag(view, R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14);
        // The instanceof check also covers a null tag, so a view with no stored listener is left
        // alone.
        if (layoutListener instanceof View.OnLayoutChangeListener) {
            ViewUtils.setTag(view, R.id.torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14, null);
            view.removeOnLayoutChangeListener((View.OnLayoutChangeListener) layoutListener);
        }
        // Despite its name, offsetX holds the gravity, which chooses the tag key to clear.
        int offsetX = badgeAnchorHolder.getGravity();
        VBadgeState.State vBadgeState$State = (VBadgeState.State) badgeAnchorHolder.state;
        ViewUtils.setTag(view, getAnchorKey(offsetX), null);
        // With a parent view, the badge is removed by clearing that parent's whole foreground;
        // otherwise it is removed from the anchor's overlay.
        if (vBadgeDrawable.getParentView() != null) {
            vBadgeDrawable.getParentView().setForeground(null);
        } else {
            view.getOverlay().remove(vBadgeDrawable);
        }
        vBadgeDrawable.parentRef = null;
        vBadgeDrawable.anchorRef = null;
        Integer num = 0;
        vBadgeState$State.I = num;
        ((VBadgeState.State) badgeAnchorHolder.selectedState).I = num;
        vBadgeDrawable.updateBadgeBounds();
        vBadgeState$State.J = num;
        ((VBadgeState.State) badgeAnchorHolder.selectedState).J = num;
        vBadgeDrawable.updateBadgeBounds();
        vBadgeDrawable.setOffset(0);
    }

    /**
     * Each of six gravity values has its own tag id, named for that gravity. For example, 8388661
     * (top|end) gives the top_end key. Any other value falls to the noavaliable key.
     */
    public static int getAnchorKey(int gravity) {
        return gravity == 8388661 ? R.id.torviria_vbadgedrawable_attach_anchorview_gravity_top_end_key_rom14 : gravity == 8388659 ? R.id.torviria_vbadgedrawable_attach_anchorview_gravity_top_start_key_rom14 : gravity == 8388629 ? R.id.torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_end_key_rom14 : gravity == 8388627 ? R.id.torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_start__key_rom14 : gravity == 8388693 ? R.id.torviria_vbadgedrawable_attach_anchorview_gravity_bottom_end_key_rom14 : gravity == 8388691 ? R.id.torviria_vbadgedrawable_attach_anchorview_gravity_bottom_start_key_rom14 : R.id.torviria_vbadgedrawable_attach_anchorview_gravity_noavaliable_key_rom14;
    }

    /**
     * Reads the gravity first, then stores the negated horizontal dimension in M on both states
     * and refreshes the bounds. The vertical dimension is then applied, except for the two
     * center-vertical gravities 8388629 and 8388627, which get an offset of 0. For example,
     * gravity 8388661 receives the vertical offset.
     */
    public static void updateOffsets(VBadgeDrawable vBadgeDrawable, Resources resources) {
        int offsetX = vBadgeDrawable.state.getGravity();
        int horizontalOffset = -resources.getDimensionPixelOffset(R.dimen.torviria_vbadge_toolbar_action_menu_item_horizontal_offset_rom13_5);
        BadgeAnchorHolder badgeAnchorHolder = vBadgeDrawable.state;
        ((VBadgeState.State) badgeAnchorHolder.state).M = horizontalOffset;
        ((VBadgeState.State) badgeAnchorHolder.selectedState).M = horizontalOffset;
        vBadgeDrawable.updateBadgeBounds();
        if (offsetX != 8388629 && offsetX != 8388627) {
            vBadgeDrawable.setOffset(resources.getDimensionPixelOffset(R.dimen.torviria_vbadge_toolbar_action_menu_item_vertical_offset_rom13_5));
        } else {
            vBadgeDrawable.setOffset(0);
        }
    }
}
