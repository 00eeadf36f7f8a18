/*
 * Common state for a selector effect: its owning drawable, finished flag and start time.
 */
package vclick.selector;

public abstract class SelectorEffect {
    public ClickSelectorDrawable owner;
    public boolean finished;
    public long startTime;

    public abstract void reset();
}
