/*
 * Holds one int identifier per named color, all under the 0x7f05 prefix. None can equal a value in
 * the sibling identifier classes, because their second byte differs. The fields are static but not
 * final, so they are read at run time and can't serve as case labels in a switch.
 */
package com.elvoza.puddingvoice;

public final class R$color {
    /**
     * 品牌功能强调色
     */
    public static int Brand_function = 0x7f050000;
    public static int Primary_background = 0x7f050001;
    public static int Primary_info = 0x7f050002;
    public static int Quaternary_info = 0x7f050003;
    public static int Secondary_info = 0x7f050004;
    public static int Tertiary_info = 0x7f050005;
    /**
     * Capitalised names sort ahead of lowercase ones: Tertiary_info closes that run at 0x7f050005
     * and background resumes at 0x7f050023, so adjacent names need not have adjacent numbers.
     */
    public static int background = 0x7f050023;
    public static int bg_input = 0x7f050028;
    public static int bg_light_gray = 0x7f050029;
    /**
     * 绝对黑色
     */
    public static int black = 0x7f05002a;
    public static int border = 0x7f05002b;
    public static int border_light = 0x7f05002c;
    /**
     * 次要按钮背景色
     */
    public static int button_secondary = 0x7f050035;
    public static int button_secondary_pressed = 0x7f050036;
    public static int chip_background = 0x7f05003d;
    public static int chip_selected_text = 0x7f05003e;
    public static int chip_text = 0x7f05003f;
    public static int dialog_bg = 0x7f05006b;
    /**
     * 通用分割线颜色
     */
    public static int divider = 0x7f050070;
    public static int divider_color = 0x7f050071;
    public static int fab_background = 0x7f050074;
    public static int fab_icon = 0x7f050075;
    /**
     * 图标默认色调
     */
    public static int icon_tint = 0x7f05007a;
    public static int item_select_desc = 0x7f05007b;
    /**
     * Another jump, from item_select_desc at 0x7f05007b to primary at 0x7f050527, so look colors
     * up by field, never by offset from a neighbour.
     */
    public static int primary = 0x7f050527;
    public static int primary_pressed = 0x7f05052c;
    /**
     * 进度条背景
     */
    public static int progress_background = 0x7f050532;
    /**
     * 进度条填充
     */
    public static int progress_fill = 0x7f050533;
    /**
     * purple_200, purple_500 and purple_700 hold consecutive ids 0x7f050534 to 0x7f050536; the
     * digits in the names play no part in the values.
     */
    public static int purple_200 = 0x7f050534;
    public static int purple_500 = 0x7f050535;
    public static int purple_700 = 0x7f050536;
    public static int tab_normal = 0x7f050543;
    public static int tab_selected = 0x7f050544;
    public static int teal_200 = 0x7f050545;
    public static int teal_700 = 0x7f050546;
    public static int tertiary_gray = 0x7f050547;
    public static int text_brand_dark = 0x7f050548;
    /**
     * 文本禁用色
     */
    public static int text_disabled = 0x7f050549;
    /**
     * 提示文本色
     */
    public static int text_hint_gray = 0x7f05054a;
    /**
     * 主要文本色
     */
    public static int text_primary = 0x7f05054b;
    /**
     * 四级文本色
     */
    public static int text_quaternary = 0x7f05054c;
    /**
     * 次要文本色
     */
    public static int text_secondary = 0x7f05054d;
    /**
     * 第三级文本色
     */
    public static int text_tertiary = 0x7f05054e;
    /**
     * Toast text color
     */
    public static int toast_text_color = 0x7f05054f;
    public static int transparent = 0x7f050552;
    /**
     * 纯白色
     */
    public static int white = 0x7f050553;

    /**
     * Private, so the class is never instantiated; all fields are static.
     */
    private R$color() {
    }
}
