/*
 * Holds int ids for the sheet's layouts: container, dialog container, handle bar, hotspot button,
 * subtitle container, bottom button and several title layouts that differ by placement and by rom
 * or fos suffix. Fields are reassignable public statics, and instances are blocked by the private
 * constructor.
 */
package com.torviria.widget.sheet;

/**
 * Generated layout ids; torviria_sheet_container_rom14_0 is the one inflated as the sheet's root
 * container.
 */
public final class R$layout {


    public static int torviria_sheet_bottom_button_rom16_0 = 2131427521;

    public static int torviria_sheet_handle_bar_rom14_0 = 2131427524;
    public static int torviria_sheet_hotspot_button_rom14_0 = 2131427525;

    public static int torviria_sheet_container_rom14_0 = 2131427522;
    public static int torviria_sheet_dialog_container_rom14_0 = 2131427523;
    public static int torviria_sheet_subtitle_container_rom14_0 = 2131427526;



    /**
     * Ids follow name order rather than declaration order. title_center_description (2131427527)
     * sorts before title_center (2131427528), because d sorts before r.
     */
    public static int torviria_sheet_title_center_rom14_0 = 2131427528;
    public static int torviria_sheet_title_image_left_fos15_0 = 2131427529;
    public static int torviria_sheet_title_image_left_rom14_0 = 2131427530;
    public static int torviria_sheet_title_center_description_rom14_0 = 2131427527;
    public static int torviria_sheet_title_left_fos14_0 = 2131427531;
    public static int torviria_sheet_title_left_fos15_0 = 2131427532;
    public static int torviria_sheet_title_left_rom14_0 = 2131427533;

    private R$layout() {
    }
}
