/*
 * Holds one int identifier per named layout under the 0x7f0b prefix, with values climbing in the
 * character order of the names. The fields are static and not final, so they are read at run time
 * and cannot be switch case labels.
 */
package com.elvoza.puddingvoice;

public final class R$layout {
    /**
     * The activity_ ids are consecutive from 0x7f0b001c to 0x7f0b002b.
     */
    public static int activity_about = 0x7f0b001c;
    public static int activity_account_settings = 0x7f0b001d;
    public static int activity_delete_account = 0x7f0b001e;
    public static int activity_dictation_stats = 0x7f0b001f;
    public static int activity_feedback = 0x7f0b0020;
    public static int activity_login = 0x7f0b0021;
    public static int activity_main = 0x7f0b0022;
    public static int activity_main_tab = 0x7f0b0023;
    public static int activity_payment_records = 0x7f0b0024;
    public static int activity_permission_help = 0x7f0b0025;
    public static int activity_security_verify = 0x7f0b0026;
    public static int activity_settings = 0x7f0b0027;
    public static int activity_subscription = 0x7f0b0028;
    public static int activity_upgrade_pro = 0x7f0b0029;
    public static int activity_user_agreement = 0x7f0b002a;
    public static int activity_webview = 0x7f0b002b;
    /**
     * candidates_layout and candidates_more_layout take 0x7f0b002c and 0x7f0b002d, right after the
     * activity_ ids.
     */
    public static int candidates_layout = 0x7f0b002c;
    public static int candidates_more_layout = 0x7f0b002d;
    /**
     * custom_toast_layout, at 0x7f0b002f, skips one value past candidates_more_layout.
     */
    public static int custom_toast_layout = 0x7f0b002f;
    /**
     * dialog_add_word jumps from 0x7f0b002f to 0x7f0b003f.
     */
    public static int dialog_add_word = 0x7f0b003f;
    public static int dialog_bottom_sheet_select = 0x7f0b0040;
    public static int dialog_common_confirm = 0x7f0b0041;
    public static int dialog_delete_account_confirm = 0x7f0b0042;
    public static int dialog_enable_auto_renew = 0x7f0b0043;
    public static int dialog_invite_code = 0x7f0b0044;
    public static int dialog_ios_cancel_auto_renewal = 0x7f0b0045;
    public static int dialog_ios_hint_cancel_auto_renewal = 0x7f0b0046;
    public static int dialog_ios_pay_error_layout = 0x7f0b0047;
    public static int dialog_loading = 0x7f0b0048;
    /**
     * The fragment_ ids follow the dialog_ ids without a gap, starting at 0x7f0b0049.
     */
    public static int fragment_account = 0x7f0b0049;
    public static int fragment_dictionary = 0x7f0b004a;
    public static int fragment_guide = 0x7f0b004b;
    public static int fragment_history = 0x7f0b004c;
    public static int fragment_home = 0x7f0b004d;
    public static int fragment_learn = 0x7f0b004e;
    public static int fragment_permission = 0x7f0b004f;
    /**
     * item_bottom_sheet_option, at 0x7f0b0052, skips two values past fragment_permission at
     * 0x7f0b004f.
     */
    public static int item_bottom_sheet_option = 0x7f0b0052;
    public static int item_candidates_layout = 0x7f0b0053;
    public static int item_candidates_more_layout = 0x7f0b0054;
    public static int item_feedback_image = 0x7f0b0055;
    public static int item_history_entry = 0x7f0b0056;
    public static int item_history_header = 0x7f0b0057;
    public static int item_history_settings_card = 0x7f0b0058;
    public static int item_learn_layout = 0x7f0b0059;
    public static int item_pay_method = 0x7f0b005a;
    public static int item_payment_record = 0x7f0b005b;
    public static int item_pinyin_group = 0x7f0b005c;
    public static int item_plan_card = 0x7f0b005d;
    public static int item_stat_card = 0x7f0b005e;
    public static int item_symbol_grid_cell = 0x7f0b005f;
    public static int item_symbol_layout = 0x7f0b0060;
    public static int item_symbol_page = 0x7f0b0061;
    public static int item_text_layout = 0x7f0b0062;
    /**
     * item_upgrade_feature and item_upgrade_feature_disabled are separate ids, 0x7f0b0063 and
     * 0x7f0b0064, the shorter name first.
     */
    public static int item_upgrade_feature = 0x7f0b0063;
    public static int item_upgrade_feature_disabled = 0x7f0b0064;
    public static int item_word_card = 0x7f0b0065;
    public static int key_preview = 0x7f0b0066;
    /**
     * The layout_ ids run without a gap from 0x7f0b0067 to 0x7f0b006f.
     */
    public static int layout_center_image_text = 0x7f0b0067;
    public static int layout_cn_symbol_keyboard = 0x7f0b0068;
    public static int layout_common_title_bar = 0x7f0b0069;
    public static int layout_desktop_promotion = 0x7f0b006a;
    public static int layout_number_keyboard = 0x7f0b006b;
    public static int layout_numpad_keyboard = 0x7f0b006c;
    public static int layout_punctuation_popup = 0x7f0b006d;
    public static int layout_quota_section = 0x7f0b006e;
    public static int layout_share_bottom_sheet = 0x7f0b006f;
    /**
     * voice_input_layout jumps from 0x7f0b006f to 0x7f0b00dc, the largest gap in the class.
     */
    public static int voice_input_layout = 0x7f0b00dc;

    /**
     * Private, so the class is never instantiated; its fields are reached statically.
     */
    private R$layout() {
    }
}
