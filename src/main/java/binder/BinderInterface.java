package binder;

import android.os.IInterface;

/**
 * Binder interface of the vendor device-id service ("com.zui.deviceidservice.IDeviceidInterface"):
 * {@link BinderStub} is its service side, {@link BinderProxy} its client side.
 */
public interface BinderInterface extends IInterface {
}
