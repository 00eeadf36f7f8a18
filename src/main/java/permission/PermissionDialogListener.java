/*
 * Handles a permission dialog button: on the positive button (which == -1) it passes params.r and
 * the string array params.s to requestPermissions on a PermissionRequester built for the host.
 */
package permission;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.g_2;

import permissionhelper.PermissionRequester;

public final class PermissionDialogListener
implements DialogInterface.OnClickListener {
    public Activity host;
    public g_2 params;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity host = this.host;
        g_2 params = this.params;
        int requestCode = params.r;
        if (which == -1) {
            String[] permissions = (String[]) params.s;
            // A null host throws; other buttons do nothing.
            if (host == null) {
                throw new RuntimeException("Host must be an Activity or Fragment!");
            }
            (host instanceof AppCompatActivity ? new PermissionRequester((AppCompatActivity) host, 1) : new PermissionRequester(host, 0)).requestPermissions(requestCode, permissions);
        }
    }
}
