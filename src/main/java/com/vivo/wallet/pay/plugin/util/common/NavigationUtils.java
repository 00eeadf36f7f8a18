/*
 * Helpers that set up an activity's or dialog's navigation bar and system bar layout, and report
 * whether the bottom navigation area should be treated as raised. State comes from Settings.Secure
 * values, a vendor system property, and window-manager and Window methods reached by reflection.
 * Bar support, bar height, indicator height and the raised-bar feature check are cached in static
 * fields after the first lookup. The navigationBarIsRaised variants install insets listeners that
 * work out a raised flag on each inset dispatch and call a NavigationListener, some of them only
 * when the relevant state changes. forceGetNavBarHeight returns 0 until needDealNavigationBar has
 * run, and the padding helpers do nothing below API 30 or with null insets.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Insets;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;

import com.vivo.analytics.http.ApiCompat;
import com.vivo.wallet.pay.plugin.R;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * All members are static, and the cached fields below are shared by every caller in the process
 * and filled lazily on first use.
 */
@SuppressLint({"SecDev_Quality_DR_34"})
public class NavigationUtils {
    private static final int INDICATOR_DEFAULT_HEIGHT = 18;
    // Value of navigation_home_indicator_icon_style that isNavGestureHide and isIndicatorShow
    // treat as the indicator being hidden.
    private static final int INDICATOR_GONE = 12;
    // Value of navigation_bottom_gesture_insets that isIndicatorShow requires. It is also passed
    // as the indicator state for non-dark layers and for night mode.
    private static final int INDICATOR_RAISE_ON = 1;
    // Fallback when the icon style setting is missing. Any value other than 12 counts as visible.
    private static final int INDICATOR_VISIBLE = 13;
    private static final int LENGTH_1 = 1;
    // Settings.Secure key read by isThreeKeyNavigation and isNavigationBarShow; 0 or an absent
    // value is treated as three-key navigation.
    private static final String NAVIGATION_GESTURE = "navigation_gesture_on";
    private static final int NAVIGATION_GESTURE_OFF = 0;
    // Debounce window in milliseconds for the insets listeners in navigationBarIsRaised and
    // navigationBarIsRaised3.
    private static final long NAV_LISTENER_INTERVAL = 200;
    private static final String TAG = "NavigationUtils";
    // Three-state cache for the raised-bar feature check: null means it has not been queried yet.
    private static Boolean isNavBarRaised = null;
    // Set before the support check runs, so needDealNavigationBar queries the window manager at
    // most once, even if that query fails.
    private static boolean sHasInit = false;
    // Indicator height in dp, where -1 means not yet read. getIndicatorHeight converts it to
    // pixels on every call.
    private static int sIndicatorHeight = -1;
    private static boolean sIsSupportNavigationBar = false;
    // Navigation bar height in pixels. Only needDealNavigationBar fills it, and only when the
    // device reports a navigation bar; otherwise it stays 0.
    private static int sNavigationBarHeight = 0;

    // On API 35 and later, makes the window draw under the navigation bar and gives the bar the
    // given color. An indicatorListener of 0 selects indicator state 0 through
    // setNavigationBarIndicatorColor, and any other value selects state 1. Below API 35 nothing
    // changes.
    public static void adapterNavigationBar(Activity activity, int color, int indicatorListener) {
        if (Build.VERSION.SDK_INT < 35) {
            return;
        }
        try {
            Window window = activity.getWindow();
            // Removing navigationBars from the fit types stops the window from being inset by the
            // bar. Together with the next line, this lets content reach the bottom edge.
            window.getAttributes().setFitInsetsTypes(window.getAttributes().getFitInsetsTypes() & (~WindowInsets.Type.navigationBars()));
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setNavigationBarColor(color);
            ApiCompat.disableNavBarContrastEnforcement(window);
            setNavigationBarIndicatorColor(window, indicatorListener == 0);
        } catch (Exception e10) {
            PLog.e(TAG, "adapterNavigationbar" + e10.getMessage());
        }
    }

