package openid;

import android.os.IBinder;

/** Client side of a remote OpenID service: calls go through {@link #binder}. */
public final class OpenIdProxy implements OpenIdInterface {
    public IBinder binder;

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
