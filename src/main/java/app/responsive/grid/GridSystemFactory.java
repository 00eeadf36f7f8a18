/*
 * Supplies the density and margin rules of the responsive grid. On tablets and in custom desktop
 * mode, dpToPx and getDisplayDensity use the real default-display density; otherwise they use the
 * initial density read by reflection from the window manager service. getGridMargins maps the
 * display's real width and the window, split and device state to a small, medium or large margin
 * pair. Reflection lookups and densities are cached in static fields, and the lazily created
 * instance carries no state of its own.
 */
package app.responsive.grid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.font.DeviceUtils2;
import app.responsive.grid.ResponsiveState;

import com.torviria.core.utils.Logger;

import java.lang.reflect.Method;


/**
 * 构造窗口适配器规则生产者
 *
 */
public final class GridSystemFactory {

    public static Method getWindowManagerServiceMethod;
    public static Class windowManagerGlobalClass;
    public static Method getInitialDisplayDensityMethod;
    /**
     * -1 means not loaded yet or loading failed; loadDefaultDisplayDensity runs again whenever it
     * is -1.
     */
    public static int defaultDisplayDensity = -1;
    public static Class castAppManagerClass;
    public static Method isCustomDesktopModeMethod;
    /**
     * Read once from the default display's real metrics and then reused, even if the display
     * density later changes.
     */
    public static int windowDensityDpi = -1;
    public static volatile GridSystemFactory instance;

    public static int dpToPx(Context context, float dp) {
        float density;
        int densityDpi;
        // System density is the fallback when no usable dpi (−1 or below 160) is available.
        density = Resources.getSystem().getDisplayMetrics().density;
        if (context != null) {
            boolean isPad = DeviceUtils2.isPadDevice(context);
            boolean isCustomDesktopMode = isCustomDesktopMode(context);
            if (isPad || isCustomDesktopMode) {
                if (windowDensityDpi == -1) {
                    Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    display.getRealMetrics(displayMetrics);
                    windowDensityDpi = displayMetrics.densityDpi;
                }
                densityDpi = windowDensityDpi;
                if (densityDpi != -1 && densityDpi >= 160.0f) {
                    // Example: 480 dpi gives density 3, so 24 dp rounds to 72 px.
                    density = densityDpi / 160.0f;
                }
                return Math.round(dp * density);
            }
        }

        if (defaultDisplayDensity == -1) {
            loadDefaultDisplayDensity();
        }
        densityDpi = defaultDisplayDensity;
        if (densityDpi != -1 && densityDpi >= 160.0f) {
            density = densityDpi / 160.0f;
        }
        return Math.round(dp * density);
    }

    /**
     * Unlike dpToPx this returns the raw dpi, which can be −1 when the reflective load fails.
     */
    public static int getDisplayDensity(Context context) {
        if (context != null) {
            boolean isPad = DeviceUtils2.isPadDevice(context);
            boolean isCustomDesktopMode = isCustomDesktopMode(context);
            if (isPad || isCustomDesktopMode) {
                if (windowDensityDpi == -1) {
                    Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    display.getRealMetrics(displayMetrics);
                    windowDensityDpi = displayMetrics.densityDpi;
                }
                return windowDensityDpi;
            }
        }

        if (defaultDisplayDensity == -1) {
            loadDefaultDisplayDensity();
        }
        return defaultDisplayDensity;
    }

    /**
     * Only checked when DeviceUtils2.isRom16(context) holds. Any reflection failure counts as false.
     */
    public static boolean isCustomDesktopMode(Context context) {
        boolean result = false;
        if (DeviceUtils2.isRom16(context)) {
            try {
                if (castAppManagerClass == null) {
                    castAppManagerClass = Class.forName("vivo.app.vivocast.VivoCastAppManager");
                }
                if (isCustomDesktopModeMethod == null) {
                    isCustomDesktopModeMethod = castAppManagerClass.getMethod("isCustomDesktopModeById", Integer.TYPE);
                }
                isCustomDesktopModeMethod.setAccessible(true);
                // The looked-up method is static, so invoke gets a null receiver and the context's
                // display id.
                result = (Boolean) isCustomDesktopModeMethod.invoke(null, Integer.valueOf(context.getDisplayId()));
            } catch (Throwable th) {
                if (Logger.enabled) {
                    Logger.debug("GridSystemFactory", "isCustomDesktopModeById error , " + th.getMessage());
                }
                result = false;
            }
        }
        if (Logger.enabled) {
            Logger.debug("GridSystemFactory", "isCustomDesktopMode=" + result);
        }
        return result;
    }

