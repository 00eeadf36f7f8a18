/*
 * Static helpers that decide dialog layout from the device, the window mode and theme settings.
 * Most mode checks reach hidden platform classes, fields and methods by reflection and keep the
 * Method and Field objects they look up in static fields for later calls. They answer false when
 * reflection fails. The corner-radius helpers choose a dimen from the ROM version and the system
 * radius level, hasTextEditor walks a view tree, and two setters toggle edge and spring effects on
 * views that offer them.
 */
package app.vdialog;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dialog.R;

import app.font.DeviceUtils2;
import app.view.ViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class VDialogUtils {

    /**
     * Meaningful only once sFlipChecked is true. Callers that read sFlipDevice directly see false
     * until isFlipDeviceCached has run.
     */
    public static boolean sFlipDevice = false;
    public static boolean sFlipChecked = false;


    public static Class sCastManagerClass = null;
    public static Method sIsCustomDesktopMode = null;

    static {
        ViewUtils.dpToPx(150);
    }

    /**
     * Looks up a static method by name once, then calls it with the context's display id. Any
     * Throwable, such as a missing class, yields false.
     */
    public static boolean isCustomDesktopMode(Context context) {
        boolean result = false;
        try {
            if (sCastManagerClass == null) {
                sCastManagerClass = Class.forName("vivo.app.vivocast.VivoCastAppManager");
            }
            if (sIsCustomDesktopMode == null) {
                sIsCustomDesktopMode = sCastManagerClass.getMethod("isCustomDesktopModeById", int.class);
            }
            sIsCustomDesktopMode.setAccessible(true);
            result = (boolean) sIsCustomDesktopMode.invoke(null, context.getDisplayId());
        } catch (Throwable e) {
            if (Logger.enabled) {
                Logger.debug("VDialogUtils", "isCustomDesktopModeById error , " + e.getMessage());
            }
            result = false;
        }
        if (Logger.enabled) {
            Logger.debug("VDialogUtils", "isCustomDesktopMode=" + result);
        }
        return result;
    }

    /**
     * Computed on the first call only, so later calls return the first context's answer even for a
     * different context.
     */
    public static boolean isFlipDeviceCached(Context context) {
        if (!sFlipChecked) {
            sFlipDevice = isFlipDevice(context);
            sFlipChecked = true;
        }
        return sFlipDevice;
    }


    public static boolean isFlipDevice(Context context) {
        // Always false below API 30. Otherwise the device type must be flip, the first display's
        // id must be 1 and the screen layout size must be small. Any exception, such as an empty
        // display list, gives false.
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                DisplayManager mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                boolean isFlip2Device = DeviceUtils2.isDeviceType("flip")
                        && mDisplayManager.getDisplays(null)[0].getDisplayId() == 1
                        && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
                return isFlip2Device;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads the hidden uniqueId of display 0 through DisplayInfo. A foldable reports true for any
     * id other than "local:secondary"; non-foldables, a null display or a failed lookup give
     * false.
     */
    public static boolean isFoldableOuterScreen(Context context) {
        try {
            if (!DeviceUtils2.isDeviceType("foldable")) {
                return false;
            }
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display display = dm.getDisplay(0);
            Field field = display.getClass().getDeclaredField("mDisplayInfo");
            field.setAccessible(true);
            Object object = field.get(display);
            field = Class.forName("android.view.DisplayInfo").getDeclaredField("uniqueId");
            field.setAccessible(true);
            String uniqueId = (String) field.get(object);
            return !"local:secondary".equals(uniqueId);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Holds Activity.canBeBreak below API 33 and WindowConfiguration.isEmbedding from 33 on. The
     * SDK level is fixed while the process runs, so only one of them is ever stored.
     */
    public static Method sCanBeBreakMethod = null;
    public static Method sGetWindowingModeMethod = null;
    public static Method sInSplitScreenMethod = null;
    public static Field sWindowConfigField = null;
    public static boolean sWindowingChecked = false;
    public static boolean sSplitChecked = false;

    /**
     * Freeform windows on foldables are never split. Below API 33 the answer comes from the
     * context as an Activity, API 33 checks embedding plus windowing mode, and from 34 on
     * inSplitScreenMode joins the test.
     */
    public static boolean isInSplitLayout(Context context) {
        if (DeviceUtils2.isDeviceType("foldable") && isInFreeform(context)) {
            return false;
        }
        boolean isInSplitLayout = false;
        Object windowConfiguration;
        boolean isInSplitScreenMode;
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt < Build.VERSION_CODES.TIRAMISU) {
                if (sCanBeBreakMethod == null) {
                    Class<?> activityClass = Class.forName("android.app.Activity");
                    sCanBeBreakMethod = activityClass.getDeclaredMethod("canBeBreak");
                    sCanBeBreakMethod.setAccessible(true);
                }
                // The context must be an Activity; any other context makes invoke throw, which the
                // outer catch turns into false.
                return ((boolean) sCanBeBreakMethod.invoke(context));
            }
            Class<?> configurationClass = Class.forName("android.content.res.Configuration");
            if (sWindowConfigField == null) {
                sWindowConfigField = configurationClass.getField("windowConfiguration");
            }
            windowConfiguration = sWindowConfigField.get(context.getResources().getConfiguration());
            Class<?> windowConfigClass = windowConfiguration.getClass();
            // from Android 13 on, the same cache holds WindowConfiguration#isEmbedding
            if (sCanBeBreakMethod == null) {
                sCanBeBreakMethod = windowConfigClass.getDeclaredMethod("isEmbedding");
                sCanBeBreakMethod.setAccessible(true);
            }
            if (sGetWindowingModeMethod == null) {
                sGetWindowingModeMethod = windowConfigClass.getDeclaredMethod("getWindowingMode");
                sGetWindowingModeMethod.setAccessible(true);
            }

            // On API 33 only, the window must be embedded and its windowing mode must be neither 1
            // nor 6.
            if (sdkInt < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                return ((boolean) sCanBeBreakMethod.invoke(windowConfiguration))
                        && 1 != ((int) sGetWindowingModeMethod.invoke(windowConfiguration))
                        && 6 != ((int) sGetWindowingModeMethod.invoke(windowConfiguration));
            }
            isInSplitScreenMode = false;
            // If inSplitScreenMode cannot be found, the API 33 style result is kept here. The test
            // below then calls the still-null method and throws, and its catch returns this kept
            // value.
            try {
                if (sInSplitScreenMethod == null) {
                    sInSplitScreenMethod = windowConfigClass.getDeclaredMethod("inSplitScreenMode");
                    sInSplitScreenMethod.setAccessible(true);
                }
            } catch (Exception e) {
                if (Logger.enabled) {
                    Logger.error("VDialogUtils", "inSplitScreenMode error: ", e);
                }
                isInSplitScreenMode = ((boolean) sCanBeBreakMethod.invoke(windowConfiguration))
                        && 1 != ((int) sGetWindowingModeMethod.invoke(windowConfiguration))
                        && 6 != ((int) sGetWindowingModeMethod.invoke(windowConfiguration));
            }
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.error("VDialogUtils", "isSplitLayout error: ", e);
            }
            return isInSplitLayout;
        }
        try {
            // Mode 6 counts as split only when inSplitScreenMode is false. An embedded window in
            // mode 6 gives true if inSplitScreenMode is false and false if it is true.
            isInSplitLayout = ((boolean) sCanBeBreakMethod.invoke(windowConfiguration))
                    && 1 != ((int) sGetWindowingModeMethod.invoke(windowConfiguration))
                    && (!((boolean) sInSplitScreenMethod.invoke(windowConfiguration))
                    || 6 != ((int) sGetWindowingModeMethod.invoke(windowConfiguration)));
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.error("VDialogUtils", "isSplitLayout error: ", e);
            }
            return isInSplitScreenMode;
        }
        return isInSplitLayout;
    }

    /**
     * 当前窗口是否是自由窗口
     */
    public static boolean isInFreeform(Context context) {
        // Reads windowingMode from the hidden windowConfiguration of the current configuration;
        // failures log a warning and give false.
        try {
            Field field = Configuration.class.getField("windowConfiguration");
            field.setAccessible(true);
            Object windowConfiguration = field.get(context.getResources().getConfiguration());
            int windowingMode = (int) windowConfiguration.getClass().getMethod("getWindowingMode").invoke(windowConfiguration);
            Logger.info("VDialogUtils", "isWindowInFreeFormByTaskInfo, windowingMode: " + windowingMode);
            // Freeform is mode 5 up to API 34 and mode 106 above it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                return windowingMode == 5;
            } else {
                return windowingMode == 106;
            }
        } catch (Exception e) {
            Logger.warn("VDialogUtils", "Reflect failed, " + e);
            return false;
        }
    }

    /**
     * Only public methods are found, so views without setEdgeEffect(boolean) are left unchanged
     * and only a debug log is written.
     */
    public static void disableEdgeEffect(ViewGroup viewGroup) {
        try {
            Method method = viewGroup.getClass().getMethod("setEdgeEffect", boolean.class);
            method.invoke(viewGroup, false);
        } catch (Exception e) {
            Logger.debug("VDialogUtils reflect error: " + e.getMessage());
        }
    }

    /**
     * Uses the same lookup as disableEdgeEffect and passes enable through.
     */
    public static void applySpringEffect(ViewGroup viewGroup, boolean enable) {
        try {
            Method method = viewGroup.getClass().getMethod("setSpringEffect", boolean.class);
            method.invoke(viewGroup, enable);
        } catch (Exception e) {
            Logger.debug("VDialogUtils reflect error: " + e.getMessage());
        }
    }

    /**
     * Levels 0 to 3 map to the level_1 to level_4 dimens, and level 0 ignores the limit. A level
     * above levelLimt steps down one level at a time, so level 3 with limit 1 returns the level_2
     * dimen. Any level outside 0 to 3 also returns level_2.
     */
    public static int getCornerRadiusForLevel(Context context, int level, int levelLimt) {
        int defCornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
        switch (level) {
            case 0:
                return context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_1_rom14_0);
            case 1:
                int rLevel2 = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
                if (level > levelLimt) {
                    return getCornerRadiusForLevel(context, level - 1, levelLimt);
                } else {
                    return rLevel2;
                }
            case 2:
                int rLevel3 = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_3_rom14_0);
                if (level > levelLimt) {
                    return getCornerRadiusForLevel(context, level - 1, levelLimt);
                } else {
                    return rLevel3;
                }
            case 3:
                int rLevel4 = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_4_rom14_0);
                if (level > levelLimt) {
                    return getCornerRadiusForLevel(context, level - 1, levelLimt);
                } else {
                    return rLevel4;
                }
            default:
                return defCornerRadius;
        }
    }


    /**
     * 圆角度数
     *
     * @param levelLimt 圆角最大等级
     */
    public static int getDialogCornerRadius(int levelLimt, Context context) {
        // Starts from the ROM 13.5 dimen, which remains the answer on versions below 13 that are
        // not large screens.
        int result = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_rom13_5);
        // Non-ROM devices and ROM 15 or later take the system fillet radius and skip the level
        // logic.
        if (isLargeScreen15(context)) {
            return VThemeIconUtils.getFilletRadius(context, 103, true);
        }
        boolean cornerFlag = VThemeIconUtils.enabled;
        // On ROM 14, the system radius level picks the dimen through getCornerRadiusForLevel, and
        // a level of -1 gives the level_2 dimen.
        if (DeviceUtils2.getRomVersion(context) >= 14) {
            VThemeIconUtils.updateSystemColor();
            int cornerIndex = VThemeIconUtils.radiusLevel;
            if (cornerIndex != -1) {
                result = VDialogUtils.getCornerRadiusForLevel(context, cornerIndex, levelLimt);
            } else {
                result = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
            }
        } else if (DeviceUtils2.getRomVersion(context) >= 13) {
            VThemeIconUtils.updateSystemColor();
            // On version 13.x a custom radius applies only when VThemeIconUtils.radiusLevel is 0 and VThemeIconUtils.customRadius is not -1.
            if (VThemeIconUtils.radiusLevel != 0) {
                result = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_rom13_5);
            } else {
                VThemeIconUtils.updateSystemColor();
                int customRadius = VThemeIconUtils.customRadius;
                if (customRadius != -1) {
                    result = customRadius;
                }
            }
        }
        return result;
    }

    /**
     * Depth-first search that checks the view itself, then its children from last to first, and
     * stops at the first text editor; null gives false.
     */
    public static boolean hasTextEditor(View view) {
        if (view == null) return false;
        if (view.onCheckIsTextEditor()) return true;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int size = viewGroup.getChildCount();
            while (size > 0) {
                size--;
                boolean result = hasTextEditor(viewGroup.getChildAt(size));
                if (result) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Non-ROM devices always count as large screens. ROM devices need version 15 or later here,
     * and 16 or later in isLargeScreen16.
     */
    public static boolean isLargeScreen15(Context context) {
        if (!DeviceUtils2.isRomDevice()) {
            return true;
        } else {
            return DeviceUtils2.getRomVersion(context) >= 15;
        }
    }

    public static boolean isLargeScreen16(Context context) {
        if (!DeviceUtils2.isRomDevice()) {
            return true;
        } else {
            return DeviceUtils2.getRomVersion(context) >= 16;
        }
    }
}
