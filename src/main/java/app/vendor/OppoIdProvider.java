package app.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import activity.BreakPointManager;
import deviceid.IdentifierProvider;
import deviceservices.OpenIdConstants;

/**
 * Reads the OUID from the OpenID service of OPPO, OnePlus and realme devices through the shared
 * holder's connection; null where that service can't be bound. ready tells whether the last bind
 * delivered the service.
 */
public final class OppoIdProvider implements IdentifierProvider {
    public boolean ready;

    @Override
    public String readId(Context context) {
        // Waiting below needs the connection's callback to arrive, and ServiceConnection callbacks
        // run on the main thread by default, so call this off the main thread.
        BreakPointManager holder = OpenIdConstants.defaultHolder;
        ServiceConnection connection = (ServiceConnection) holder.viewIds;
        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
        intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            // The null check and the wait share the lock, so a notify sent between them is not
            // lost.
            synchronized (holder.lock) {
                // The connection notifies the lock once it has stored the service.
                if (holder.openIdService == null) {
                    // Waits once, for at most 3000 ms; after that the null check below decides.
                    holder.lock.wait(3000);
                }
            }
            ready = holder.openIdService != null;
            return ready ? holder.getOUID(context) : null;
        } catch (Exception e) {
            return null;
        } finally {
            // Every path after a successful bind unbinds, including a timeout and an exception.
            context.unbindService(connection);
        }
    }
}
