package scan;

/**
 * How a detector replaces what it finds.
 */
public abstract class ScanContext {
    /** The text that stands in for the sensitive value. */
    public abstract String mask(String value);
}
