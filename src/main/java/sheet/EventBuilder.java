package sheet;

/** Told when a sheet's title divider shows or hides. */
public interface EventBuilder {
    /**
     * True when the divider shows, false when it hides.
     */
    void onDividerVisibilityChanged(boolean visible);
}
