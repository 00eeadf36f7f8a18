/*
 * Holds one int identifier per named drawable under the 0x7f07 prefix, which keeps every value
 * apart from the ids in the sibling classes. Values climb with the character order of the names
 * and skip in places, so fields must be referred to by name, not reached by offset. The fields are
 * static and not final, so they are read at run time and cannot be switch case labels.
 */
package com.elvoza.puddingvoice;

public final class R$drawable {
    /**
     * The first drawable id is 0x7f0700d3; entry numbers here do not start at zero.
     */
    public static int arrow_right_black = 0x7f0700d3;
    public static int arrow_right_gray = 0x7f0700d4;
    public static int bg_about_card = 0x7f0700d7;
    public static int bg_account_card = 0x7f0700d8;
    public static int bg_badge_discount = 0x7f0700d9;
    public static int bg_bottom_sheet = 0x7f0700da;
    public static int bg_bottom_sheet_top_radius = 0x7f0700db;
    public static int bg_btn_cancel = 0x7f0700dc;
    public static int bg_btn_danger = 0x7f0700dd;
    /**
     * bg_btn_primary and bg_button_primary are separate ids (0x7f0700de against 0x7f0700df), so a
     * check against one never matches the other.
     */
    public static int bg_btn_primary = 0x7f0700de;
    public static int bg_button_primary = 0x7f0700df;
    public static int bg_button_secondary = 0x7f0700e0;
    /**
     * bg_chip and bg_chip_selected are a pair only by name; their values 0x7f0700e1 and 0x7f0700e2
     * are adjacent because the names sort together.
     */
    public static int bg_chip = 0x7f0700e1;
    public static int bg_chip_selected = 0x7f0700e2;
    public static int bg_close_circle = 0x7f0700e3;
    /**
     * The bg_common_ fields run from 0x7f0700e4 to 0x7f0700ef in text order of their suffixes, so
     * r16 names come before r20, r45 and r5.
     */
    public static int bg_common_black_r16 = 0x7f0700e4;
    public static int bg_common_black_r45 = 0x7f0700e5;
    public static int bg_common_dialog = 0x7f0700e6;
    public static int bg_common_function_r45 = 0x7f0700e7;
    public static int bg_common_gray_r16 = 0x7f0700e8;
    public static int bg_common_gray_r20 = 0x7f0700e9;
    public static int bg_common_gray_r5 = 0x7f0700ea;
    public static int bg_common_green_r16 = 0x7f0700eb;
    public static int bg_common_primary_r16 = 0x7f0700ec;
    public static int bg_common_r16_dialog = 0x7f0700ed;
    public static int bg_common_red_r16 = 0x7f0700ee;
    public static int bg_common_white_r5 = 0x7f0700ef;
    public static int bg_dialog_btn_cancel = 0x7f0700f0;
    public static int bg_dialog_btn_confirm = 0x7f0700f1;
    /**
     * bg_dialog_btn_confirm_disabled takes the value right after bg_dialog_btn_confirm because its
     * name extends that one.
     */
    public static int bg_dialog_btn_confirm_disabled = 0x7f0700f2;
    public static int bg_dialog_round = 0x7f0700f3;
    public static int bg_discount_badge = 0x7f0700f4;
    public static int bg_drag_indicator = 0x7f0700f5;
    public static int bg_edit_text_rounded = 0x7f0700f6;
    public static int bg_forgotpassword_seekbar = 0x7f0700f7;
    public static int bg_get_code_btn = 0x7f0700f8;
    public static int bg_gray_circle = 0x7f0700f9;
    public static int bg_gray_selected_circle = 0x7f0700fa;
    public static int bg_input_field = 0x7f0700fb;
    public static int bg_item_highlight_r10 = 0x7f0700fc;
    public static int bg_item_normal_r10 = 0x7f0700fd;
    public static int bg_key_preview = 0x7f0700fe;
    public static int bg_key_preview_bubble = 0x7f0700ff;
    public static int bg_loading_black = 0x7f070100;
    /**
     * The disabled and enabled login-button backgrounds sit at 0x7f070101 and 0x7f070102, disabled
     * first because 'd' sorts before 'e'.
     */
    public static int bg_login_btn_disabled = 0x7f070101;
    public static int bg_login_btn_enabled = 0x7f070102;
    public static int bg_num_key = 0x7f070103;
    public static int bg_num_key_delete = 0x7f070104;
    public static int bg_pay_button = 0x7f070105;
    public static int bg_pay_option_normal = 0x7f070106;
    public static int bg_pay_option_selected = 0x7f070107;
    public static int bg_permission_btn = 0x7f070108;
    public static int bg_permission_dialog = 0x7f070109;
    public static int bg_phone_mock = 0x7f07010a;
    public static int bg_plan_card_normal = 0x7f07010b;
    public static int bg_plan_card_selected = 0x7f07010c;
    public static int bg_plan_normal = 0x7f07010d;
    public static int bg_plan_selected = 0x7f07010e;
    public static int bg_privilege_card_r16 = 0x7f07010f;
    public static int bg_pro_card = 0x7f070110;
    public static int bg_progress_bar = 0x7f070111;
    public static int bg_progress_fill = 0x7f070112;
    public static int bg_punctuation_highlight = 0x7f070113;
    public static int bg_punctuation_popup = 0x7f070114;
    public static int bg_punctuation_selected = 0x7f070115;
    public static int bg_recommend_badge = 0x7f070116;
    public static int bg_retry_button = 0x7f070117;
    public static int bg_seekbar_thumb = 0x7f070118;
    public static int bg_share_icon_circle = 0x7f070119;
    public static int bg_side_key = 0x7f07011a;
    public static int bg_side_key_function = 0x7f07011b;
    public static int bg_side_key_selected = 0x7f07011c;
    public static int bg_slider_thumb = 0x7f07011d;
    public static int bg_slider_track = 0x7f07011e;
    public static int bg_symbol_key = 0x7f07011f;
    public static int bg_white_circle = 0x7f070120;
    /**
     * buding_icon is 0x7f070129, nine past bg_white_circle at 0x7f070120.
     */
    public static int buding_icon = 0x7f070129;
    public static int close_circle = 0x7f07012a;
    public static int custom_toast_bg = 0x7f07012b;
    /**
     * dialog_tip_shape skips from custom_toast_bg at 0x7f07012b to 0x7f070131.
     */
    public static int dialog_tip_shape = 0x7f070131;
    public static int guide_line = 0x7f070132;
    public static int ic_account_settings = 0x7f070133;
    public static int ic_add = 0x7f070134;
    /**
     * ic_checkbox_checked sorts before ic_checkbox_unchecked and jumps from ic_add at 0x7f070134
     * to 0x7f07013c.
     */
    public static int ic_checkbox_checked = 0x7f07013c;
    public static int ic_checkbox_unchecked = 0x7f07013d;
    public static int ic_close_gray = 0x7f070140;
    public static int ic_copy = 0x7f070141;
    public static int ic_default_avatar = 0x7f070142;
    public static int ic_empty_dictionary = 0x7f070143;
    public static int ic_external_link = 0x7f070146;
    public static int ic_help_center = 0x7f070147;
    public static int ic_invite_code = 0x7f070148;
    public static int ic_invite_friend = 0x7f070149;
    /**
     * ic_quill_pen, at 0x7f070153, is ten above ic_invite_friend at 0x7f070149.
     */
    public static int ic_quill_pen = 0x7f070153;
    public static int ic_radio_checked = 0x7f070154;
    public static int ic_radio_unchecked = 0x7f070155;
    public static int ic_retry = 0x7f070156;
    /**
     * ic_share_email at 0x7f070158 skips one value past ic_retry.
     */
    public static int ic_share_email = 0x7f070158;
    public static int ic_share_link = 0x7f070159;
    public static int ic_share_moments = 0x7f07015a;
    public static int ic_share_more = 0x7f07015b;
    public static int ic_share_qq = 0x7f07015c;
    public static int ic_share_qrcode = 0x7f07015d;
    public static int ic_share_sms = 0x7f07015e;
    public static int ic_share_wechat = 0x7f07015f;
    public static int ic_star = 0x7f070160;
    /**
     * ic_switch_cn_en and ic_switch_en_cn are two distinct ids, 0x7f070161 and 0x7f070162.
     */
    public static int ic_switch_cn_en = 0x7f070161;
    public static int ic_switch_en_cn = 0x7f070162;
    public static int ic_user_avatar = 0x7f070163;
    public static int ic_version_info = 0x7f070164;
    /**
     * ic_vip_crown and ic_vip_crown_expired are distinct ids, 0x7f070165 and 0x7f070166; the
     * shorter name sorts first as a prefix of the longer.
     */
    public static int ic_vip_crown = 0x7f070165;
    public static int ic_vip_crown_expired = 0x7f070166;
    public static int ic_warning_circle = 0x7f070167;
    /**
     * icon_feedback and icon_logo_voice fall between the ic_ and icons_ runs, since '_' sorts
     * before 'o' and before 's'.
     */
    public static int icon_feedback = 0x7f070168;
    public static int icon_logo_voice = 0x7f070169;
    public static int icons_arrow_down = 0x7f07016a;
    public static int icons_at_symbol = 0x7f07016b;
    public static int icons_delete = 0x7f07016c;
    public static int icons_elder = 0x7f07016d;
    public static int icons_groups = 0x7f07016e;
    public static int icons_hearts = 0x7f07016f;
    public static int icons_keyboard = 0x7f070170;
    public static int icons_normal = 0x7f070171;
    public static int icons_office = 0x7f070172;
    /**
     * The seven keyboard_ fields take consecutive values from 0x7f070173 to 0x7f070179.
     */
    public static int keyboard_delete = 0x7f070173;
    public static int keyboard_enter = 0x7f070174;
    public static int keyboard_function = 0x7f070175;
    public static int keyboard_gray = 0x7f070176;
    public static int keyboard_shift = 0x7f070177;
    public static int keyboard_space = 0x7f070178;
    public static int keyboard_switch = 0x7f070179;
    /**
     * Each layer_key_ name with a _normal and a _press form gets adjacent values, normal first;
     * for delete these are 0x7f07017a, then 0x7f07017b.
     */
    public static int layer_key_delete_normal = 0x7f07017a;
    public static int layer_key_delete_press = 0x7f07017b;
    /**
     * layer_key_enter and layer_key_enter_press, 0x7f07017c and 0x7f07017d, pair a bare name with
     * a _press one.
     */
    public static int layer_key_enter = 0x7f07017c;
    public static int layer_key_enter_press = 0x7f07017d;
    public static int layer_key_function = 0x7f07017e;
    public static int layer_key_gray = 0x7f07017f;
    public static int layer_key_press = 0x7f070180;
    public static int layer_key_shift_normal = 0x7f070181;
    public static int layer_key_shift_press = 0x7f070182;
    public static int layer_key_space = 0x7f070183;
    public static int layer_key_space_press = 0x7f070184;
    public static int layer_key_switch_normal = 0x7f070185;
    public static int layer_key_switch_press = 0x7f070186;
    /**
     * mic, at 0x7f07019d, follows layer_key_switch_press at 0x7f070186, a jump of 23.
     */
    public static int mic = 0x7f07019d;
    /**
     * This is the largest jump in the class, from 0x7f07019d to 0x7f070274, where the svg_ run
     * begins.
     */
    public static int svg_alipay = 0x7f070274;
    public static int svg_apple = 0x7f070275;
    public static int svg_arrow_back = 0x7f070276;
    public static int svg_at_key = 0x7f070277;
    public static int svg_check_circle = 0x7f070278;
    public static int svg_close = 0x7f070279;
    public static int svg_copy_white = 0x7f07027a;
    public static int svg_delete_key = 0x7f07027b;
    public static int svg_delete_white = 0x7f07027c;
    public static int svg_edit_black = 0x7f07027d;
    public static int svg_edit_white = 0x7f07027e;
    public static int svg_emoji = 0x7f07027f;
    public static int svg_enter = 0x7f070280;
    public static int svg_history = 0x7f070281;
    public static int svg_home_hourglass = 0x7f070282;
    public static int svg_home_lightning = 0x7f070283;
    public static int svg_home_mic = 0x7f070284;
    public static int svg_home_time = 0x7f070285;
    public static int svg_info = 0x7f070286;
    public static int svg_info_gray = 0x7f070287;
    public static int svg_key_shift = 0x7f070288;
    public static int svg_key_shift_black = 0x7f070289;
    public static int svg_keyboard_back = 0x7f07028a;
    public static int svg_keyboard_key = 0x7f07028b;
    public static int svg_lock = 0x7f07028c;
    public static int svg_mic_key = 0x7f07028d;
    public static int svg_more = 0x7f07028e;
    public static int svg_send_key = 0x7f07028f;
    public static int svg_space = 0x7f070290;
    public static int svg_wechat = 0x7f070291;
    public static int svg_windows = 0x7f070292;
    /**
     * Each tab has a _normal and a _selected id with consecutive values, normal first; for the
     * account tab these are 0x7f070293 and 0x7f070294.
     */
    public static int tab_account_normal = 0x7f070293;
    public static int tab_account_selected = 0x7f070294;
    public static int tab_dictionary_normal = 0x7f070295;
    public static int tab_dictionary_selected = 0x7f070296;
    public static int tab_history_normal = 0x7f070297;
    public static int tab_history_selected = 0x7f070298;
    public static int tab_home_normal = 0x7f070299;
    public static int tab_home_selected = 0x7f07029a;

    /**
     * Private, so the class is never instantiated; its fields are reached statically.
     */
    private R$drawable() {
    }
}
