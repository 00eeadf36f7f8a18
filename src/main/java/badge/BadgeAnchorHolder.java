package badge;

import com.torviria.widget.vbadgedrawable.VBadgeState$State;

import util.ObjectUtils;

public final class BadgeAnchorHolder {

    public float progress;

    public Object normalState;
    public Object selectedState;

    public static BadgeAnchorHolder sharedInstance;

    // 8388661 is Gravity.TOP | Gravity.END, used when no gravity is set
    public int getOffsetX() {
        // Falls back to Gravity.TOP | Gravity.END (8388661) when the selected state's gravity is
        // unset; the result is a gravity value, not a pixel offset.
        return ObjectUtils.toInt(8388661, ((VBadgeState$State) selectedState).badgeGravity);
    }

    public int getOffsetY() {
        VBadgeState$State state = (VBadgeState$State) selectedState;
        return (int) (hasTextContent() ? state.sizeWithText : state.sizeWithoutText);
    }

    public boolean hasTextContent() {
        // Text equal to "-2" counts as no text, so the smaller sizeWithoutText is used.
        return !ObjectUtils.areEqual(((VBadgeState$State) selectedState).text, "-2");
    }
}
