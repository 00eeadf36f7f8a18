package app.sheet;

/**
 * Immutable pair of an integer kind and an untyped payload.
 */
public final class TaggedValue {
    public final int kind;
    public final Object payload;

    public TaggedValue(final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
    }
}
