package badge;

import com.torviria.widget.vbadgedrawable.VBadgeState;

import util.ObjectUtils;

public final class BadgeAnchorHolder {

    public float progress;

    public Object state;
    public Object selectedState;

    public static BadgeAnchorHolder sharedInstance;

    // 8388661 is Gravity.TOP | Gravity.END, used when no gravity is set
    public int getGravity() {
        // Falls back to Gravity.TOP | Gravity.END (8388661) when the selected state's gravity is
        // unset; the result is a gravity value.
        return ObjectUtils.toInt(8388661, ((VBadgeState.State) selectedState).G);
    }

    public int getInset() {
        VBadgeState.State state = (VBadgeState.State) selectedState;
        return (int) (hasText() ? state.x : state.w);
    }

    public boolean hasText() {
        // Text equal to "-2" counts as no text, so the smaller sizeWithoutText is used. The text is
        // the resolved one, as getNumber and getBadgeText read it.
        return !ObjectUtils.areEqual(((VBadgeState.State) state).C, "-2");
    }
}
