package refs;

/**
 * Holds one reference that its owner may replace.
 */
public final class ReferenceHolder {
    public Object value;
}
