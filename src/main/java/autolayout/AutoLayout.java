package autolayout;

/** The auto layout of a priority constraint layout, as its container hands it out. */
public interface AutoLayout {
}
