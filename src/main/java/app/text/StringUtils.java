/*
 * Static string joins; the class is never instantiated.
 */
package app.text;

/**
 * Outlined string building, one method per shape.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static String buildLimitMessage(int count, String prefix, String suffix) {
        return prefix + count + suffix;
    }

    /**
     * Appends onto the caller's builder, so its earlier content leads the result and the builder
     * keeps both parts.
     */
    public static String joinPath(String first, String second, StringBuilder builder) {
        return builder.append(first).append(second).toString();
    }
}
