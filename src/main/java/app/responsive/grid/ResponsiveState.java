/*
 * Snapshot of the window a context is shown in, measured from its configuration, metrics and
 * activity decor view, together with the GridLayout2 grid chosen for that width and height. of
 * builds the snapshot, updateWindowWidth picks column count, margins and height class from dp
 * breakpoints, and the static helpers read navigation mode and the default display.
 * ResponsiveStateManager keeps these snapshots to compare window and device across configuration
 * changes.
 */
package app.responsive.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;

import app.font.DeviceUtils2;

public final class ResponsiveState {

    /**
     * 窗口状态
     */
    public int window;

    /**
     * 显示设备类型
     */
    public int device;
    public int windowWidth;
    public int windowHeight;
    public int displayWidth;
    public int displayHeight;
    public Display display;
    /** The display's rotation (Surface.ROTATION_0 to ROTATION_270). */
    public int rotation;
    public GridLayout2 gridSystem;

    /**
     * The state of the window a context shows in: the activity's window, else the default
     * display. Window 1 is portrait, 2 landscape; device 1 is a phone, 2 a tablet, 4 a foldable
     * and 8 a flip phone.
     */
    public static ResponsiveState of(Context context) {
        ResponsiveState state = new ResponsiveState();
        Configuration configuration = context.getResources().getConfiguration();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        state.display = getDisplay(context);
        // The display may be null, in which case rotation stays 0.
        state.rotation = state.display == null ? 0 : state.display.getRotation();
        state.window = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        state.device = DeviceUtils2.isPadDevice(context) ? 2 : DeviceUtils2.isFoldable() ? 4
                : DeviceUtils2.isFlipFoldDevice(context) ? 8 : 1;
        state.displayWidth = metrics.widthPixels;
        state.displayHeight = metrics.heightPixels;
        Activity activity = com.torviria.core.utils.ViewUtils.getActivity(context);
        // A decor view with zero width has not been laid out yet. The configuration's dp size
        // times density is then used; for example, 411 dp at density 2.625 rounds to 1079 px.
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView().getWidth() > 0) {
            // windowHeight must be set before updateWindowWidth, which reads it to choose the
            // height class. Window and device are set earlier for the same reason, since
            // getGridMargins reads them.
            state.windowHeight = activity.getWindow().getDecorView().getHeight();
            state.updateWindowWidth(activity.getWindow().getDecorView().getWidth(), context);
        } else {
            state.windowHeight = Math.round(configuration.screenHeightDp * metrics.density);
            state.updateWindowWidth(Math.round(configuration.screenWidthDp * metrics.density), context);
        }
        return state;
    }

    public static boolean isLandscapeStatus(int window) {
        return window == 2;
    }

    /** Split-screen, free-form and small-window modes (32 and up). */
    public static boolean isSpecialWindowMode(int window) {
        return window >= 32;
    }

    /** The system navigation mode (0 buttons, 2 gestures). */
    public static int getNavigationMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0);
    }

    public static Display getDisplay(Context context) {
        // Always the default display, whatever display the context belongs to.
        return ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
    }

    /**
     * 设备类型相匹配
     */
    public boolean isDeviceTypeMatch(int match) {
        // A device of 0 or less matches any mask; otherwise every bit of match must be set, so
        // device 4 matches 4 but not 6.
        return this.device <= 0 || (this.device & match) == match;
    }

    public void updateWindowWidth(int windowWidth, Context context) {
        this.windowWidth = windowWidth;
        // Lazily creates the shared GridSystemFactory with double-checked locking on the class;
        // the field is volatile.
        if (GridSystemFactory.instance == null) {
            synchronized (GridSystemFactory.class) {
                if (GridSystemFactory.instance == null) {
                    GridSystemFactory.instance = new GridSystemFactory();
                }
            }
        }
        GridSystemFactory instance = GridSystemFactory.instance;
        int windowHeight = this.windowHeight;
        // Split-screen mini window 256 always uses the small 4-column grid when DeviceUtils2.isRom16 does not
        // hold.
        boolean isSplitScreenMini = !DeviceUtils2.isRom16(context) && this.window == 256;
        instance.getClass();
        // Margins come from the display-size class, while the columns below come from this
        // window's width, so the two classes can differ.
        int[] margins = GridSystemFactory.getGridMargins(context, 0, this);
        GridLayout2 gridLayout;
        if (isSplitScreenMini) {
            gridLayout = new GridLayout2(windowWidth, 2, 524, 4, 8, app.responsive.grid.SmallScreenMargins.sideMargin, app.responsive.grid.SmallScreenMargins.cardMargin);
        } else if (windowWidth < GridSystemFactory.dpToPx(context, 200.0f)) {
            gridLayout = new GridLayout2(windowWidth, 1, 200, 2, 8, 8, 8);
        } else if (windowWidth < GridSystemFactory.dpToPx(context, 524.0f)) {
            // Falls back to the class constants when getGridMargins returns null.
            gridLayout = new GridLayout2(windowWidth, 2, 524, 4, 8, margins == null ? app.responsive.grid.SmallScreenMargins.sideMargin : margins[0], margins == null ? app.responsive.grid.SmallScreenMargins.cardMargin : margins[1]);
        } else if (windowWidth < GridSystemFactory.dpToPx(context, 920.0f)) {
            gridLayout = new GridLayout2(windowWidth, 4, 920, 8, 8, margins == null ? app.responsive.grid.MediumScreenMargins.sideMargin : margins[0], margins == null ? app.responsive.grid.MediumScreenMargins.cardMargin : margins[1]);
        } else {
            gridLayout = new GridLayout2(windowWidth, 8, 2400, 12, 8, margins == null ? LargeScreenMargins.sideMargin : margins[0], margins == null ? LargeScreenMargins.cardMargin : margins[1]);
        }
        // Height classes use 480 and 920 dp: below 480 is class 2, below 920 class 4, otherwise 8.
        if (windowHeight < GridSystemFactory.dpToPx(context, 480.0f)) {
            gridLayout.windowHeight = windowHeight;
            gridLayout.heightLayout = 2;
            gridLayout.maxWindowHeight = 480;
        } else if (windowHeight < GridSystemFactory.dpToPx(context, 920.0f)) {
            gridLayout.windowHeight = windowHeight;
            gridLayout.heightLayout = 4;
            gridLayout.maxWindowHeight = 920;
        } else {
            gridLayout.windowHeight = windowHeight;
            gridLayout.heightLayout = 8;
            gridLayout.maxWindowHeight = 2400;
        }
        this.gridSystem = gridLayout;
    }

    @Override
    public String toString() {

        StringBuffer s = new StringBuffer("{");
        // Fields that are zero or negative are left out of the text.
        if (window > 0) {
            s.append(" window = ");
            s.append(window);
        }
        if (device > 0) {
            s.append(", device = ");
            s.append(device);
        }
        if (windowWidth > 0) {
            s.append(", windowWidth = ");
            s.append(windowWidth);
        }
        if (windowHeight > 0) {
            s.append(", windowHeight = ");
            s.append(windowHeight);
        }
        if (gridSystem != null) {
            s.append(", gridSystem = ");
            s.append(gridSystem.toString());
        }
        s.append('}');
        String result = s.toString();
        s.setLength(0);
        return result;
    }
}
