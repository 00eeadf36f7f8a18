/*
 * Holds one int id per sheet dimension name: button sizes, corner radii, handle bar, hotspot and
 * image sizes, maximum widths and title margins, with variants that differ by rom, fos or vos
 * suffix. Fields are public static and not final. The private constructor prevents instances.
 */
package com.torviria.widget.sheet;

public final class R$dimen {

    /**
     * These two names lack the torviria prefix. Their ids lie below the torviria block.
     */
    public static int design_bottom_sheet_peek_height_min = 2131099785;
    public static int mtrl_min_touch_target_size = 2131100830;

    /**
     * The torviria ids run from 2131101360 to 2131101410, one per field with no gaps or repeats.
     * They rise in text-sort order of the names, not in declaration order.
     */
    public static int torviria_sheet_button_center_des_margin_top_rom16_0 = 2131101360;
    public static int torviria_sheet_button_center_des_rom15_0 = 2131101361;

    public static int torviria_sheet_button_center_title_margin_start_rom15_0 = 2131101362;
    public static int torviria_sheet_button_center_title_rom15_0 = 2131101363;
    public static int torviria_sheet_button_close_margin_start_rom15_0 = 2131101364;
    

    public static int torviria_sheet_button_height_rom16_0 = 2131101365;

    public static int torviria_sheet_button_maxwidth_rom14_0 = 2131101366;

    public static int torviria_sheet_button_top_rom14_0 = 2131101367;
    public static int torviria_sheet_center_close_icon_left_rom16_0 = 2131101368;

    
    public static int torviria_sheet_center_icon_left_rom16_0 = 2131101369;
    /**
     * Radius levels run leve0 to leve3, as the names read. Only leve0 and leve1 have a fos15_0
     * variant.
     */
    public static int torviria_sheet_corner_radius_leve0 = 2131101370;

    public static int torviria_sheet_corner_radius_leve0_fos15_0 = 2131101371;

    public static int torviria_sheet_corner_radius_leve1 = 2131101372;
    public static int torviria_sheet_corner_radius_leve1_fos15_0 = 2131101373;
    public static int torviria_sheet_corner_radius_leve2 = 2131101374;
    public static int torviria_sheet_corner_radius_leve3 = 2131101375;


    public static int torviria_sheet_handle_bar_height_rom14_0 = 2131101376;
    public static int torviria_sheet_handle_bar_margin_rom14_0 = 2131101377;

    public static int torviria_sheet_handle_bar_width_rom14_0 = 2131101378;



    public static int torviria_sheet_hotspot_height_rom14_0 = 2131101379;


    public static int torviria_sheet_hotspot_width_rom14_0 = 2131101380;
    public static int torviria_sheet_image_height_rom14_0 = 2131101381;
    public static int torviria_sheet_image_width_rom14_0 = 2131101382;

    public static int torviria_sheet_margin_top_rom14_0 = 2131101383;


    /**
     * Nine max-width variants. Because ids follow name order, the three fos/oversea names get
     * 2131101384 to 2131101386, and pad_fos15_0 and pad_rom14_0 come after them even though they
     * are declared first.
     */
    public static int torviria_sheet_max_width_pad_fos15_0 = 2131101387;
    public static int torviria_sheet_max_width_pad_rom14_0 = 2131101388;
    public static int torviria_sheet_max_width_fos14_0 = 2131101384;
    public static int torviria_sheet_max_width_fos15_0 = 2131101385;
    public static int torviria_sheet_max_width_oversea_vos = 2131101386;
    public static int torviria_sheet_max_width_pad_vos = 2131101389;
    public static int torviria_sheet_max_width_rom14_0 = 2131101390;
    public static int torviria_sheet_max_width_rom16_0 = 2131101391;
    public static int torviria_sheet_max_width_vos = 2131101392;

    public static int torviria_sheet_min_height_rom14_0 = 2131101393;

    public static int torviria_sheet_title_des_margin_top_rom16_0 = 2131101394;

    public static int torviria_sheet_title_des_top_rom16_0 = 2131101395;

    public static int torviria_sheet_title_height_rom14_0 = 2131101396;
    public static int torviria_sheet_title_imagebutton_start_rom14_0 = 2131101397;
    /**
     * The numbered margins sort as text, so ids rise in the order 12, 13, 17, 3, 4, 5, 63, 6, 8.
     */
    public static int torviria_sheet_title_margin_12_rom14_0 = 2131101398;
    public static int torviria_sheet_title_margin_13_rom14_0 = 2131101399;
    public static int torviria_sheet_title_margin_17_rom14_0 = 2131101400;


    public static int torviria_sheet_title_margin_3_rom14_0 = 2131101401;
    public static int torviria_sheet_title_margin_4_rom14_0 = 2131101402;
    public static int torviria_sheet_title_margin_5_rom14_0 = 2131101403;
    public static int torviria_sheet_title_margin_63_rom14_0 = 2131101404;


    public static int torviria_sheet_title_margin_6_rom14_0 = 2131101405;
    public static int torviria_sheet_title_margin_8_rom14_0 = 2131101406;
    public static int torviria_sheet_title_margin_end_rom14_0 = 2131101407;
    public static int torviria_sheet_title_margin_start_rom14_0 = 2131101408;
    public static int torviria_sheet_title_margin_top_rom14_0 = 2131101409;

    

    /**
     * Last and highest torviria id, ending the consecutive block.
     */
    public static int torviria_sheet_title_minheight_rom16_0 = 2131101410;

    private R$dimen() {
    }

}