    // The caller owns the shared state: atomicBoolean is the first-call flag, atomicBoolean2 the
    // last reported raised value, zArr[0] the last indicator visibility and iArr[0] the last
    // bottom inset. Each dispatch reports at most once, and the branches are checked in order.
    // Example: with raised and indicator unchanged, a bottom inset going from 0 to 48 sets iArr[0]
    // to 48 and calls the listener. The insets are always returned as received.
    public static WindowInsets applyInsetsForActivity(View rootView, Activity activity, NavigationListener listener, AtomicBoolean atomicBoolean, AtomicBoolean atomicBoolean2, boolean[] zArr, int[] iArr, View view, WindowInsets windowInsets) {
        // Lets the root view run its default insets handling before the listener sees the insets,
        // whether or not a listener is set.
        rootView.onApplyWindowInsets(windowInsets);
        // Raised is true here if the taskbar is shown, the gesture indicator is shown, or
        // three-key navigation is on.
        boolean isRaised = isFoldLauncherTaskBarShow() || isIndicatorShow(activity) || isThreeKeyNavigation(activity);
        boolean zIsIndicatorShow = isIndicatorShow(activity);
        int insetHeight = getInsetHeight(windowInsets);
        // Notify only on first call or when the raised state, indicator visibility or inset height changes
        if (listener != null && (atomicBoolean.get() || atomicBoolean2.get() != isRaised)) {
            // This branch clears the first-call flag and stores raised but leaves zArr and iArr
            // untouched, so they keep their seeded values until a later branch updates them.
            atomicBoolean.set(false);
            atomicBoolean2.set(isRaised);
            listener.isNavigationIsRaised(isRaised, view, windowInsets);
        } else if (listener == null || zArr[0] == zIsIndicatorShow) {
            if (listener != null && insetHeight != iArr[0]) {
                iArr[0] = insetHeight;
                listener.isNavigationIsRaised(isRaised, view, windowInsets);
            }
        } else {
            zArr[0] = zIsIndicatorShow;
            listener.isNavigationIsRaised(isRaised, view, windowInsets);
        }
        return windowInsets;
    }

    // Uses the same decision logic as applyInsetsForActivity, but reads settings through a plain
    // Context and reports view2 instead of the view receiving the insets.
    public static WindowInsets applyInsetsForContext(View view, Context context, NavigationListener listener, AtomicBoolean atomicBoolean, AtomicBoolean atomicBoolean2, boolean[] zArr, int[] iArr, View view2, WindowInsets windowInsets) {
        view.onApplyWindowInsets(windowInsets);
        boolean isRaised = isFoldLauncherTaskBarShow() || isIndicatorShow(context) || isThreeKeyNavigation(context);
        boolean zIsIndicatorShow = isIndicatorShow(context);
        int insetHeight = getInsetHeight(windowInsets);
        if (listener != null && (atomicBoolean.get() || atomicBoolean2.get() != isRaised)) {
            atomicBoolean.set(false);
            atomicBoolean2.set(isRaised);
            listener.isNavigationIsRaised(isRaised, view2, windowInsets);
        } else if (listener == null || zArr[0] == zIsIndicatorShow) {
            if (listener != null && insetHeight != iArr[0]) {
                iArr[0] = insetHeight;
                listener.isNavigationIsRaised(isRaised, view2, windowInsets);
            }
        } else {
            zArr[0] = zIsIndicatorShow;
            listener.isNavigationIsRaised(isRaised, view2, windowInsets);
        }
        return windowInsets;
    }

