/*
 * Lazily created singleton holding the registry of toolbar symbols that VToolbarSymbolBaseUtils
 * consults. Its constructor registers each entry once, pairing a glyph value with the drawable
 * resource id callers later pass in, all with the ICON_G2 color and VTOOLBAR_ICON_SLIDE type.
 * getSymbolIconInfo maps that resource id back to its entry, which getSymbolDrawable turns into
 * font-symbol parameters; whether that succeeds decides whether getDrawableForId returns a symbol
 * or a fallback drawable.
 */
package com.torviria.widget.toolbar;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

/**
 * @hide
 */
public class VToolbarSymbolIconUtils extends VToolbarSymbolBaseUtils {

    /**
     * volatile so a thread that sees a non-null reference also sees the registry the constructor
     * finished writing.
     */
    private static volatile VToolbarSymbolIconUtils instance = null;

    /**
     * Private so get() is the only way to build the registry. Each call passes the ICON_CODE value
     * as unicode and the drawable id as resourceId; the four-argument form leaves isAutoMirror
     * false, while the five-argument form with true sets it.
     */
    private VToolbarSymbolIconUtils() {
        putSymbolIconInfos(ICON_CODE_EDIT, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_edit_rom13_5);
        // Mirroring on: getSymbolDrawable copies this into params.autoMirror for this entry.
        putSymbolIconInfos(ICON_CODE_BACK, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_toolbar_icon_back_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_ADD, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_add_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SAVE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_save_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_MENU, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_menu_rom13_5);
        putSymbolIconInfos(ICON_CODE_SHARE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_share_rom13_5);
        putSymbolIconInfos(ICON_CODE_MORE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_more_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_TIMER, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_timer_rom13_5);
        putSymbolIconInfos(ICON_CODE_UNLOCK, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_unlock_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_CONTACT, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_contact_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_LIST, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_list_rom13_5);
        putSymbolIconInfos(ICON_CODE_SORT, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_sort_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SCAN, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_scan_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_DELETE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_delete_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_PREVIOUS, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_previous_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_NEXT, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_next_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SETTINGS, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_settings_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_VIDEO, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_video_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SEARCH, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_search_rom13_5);
        putSymbolIconInfos(ICON_CODE_COMPLETE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_complete_rom13_5);
        putSymbolIconInfos(ICON_CODE_MESSAGE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_message_rom13_5);
        putSymbolIconInfos(ICON_CODE_OPTION, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_option_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_CHOOSE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_choose_rom13_5);

        putSymbolIconInfos(ICON_CODE_EMAIL, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_email_rom13_5);
        putSymbolIconInfos(ICON_CODE_VOICE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_voice_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_ADJUST_FONT, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_adjust_font_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_CAMERA, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_camera_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_CONVERT_DOC, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_convert_doc_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_DELIVERY, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_delivery_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_DETAILS, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_details_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_EXPORT, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_export_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_FILTER, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_filter_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_FUN_DESC, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_fun_description_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_GAME_DATA, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_game_data_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_HELP, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_help_rom13_5);
        putSymbolIconInfos(ICON_CODE_HISTORY, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_history_rom13_5);
        putSymbolIconInfos(ICON_CODE_HOME, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_home_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_LABEL, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_label_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_LIKE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_like_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_LISTEN_OFF, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_listen_off_rom13_5);
        putSymbolIconInfos(ICON_CODE_LISTEN_ON, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_listen_on_rom13_5);
        putSymbolIconInfos(ICON_CODE_MUSIC_RECOGNIZER, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_music_recognizer_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_PALACE_GRID, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_palace_grid_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_PICTURE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_picture_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_PROJECTION_SCREEN, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_projection_screen_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SCAN_CARD, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_scan_card_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SCHEDULE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_schedule_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SHOP_CART, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_shop_cart_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_TRAFFIC_SWITCH, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_traffic_switch_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_RING_BELL, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_ring_bell_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_CLOSE_X, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_close_x_rom13_5);

        // Like every entry, found only by its drawable id; the ICON_CODE_MENU_STORE glyph value
        // plays no part in getSymbolIconInfo.
        putSymbolIconInfos(ICON_CODE_MENU_STORE, ColorType.ICON_G2, SymbolType.VTOOLBAR_ICON_SLIDE, R.drawable.torviria_toolbar_icon_store_rom16_0, true);

    }

    /**
     * Double-checked locking: the unlocked first check skips the lock once the instance exists,
     * and the second check inside the class lock stops two threads that both saw null from
     * building two registries. The first caller pays for all the registrations.
     */
    public static VToolbarSymbolIconUtils get() {
        if (instance == null) {
            synchronized (VToolbarSymbolIconUtils.class) {
                if (instance == null) {
                    instance = new VToolbarSymbolIconUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Compares against iconResId, not unicode, so callers must pass the drawable id:
     * R.drawable.torviria_vtoolbar_icon_edit_rom13_5 returns the entry whose unicode is
     * ICON_CODE_EDIT, while ICON_CODE_EDIT itself finds nothing unless some registered resource id
     * equals it. A miss returns null, which makes getSymbolDrawable return null and
     * getSymbolDrawableSize return {0, 0}.
     */
    public VToolbarSymbolIconInfo getSymbolIconInfo(int iconCode) {
        // Linear scan in HashMap iteration order, which is unspecified, so if two entries shared a
        // resource id either could be returned; the constructor gives each entry a different
        // drawable.
        for (VToolbarSymbolIconInfo iconInfo : defaultIconMaps.values()) {
            if (iconCode == iconInfo.getIconResId()) {
                return iconInfo;
            }
        }
        return null;
    }


}
