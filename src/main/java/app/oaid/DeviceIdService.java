package app.oaid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the vendor device-id service ("com.samsung.android.deviceidservice.IDeviceIdService"):
 * {@link DeviceIdStub} is its service side, {@link DeviceIdProxy} its client side.
 */
public interface DeviceIdService extends IInterface {
    /**
     * The service's device id; a failed binder call throws RemoteException.
     */
    String getId() throws RemoteException;
}
