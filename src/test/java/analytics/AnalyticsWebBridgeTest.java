package analytics;

import static analytics.AnalyticsSupport.awaitTrackerOpen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.Base64;
import android.webkit.WebView;

import com.vivo.analytics.web.WebJSManager;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import app.seckey.CryptoHeader;

import jsbridge.WebJsBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page reports through the JS bridges (the page's script calls their interfaces). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsWebBridgeTest {

    @Test
    public void aPagesEventsArePackedByTheBridges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitTrackerOpen();
        WebView page = new WebView(app);
        page.loadUrl("https://pages.example/terms");
        new WebJsBridge().setWebView(page);
        new WebJSManager().attach(page);

        // the tracker's bridge adds the app's common params only for pages on the vendor's
        // domains: the app's own page gets its post back as it gave it
        WebJsBridge tracker = (WebJsBridge) shadowOf(page).getJavascriptInterface("report");
        JSONObject post = new JSONObject(tracker.packPostString("{\"eventId\":\"A553|31|1|7\"}", "[\"model\"]"));
        assertEquals("1", post.getString("ver"));
        assertEquals("{\"eventId\":\"A553|31|1|7\"}", post.getString("data"));

        // the report SDK's bridge seals the page's event (compressed and encrypted) for its upload
        WebJSManager report = (WebJSManager) shadowOf(page).getJavascriptInterface("reportCommand");
        String sealed = report.processEvent("{\"event_id\":\"00001|320\"}", 102, true, true, null);
        assertFalse(sealed.isEmpty());
        assertTrue(Base64.decode(sealed, Base64.DEFAULT).length > 16);
    }

    @Test
    public void aSealedHeaderCutShortIsRejected() {
        // a version 3 header with no token that ends right after its encrypt type
        byte[] header = {0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 1, 1};
        assertEquals(150, assertThrows(SecurityKeyException.class, () -> CryptoHeader.parse(header)).getErrorCode());
        // one whose first field is cut: its length says 5 bytes, 1 is left
        byte[] cutField = {0, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 1, 1, 5, 9};
        assertEquals(150, assertThrows(SecurityKeyException.class, () -> CryptoHeader.parse(cutField)).getErrorCode());
    }
}
