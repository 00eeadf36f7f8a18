package analytics;

import static data.DataTestSupportKt.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.core.utils.NetUtils;
import com.vivo.analytics.dispatch.TrackerImpl2;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreInfo;
import com.vivo.vcodeimpl.core.CoreStatus;
import com.vivo.wallet.pay.plugin.util.ReportUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.collector.CollectorServer;

/** Steps the analytics tests share: the collector, a Wi-Fi network and waiting on the SDKs' threads. */
final class AnalyticsSupport {
    private AnalyticsSupport() {
    }

    /** The device is on Wi-Fi with internet, and the SDKs' network callbacks hear of it. */
    static void wifi(Application app) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // getActiveNetwork returns the network behind the active info just set, so the
        // capabilities attach to that network.
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(network, capabilities);
        // Setting shadow state notifies no listener, so each registered callback is told directly,
        // onAvailable before onCapabilitiesChanged, and SDKs that cached an offline state see
        // Wi-Fi.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, capabilities);
        }
    }

    /** The device is put on charge (files are uploaded only then). */
    static void charging(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // The broadcast is delivered on the main looper. Idling it makes the receivers run before
        // this method returns.
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the tracker has started (its init runs on its own thread). */
    static void awaitTrackerOpen() throws Exception {
        await("the tracker to open", () -> CoreStatus.getInstance().isOpen());
    }

    /**
     * Asks for the module config and waits until the collector's current settings apply. A request
     * still in flight (an earlier test's, answered before the settings changed) makes the ask a
     * no-op, so it is repeated until a request made after the change has answered.
     */
    static void awaitModuleConfig(CollectorServer collector) throws Exception {
        // The version is read once, before waiting, so the target does not move while polling.
        String version = collector.moduleSettings.getString("version");
        await("the module settings", () -> {
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig("A553");
            // A null config means none has been fetched yet. It is retried like a stale one.
            if (config != null && version.equals(config.getSettings().getVersion())) {
                return true;
            }
            // The forced request is repeated on every poll, since one made while an earlier
            // request is in flight has no effect.
            ConfigManager.getInstance().requestConfig(CoreInfo.getModuleInfo("A553"), true);
            return false;
        });
    }

    /**
     * The pay plugin's reporting has its config: on Wi-Fi it is asked to report, which fetches the
     * config unless one was fetched moments ago (the SDK lives as long as the process). The SDK
     * fetches only while its cached network type says online, and an earlier test may have left
     * that at Robolectric's default network (no internet): each ask re-reads the network first.
     */
    static void awaitReportConfig(Application app, CollectorServer collector) throws Exception {
        wifi(app);
        String version = collector.reportConfig.getString("confVer");
        // asked again while an earlier ask is in flight or failed; done once the answer is applied
        await("the pay plugin's report config", () -> {
            ConfigImpl settings = reportSettings();
            // The served check is needed as well: the SDK keeps settings across tests, so the
            // version alone may match an earlier fetch.
            if (collector.reportConfigsServed.contains(ReportUtils.REPORT_APP_ID)
                    && settings != null && version.equals(settings.getConfVer())) {
                return true;
            }
            // Re-reading the network type refreshes the SDK's cached state, so manualReport
            // fetches instead of treating the device as offline.
            NetUtils.getNetWorkType(app);
            TrackerImpl2.getInstance().manualReport(ReportUtils.REPORT_APP_ID);
            return false;
        });
    }

    /** The pay plugin's report settings as its SDK holds them (the SDK's dispatcher keeps them unexposed). */
    @SuppressWarnings("unchecked")
    private static ConfigImpl reportSettings() throws Exception {
        Object handler = field(TrackerImpl2.getInstance(), "handler");
        // this$0 is the handler's enclosing instance, the dispatcher. These lookups go by field
        // name, so renaming any of the three fields fails here with NoSuchFieldException.
        Object dispatcher = field(handler, "this$0");
        return ((Map<String, ConfigImpl>) field(dispatcher, "configImpls")).get(ReportUtils.REPORT_APP_ID);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the runtime class itself, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The requests the collector got at the path whose query holds key=value (value may be a part). */
    static List<CollectorServer.Upload> received(CollectorServer collector, String path, String key, String value) {
        List<CollectorServer.Upload> found = new ArrayList<>();
        for (CollectorServer.Upload upload : collector.uploads(path)) {
            String v = upload.query.get(key);
            // A query value listing several ids still counts. A request without the key is
            // skipped.
            if (v != null && v.contains(value)) {
                found.add(upload);
            }
        }
        return found;
    }
}
