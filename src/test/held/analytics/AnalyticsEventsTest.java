package analytics;

import static analytics.AnalyticsSupport.await;
import static analytics.AnalyticsSupport.awaitReportConfig;
import static analytics.AnalyticsSupport.awaitModuleConfig;
import static analytics.AnalyticsSupport.awaitTrackerOpen;
import static analytics.AnalyticsSupport.charging;
import static analytics.AnalyticsSupport.received;

import android.app.Application;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.wallet.pay.plugin.util.ReportUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.ReportSender;
import stubs.collector.CollectorServer;

/** Job 2: the app's and the pay plugin's events are stored and uploaded to the collector. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {

    @Test
    public void eventsReachTheCollector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollectorServer collector = CollectorServer.start();
        awaitTrackerOpen();
        awaitModuleConfig(collector);
        awaitReportConfig(app, collector);

        HashMap<String, String> params = new HashMap<>();
        params.put("page", "dictation");
        ReportSender.INSTANCE.sendEventWithParams(params);
        await("the trace upload", () -> !received(collector, "/upload/delay", "mid", "A553").isEmpty());

        Tracker.onSingleEvent(new SingleEvent("A553", "A553|31|2|1", System.currentTimeMillis(), 0, params));
        await("the single event upload", () -> !received(collector, "/upload/immediate", "mid", "A553").isEmpty());

        charging(app);
        Tracker.onDataEvent(new DataEvent("A553", "A553|31|3|1", System.currentTimeMillis(), "voice.txt",
                "hello".getBytes(StandardCharsets.UTF_8), params));
        await("the data event's file upload", () -> !received(collector, "/upload/file", "mid", "A553").isEmpty());

        ReportUtils.sendReportEvent(ReportUtils.EVENT_CODE_00001, params, null);
        await("the pay plugin's event", () -> !received(collector, "/client/upload/reportSingleImd", "idList", "00001|320").isEmpty());
    }
}
