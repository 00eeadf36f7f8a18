package app.responsive.grid;

/**
 * Handed to a grid container to follow its indent state; the container refreshes its indent when
 * one is set.
 */
public interface GridIndentListener {
}
