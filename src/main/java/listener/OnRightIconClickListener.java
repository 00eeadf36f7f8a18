package listener;

/** Told when the icon at the end of a toolbar title is clicked. */
public interface OnRightIconClickListener {
    void onRightIconClick();
}
