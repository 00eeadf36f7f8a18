/*
 * Declares one method that registers an untyped listener object and returns a boolean.
 */
package breakpoint;

public interface BreakPointChangeRegistry {
    public boolean addBreakPointChangeListener(Object breakPointChange, boolean addAfterClear);
}
