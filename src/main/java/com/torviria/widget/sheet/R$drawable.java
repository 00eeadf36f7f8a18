/*
 * Holds int ids for the sheet's background, handle bar and exit icon drawables. Ids rise in name
 * order, from torviria_sheet_bg_rom14_0 (lowest) to torviria_sheet_handle_bar_rom14_0 (highest).
 * The fields can be reassigned, and the private constructor prevents instances.
 */
package com.torviria.widget.sheet;

public final class R$drawable {


    public static int torviria_sheet_exit_no_color_rom14_0 = 2131165658;

    public static int torviria_sheet_handle_bar_rom14_0 = 2131165662;

    public static int torviria_sheet_bg_rom14_0 = 2131165655;
    public static int torviria_sheet_exit_fos14_0 = 2131165656;
    public static int torviria_sheet_exit_fos15_0 = 2131165657;
    public static int torviria_sheet_exit_rom14_0 = 2131165659;

    public static int torviria_sheet_exit_rom15_0 = 2131165660;
    public static int torviria_sheet_handle_bar_fos15_0 = 2131165661;
    private R$drawable() {
    }
}
