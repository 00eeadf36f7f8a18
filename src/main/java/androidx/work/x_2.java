package androidx.work;

/**
 * The app's version, read once from the package manager by the pinyin engine's install step
 * (CommonCore.initFiles): d the version code (-1 until read), e the version name; f, the blank
 * check of the pay SDK's report line (ReportInfo).
 */
public final class x_2 {
    /**
     * Stays -1 until the version code has been read.
     */
    public static int d = -1;
    public static String e;

    private x_2() {
    }

    /** Null, empty or whitespace only. */
    public static boolean f(String value) {
        // trim drops leading and trailing characters up to the space character, so tabs and
        // newlines count as blank.
        return value == null || value.trim().isEmpty();
    }
}
