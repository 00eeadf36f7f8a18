package util;

/**
 * Null-safe conversions and checks on plain objects: a value of the wrong type, or null, gives the
 * default.
 */
public final class ObjectUtils {
    /** A single digit, compiled on first use. */
    public static java.util.regex.Pattern digitPattern;

    private ObjectUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean hasFlag(int flags, int flag) {
        // True only when every bit of flag is set, so a flag of 0 always matches.
        return (flags & flag) == flag;
    }

    /** The simple class name, "null" for null. */
    public static String getSimpleName(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName();
    }

    public static boolean toBoolean(Object value, boolean def) {
        // Only real Booleans count; the string "true" gives def.
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static float toFloat(Object value, float def) {
        return value instanceof Number ? ((Number) value).floatValue() : def;
    }

    public static int toInt(int def, Object value) {
        // The default comes first here; fractions are truncated, e.g. 2.9 gives 2.
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
