package analytics;

import static data.DataTestSupportKt.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import app.deviceid.PhoneIdManager;
import app.storage.ComponentBridge;

import com.elvoza.puddingvoice.MainActivity;
import com.tencent.mmkv.MMKV;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The main screen, once the agreement is accepted, works out the device's ids and keeps them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {

    @Test
    public void mainScreenStoresTheDeviceIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.start(); // the device id is fetched from the backend
        // the process holds an older fallback id and no device id yet
        PhoneIdManager.phoneId = "R-1_old";
        PhoneIdManager.deviceId = null;
        // the device's Android id (Robolectric's device has none)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ComponentBridge.initStore(app);
        // The accepted agreement lets MainActivity go on to work out the ids.
        ComponentBridge.sharedStore.putBoolean("user_agreement_accepted", true);
        Robolectric.buildActivity(MainActivity.class).setup();

        // The phone id is "A-" plus the name-based (MD5, version 3) UUID of the Android id. It
        // replaces the older fallback held in the process.
        String phoneId = "A-" + UUID.nameUUIDFromBytes("0123456789abcdef".getBytes(StandardCharsets.UTF_8));
        SharedPreferences backup = app.getSharedPreferences("unique_id_backup", 0);
        // The ids are written asynchronously, so the backup is awaited before the other stores are
        // read.
        await("the checked backup", () -> phoneId.equals(backup.getString("p", null)));
        assertEquals(phoneId, ((MMKV) ComponentBridge.sharedStore.target).decodeString("KEY_PHONE_ID", ""));
        // The backup keeps the id under "p" and its checksum, taken with an empty second argument,
        // under "c".
        assertEquals(PhoneIdManager.INSTANCE.checksum(phoneId, ""), backup.getString("c", null));
        // the device id is fetched once the phone id is known
        await("the device id", () -> PhoneIdManager.deviceId != null);
    }
}
