package analytics;

import static analytics.AnalyticsSupport.await;
import static analytics.AnalyticsSupport.awaitReportConfig;
import static analytics.AnalyticsSupport.awaitTrackerOpen;
import static analytics.AnalyticsSupport.received;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.core.CoreInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.collector.CollectorServer;

/** Job 1: the app's start sets both analytics SDKs up. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsStartTest {

    @Test
    public void startSetsUpTheTrackerAndThePayPluginsReporting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollectorServer collector = CollectorServer.start();
        awaitTrackerOpen();
        // the tracker knows the app's module from the manifest and fetched its config
        assertEquals("A553", CoreInfo.getModuleId());
        String version = collector.moduleSettings.getString("version");
        await("the module config", () -> ConfigManager.getInstance().getModuleConfig("A553") != null
                && version.equals(ConfigManager.getInstance().getModuleConfig("A553").getSettings().getVersion()));
        assertEquals(1, received(collector, "/config/app", "mid", "A553").size());
        // the pay plugin's app id asks for its report config when it reports on a network
        awaitReportConfig(app, collector);
    }
}
