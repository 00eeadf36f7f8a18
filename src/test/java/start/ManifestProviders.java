package start;

import javax.inject.Inject;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.inject.Injector;

/**
 * The system's part before an application's onCreate: the content providers its manifest declares
 * for its process are created (androidx.startup's InitializationProvider, which starts WorkManager).
 * Robolectric can do this but leaves it off; this plugin turns it on for the start and the tests.
 */
public final class ManifestProviders implements TestEnvironmentLifecyclePlugin {
    private final Injector injector;

    /**
     * Robolectric's injector supplies itself here; the test environment is reached through it.
     */
    @Inject
    public ManifestProviders(Injector injector) {
        this.injector = injector;
    }

    /**
     * Runs before the application is created, so the providers, and WorkManager with them, exist
     * before the application or any test touches them.
     */
    @Override
    public void onSetupApplicationState() {
        ((AndroidTestEnvironment) injector.getInstance(TestEnvironment.class)).setInstallContentProviders(true);
    }
}
