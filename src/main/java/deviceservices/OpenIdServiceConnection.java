/*
 * Turns a bound service's binder into an OpenIdInterface, stores it on the shared
 * BreakPointManager, then wakes a thread waiting on that manager's lock. If the binder's local
 * interface is already an OpenIdInterface, it is used directly; otherwise an OpenIdProxy wraps the
 * binder. When the service disconnects, the stored reference is cleared.
 */
package deviceservices;

import activity.BreakPointManager;

import openid.OpenIdInterface;
import openid.OpenIdProxy;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

public final class OpenIdServiceConnection implements ServiceConnection {
  public final BreakPointManager callback;

  public OpenIdServiceConnection(BreakPointManager callback) {
    this.callback = callback;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder) {
    BreakPointManager holder = this.callback;
    OpenIdInterface openIdService;
    // A null binder stores a null service, and the waiting thread is still notified.
    if (binder == null) {
      openIdService = null;
    } else {
      IInterface anInterface = binder.queryLocalInterface("com.heytap.openid.IOpenID");
      if (anInterface == null || !(anInterface instanceof OpenIdInterface)) {
        var proxy = new OpenIdProxy();
        proxy.binder = binder;
        openIdService = proxy;
      } else {
        openIdService = (OpenIdInterface) anInterface;
      }
    }
    // The service is stored before notify, so a thread woken from lock.wait() reads the new value.
    // notify wakes a single waiter.
    holder.openIdService = openIdService;
    synchronized (this.callback.lock) {
      this.callback.lock.notify();
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    callback.openIdService = null;
  }
}
