package emoji.span;

/** Passed along the activity lookup of the grid manager; it carries no state. */
public final class GridContext {
}
