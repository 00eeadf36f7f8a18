package androidx.appcompat.app;

/**
 * Outlined string concatenations, one method per shape.
 */
public final class z_2 {
    private z_2() {
    }

    public static String k(String a, String b) {
        return a + b;
    }

    public static String l(String a, String b, String c) {
        return a + b + c;
    }
}
