package stubs;

import android.content.res.Resources;
import java.lang.reflect.Proxy;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

/**
 * Stand-in for the window manager service's initial display density (WindowManagerGlobal's
 * IWindowManager.getInitialDisplayDensity): Robolectric's service answers 0, a device answers its
 * display's density, which the responsive grid reads by reflection. Every other call goes to
 * Robolectric's service.
 */
@Implements(className = "android.view.WindowManagerGlobal", isInAndroidSdk = false)
public class ShadowDisplayDensity extends ShadowWindowManagerGlobal {
    @Implementation
    public static Object getWindowManagerService() throws android.os.RemoteException {
        Object service = ShadowWindowManagerGlobal.getWindowManagerService();
        Class<?> type = service.getClass().getInterfaces()[0];
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getName().equals("getInitialDisplayDensity")
                        ? Resources.getSystem().getDisplayMetrics().densityDpi
                        : method.invoke(service, args));
    }
}
