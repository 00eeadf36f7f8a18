package androidx.appcompat.app;

/**
 * Outlined string concatenations, one method per shape.
 */
public final class z_2 {
    private z_2() {
    }

    /**
     * A null part becomes "null" in the result, as in any Java concatenation.
     */
    public static String k(String a, String b) {
        return a + b;
    }

    public static String l(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The element at index is not of the listener type its caller casts it to: the failed cast,
     * for the caller to throw.
     */
    public static ClassCastException d(java.util.List<?> list, int index) {
        // Only the element's text goes into the message. An index out of range throws
        // IndexOutOfBoundsException instead.
        return new ClassCastException(String.valueOf(list.get(index)));
    }
}
