/*
 * Turns a raw IBinder into a DeviceIdService for callers.
 */
package app.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class DeviceIdStub extends Binder implements DeviceIdService
{

	public static DeviceIdService asInterface(IBinder service)
	{
	    IInterface iinterface;
	    if (service == null)
	        return null;
		// A same-process binder that already implements the interface is returned directly; any
		// other binder is wrapped in a DeviceIdProxy, and a null binder gives null.
		if ((iinterface = service.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService")) != null && (iinterface instanceof DeviceIdService)) {
		    return (DeviceIdService)iinterface;
	    } else {
			DeviceIdProxy obj = new DeviceIdProxy();
			obj.remote = service;
			return obj;
		}
	}
}
