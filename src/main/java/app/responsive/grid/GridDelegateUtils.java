/*
 * Decides whether a context is shown in a split or embedded layout, through reflection on hidden
 * platform and window-extension APIs. A static initializer looks up the window-extensions
 * SplitController singleton and its isActivityEmbedded method. isSplitScreenLayout first tries a
 * per-SDK check on the window configuration or the activity, then falls back to the
 * SplitController. Looked-up Method and Field objects are cached in static fields and shared
 * across calls.
 */
package app.responsive.grid;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import app.font.DeviceUtils2;

import com.torviria.core.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import vivo.util.VLog;

public abstract class GridDelegateUtils {
    private static final String TAG = "VGridDelegateUtils";
    public static Object activityEmbeddingController;
    public static Method getWindowingModeMethod;
    public static Method inSplitScreenModeMethod;
    public static Method isEmbeddingMethod;
    public static Method isActivityEmbeddedMethod;
    public static Field windowConfigurationField;

    static {
        // Any failure, including the class being absent, leaves activityEmbeddingController and
        // isActivityEmbeddedMethod null and is only logged.
        try {
            Class<?> splitControllerClass = Class.forName("androidx.window.extensions.embedding.SplitController");
            activityEmbeddingController = splitControllerClass
                    .getDeclaredMethod("getInstance")
                    .invoke(null);
            if (activityEmbeddingController != null) {
                isActivityEmbeddedMethod = activityEmbeddingController.getClass()
                        .getDeclaredMethod("isActivityEmbedded", Activity.class);
                isActivityEmbeddedMethod.setAccessible(true);
            }
        } catch (Throwable e) {
            if (Logger.enabled) {
                Logger.refresh();
                VLog.d("TorviRia/".concat(TAG), "get mActivityEmbedding error", e);
            }
        }
    }

    public static boolean isBreakable(Context context)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // On API 33 and up, isSplitScreenLayout fills this same cached field with
        // WindowConfiguration.isEmbedding. Within isSplitScreenLayout only one of the two lookups
        // runs on a given SDK level.
        if (isEmbeddingMethod == null) {
            Class<?> activityClass = Class.forName("android.app.Activity");
            isEmbeddingMethod = activityClass.getDeclaredMethod("canBeBreak");
            isEmbeddingMethod.setAccessible(true);
        }
        // The method is invoked on the context itself, so a context that is not an Activity makes
        // invoke throw; isSplitScreenLayout catches that.
        return (boolean) isEmbeddingMethod.invoke(context);
    }

    public static boolean isSplitScreenLayout(Context context) {
        // check isSplit
        boolean isSplit = false;
        // Phones showing the phone screen are never treated as split, and no reflection is done
        // for them.
        if (DeviceUtils2.isPhoneDevice() && DeviceUtils2.isPhoneScreen()) {
            Logger.debug("VGridDelegateUtils", "currentDeviceType is phone");
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT < 33) {
                isSplit = isBreakable(context);
            } else {
                Class<?> configurationCls = Class.forName("android.content.res.Configuration");

                if (windowConfigurationField == null) {
                    windowConfigurationField = configurationCls.getField("windowConfiguration");
                }
                Object windowConfiguration = windowConfigurationField.get(context.getResources()
                        .getConfiguration());
                Class<?> windowConfigurationCls = windowConfiguration.getClass();
                if (isEmbeddingMethod == null) {
                    isEmbeddingMethod = windowConfigurationCls.getDeclaredMethod("isEmbedding");
                    isEmbeddingMethod.setAccessible(true);
                }
                if (getWindowingModeMethod == null) {
                    getWindowingModeMethod = windowConfigurationCls.getDeclaredMethod("getWindowingMode");
                    getWindowingModeMethod.setAccessible(true);
                }
                // windowing mode 1: fullscreen, 6: multi-window
                if (Build.VERSION.SDK_INT < 34) {
                    // On API 33 a layout counts as split only when it is embedded and its
                    // windowing mode is neither 1 nor 6.
                    isSplit = (boolean) isEmbeddingMethod.invoke(windowConfiguration) &&
                            ((int) getWindowingModeMethod.invoke(windowConfiguration) != 1 &&
                                    (int) getWindowingModeMethod.invoke(windowConfiguration) != 6);
                } else {
                    try {
                        if (inSplitScreenModeMethod == null) {
                            inSplitScreenModeMethod = windowConfigurationCls.getDeclaredMethod("inSplitScreenMode");
                            inSplitScreenModeMethod.setAccessible(true);
                        }
                    } catch (Exception e) {
                        Logger.debug("VGridDelegateUtils", "inSplitScreenMode error: " + e);
                        isSplit = (boolean) isEmbeddingMethod.invoke(windowConfiguration) &&
                                ((int) getWindowingModeMethod.invoke(windowConfiguration) != 1 &&
                                        (int) getWindowingModeMethod.invoke(windowConfiguration) != 6);
                    }
                    // On API 34 and up the multi-window case is excluded only when
                    // inSplitScreenMode also holds. For example, isEmbedding true, mode 6 and
                    // inSplitScreenMode false gives true, while mode 1 always gives false.
                    isSplit = (boolean) isEmbeddingMethod.invoke(windowConfiguration) &&
                            (int) getWindowingModeMethod.invoke(windowConfiguration) != 1 &&
                            !((boolean) inSplitScreenModeMethod.invoke(windowConfiguration) &&
                                    (int) getWindowingModeMethod.invoke(windowConfiguration) == 6);
                }
            }
        } catch (Exception e) {
            // A reflection failure keeps whatever isSplit held before it and goes on to the
            // fallback.
            Logger.debug("VGridDelegateUtils", "isSplitLayout error: " + e);
        }
        // Fallback when the first check found no split. Below API 33 the same canBeBreak call is
        // retried; otherwise the SplitController decides whether the activity is embedded. With no
        // controller the result stays false.
        if (!isSplit) {
            try {
                if (Build.VERSION.SDK_INT < 33) {
                    isSplit = isBreakable(context);
                } else if (activityEmbeddingController != null) {
                    isSplit = (boolean) isActivityEmbeddedMethod.invoke(activityEmbeddingController, context);
                }
            } catch (Exception e) {
                Logger.debug(TAG, "activityEmbeddingControllerError: " + e);
            }
            Logger.debug(TAG, "activityEmbeddingController isSplit=" + isSplit);
            if (!isSplit) {
                return false;
            }
        }
        return true;
    }
}
