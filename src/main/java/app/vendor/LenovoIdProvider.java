package app.vendor;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import app.extras.AttrHolder;
import device.id.DeviceIdConnection;
import deviceid.IdentifierProvider;

/**
 * Reads the OAID from the device-id service of Lenovo and ZUK devices; null where that service
 * can't be bound. bound tells whether the bind went through, ready whether the service arrived.
 */
public final class LenovoIdProvider implements IdentifierProvider {
    public final AttrHolder service;
    public boolean ready;
    public boolean bound;

    public LenovoIdProvider(int kind) {
        this.service = new AttrHolder((byte) 0, kind);
    }

    @Override
    public String readId(Context context) {
        // A new connection for each call, so no state carries over from an earlier read.
        DeviceIdConnection connection = new DeviceIdConnection(service);
        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        // Must not run on the main thread. The wait below sleeps, and connection callbacks arrive
        // on the main thread.
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            return null;
        }
        try {
            // The connection stores the service without notifying, so it is polled for 3 s at most.
            for (int i = 0; i < 30 && service.deviceIdService == null; i++) {
                Thread.sleep(100);
            }
            ready = service.deviceIdService != null;
            if (!ready) {
                return null;
            }
            IBinder binder = service.deviceIdService.asBinder();
            // Parcels come from a pool and are recycled in the finally, even when transact throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                // Transaction 1 asks for the OAID.
                binder.transact(1, data, reply, 0);
                // Rethrows an exception the service wrote into the reply; the catch below turns it
                // into null.
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Exception e) {
            // Any failure, including an interrupted wait, gives null.
            return null;
        } finally {
            // Unbinds on every path after a successful bind, including the early null return.
            context.unbindService(connection);
        }
    }
}
