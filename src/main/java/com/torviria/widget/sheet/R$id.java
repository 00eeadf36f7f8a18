/*
 * Holds int ids for views in the sheet's layouts. The sheet looks up its coordinator and its
 * rounded sheet layout under the names coordinator and design_bottom_sheet. The fields are public
 * static and not final, and the private constructor stops instances.
 */
package com.torviria.widget.sheet;

public final class R$id {

    public static int container = 2131230990;

    public static int drag_hot = 2131231072;


    public static int touch_outside = 2131231719;

    public static int button_icon = 2131230935;

    public static int coordinator = 2131231008;

    /**
     * sheet_bar_icon, sheet_btn and the sheet_dialog_ names hold consecutive ids from 2131231591
     * to 2131231603 in name order. For example, sheet_dialog_title comes just before
     * sheet_dialog_title_container.
     */
    public static int sheet_dialog_bottom_button_container = 2131231593;

    public static int sheet_dialog_button_left = 2131231594;


    public static int sheet_dialog_button_right = 2131231595;

    public static int sheet_dialog_close_button = 2131231596;

    public static int sheet_dialog_main_button = 2131231597;

    public static int sheet_dialog_secondary_button = 2131231598;

    public static int sheet_dialog_sub_title = 2131231599;
    public static int sheet_dialog_title = 2131231600;

    public static int sheet_dialog_title_container = 2131231601;

    public static int sheet_dialog_title_description = 2131231602;
    public static int sheet_bar_icon = 2131231591;
    public static int sheet_btn = 2131231592;
    public static int sheet_dialog_title_image = 2131231603;
    public static int subtitle_container = 2131231649;
    public static int design_bottom_sheet = 2131231044;

    public static int title_layout = 2131231706;
    public static int divider = 2131231060;
    /**
     * divider and vsheet_divider are separate ids, so a lookup only finds the view whose layout
     * uses that exact name.
     */
    public static int vsheet_divider = 2131231898;
    public static int title_container = 2131231705;

    private R$id() {
    }
}
