/*
 * Wraps a remote IBinder and returns it from asBinder; remote stays null until assigned.
 */
package binder;

import android.os.IBinder;

public final class BinderProxy implements BinderInterface {
    public IBinder remote;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }
}