    // Removes the layout-hide-navigation flag that setNavigationBarImmersiveMode sets and gives
    // the bar color -1. Other visibility flags and the fit types are kept. Does nothing below API
    // 30.
    public static void clearNavigationBarImmersiveMode(Activity activity) {
        if (Build.VERSION.SDK_INT < 30) {
            return;
        }
        try {
            Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION));
            window.setNavigationBarColor(-1);
        } catch (Exception e10) {
            PLog.e(TAG, "clearNavigationBarImmersiveMode error");
        }
    }

    // When dodge is true, the bottom padding is the negative navigation bar inset. For example, an
    // inset of 48 px gives a padding of -48, which extends the view under the bar. Left, top and
    // right padding are always reset to 0.
    public static void dodgeNavBar(View view, WindowInsets windowInsets, boolean dodge) {
        try {
            if (view != null) {
                if (windowInsets != null) {
                    // Below API 30 the view is left unchanged, because WindowInsets.getInsets(int)
                    // needs API 30.
                    if (Build.VERSION.SDK_INT >= 30) {
                        view.setPadding(0, 0, 0, dodge ? -windowInsets.getInsets(WindowInsets.Type.navigationBars()).bottom : 0);
                    }
                }
            }
        } catch (Exception e10) {
            PLog.e(TAG, e10.getMessage());
        }
    }

    // Puts the status bar top inset into the top padding when dodge is true, otherwise 0. The other
    // paddings are reset to 0.
    public static void dodgeStatusBar(View view, WindowInsets windowInsets, boolean dodge) {
        try {
            if (view != null) {
                if (windowInsets != null) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        view.setPadding(0, dodge ? windowInsets.getInsets(WindowInsets.Type.statusBars()).top : 0, 0, 0);
                    }
                }
            }
        } catch (Exception e10) {
            PLog.e(TAG, e10.getMessage());
        }
    }

    // Passing 0 for colorResId selects the default gray background. Any other value is used as a color
    // resource id, not as a color value.
    public static void dodgeStatusBar(View view, WindowInsets windowInsets, boolean dodge, int colorResId) {
        try {
            if (view != null) {
                if (windowInsets != null) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        view.setPadding(0, dodge ? windowInsets.getInsets(WindowInsets.Type.statusBars()).top : 0, 0, 0);
                        view.setBackgroundColor(colorResId == 0 ? BaseLib.getContext().getColor(R.color.pay_plugin_common_gray_bg_color) : BaseLib.getContext().getColor(colorResId));
                    }
                }
            }
        } catch (Exception e10) {
            PLog.e(TAG, e10.getMessage());
        }
    }

    // Shared body of both setPageImmersion overloads. It lets the window draw under a navigation
    // bar of color 0 and ORs 16 into the system UI visibility. Below API 31 it returns without
    // changes, and a null window throws inside the try and is only logged.
    private static void executePageImmersion(Window window) {
        if (Build.VERSION.SDK_INT < 31) {
            return;
        }
        try {
            window.getAttributes().setFitInsetsTypes(window.getAttributes().getFitInsetsTypes() & (~WindowInsets.Type.navigationBars()));
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setNavigationBarColor(0);
            ApiCompat.disableNavBarContrastEnforcement(window);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
        } catch (Exception e10) {
            PLog.e(TAG, "setPageImmersion", e10);
        }
    }

    // Returns the cached pixel height without the support and gesture checks of
    // getNavigationBarHeight. It is 0 until needDealNavigationBar has run on a device with a
    // navigation bar.
    public static int forceGetNavBarHeight() {
        return sNavigationBarHeight;
    }

    // Converts dp to pixels, rounding half up: 18 dp at density 2.75 gives 49.5 + 0.5 = 50 px.
    // Returns 0 if the resources cannot be read.
    private static int getDisplayHeight(int dp, Context context) {
        try {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) ((dp * density) + 0.5f);
        } catch (Exception e10) {
            PLog.e(TAG, "getDisplayHeight error" + e10.getMessage());
            return 0;
        }
    }

    // Returns the indicator height in pixels. The dp value is read once from a system property,
    // with 18 dp as the property default, then cached in sIndicatorHeight; a value set through
    // setIndicatorHeight skips the lookup. If reflection fails it returns 0 and leaves the cache
    // at -1, so the next call tries again.
    public static int getIndicatorHeight(Context context) {
        int iIntValue = sIndicatorHeight;
        if (iIntValue >= 0) {
            return getDisplayHeight(iIntValue, context);
        }
        try {
            // Read the indicator size (dp) from the system properties
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method declaredMethod = cls.getDeclaredMethod("getInt", String.class, Integer.TYPE);
            declaredMethod.setAccessible(true);
            sIndicatorHeight = ((Integer) declaredMethod.invoke(cls, "persist.vivo.bottom.bar.portrait.size", 18)).intValue();
            return getDisplayHeight(sIndicatorHeight, context);
        } catch (Exception e10) {
            PLog.e(TAG, "getIndicatorHeight err" + e10);
            return 0;
        }
    }

    // Returns the bottom gesture insets setting, or 1 when the setting does not exist, so a
    // missing setting counts as raised in isIndicatorShow.
    private static int getIndicatorRaise(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), "navigation_bottom_gesture_insets");
        } catch (Settings.SettingNotFoundException e10) {
            PLog.e(TAG, "getIndicatorRaise err");
            return INDICATOR_RAISE_ON;
        }
    }

    // Returns the home indicator icon style, or 13 when it is absent, which isIndicatorShow treats
    // as visible.
    private static int getIndicatorValue(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), "navigation_home_indicator_icon_style");
        } catch (Settings.SettingNotFoundException e10) {
            PLog.e(TAG, "getIndicatorValue err");
            return INDICATOR_VISIBLE;
        }
    }

    // Bottom navigation bar inset in pixels, or 0 for null insets or below API 30. The applyInsets
    // methods compare it to decide whether to notify.
    public static int getInsetHeight(WindowInsets windowInsets) {
        if (windowInsets == null || Build.VERSION.SDK_INT < 30) {
            return 0;
        }
        return windowInsets.getInsets(WindowInsets.Type.navigationBars()).bottom;
    }

    // True only when the taskbar setting equals 1. A missing setting or any error gives false.
    public static boolean getLauncherTaskBarShow() {
        try {
            return Settings.Secure.getInt(BaseLib.getContext().getContentResolver(), "pref_task_bar_show_for_others") == 1;
        } catch (Exception e10) {
            PLog.e(TAG, " getLauncherTaskBarShow error " + e10.getMessage());
            return false;
        }
    }

    // Returns the cached bar height only when the device has a navigation bar and the gesture
    // setting is 0 or absent, and 0 otherwise. Calling it also triggers the one-time
    // initialization in needDealNavigationBar.
    public static int getNavigationBarHeight(Context context) {
        if (!needDealNavigationBar(context) || !isNavigationBarShow(context)) {
            return 0;
        }
        PLog.d(TAG, "NavigationBar Height =" + sNavigationBarHeight);
        return sNavigationBarHeight;
    }

    // Replaces the decor view's whole system UI visibility with the fixed value 3846, so flags set
    // earlier by other methods here are dropped. A null activity, window or decor view leaves
    // everything unchanged.
    public static void hideNavigationBarWithImmersive(Activity activity) {
        View decorView = null;
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            decorView = window.getDecorView();
        }
        if (decorView != null) {
            decorView.setSystemUiVisibility(3846);
        }
    }

    // Same result as getLauncherTaskBarShow; the raised calculations in this class call it by this
    // name.
    public static boolean isFoldLauncherTaskBarShow() {
        return getLauncherTaskBarShow();
    }

    // The indicator counts as shown when its icon style is not 12 and the bottom gesture insets
    // setting is 1. With both settings absent, the defaults 13 and 1 make this true.
    public static boolean isIndicatorShow(Context context) {
        try {
            int indicatorValue = getIndicatorValue(context);
            int indicatorRaise = getIndicatorRaise(context);
            return (INDICATOR_GONE != indicatorValue) && (INDICATOR_RAISE_ON == indicatorRaise);
        } catch (Exception e10) {
            PLog.e(TAG, " isIndicatorShow err" + e10.getMessage());
            return false;
        }
    }

    // Checks the vendor immersive v2 feature by reflection on API 34 and later, and returns false
    // below. The cache is set to false before the lookup, so a failed lookup is cached as false
    // and never retried.
    public static boolean isNavBarRaised() {
        if (Build.VERSION.SDK_INT < 34) {
            return false;
        }
        Boolean bool = isNavBarRaised;
        if (bool != null) {
            return bool.booleanValue();
        }
        isNavBarRaised = Boolean.FALSE;
        try {
            Class<?> cls = Class.forName("android.util.FtFeature");
            Method declaredMethod = cls.getDeclaredMethod("isFeatureSupport", String.class);
            declaredMethod.setAccessible(true);
            Boolean featureSupported = (Boolean) declaredMethod.invoke(cls, "vivo.software.immersive.v2");
            isNavBarRaised = featureSupported.booleanValue();
        } catch (Exception e10) {
            PLog.e(TAG, "isNavBarRaised check isFeatureSupport FAILED! Exception!", e10);
        }
        return isNavBarRaised.booleanValue();
    }

    // True only when the icon style setting equals 12. An absent setting reads as 0 and gives
    // false.
    public static boolean isNavGestureHide(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), "navigation_home_indicator_icon_style", 0) == INDICATOR_GONE;
        } catch (Exception e10) {
            return false;
        }
    }

    // Same test as isThreeKeyNavigation plus a debug log: true when the gesture setting is 0 or
    // absent, and false for any other value or on error.
    private static boolean isNavigationBarShow(Context context) {
        try {
            int gestureSetting = Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_GESTURE, 0);
            PLog.d(TAG, "isNavigationBarShow() val=" + gestureSetting);
            if (gestureSetting == 0) {
                return true;
            }
            return false;
        } catch (Exception e10) {
            return false;
        }
    }

    // Asks the window manager service for hasNavigationBar. After API 28 that method takes an int;
    // up to API 28 it takes no arguments. Any reflection failure returns false.
    private static boolean isSupportNavigationBar() {
        boolean hasNavigationBar = false;
        try {
            // Ask the window manager service whether the device has a navigation bar
            Class<?> cls = Class.forName("android.view.WindowManagerGlobal");
            Method serviceMethod = cls.getDeclaredMethod("getWindowManagerService", null);
            serviceMethod.setAccessible(true);
            Object objInvoke = serviceMethod.invoke(cls, null);
            Method declaredMethod = null;
            if (Build.VERSION.SDK_INT > 28) {
                declaredMethod = objInvoke.getClass().getDeclaredMethod("hasNavigationBar", Integer.TYPE);
            } else {
                declaredMethod = objInvoke.getClass().getDeclaredMethod("hasNavigationBar", null);
            }
            declaredMethod.setAccessible(true);
            Object[] objArr = null;
            if (Build.VERSION.SDK_INT > 28) {
                // Passes display id 0 to the int-taking variant. For the no-argument variant
                // objArr stays null, which Method.invoke treats as an empty argument list.
                objArr = new Object[]{0};
            }
            Boolean bool = (Boolean) declaredMethod.invoke(objInvoke, objArr);
            hasNavigationBar = bool.booleanValue();
            PLog.d(TAG, "isSupportNavigationBar hasNavigationBar= " + bool);
            return hasNavigationBar;
        } catch (Exception e10) {
            PLog.e(TAG, "isSupportNavigationBar error : ", e10);
            return hasNavigationBar;
        }
    }

    // True when the gesture setting is 0 or missing. Any other value means gesture navigation, and
    // errors give false.
    public static boolean isThreeKeyNavigation(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_GESTURE, 0) == 0;
        } catch (Exception e10) {
            return false;
        }
    }

    // One-time initializer. It checks navigation bar support and, if supported, reads the platform
    // navigation_bar_height dimension into sNavigationBarHeight; later calls return the cached
    // support flag. If the dimension lookup fails, support stays true while the height stays 0.
    public static boolean needDealNavigationBar(Context context) {
        if (sHasInit) {
            return sIsSupportNavigationBar;
        }
        sHasInit = true;
        sIsSupportNavigationBar = isSupportNavigationBar();
        if (sIsSupportNavigationBar) {
            try {
                Resources resources = context.getResources();
                sNavigationBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
                PLog.d(TAG, "needDealNavigationBar() sNavigationBarHeight=" + sNavigationBarHeight);
            } catch (Exception e10) {
                PLog.e(TAG, "needDealNavigationBar error : ", e10);
            }
        }
        return sIsSupportNavigationBar;
    }

    // Installs an insets listener on view only below API 35, and only when isNavBarRaised reports
    // the feature. This replaces any listener already set on the view. The listener is notified on
    // the first accepted dispatch and afterwards only when raised changes. Here raised means
    // neither three-key navigation nor the taskbar is showing; the indicator is not considered.
    public static void navigationBarIsRaised(Activity activity, View view, NavigationListener listener) {
        if (Build.VERSION.SDK_INT >= 35 || activity == null || view == null || !isNavBarRaised()) {
            return;
        }
        try {
            // Starting state: first-call flag true, last raised false, and last dispatch time 0,
            // so the first dispatch is never debounced.
            AtomicBoolean atomicBoolean = new AtomicBoolean(true);
            AtomicBoolean atomicBoolean2 = new AtomicBoolean(false);
            AtomicLong atomicLong = new AtomicLong(0L);
            view.setOnApplyWindowInsetsListener((v10, windowInsets) -> {
                // Ignore insets dispatched within the interval of the previous one
                long jCurrentTimeMillis = System.currentTimeMillis();
                long elapsed = jCurrentTimeMillis - atomicLong.get();
                // The timestamp is updated even for skipped events, so a steady stream keeps being
                // skipped. For example, dispatches arriving every 150 ms after an accepted one are
                // all ignored, because each gap is under 200 ms.
                atomicLong.set(jCurrentTimeMillis);
                if (elapsed < NAV_LISTENER_INTERVAL) {
                    return windowInsets;
                }
                boolean isRaised = !isThreeKeyNavigation(activity) && !isFoldLauncherTaskBarShow();
                if (listener != null && (atomicBoolean.get() || atomicBoolean2.get() != isRaised)) {
                    atomicBoolean.set(false);
                    atomicBoolean2.set(isRaised);
                    listener.isNavigationIsRaised(isRaised, v10, windowInsets);
                }
                return windowInsets;
            });
        } catch (Exception e10) {
            PLog.e(TAG, "navigationBarIsRaised error ", e10);
        }
    }

    // Convenience overload that attaches the listener to the decor view. Does nothing if the
    // activity, its window or the decor view is null.
    public static void navigationBarIsRaised(Activity activity, NavigationListener listener) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            navigationBarIsRaised(activity, activity.getWindow().getDecorView(), listener);
        }
    }

    // API 35 and later counterpart that installs a WindowInsetsDispatcher on the content view. The
    // state holders are created fresh on each call, in the same order as the state parameters of
    // applyInsetsForActivity, and the indicator flag is seeded from the current setting. The last
    // argument is 0 here and 1 in navigationBarIsRaised4.
    public static void navigationBarIsRaised2(Activity activity, NavigationListener listener) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT < 35 || window == null) {
            return;
        }
        try {
            // If the content view is not found, the resulting exception is caught and logged
            // below.
            View contentView = activity.findViewById(android.R.id.content);
            contentView.setOnApplyWindowInsetsListener(new WindowInsetsDispatcher(contentView, activity, listener, new AtomicBoolean(true), new AtomicBoolean(false), new boolean[]{isIndicatorShow(activity)}, new int[]{0}, 0));
        } catch (Exception e10) {
            PLog.e(TAG, "navigationBarIsRaised error ", e10);
        }
    }

    // API 35 and later listener with the same 200 ms debounce but no change filtering. Every
    // accepted dispatch calls the listener, with raised meaning neither three-key navigation nor
    // the taskbar is showing.
    public static void navigationBarIsRaised3(Activity activity, View rootView, NavigationListener listener) {
        if (activity == null || rootView == null || Build.VERSION.SDK_INT < 35) {
            return;
        }
        try {
            AtomicLong atomicLong = new AtomicLong(0L);
            rootView.setOnApplyWindowInsetsListener((v10, windowInsets) -> {
                long jCurrentTimeMillis = System.currentTimeMillis();
                long elapsed = jCurrentTimeMillis - atomicLong.get();
                atomicLong.set(jCurrentTimeMillis);
                if (elapsed < NAV_LISTENER_INTERVAL) {
                    return windowInsets;
                }
                listener.isNavigationIsRaised(!isThreeKeyNavigation(activity) && !isFoldLauncherTaskBarShow(), v10, windowInsets);
                return windowInsets;
            });
        } catch (Exception e10) {
            PLog.e(TAG, "navigationBarIsRaised error ", e10);
        }
    }

    // Context-based variant of navigationBarIsRaised2 that installs the dispatcher on the given
    // view instead of the content view, passing 1 as the last argument.
    public static void navigationBarIsRaised4(Context context, View view, NavigationListener listener) {
        if (context == null || view == null || Build.VERSION.SDK_INT < 35) {
            return;
        }
        try {
            view.setOnApplyWindowInsetsListener(new WindowInsetsDispatcher(view, context, listener, new AtomicBoolean(true), new AtomicBoolean(false), new boolean[]{isIndicatorShow(context)}, new int[]{0}, INDICATOR_RAISE_ON));
        } catch (Exception e10) {
            PLog.e(TAG, "navigationBarIsRaised error ", e10);
        }
    }

    // Reverses the fit changes made by setPageImmersion: navigation bars go back into the fit
    // types and the decor fits system windows again. It also sets the cutout mode to always and
    // ORs 16 into the visibility, but leaves the navigation bar color as it was. No effect below
    // API 31 or for a null window.
    public static void recoveryPrePageImmersion(Window window) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < 31) {
            return;
        }
        try {
            window.getAttributes().setFitInsetsTypes(window.getAttributes().getFitInsetsTypes() | WindowInsets.Type.navigationBars());
            WindowCompat.setDecorFitsSystemWindows(window, true);
            window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
        } catch (Exception e10) {
            PLog.e(TAG, "setPageImmersion", e10);
        }
    }

    // Like adapterNavigationBar, but lets the decor fit the system windows again and leaves the
    // indicator state untouched.
    public static void resetNavigationBar(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < 35) {
            return;
        }
        try {
            Window window = activity.getWindow();
            // The navigation bar is still removed from the fit types here; only decor fitting is
            // turned back on.
            window.getAttributes().setFitInsetsTypes(window.getAttributes().getFitInsetsTypes() & (~WindowInsets.Type.navigationBars()));
            WindowCompat.setDecorFitsSystemWindows(window, true);
            window.setNavigationBarColor(color);
            ApiCompat.disableNavBarContrastEnforcement(window);
        } catch (Exception e10) {
            PLog.e(TAG, "resetNavigationbar" + e10);
        }
    }

    // Stores a pixel height as dp for getIndicatorHeight, truncating the result: 54 px at density
    // 3 gives (54 - 0.5) / 3 = 17.83, stored as 17. Negative input is ignored, and if the density
    // cannot be read the previous value is kept.
    public static void setIndicatorHeight(int indicatorHeight) {
        if (indicatorHeight < 0) {
            return;
        }
        try {
            sIndicatorHeight = (int) ((indicatorHeight - 0.5f) / BaseLib.getContext().getResources().getDisplayMetrics().density);
        } catch (Exception e10) {
            PLog.e(TAG, "getDisplayHeight error" + e10.getMessage());
        }
    }

    // Makes the decor fit the system windows, allows layout into the cutout and ORs 16 into the
    // visibility. Unlike most methods here it has no try block, so any exception reaches the
    // caller. No effect below API 30.
    public static void setLightThreeKeyNavigation(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT < 30 || window == null) {
            return;
        }
        WindowCompat.setDecorFitsSystemWindows(window, true);
        window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
    }

    // Picks indicator state 1 in night mode and 0 otherwise, then applies it through the
    // two-argument overload, which skips three-key navigation.
    public static void setNavGestureBarColor(Activity activity) {
        setNavGestureBarColor(activity, DeviceUtils.isNightMode(activity) ? INDICATOR_RAISE_ON : 0);
    }

    // Sets the vendor home indicator state on API 35 and later: 0 when isDarkModeLayer is true and
    // 1 otherwise. If the method is absent, the exception is only printed.
    public static void setNavigationBarIndicatorColor(Window window, boolean isDarkModeLayer) {
        if (window == null || Build.VERSION.SDK_INT < 35) {
            return;
        }
        try {
            // Window.setHomeIndicatorState is a vendor method, resolved reflectively
            Class<?> windowClass = (Class<?>) Class.class.getDeclaredMethod("forName", String.class).invoke(null, "android.view.Window");
            Method method = (Method) Class.class.getDeclaredMethod("getMethod", String.class, Class[].class).invoke(windowClass, "setHomeIndicatorState", new Class[]{Integer.TYPE});
            int indicatorState = 0;
            if (!isDarkModeLayer) {
                indicatorState = INDICATOR_RAISE_ON;
            }
            method.invoke(window, Integer.valueOf(indicatorState));
        } catch (Exception e10) {
            e10.printStackTrace();
        }
    }

    // ORs Integer.MIN_VALUE into the window flags before coloring the bar. A null activity throws
    // inside the try and is logged.
    public static void setNavigationBarColor(Activity activity, int color) {
        try {
            if (activity.getWindow() == null) {
                return;
            }
            activity.getWindow().addFlags(Integer.MIN_VALUE);
            activity.getWindow().setNavigationBarColor(color);
        } catch (Exception e10) {
            PLog.e(TAG, "setNavigationBarColor error", e10);
        }
    }

    // Lays content out behind the navigation bar: removes the bar from the fit types, sets the
    // layout-hide-navigation and light-navigation-bar flags, then colors the bar 0 without
    // contrast enforcement. clearNavigationBarImmersiveMode removes the layout flag again.
    public static void setNavigationBarImmersiveMode(Activity activity) {
        if (Build.VERSION.SDK_INT < 30) {
            return;
        }
        try {
            Window window = activity.getWindow();
            window.getAttributes().setFitInsetsTypes(window.getAttributes().getFitInsetsTypes() & (~WindowInsets.Type.navigationBars()));
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setNavigationBarColor(0);
            ApiCompat.disableNavBarContrastEnforcement(window);
        } catch (Exception e10) {
            PLog.e(TAG, "setNavigationBarImmersiveMode " + e10);
        }
    }

    // Returns early when isThreeKeyNavigation is true. Otherwise any failure, including a missing
    // vendor method, is logged.
    public static void setNavGestureBarColor(Activity activity, int indicatorState) {
        if (isThreeKeyNavigation(activity)) {
            return;
        }
        try {
            // Window.setHomeIndicatorState is a vendor method, resolved reflectively
            Class<?> windowClass = (Class<?>) Class.class.getDeclaredMethod("forName", String.class).invoke(null, "android.view.Window");
            Method method = (Method) Class.class.getDeclaredMethod("getMethod", String.class, Class[].class).invoke(windowClass, "setHomeIndicatorState", new Class[]{Integer.TYPE});
            method.invoke(activity.getWindow(), Integer.valueOf(indicatorState));
        } catch (Exception e10) {
            PLog.e(TAG, "setNavGestureBarColor error", e10);
        }
    }

    // Dialog variant of setPageImmersion; a null dialog is ignored.
    @Deprecated
    public static void setPageImmersion(Dialog dialog) {
        if (dialog != null) {
            executePageImmersion(dialog.getWindow());
        }
    }

    // Clears layout-hide-navigation and sets the draws-system-bar-backgrounds flag so the given
    // color is drawn behind the bar. No effect below API 30.
    public static void setWebNavBarBackground(Activity activity, int backgroundColor) {
        if (Build.VERSION.SDK_INT < 30) {
            return;
        }
        try {
            Window window = activity.getWindow();
            ApiCompat.disableNavBarContrastEnforcement(window);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION));
            activity.getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            activity.getWindow().setNavigationBarColor(backgroundColor);
        } catch (Exception e10) {
            PLog.e(TAG, "setWebNavBarBackground error", e10);
        }
    }

    // Activity variant; see executePageImmersion for what changes. A null activity is ignored.
    public static void setPageImmersion(Activity activity) {
        if (activity != null) {
            executePageImmersion(activity.getWindow());
        }
    }

    // Visibility 0 clears every system UI flag, including any light-bar or layout flags set by
    // other methods here.
    public static void showNavigationBarDefault(Activity activity) {
        View decorView = null;
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            decorView = window.getDecorView();
        }
        if (decorView != null) {
            decorView.setSystemUiVisibility(0);
        }
    }

    // Like hideNavigationBarWithImmersive, but uses the fixed value 3840, again replacing the
    // current flags rather than adding to them.
    public static void showNavigationBarWithImmersive(Activity activity) {
        View decorView = null;
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            decorView = window.getDecorView();
        }
        if (decorView != null) {
            decorView.setSystemUiVisibility(3840);
        }
    }
}
