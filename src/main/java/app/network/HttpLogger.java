/*
 * Builds log tags for HTTP logging and holds the text constants used around request and response
 * output.
 */
package app.network;

import androidx.appcompat.app.z_2;

public final class HttpLogger {
    public static final String DOUBLE_LINE_SEPARATOR;
    public static final String LINE_SEPARATOR;
    public static final String[] REQUEST_OMITTED_LINES;
    public static final String[] RESPONSE_OMITTED_LINES;
    public String tag;
    public static final String[] TYPE_MARKERS = {"-A-", "-R-", "-M-", "-S-"};
    public static final HttpLogCompanion COMPANION = new HttpLogCompanion(0);

    static {
        // Taken from the runtime's line.separator property when the class is initialized, so the
        // value comes from the platform and is not fixed in code.
        String property = System.getProperty("line.separator");
        LINE_SEPARATOR = property;
        DOUBLE_LINE_SEPARATOR = z_2.k(property, property);
        // Each omitted-body array holds a separator line followed by a message, so printing both
        // lines puts a break before the notice.
        String[] strArr = new String[2];
        strArr[0] = property;
        strArr[1] = "Omitted response body";
        RESPONSE_OMITTED_LINES = strArr;
        String[] strArr2 = new String[2];
        strArr2[0] = property;
        strArr2[1] = "Omitted request body";
        REQUEST_OMITTED_LINES = strArr2;
    }

    /**
     * Prefixes the tag set on this instance; with tag "Main", true gives "HttpLog-Request-Main".
     * tag must be set first, because concat throws NullPointerException on null.
     */
    public final String buildTag(boolean isRequest) {
        return isRequest ? "HttpLog-Request-".concat(this.tag) : "HttpLog-Response-".concat(this.tag);
    }
}
