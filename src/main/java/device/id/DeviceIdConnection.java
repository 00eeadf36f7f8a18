/*
 * An Android ServiceConnection that hands a bound device-ID service to an AttrHolder. On connect
 * it stores a BinderInterface in deviceIdService, and on disconnect it sets that field to null.
 * Only the connect callback is synchronized.
 */
package device.id;

import app.extras.AttrHolder;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import binder.BinderInterface;
import binder.BinderProxy;

public final class DeviceIdConnection implements ServiceConnection {
    public final AttrHolder service;

    public DeviceIdConnection(AttrHolder attrHolder) {
        this.service = attrHolder;
    }

    @Override
    public final synchronized void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        AttrHolder attrHolder = this.service;
        BinderInterface binderInterface;
        // A null binder stores null, which leaves the holder in the same state as after a
        // disconnect.
        if (iBinder == null) {
            binderInterface = null;
        } else {
            // Same-process services hand out their own implementation; otherwise wrap the binder.
            IInterface localInterface = iBinder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            if (localInterface instanceof BinderInterface) {
                binderInterface = (BinderInterface) localInterface;
            } else {
                // A new BinderProxy is made on each connect and keeps the raw binder in its remote
                // field.
                BinderProxy proxy = new BinderProxy();
                proxy.remote = iBinder;
                binderInterface = proxy;
            }
        }
        // This overwrites any interface kept from an earlier connection.
        attrHolder.deviceIdService = binderInterface;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        AttrHolder attrHolder = this.service;
        attrHolder.deviceIdService = null;
    }
}
