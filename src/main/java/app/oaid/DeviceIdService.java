package app.oaid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Another vendor's device-id service (binder interface com.samsung.android.deviceidservice.IDeviceIdService).
 */
public interface DeviceIdService extends IInterface {
    String readDeviceId() throws RemoteException;
}
