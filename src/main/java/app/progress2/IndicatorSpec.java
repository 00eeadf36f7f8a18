package app.progress2;

/**
 * What an indicator looks like and how it shows and hides: sizes in pixels, the indicator colours
 * (cycled by the linear animator), the track colour, and the show/hide behaviours (0 none, 1 and 2
 * grow from one edge or the other).
 */
public class IndicatorSpec {
    /**
     * One colour by default, and it is 0 until it is set.
     */
    public int[] colors = new int[1];
    public int backgroundColor;
    public int thickness;
    public int radius;
    public int size;
    public int padding;
    public int direction;
    public boolean mirrored;
    /**
     * 0 turns the grow-in off, and 1 and 2 choose the edge.
     */
    public int showBehavior;
    public int hideBehavior;
}
