/*
 * Declares the integer codes for the toolbar's built-in icons, along with static helpers that turn
 * a code into a resource id. Every lookup goes through getInternalResourceStatic, which passes the
 * code, context and font scale on to VToolbarDefaultIconBaseUtils. The overload that takes a
 * default returns the caller's id when that lookup yields 0.
 */
package com.torviria.widget.toolbar;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface VToolBarDefaultIcon {
    /**
     * SOURCE retention means the compiler discards this marker, so it only tags int values for
     * readers and source tools and has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ICON_TYPE {
    }

    /**
     * Zero marks the absence of an icon, and every other code is a distinct nonzero value. The
     * codes are not declared in numeric order: ICON_SAVE sits below ICON_EDIT, and ICON_RING_BELL
     * fills 3910 further down.
     */
    public static final int ICON_NULL = 0;
    public static final int ICON_EDIT = 3857;
    public static final int ICON_SAVE = 3856;
    public static final int ICON_MENU = 3858;
    public static final int ICON_BACK = 3859;
    public static final int ICON_SHARE = 3860;
    public static final int ICON_MORE = 3861;
    public static final int ICON_TIMER = 3862;
    public static final int ICON_UNLOCK = 3863;
    public static final int ICON_CONTACT = 3864;
    public static final int ICON_LIST = 3865;
    public static final int ICON_SORT = 3866;
    public static final int ICON_SCAN = 3867;
    public static final int ICON_DELETE = 3868;
    public static final int ICON_PREVIOUS = 3869;
    public static final int ICON_NEXT = 3870;
    public static final int ICON_SETTINGS = 3871;
    public static final int ICON_VIDEO = 3872;
    public static final int ICON_SEARCH = 3873;
    public static final int ICON_ADD = 3874;
    public static final int ICON_COMPLETE = 3875;
    public static final int ICON_MESSAGE = 3876;
    public static final int ICON_OPTION = 3877;
    public static final int ICON_CHOOSE = 3878;
    public static final int ICON_EMAIL = 3879;
    public static final int ICON_VOICE = 3880;
    public static final int ICON_ADJUST_FONT = 3881;
    public static final int ICON_ALL_VIEW = 3882;
    public static final int ICON_BILL = 3883;
    public static final int ICON_CAMERA = 3884;
    public static final int ICON_CONVERT_DOC = 3885;
    public static final int ICON_DELIVERY = 3886;
    public static final int ICON_DETAILS = 3887;
    public static final int ICON_EXPORT = 3888;
    public static final int ICON_FILTER = 3889;
    public static final int ICON_FUN_DESC = 3890;
    public static final int ICON_GAME_DATA = 3891;
    public static final int ICON_HELP = 3892;
    public static final int ICON_HISTORY = 3893;
    public static final int ICON_HOME = 3894;
    public static final int ICON_LABEL = 3895;
    public static final int ICON_LIKE = 3896;
    public static final int ICON_LISTEN_OFF = 3897;
    public static final int ICON_LISTEN_ON = 3898;
    public static final int ICON_MUSIC_RECOGNIZER = 3899;
    public static final int ICON_PALACE_GRID = 3900;
    public static final int ICON_PICTURE = 3901;
    public static final int ICON_PROJECTION_SCREEN = 3902;
    public static final int ICON_SCAN_CARD = 3903;
    public static final int ICON_SCHEDULE = 3904;
    public static final int ICON_SHOP_CART = 3905;
    public static final int ICON_TRAFFIC_SWITCH = 3906;

    public static final int ICON_EDIT_MERG_OS = 3907;
    public static final int ICON_ADD_MERG_OS = 3908;
    public static final int ICON_BACK_MERG_OS = 3909;

    public static final int ICON_WINDOW_SCALE_SMALL = 3911;
    public static final int ICON_WINDOW_SCALE_BIG = 3912;
    public static final int ICON_CLOSE_X = 3913;


    /**
     * With ICON_RING_BELL taking 3910, the codes fill 3856 to 3913 and 3920 to 3923, so check both
     * runs for collisions before adding a new value.
     */
    public static final int ICON_VIDEO_CONVERT = 3922;
    public static final int ICON_VOICE_ON = 3921;
    public static final int ICON_COLUMNS = 3920;
    public static final int ICON_RING_BELL = 3910;
    public static final int ICON_MENU_STORE = 3923;

    /**
     * Callers write VToolBarDefaultIcon.getInternalResource(...), because static interface methods
     * are not inherited by implementing classes. This form returns whatever the lookup gives,
     * including 0.
     */
    static int getInternalResource(int resource, Context context, float fontScale) {
        return getInternalResourceStatic(resource, context, fontScale);
    }

    /**
     * Substitutes defaultResId only when the lookup returns 0. For example, a lookup of 0 with
     * defaultResId set to some drawable id yields that drawable id, while any nonzero result is
     * returned unchanged.
     */
    static int getInternalResource(int resource, Context context, float fontScale, int defaultResId) {
        int internalResourceStatic = getInternalResourceStatic(resource, context, fontScale);
        return internalResourceStatic == 0 ? defaultResId : internalResourceStatic;
    }

    /**
     * Both overloads funnel through here, so any change to this lookup affects every caller.
     */
    static int getInternalResourceStatic(int resource, Context context, float fontScale) {
        return VToolbarDefaultIconBaseUtils.getInternalResourceStatic(resource, context, fontScale);
    }
}
