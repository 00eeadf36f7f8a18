package gradient;

/**
 * A pair of values held together; kind 28 is an agreed key: the local public key and the AES key
 * derived from it.
 */
public final class GradientStops {
    /**
     * All fields are final and set once in the constructor; the objects passed in are kept as
     * given, not copied.
     */
    public final Object publicKey;
    public final Object aesKey;
    public final int kind;
    public final boolean flag;

    public GradientStops(Object publicKey, Object aesKey, int kind, boolean flag) {
        this.publicKey = publicKey;
        this.aesKey = aesKey;
        this.kind = kind;
        this.flag = flag;
    }
}