    public static void loadDefaultDisplayDensity() {
        int densityValue = -1;
        try {
            if (windowManagerGlobalClass == null) {
                windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            }
            if (getWindowManagerServiceMethod == null) {
                getWindowManagerServiceMethod = windowManagerGlobalClass.getMethod("getWindowManagerService", new Class[0]);
            }
            getWindowManagerServiceMethod.setAccessible(true);
            // getWindowManagerService is static, so invoke ignores the class passed as receiver.
            Object windowManagerService = getWindowManagerServiceMethod.invoke(windowManagerGlobalClass, new Object[0]);
            if (getInitialDisplayDensityMethod == null) {
                getInitialDisplayDensityMethod = windowManagerService.getClass().getMethod("getInitialDisplayDensity", Integer.TYPE);
            }
            getInitialDisplayDensityMethod.setAccessible(true);
            // Reads the initial density of display 0, the default display.
            densityValue = (Integer) getInitialDisplayDensityMethod.invoke(windowManagerService, 0);
            if (Logger.enabled) {
                Logger.debug("GridSystemFactory", "getDefaultDisplayDensity sucess , value : " + densityValue + ", density : " + Resources.getSystem().getDisplayMetrics().density);
            }
        } catch (Throwable th) {
            if (Logger.enabled) {
                Logger.debug("GridSystemFactory", "getDefaultDisplayDensity error , " + th.getMessage());
            }
        }
        // Stored even on failure, so a failed load leaves -1 and is retried on the next call.
        defaultDisplayDensity = densityValue;
    }

    /**
     * 获取栅格边距
     *
     * @param context              限制上下文
     * @param splitStatus         分屏状态
     * @param responsiveState rule
     */
    public static int[] getGridMargins(Context context, int splitStatus, ResponsiveState responsiveState) {
        if (responsiveState == null || context == null) {
            return null;
        }
        // Real pixel widths are turned into dp with this density before being compared against the
        // 524 and 920 dp limits.
        float density = getDisplayDensity(context) / 160.0f;
        int[] margins = new int[2];
        Display display = ResponsiveState.getDisplay(context);
        if (display == null) {
            return null;
        }
        Point point = new Point();
        display.getRealSize(point);
        int windowStatus = responsiveState.window;
        int deviceType = responsiveState.device;
        boolean isCustomDesktopMode = isCustomDesktopMode(context);
        // Window states 1, 2, 4, 8, 16 and 256 match on the full display width, and 32, 64 and 128
        // on half of it. Any other state matches width 0, which falls in the small class.
        int widthToMatch = (windowStatus == 1 || windowStatus == 16) ? Math.round(point.x / density) : 0;
        if (windowStatus == 256) {
            widthToMatch = Math.round(point.x / density);
        }
        if (windowStatus == 8 || windowStatus == 4 || windowStatus == 2) {
            widthToMatch = Math.round(point.x / density);
        } else if (windowStatus == 128 || windowStatus == 64 || windowStatus == 32) {
            widthToMatch = Math.round(point.x / density / 2.0f);
        }
        // The following overrides apply in order, each later one winning. Custom desktop mode
        // forces the large class (2399) and split status 2 the small class (523). Split status 4
        // gives small unless the device is type 2 or in desktop mode, and device type 8 always
        // gives small.
        if (isCustomDesktopMode) {
            widthToMatch = 2399;
        }
        if (splitStatus == 2) {
            widthToMatch = 523;
        } else if (splitStatus == 4) {
            widthToMatch = (deviceType != 2 && !isCustomDesktopMode) ? 523 : 2399;
        }
        if (deviceType == 8) {
            widthToMatch = 523;
        }
        // Example: 2560 px real width at 320 dpi is 1280 dp. Window 2 keeps 1280 and picks large
        // margins, while window 64 halves it to 640 and picks medium.
        if (widthToMatch < 524) {
            margins[0] = SmallScreenMargins.sideMargin;
            margins[1] = SmallScreenMargins.cardMargin;
        } else if (widthToMatch < 920) {
            margins[0] = MediumScreenMargins.sideMargin;
            margins[1] = MediumScreenMargins.cardMargin;
        } else {
            margins[0] = LargeScreenMargins.sideMargin;
            margins[1] = LargeScreenMargins.cardMargin;
        }
        if (Logger.enabled) {
            StringBuilder sb = new StringBuilder("windowStatus=").append(windowStatus).append(",deviceType=").append(deviceType).append(",realDisplaySize.x=");
            sb.append(point.x).append(",widthToMatch=").append(widthToMatch).append(",splitStatus=");
            Logger.debug("GridSystemFactory", sb.append(splitStatus).append(",margins[0]=").append(margins[0]).append(",margins[1]=").append(margins[1]).toString());
        }
        // Returns side margin then card margin, in dp. ResponsiveState.updateWindowWidth passes
        // split status 0, so only window, device and desktop mode decide there.
        return margins;
    }
}
