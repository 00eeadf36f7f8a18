package analytics;

import static data.DataTestSupportKt.await;
import static analytics.AnalyticsSupport.awaitReportConfig;
import static analytics.AnalyticsSupport.awaitModuleConfig;
import static analytics.AnalyticsSupport.awaitTrackerOpen;
import static analytics.AnalyticsSupport.received;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.wallet.pay.plugin.util.ReportUtils;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.collector.CollectorServer;

/** The app's start opens the tracker; the remote configs are fetched and applied. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsConfigTest {

    @Test
    public void remoteConfigsAreApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollectorServer collector = CollectorServer.start();
        awaitTrackerOpen();
        // The first fetch comes before any change, so the second one shows that a change is
        // applied.
        awaitModuleConfig(collector);

        // the server changes the module's settings; a fresh request applies them
        collector.moduleSettings.put("maxCount", 777).put("version", "changed");
        awaitModuleConfig(collector);
        assertEquals(777, ConfigManager.getInstance().getModuleConfig("A553").getSettings().getMaxCount());

        // the report config names the collector's report urls and its version: the pay plugin's
        // event goes there (not to the plugin's own host) and carries that version
        awaitReportConfig(app, collector);
        // Sent after the report config is applied, so it should go to the collector's urls.
        ReportUtils.sendReportEvent(ReportUtils.EVENT_CODE_00003, new HashMap<>(), null);
        // Waits until the collector holds an upload to that path with confVer "2".
        await("the report under the config's version",
                () -> !received(collector, "/client/upload/reportSingleImd", "confVer", "2").isEmpty());
    }
}
