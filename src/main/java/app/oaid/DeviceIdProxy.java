/*
 * Client side of a binder interface that asks a remote service for one identifier string.
 */
package app.oaid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DeviceIdProxy implements DeviceIdService
{
	public IBinder remote;

	@Override
	public final IBinder asBinder()
	{
	    return this.remote;
	}

	@Override
	public final String getId()
	throws RemoteException
	{
		// Both parcels are recycled in finally, so they return to the pool even when transact or
		// readException throws; readException rethrows an error sent back by the service.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		String result;
		try {
		    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
		    remote.transact(1, data, reply, 0);
		    reply.readException();
		    result = reply.readString();
		} finally {
		    reply.recycle();
		    data.recycle();
		}
		return result;
	}
}
