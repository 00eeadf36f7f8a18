/*
 * Holds one int id per sheet colour name. The fields are public static but not final, so any code
 * can reassign them. The private constructor stops instances. Several roles, such as the close
 * icon and handle bar colours, have variants that differ only by their rom suffix.
 */
package com.torviria.widget.sheet;

public final class R$color {

    public static int torviria_sheet_text_center_title_color_rom14_0 = 2131035179;

    public static int torviria_sheet_text_description_color_rom14_0 = 2131035180;

    public static int torviria_sheet_text_description_color_rom15_0 = 2131035181;

    public static int torviria_sheet_text_description_talkback_color_rom15_0 = 2131035182;

    public static int torviria_sheet_text_title_color_rom14_0 = 2131035183;


    public static int torviria_sheet_divider_color_rom15_0 = 2131035173;


    public static int torviria_sheet_text_title_color_rom15_0 = 2131035184;


    public static int torviria_sheet_layout_color_rom14_0 = 2131035177;

    public static int torviria_sheet_layout_card_color_rom14_0 = 2131035176;

    public static int torviria_pad_sheet_close_icon_color_rom15_0 = 2131035137;
    public static int torviria_sheet_close_icon_color_rom14_0 = 2131035171;
    public static int torviria_sheet_close_icon_color_rom15_0 = 2131035172;
    public static int torviria_sheet_handle_bar_color_rom14_0 = 2131035174;
    public static int torviria_sheet_handle_bar_color_rom15_0 = 2131035175;
    /**
     * The sheet reads a colour under this same name and uses it as the outline spot shadow colour
     * on API 28 and later.
     */
    public static int torviria_sheet_shadow_color_rom14_0 = 2131035178;
    public static int torviria_sheet_text_title_color_rom16_0 = 2131035185;


    private R$color() {
    }
}
