package app.common;

/**
 * The image compression request the feedback screen builds (kind 6): the context to read with
 * and the sources to compress.
 */
public final class AssetFileLoader {
    public final int kind;
    public final boolean flag;
    /**
     * Both start null and are set after construction.
     */
    public Object context;
    public Object sources;

    public AssetFileLoader(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
