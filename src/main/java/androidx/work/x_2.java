package androidx.work;

/**
 * The app's version, read once from the package manager by the pinyin engine's install step
 * (CommonCore.initFiles): d the version code (-1 until read), e the version name.
 */
public final class x_2 {
    public static int d = -1;
    public static String e;

    private x_2() {
    }
}
