package app.settings;

/**
 * Process-wide switches of the identifier fetchers: enabled lets cached identifiers be read.
 */
public final class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    /**
     * Volatile so a switch flipped on one thread reaches fetchers on others.
     */
    public volatile boolean enabled = true;

    public static AppSettings getInstance() {
        return INSTANCE;
    }
}
