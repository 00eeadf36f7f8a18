/*
 * Runs under Robolectric against a local collector stub and checks that tracker, report-sender and
 * pay-plugin events arrive on their upload paths, and that masked params arrive masked. Each
 * upload test starts the collector and waits for the tracker to open and for its module config
 * before it sends anything. The order matters because every later await polls the collector for an
 * upload that only comes after that setup. maskedContact changes one event's settings and the
 * settings version, fetches the config again, sends a single event, then unzips what arrived. The
 * pre-params test calls TraceSession.buildPreParams directly, with no collector.
 */
package analytics;

import static data.DataTestSupportKt.await;
import static analytics.AnalyticsSupport.awaitReportConfig;
import static analytics.AnalyticsSupport.awaitModuleConfig;
import static analytics.AnalyticsSupport.awaitTrackerOpen;
import static analytics.AnalyticsSupport.charging;
import static analytics.AnalyticsSupport.received;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.wallet.pay.plugin.util.ReportUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.ReportSender;
import stubs.collector.CollectorServer;
import trace.upload.TraceSession;

/** The app's and the pay plugin's events are stored and uploaded to the collector. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {

    @Test
    public void eventsReachTheCollector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setup runs in a fixed order: collector, tracker open, module config, then report config.
        // This is the only test here that waits for the report config, and the only one that sends
        // through ReportUtils.
        CollectorServer collector = CollectorServer.start();
        awaitTrackerOpen();
        awaitModuleConfig(collector);
        awaitReportConfig(app, collector);

        HashMap<String, String> params = new HashMap<>();
        params.put("page", "dictation");
        ReportSender.INSTANCE.sendEventWithParams(params);
        // ReportSender's event lands on the delayed path, while the single event below lands on
        // /upload/immediate. await polls until received finds an upload with mid A553.
        await("the trace upload", () -> !received(collector, "/upload/delay", "mid", "A553").isEmpty());
        // its body is sealed: the key and iv it was encrypted with go in the query
        CollectorServer.Upload trace = received(collector, "/upload/delay", "mid", "A553").get(0);
        // Query values are strings, so the version is compared as "4". Because of the ||, the
        // check fails if either key or iv is empty.
        assertEquals("4", trace.query.get("ver"));
        assertFalse(trace.query.get("key").isEmpty() || trace.query.get("iv").isEmpty());

        // The event id here is the same one whose desen rules maskedContact edits.
        Tracker.onSingleEvent(new SingleEvent("A553", "A553|31|2|1", System.currentTimeMillis(), 0, params));
        await("the single event upload", () -> !received(collector, "/upload/immediate", "mid", "A553").isEmpty());

        // The device is set to charging before the data event, and its file upload is then awaited
        // on /upload/file.
        charging(app);
        Tracker.onDataEvent(new DataEvent("A553", "A553|31|3|1", System.currentTimeMillis(), "voice.txt",
                "hello".getBytes(StandardCharsets.UTF_8), params));
        await("the data event's file upload", () -> !received(collector, "/upload/file", "mid", "A553").isEmpty());

        // The pay plugin's event goes to its own path and is matched by its idList value rather
        // than by mid.
        ReportUtils.sendReportEvent(ReportUtils.EVENT_CODE_00001, params, null);
        await("the pay plugin's event", () -> !received(collector, "/client/upload/reportSingleImd", "idList", "00001|320").isEmpty());
    }

    /**
     * Each value keeps its first 3 and last 4 characters, and everything between becomes stars, so
     * the length is unchanged. The 11-digit phone number gives 3 + 4 stars + 4. The 18-character
     * email gives 3 + 11 stars + 4. The 27-character url gives 3 + 20 stars + 4.
     */
    @Test
    public void sensitiveParamsArriveMasked() throws Exception {
        // the server's rules for the single event's "_s_" params: phone numbers, emails and urls are masked
        assertEquals("call 139****5432 or mail lin***********.org, see htt********************erms",
                maskedContact("{\"phoneNum\":\"mask\",\"email\":\"mask\",\"url\":\"mask\"}", "masking",
                        "call 13998765432 or mail linwei@example.org, see https://pages.example/terms"));
    }

    @Test
    public void aUrlRightBeforeAPhoneNumberIsMaskedToo() throws Exception {
        assertEquals("see htt********************all/139****5432",
                maskedContact("{\"phoneNum\":\"mask\",\"url\":\"mask\"}", "masking urls",
                        "see https://pages.example/call/13998765432"));
    }

    @Test
    public void anEarlierEventWithoutParamsStillTakesItsPlaceInThePreParams() {
        // The list goes oldest to newest, so newer, the last entry, gets one '@'. older has no
        // params, so it adds no key, yet it still counts as a position.
        TraceDbEntity older = new TraceDbEntity();
        older.setEventId("A553|31|1|7");
        TraceDbEntity newer = new TraceDbEntity();
        newer.setEventId("A553|31|1|7");
        newer.setPierceParams(Collections.singletonMap("page", "dictation"));
        // the newest earlier event's params get one '@', the one before it two
        assertEquals(Collections.singletonMap("@page", "dictation"),
                TraceSession.buildPreParams(new LinkedList<>(Arrays.asList(older, newer))));
    }

    /**
     * Sends contact as the single event's "_s_contact" under the given desen rules (each under its
     * own settings version) and returns what the collector got.
     */
    private static String maskedContact(String desen, String settingsVersion, String contact) throws Exception {
        // Each call in this file starts the collector again before changing its settings.
        CollectorServer collector = CollectorServer.start();
        awaitTrackerOpen();
        // The desen rules go onto the same event id that the helper sends below.
        collector.eventSettings.getJSONObject("A553|31|2|1").put("desen", desen);
        // Each caller passes its own version, "masking" or "masking urls", so awaitModuleConfig
        // waits for settings that carry these rules and not for ones fetched earlier.
        collector.moduleSettings.put("version", settingsVersion);
        awaitModuleConfig(collector);

        HashMap<String, String> params = new HashMap<>();
        // The param is sent under the "_s_" prefix and read back at the end under "contact",
        // without the prefix.
        params.put("_s_contact", contact);
        Tracker.onSingleEvent(new SingleEvent("A553", "A553|31|2|1", System.currentTimeMillis(), 0, params));
        await("the single event upload", () -> !received(collector, "/upload/immediate", "mid", "A553").isEmpty());
        // the body is the event list, gzipped
        byte[] body = received(collector, "/upload/immediate", "mid", "A553").get(0).body;
        JSONObject event;
        // The stream is closed by try-with-resources. The unzipped bytes are read as UTF-8 JSON,
        // and the first element of "events" is this test's single event.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            event = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("events").getJSONObject(0);
        }
        return event.getJSONObject("params").getString("contact");
    }
}
