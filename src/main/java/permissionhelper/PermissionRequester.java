package permissionhelper;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Asks the system for permissions on behalf of an activity: kind 1 an AppCompatActivity, kind 0
 * any other activity; both go through ActivityCompat, and the result comes back to the activity's
 * onRequestPermissionsResult.
 */
public final class PermissionRequester {
    public final Activity host;
    public final int kind;

    public PermissionRequester(Activity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    public void requestPermissions(int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(host, permissions, requestCode);
    }
}
