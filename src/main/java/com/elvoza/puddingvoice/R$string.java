/*
 * Holds one int identifier per named string under the 0x7f10 prefix, so no value here can equal
 * one from the sibling classes, whose second byte differs. Values climb in the character order of
 * the names and skip in many places. Names that read alike, such as pay_fail and pay_failed, are
 * separate fields with separate values. The fields are static and not final, so they are read at
 * run time and cannot be switch case labels.
 */
package com.elvoza.puddingvoice;

public final class R$string {
    /**
     * The first string id is 0x7f10001b; entry numbers here don't begin at zero.
     */
    public static int account_not_logged_in = 0x7f10001b;
    public static int agreement_content = 0x7f10001c;
    public static int agreement_link_privacy = 0x7f10001d;
    public static int agreement_link_terms = 0x7f10001e;
    public static int agreement_reject_cancel = 0x7f10001f;
    public static int agreement_reject_confirm = 0x7f100020;
    public static int agreement_reject_message = 0x7f100021;
    public static int agreement_reject_title = 0x7f100022;
    /**
     * app_name, at 0x7f100027, skips four values past agreement_reject_title at 0x7f100022.
     */
    public static int app_name = 0x7f100027;
    public static int button_copy_link = 0x7f10002e;
    public static int button_delete = 0x7f10002f;
    public static int button_save = 0x7f100030;
    public static int button_upgrade = 0x7f100031;
    public static int cd_add_word = 0x7f100039;
    public static int cd_close = 0x7f10003a;
    public static int cd_delete_word = 0x7f10003b;
    public static int cd_filter_icon = 0x7f10003c;
    public static int cd_info = 0x7f10003d;
    public static int cd_stat_icon = 0x7f10003e;
    public static int cd_word_icon = 0x7f10003f;
    public static int coupon_has_used_tip = 0x7f100044;
    public static int desktop_promotion_title = 0x7f100045;
    public static int dialog_add_word_hint = 0x7f100046;
    public static int dialog_add_word_title = 0x7f100047;
    /**
     * dialog_button_cancel (0x7f100049) and dialog_default_cancel (0x7f10004a) are two ids side by
     * side; a check against one never matches the other.
     */
    public static int dialog_button_add = 0x7f100048;
    public static int dialog_button_cancel = 0x7f100049;
    public static int dialog_default_cancel = 0x7f10004a;
    public static int dialog_default_confirm = 0x7f10004b;
    public static int dialog_edit_word_title = 0x7f10004c;
    public static int dialog_renewal_content = 0x7f10004d;
    public static int dialog_renewal_google_content = 0x7f10004e;
    public static int dialog_renewal_sure = 0x7f10004f;
    public static int dialog_renewal_title = 0x7f100050;
    /**
     * The dictionary_ ids run from 0x7f100051 to 0x7f100056, with the add, delete and edit entries
     * interleaved in text order.
     */
    public static int dictionary_add_failed = 0x7f100051;
    public static int dictionary_delete_failed = 0x7f100052;
    public static int dictionary_delete_message = 0x7f100053;
    public static int dictionary_delete_title = 0x7f100054;
    public static int dictionary_edit_failed = 0x7f100055;
    public static int dictionary_title = 0x7f100056;
    public static int each_month = 0x7f100057;
    public static int each_year = 0x7f100058;
    public static int empty_dictionary = 0x7f100059;
    public static int empty_dictionary_hint = 0x7f10005a;
    /**
     * export, at 0x7f10005d, skips two values past empty_dictionary_hint at 0x7f10005a.
     */
    public static int export = 0x7f10005d;
    public static int feature_coming_soon = 0x7f100061;
    public static int filter_all = 0x7f100062;
    public static int filter_auto = 0x7f100063;
    public static int filter_manual = 0x7f100064;
    public static int google_dialog_content = 0x7f100065;
    public static int google_dialog_hint_content = 0x7f100066;
    public static int google_dialog_pay_error_content = 0x7f100067;
    public static int guide_open_keyboard_settings_failed = 0x7f100068;
    public static int guide_select_pudding = 0x7f100069;
    /**
     * hint, 0x7f10006b, sorts after every guide_ name and before the history_ run.
     */
    public static int hint = 0x7f10006b;
    /**
     * The history_ ids run without a gap from 0x7f10006c to 0x7f10007e.
     */
    public static int history_copied = 0x7f10006c;
    public static int history_date_format = 0x7f10006d;
    public static int history_delete_all_confirm = 0x7f10006e;
    public static int history_delete_all_menu = 0x7f10006f;
    public static int history_delete_all_message = 0x7f100070;
    public static int history_delete_all_title = 0x7f100071;
    public static int history_delete_message = 0x7f100072;
    public static int history_delete_old_message = 0x7f100073;
    public static int history_delete_old_never_message = 0x7f100074;
    public static int history_delete_old_title = 0x7f100075;
    public static int history_delete_title = 0x7f100076;
    public static int history_empty_message = 0x7f100077;
    public static int history_empty_never_message = 0x7f100078;
    public static int history_empty_never_title = 0x7f100079;
    public static int history_empty_title = 0x7f10007a;
    /**
     * history_group_today precedes history_group_yesterday because 't' sorts before 'y'.
     */
    public static int history_group_today = 0x7f10007b;
    public static int history_group_yesterday = 0x7f10007c;
    public static int history_keep_title = 0x7f10007d;
    public static int history_retrying = 0x7f10007e;
    public static int home_quota_info = 0x7f10007f;
    /**
     * invite_code_confirm skips three values past home_quota_info at 0x7f10007f.
     */
    public static int invite_code_confirm = 0x7f100083;
    public static int invite_code_failed = 0x7f100084;
    public static int invite_code_filled = 0x7f100085;
    public static int invite_code_hint = 0x7f100086;
    public static int invite_code_length_error = 0x7f100087;
    public static int invite_code_reward = 0x7f100088;
    public static int invite_code_success = 0x7f100089;
    public static int invite_code_title = 0x7f10008a;
    public static int invite_reward_confirm = 0x7f10008b;
    public static int invite_reward_message = 0x7f10008c;
    public static int invite_reward_title = 0x7f10008d;
    public static int ios_dialog_cancel = 0x7f10008e;
    public static int ios_dialog_content = 0x7f10008f;
    public static int ios_dialog_hint_content = 0x7f100090;
    public static int ios_dialog_pay_error_content = 0x7f100091;
    public static int ios_dialog_title = 0x7f100092;
    public static int ios_pay_error = 0x7f100093;
    /**
     * The keep_ ids follow text order: keep_1month, keep_1week and keep_24h, then keep_forever and
     * keep_never, with each _desc form right after its base name.
     */
    public static int keep_1month = 0x7f100095;
    public static int keep_1month_desc = 0x7f100096;
    public static int keep_1week = 0x7f100097;
    public static int keep_1week_desc = 0x7f100098;
    public static int keep_24h = 0x7f100099;
    public static int keep_24h_desc = 0x7f10009a;
    public static int keep_forever = 0x7f10009b;
    public static int keep_never = 0x7f10009c;
    /**
     * The key_ ids are consecutive from 0x7f10009d to 0x7f1000a2.
     */
    public static int key_go = 0x7f10009d;
    public static int key_newline = 0x7f10009e;
    public static int key_next = 0x7f10009f;
    public static int key_previous = 0x7f1000a0;
    public static int key_search = 0x7f1000a1;
    public static int key_send = 0x7f1000a2;
    public static int late = 0x7f1000a3;
    public static int learn_complete_tip = 0x7f1000a4;
    public static int learn_scene_tip = 0x7f1000a5;
    /**
     * The login_ ids run without a gap from 0x7f1000a6 to 0x7f1000b2, and the logout_ ids continue
     * to 0x7f1000b6.
     */
    public static int login_agreement = 0x7f1000a6;
    public static int login_countdown = 0x7f1000a7;
    public static int login_failed = 0x7f1000a8;
    public static int login_get_code = 0x7f1000a9;
    public static int login_get_code_again = 0x7f1000aa;
    public static int login_get_user_failed = 0x7f1000ab;
    public static int login_loading = 0x7f1000ac;
    public static int login_open_privacy = 0x7f1000ad;
    public static int login_open_terms = 0x7f1000ae;
    public static int login_phone_invalid = 0x7f1000af;
    public static int login_send_code_failed = 0x7f1000b0;
    public static int login_sending_code = 0x7f1000b1;
    public static int login_success = 0x7f1000b2;
    public static int logout_confirm = 0x7f1000b3;
    public static int logout_message = 0x7f1000b4;
    public static int logout_success = 0x7f1000b5;
    public static int logout_title = 0x7f1000b6;
    /**
     * member_status_free jumps from 0x7f1000b6 to 0x7f1000de.
     */
    public static int member_status_free = 0x7f1000de;
    public static int member_status_unlocked = 0x7f1000df;
    public static int module_id = 0x7f1000e0;
    /**
     * monthly is 0x7f1000e1, while yearly is 0x7f100229 at the end of the class, so related names
     * are not placed together.
     */
    public static int monthly = 0x7f1000e1;
    public static int msa_cert_key = 0x7f1000e2;
    /**
     * nav_account jumps from 0x7f1000e2 to 0x7f100125.
     */
    public static int nav_account = 0x7f100125;
    public static int nav_dictionary = 0x7f100126;
    public static int nav_history = 0x7f100127;
    public static int nav_home = 0x7f100128;
    /**
     * network_exception follows the two network_error ids because 'r' sorts before 'x'.
     */
    public static int network_error = 0x7f10012b;
    public static int network_error_retry = 0x7f10012c;
    public static int network_exception = 0x7f10012d;
    public static int not_install_aplipay_tip_v1 = 0x7f10012e;
    /**
     * one_unit_month and one_unit_year differ from unit_month and unit_year near the end of the
     * class, and from each_month and each_year.
     */
    public static int one_unit_month = 0x7f10012f;
    public static int one_unit_year = 0x7f100130;
    /**
     * pay_activity_closed jumps from 0x7f100130 to 0x7f100151.
     */
    public static int pay_activity_closed = 0x7f100151;
    public static int pay_cancel = 0x7f100152;
    public static int pay_create_order_failed = 0x7f100153;
    public static int pay_exception = 0x7f100154;
    /**
     * pay_fail (0x7f100155) and pay_failed (0x7f100156) are separate ids; the shorter name sorts
     * first as a prefix of the longer.
     */
    public static int pay_fail = 0x7f100155;
    public static int pay_failed = 0x7f100156;
    public static int pay_network_error = 0x7f100157;
    /**
     * Inside the pay_ run the values jump from pay_network_error at 0x7f100157 to pay_result_error
     * at 0x7f1001af.
     */
    public static int pay_result_error = 0x7f1001af;
    public static int pay_success = 0x7f1001b0;
    public static int pay_timeout = 0x7f1001b1;
    /**
     * The permission_ ids follow pay_timeout at the next value, 0x7f1001b2.
     */
    public static int permission_desc = 0x7f1001b2;
    public static int permission_dialog_title = 0x7f1001b3;
    public static int permission_keyword_pudding = 0x7f1001b4;
    public static int permission_mic_required = 0x7f1001b5;
    public static int permission_open_settings = 0x7f1001b6;
    public static int plan_badge_recommend = 0x7f1001b7;
    /**
     * plan_unit_3day opens the plan_unit_ run because digits sort before letters.
     */
    public static int plan_unit_3day = 0x7f1001b8;
    public static int plan_unit_month = 0x7f1001b9;
    public static int plan_unit_year = 0x7f1001ba;
    public static int quota_separator = 0x7f1001bb;
    public static int quota_title = 0x7f1001bc;
    public static int quota_unit = 0x7f1001bd;
    public static int quota_upgrade_hint = 0x7f1001be;
    /**
     * rename_content_length, at 0x7f1001c1, skips two values past quota_upgrade_hint at
     * 0x7f1001be.
     */
    public static int rename_content_length = 0x7f1001c1;
    public static int renew_agree_first = 0x7f1001c2;
    public static int renew_agree_pay = 0x7f1001c3;
    public static int renew_auto_agreement = 0x7f1001c4;
    public static int renew_loading = 0x7f1001c5;
    public static int renew_member_agreement = 0x7f1001c6;
    public static int renew_no_plan = 0x7f1001c7;
    public static int renew_select_plan = 0x7f1001c8;
    /**
     * share_and_export, 0x7f1001cd, skips four values past renew_select_plan at 0x7f1001c8.
     */
    public static int share_and_export = 0x7f1001cd;
    public static int share_app_email_title = 0x7f1001ce;
    public static int share_app_fuction_desc = 0x7f1001cf;
    public static int share_app_msg_not_install_qq = 0x7f1001d0;
    public static int share_app_msg_not_install_wechat = 0x7f1001d1;
    public static int share_app_msg_share_app_download_title = 0x7f1001d2;
    public static int share_app_msg_share_error = 0x7f1001d3;
    public static int share_app_name = 0x7f1001d4;
    public static int share_app_save_album_fail = 0x7f1001d5;
    public static int share_app_share_content = 0x7f1001d6;
    public static int share_choose_email = 0x7f1001d7;
    public static int share_chooser_title = 0x7f1001d8;
    public static int share_export_failed = 0x7f1001d9;
    public static int share_image_not_exist = 0x7f1001da;
    public static int share_image_not_found = 0x7f1001db;
    public static int share_invite_code_copied = 0x7f1001dc;
    public static int share_link_copied = 0x7f1001dd;
    public static int share_login_to_get = 0x7f1001de;
    public static int share_not_install_qzone = 0x7f1001df;
    public static int share_not_install_weibo = 0x7f1001e0;
    public static int share_save_qrcode = 0x7f1001e1;
    public static int share_text = 0x7f1001e2;
    public static int share_to_moments = 0x7f1001e3;
    public static int share_to_qq = 0x7f1001e4;
    public static int share_to_wechat = 0x7f1001e5;
    public static int share_via_email = 0x7f1001e6;
    public static int share_via_sms = 0x7f1001e7;
    public static int share_wx_app = 0x7f1001e8;
    /**
     * sse_read_response_failed skips two values past share_wx_app at 0x7f1001e8.
     */
    public static int sse_read_response_failed = 0x7f1001eb;
    /**
     * The four stat_ ids are consecutive from 0x7f1001ec to 0x7f1001ef.
     */
    public static int stat_average_speed = 0x7f1001ec;
    public static int stat_time_saved = 0x7f1001ed;
    public static int stat_total_listening_time = 0x7f1001ee;
    public static int stat_words_heard = 0x7f1001ef;
    public static int subscrbe_can_not_cancel = 0x7f1001f1;
    public static int subscrbe_cancel_success = 0x7f1001f2;
    public static int subscribe_name_tip = 0x7f1001f3;
    public static int sync_no_net_tip = 0x7f1001f4;
    public static int sync_server_error_tip = 0x7f1001f5;
    public static int text_max_input_pinyin_number = 0x7f1001f6;
    public static int title_about = 0x7f1001f7;
    public static int title_account_settings = 0x7f1001f8;
    public static int title_upgrade_pro = 0x7f1001fa;
    /**
     * toast_link_copied, 0x7f1001fb, differs from share_link_copied at 0x7f1001dd.
     */
    public static int toast_link_copied = 0x7f1001fb;
    public static int toast_word_added = 0x7f1001fc;
    public static int toast_word_deleted = 0x7f1001fd;
    public static int toast_word_empty = 0x7f1001fe;
    /**
     * The unit_ ids run from 0x7f1001ff to 0x7f100203 without a gap.
     */
    public static int unit_min = 0x7f1001ff;
    public static int unit_month = 0x7f100200;
    public static int unit_word = 0x7f100201;
    public static int unit_words_per_minute = 0x7f100202;
    public static int unit_year = 0x7f100203;
    /**
     * upgrade_agree_first and renew_agree_first are two separate ids, 0x7f100204 and 0x7f1001c2.
     */
    public static int upgrade_agree_first = 0x7f100204;
    public static int upgrade_badge_recommend = 0x7f100205;
    public static int upgrade_get_plan_failed = 0x7f100206;
    public static int upgrade_member_agreement = 0x7f100207;
    public static int upgrade_pay_alipay = 0x7f100208;
    public static int upgrade_pay_button = 0x7f100209;
    public static int upgrade_pay_wechat = 0x7f10020a;
    public static int upgrade_paying = 0x7f10020b;
    public static int upgrade_renew_agreement = 0x7f10020c;
    public static int upgrade_tip_asr_limit = 0x7f10020d;
    public static int upgrade_tip_default = 0x7f10020e;
    public static int upgrade_tip_dictionary_full = 0x7f10020f;
    public static int upgrade_tip_duration_limit = 0x7f100210;
    public static int upgrade_tip_history_expired = 0x7f100211;
    public static int upgrade_tip_scene_locked = 0x7f100212;
    /**
     * user_type_3day opens the user_type_ run because digits sort before letters, and the run ends
     * at 0x7f10021a.
     */
    public static int user_type_3day = 0x7f100213;
    public static int user_type_monthly = 0x7f100214;
    public static int user_type_monthly_sub = 0x7f100215;
    public static int user_type_normal = 0x7f100216;
    public static int user_type_permanent = 0x7f100217;
    public static int user_type_vip = 0x7f100218;
    public static int user_type_yearly = 0x7f100219;
    public static int user_type_yearly_sub = 0x7f10021a;
    /**
     * voice_login_expired skips one value past user_type_yearly_sub at 0x7f10021a.
     */
    public static int voice_login_expired = 0x7f10021c;
    public static int voice_no_input = 0x7f10021d;
    public static int voice_no_polish = 0x7f10021e;
    public static int voice_polish_error = 0x7f10021f;
    public static int voice_polish_limit = 0x7f100220;
    /**
     * The voice_scene_ ids are consecutive from 0x7f100221 to 0x7f100225.
     */
    public static int voice_scene_classmate = 0x7f100221;
    public static int voice_scene_elder = 0x7f100222;
    public static int voice_scene_general = 0x7f100223;
    public static int voice_scene_love = 0x7f100224;
    public static int voice_scene_work = 0x7f100225;
    /**
     * voice_timeout sorts before voice_vip_scene_trial because 't' precedes 'v'.
     */
    public static int voice_timeout = 0x7f100226;
    public static int voice_vip_scene_trial = 0x7f100227;
    public static int wechat_not_install = 0x7f100228;
    public static int yearly = 0x7f100229;

    /**
     * Private, so the class is never instantiated; its fields are reached statically.
     */
    private R$string() {
    }
}
