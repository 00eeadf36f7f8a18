package app.crypto;

/** The state of an RC4 stream: the permutation {@link #s} (an int[256]) and the two indexes. */
public final class Rc4State {
    public Object s;
    /**
     * A new instance starts with s null and both indexes at 0.
     */
    public int i;
    public int j;
}
