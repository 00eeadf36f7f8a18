package androidx.appcompat.app;

/** Parameters handed from a builder to what it builds: an object and a number (a theme, a request code). */
public final class g_2 {
    /**
     * Plain mutable fields: s is null and r 0 until set.
     */
    public Object s;
    public int r;
}
