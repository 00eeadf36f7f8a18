package text;

/**
 * Builds the widgets' "name = value;" log lines.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Appends value and separator to the field and the field to out; returns a new builder holding
     * the next field's label.
     */
    public static StringBuilder appendField(StringBuilder field, Object value, String separator, StringBuffer out,
                                            String nextLabel) {
        // field is changed in place before it is added, so it must not be reused for another
        // field.
        out.append((CharSequence) field.append(value).append(separator));
        return new StringBuilder(nextLabel);
    }
}
