package screen;

/**
 * The screen's current size class, as the responsive layout reports it.
 */
public final class ScreenStateHolder {
    public final ScreenInfo screenInfo = new ScreenInfo();

    public static final class ScreenInfo {
        public int widthDp;
        public int heightDp;
    }
}
