/*
 * Per-view grid placement read by BreakPointViewListener: span, offset, show/hide order and a
 * fixed-width flag.
 */
package grid.breakpoint;

public final class GridPair {
    public float span;
    public int offset;
    public int order;
    public boolean isFixedWidth;

    @Override
    public final String toString() {
        return "GridPair{, span=" + this.span + ", offset=" + this.offset + ", order=" + this.order + ", isFixedWidth=" + this.isFixedWidth + '}';
    }
}
