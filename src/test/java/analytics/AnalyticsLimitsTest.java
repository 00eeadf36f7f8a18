package analytics;

import static data.DataTestSupportKt.await;
import static analytics.AnalyticsSupport.awaitModuleConfig;
import static analytics.AnalyticsSupport.awaitTrackerOpen;
import static analytics.AnalyticsSupport.received;
import static analytics.AnalyticsSupport.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import anotherday.AnotherDayManagerHolder;

import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.db.trace.TraceDbHelper;
import com.vivo.vcodeimpl.event.alert.FuseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.ReportSender;
import app.shared.SharedInstances;
import stubs.collector.CollectorServer;
import trace.upload.TraceManager;

/** Stored trace events go up in batches of the configured size, and a day's traffic is capped. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsLimitsTest {

    @Test
    public void traceEventsAreUploadedInBatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollectorServer collector = settle(app, "uploadThreshold", 3);
        ReportSender.INSTANCE.sendEventWithParams(new HashMap<>());
        ReportSender.INSTANCE.sendEventWithParams(new HashMap<>());
        Thread.sleep(2000);
        assertEquals(0, received(collector, "/upload/delay", "mid", "A553").size());
        ReportSender.INSTANCE.sendEventWithParams(new HashMap<>());
        await("one batch", () -> received(collector, "/upload/delay", "mid", "A553").size() == 1);
    }

    @Test
    public void aDaysTrafficIsCappedUntilTheNextDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollectorServer collector = settle(app, "dailyTraffic", 1);
        ReportSender.INSTANCE.sendEventWithParams(new HashMap<>());
        await("the upload that reaches the cap", () -> FuseManager.getInstance().isFusing("A553"));
        int sent = collector.uploads("/upload/").size();
        ReportSender.INSTANCE.sendEventWithParams(new HashMap<>());
        Thread.sleep(2000);
        assertEquals(sent, collector.uploads("/upload/").size());

        nextDay();
        assertFalse(FuseManager.getInstance().isFusing("A553"));
        ReportSender.INSTANCE.sendEventWithParams(new HashMap<>());
        await("uploads again on the next day", () -> collector.uploads("/upload/").size() > sent);
    }

    @Test
    public void aBatchOfWifiOnlyTraceEventsIsTrimmedNotSentOnAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollectorServer.start().eventSettings.getJSONObject("A553|31|1|7").put("netLimit", 1);
        settle(app, "maxCount", 10);
        SharedInstances.shared.initTable("A553");
        int before = SharedInstances.shared.getModuleCount("A553");
        List<TraceDbEntity> batch = new ArrayList<>();
        for (int i = before; i < 10; i++) {
            TraceDbEntity entity = new TraceDbEntity();
            entity.setModuleId("A553");
            entity.setEventId("A553|31|1|7");
            entity.setEventTime(System.currentTimeMillis());
            entity.setNetLimit(1);
            batch.add(entity);
        }
        SharedInstances.shared.insertEntities(batch);
        // the store was full (10 of 10): the oldest row goes
        assertEquals(9, SharedInstances.shared.getModuleCount("A553"));
    }

    /** The tracker lives as long as the process: the next tests get the usual settings, unfused. */
    @After
    public void usualSettings() throws Exception {
        CollectorServer collector = CollectorServer.start();
        collector.reset();
        nextDay();
        awaitModuleConfig(collector);
        nextDay();
    }

    private static void nextDay() {
        AnotherDayManagerHolder.INSTANCE.day = "";
        AnotherDayManagerHolder.INSTANCE.checkAnotherDay();
    }

    /** The app is on Wi-Fi and the module's settings carry the given value. */
    private static CollectorServer settle(Application app, String setting, int value) throws Exception {
        CollectorServer collector = CollectorServer.start();
        awaitTrackerOpen();
        wifi(app);
        // trace events an earlier test stored would count toward this test's batch, and its upload
        // still running would swallow this test's trigger: they go up first, and are forgotten
        TraceManager.getInstance().uploadTraceFromDb("A553", true);
        await("the earlier trace events to go up", () -> !Boolean.TRUE.equals(TraceManager.reportingFlags.get("A553"))
                && TraceDbHelper.getInstance().queryByModule("A553") == null);
        collector.uploads.clear();
        // a new version, or the usual settings fetched at this test's start would pass for these
        collector.moduleSettings.put(setting, value).put("triggerSize", value).put("version", setting + "=" + value);
        awaitModuleConfig(collector);
        return collector;
    }
}
