package com.vivo.wallet.pay.plugin;

public final class R {

    private R() {
    }

    public static final class attr {

        public static int cashier_item_pressed_color = 0x7f0300be;

        public static int isConvertDaysToHours = 0x7f030313;

        public static int isHideTimeBackground = 0x7f030317;

        public static int isShowDay = 0x7f03031f;

        public static int isShowHour = 0x7f030320;

        public static int isShowMillisecond = 0x7f030321;

        public static int isShowMinute = 0x7f030322;

        public static int isShowSecond = 0x7f030323;

        public static int isShowTimeBgBorder = 0x7f030324;

        public static int isShowTimeBgDivisionLine = 0x7f030325;

        public static int isSuffixTextBold = 0x7f030326;

        public static int isTimeTextBold = 0x7f030327;

        public static int pay_plugin_isFixedWidth = 0x7f030495;

        public static int suffix = 0x7f030560;

        public static int suffixDay = 0x7f030561;

        public static int suffixDayLeftMargin = 0x7f030562;

        public static int suffixDayRightMargin = 0x7f030563;

        public static int suffixGravity = 0x7f030564;

        public static int suffixHour = 0x7f030565;

        public static int suffixHourLeftMargin = 0x7f030566;

        public static int suffixHourRightMargin = 0x7f030567;

        public static int suffixLRMargin = 0x7f030568;

        public static int suffixMillisecond = 0x7f030569;

        public static int suffixMillisecondLeftMargin = 0x7f03056a;

        public static int suffixMinute = 0x7f03056b;

        public static int suffixMinuteLeftMargin = 0x7f03056c;

        public static int suffixMinuteRightMargin = 0x7f03056d;

        public static int suffixSecond = 0x7f03056e;

        public static int suffixSecondLeftMargin = 0x7f03056f;

        public static int suffixSecondRightMargin = 0x7f030570;

        public static int suffixTextColor = 0x7f030573;

        public static int suffixTextSize = 0x7f030574;

        public static int timeBgBorderColor = 0x7f030607;

        public static int timeBgBorderRadius = 0x7f030608;

        public static int timeBgBorderSize = 0x7f030609;

        public static int timeBgColor = 0x7f03060a;

        public static int timeBgDivisionLineColor = 0x7f03060b;

        public static int timeBgDivisionLineSize = 0x7f03060c;

        public static int timeBgRadius = 0x7f03060d;

        public static int timeBgSize = 0x7f03060e;

        public static int timeTextColor = 0x7f03060f;

        public static int timeTextSize = 0x7f030610;

        private attr() {
        }
    }

    public static final class color {

        public static int pay_plugin_background = 0x7f0504fa;

        public static int pay_plugin_black_order_finish = 0x7f0504fb;

        public static int pay_plugin_card_night_mode_background_color = 0x7f0504fc;

        public static int pay_plugin_cashier_amount_black = 0x7f0504fd;

        public static int pay_plugin_cashier_bottom_white_gradient_end_bg = 0x7f0504fe;

        public static int pay_plugin_cashier_bottom_white_gradient_start_bg = 0x7f0504ff;

        public static int pay_plugin_cashier_coupon_list_item_night_bg = 0x7f050500;

        public static int pay_plugin_cashier_discount_amount_text_grey_v2 = 0x7f050501;

        public static int pay_plugin_cashier_discount_layout_label_background_color = 0x7f050502;

        public static int pay_plugin_cashier_discount_text_gray = 0x7f050503;

        public static int pay_plugin_cashier_discount_text_red = 0x7f050504;

        public static int pay_plugin_cashier_label_background_color = 0x7f050505;

        public static int pay_plugin_cashier_label_radius_background_color = 0x7f050506;

        public static int pay_plugin_cashier_light_white = 0x7f050507;

        public static int pay_plugin_cashier_line_gray = 0x7f050508;

        public static int pay_plugin_cashier_product_desc_gray = 0x7f050509;

        public static int pay_plugin_cashier_result_product_desc_gray = 0x7f05050a;

        public static int pay_plugin_common_black = 0x7f05050b;

        public static int pay_plugin_common_card_bg_color = 0x7f05050c;

        public static int pay_plugin_common_dialog_background = 0x7f05050d;

        public static int pay_plugin_common_dialog_hard_button_text = 0x7f05050e;

        public static int pay_plugin_common_gray_bg_color = 0x7f05050f;

        public static int pay_plugin_common_icon_overlay_color = 0x7f050510;

        public static int pay_plugin_common_item_pressed_bg_color = 0x7f050511;

        public static int pay_plugin_common_light_blue_btn_bg = 0x7f050512;

        public static int pay_plugin_common_orange_label_content_color = 0x7f050513;

        public static int pay_plugin_common_secondary_dialog_bg = 0x7f050514;

        public static int pay_plugin_common_transparent = 0x7f050515;

        public static int pay_plugin_copy_writing_dialog_msg_color = 0x7f050516;

        public static int pay_plugin_coupon_icon_bg = 0x7f050517;

        public static int pay_plugin_dialog_hard_button_text = 0x7f050518;

        public static int pay_plugin_dialog_item_sub_desc_text = 0x7f050519;

        public static int pay_plugin_dialog_title_primary_text = 0x7f05051a;

        public static int pay_plugin_list_item_main_title = 0x7f05051b;

        public static int pay_plugin_loading_view_fg_arc_color = 0x7f05051c;

        public static int pay_plugin_main_content_button_white = 0x7f05051d;

        public static int pay_plugin_navigation_bar_color = 0x7f05051e;

        public static int pay_plugin_orange_label_content_color = 0x7f05051f;

        public static int pay_plugin_pay_cashier_discount_text_gray = 0x7f050520;

        public static int pay_plugin_pre_order_common_black = 0x7f050521;

        public static int pay_plugin_progressbar_bg = 0x7f050522;

        public static int pay_plugin_radio_frame_color = 0x7f050523;

        public static int pay_plugin_theme_color = 0x7f050524;

        public static int pay_plugin_wallet_common_white = 0x7f050525;

        public static int pay_plugin_wallet_transparent = 0x7f050526;

        private color() {
        }
    }

    public static final class dimen {

        public static int pay_plugin_card_divider_height = 0x7f060860;

        public static int pay_plugin_cashier_coupon_list_margin = 0x7f060861;

        public static int pay_plugin_cashier_discount_default_padding = 0x7f060862;

        public static int pay_plugin_cashier_method_layout_margin = 0x7f060863;

        public static int pay_plugin_dimen_dp_1 = 0x7f060864;

        public static int pay_plugin_dimen_dp_10 = 0x7f060865;

        public static int pay_plugin_dimen_dp_11 = 0x7f060866;

        public static int pay_plugin_dimen_dp_12 = 0x7f060867;

        public static int pay_plugin_dimen_dp_13 = 0x7f060868;

        public static int pay_plugin_dimen_dp_14 = 0x7f060869;

        public static int pay_plugin_dimen_dp_15 = 0x7f06086a;

        public static int pay_plugin_dimen_dp_16 = 0x7f06086b;

        public static int pay_plugin_dimen_dp_17 = 0x7f06086c;

        public static int pay_plugin_dimen_dp_18 = 0x7f06086d;

        public static int pay_plugin_dimen_dp_19 = 0x7f06086e;

        public static int pay_plugin_dimen_dp_2 = 0x7f06086f;

        public static int pay_plugin_dimen_dp_20 = 0x7f060870;

        public static int pay_plugin_dimen_dp_21 = 0x7f060871;

        public static int pay_plugin_dimen_dp_22 = 0x7f060872;

        public static int pay_plugin_dimen_dp_23 = 0x7f060873;

        public static int pay_plugin_dimen_dp_24 = 0x7f060874;

        public static int pay_plugin_dimen_dp_25 = 0x7f060875;

        public static int pay_plugin_dimen_dp_26 = 0x7f060876;

        public static int pay_plugin_dimen_dp_264 = 0x7f060877;

        public static int pay_plugin_dimen_dp_27 = 0x7f060878;

        public static int pay_plugin_dimen_dp_28 = 0x7f060879;

        public static int pay_plugin_dimen_dp_29 = 0x7f06087a;

        public static int pay_plugin_dimen_dp_3 = 0x7f06087b;

        public static int pay_plugin_dimen_dp_30 = 0x7f06087c;

        public static int pay_plugin_dimen_dp_310 = 0x7f06087d;

        public static int pay_plugin_dimen_dp_32 = 0x7f06087e;

        public static int pay_plugin_dimen_dp_35 = 0x7f06087f;

        public static int pay_plugin_dimen_dp_38 = 0x7f060880;

        public static int pay_plugin_dimen_dp_388 = 0x7f060881;

        public static int pay_plugin_dimen_dp_39 = 0x7f060882;

        public static int pay_plugin_dimen_dp_4 = 0x7f060883;

        public static int pay_plugin_dimen_dp_40 = 0x7f060884;

        public static int pay_plugin_dimen_dp_5 = 0x7f060885;

        public static int pay_plugin_dimen_dp_50 = 0x7f060886;

        public static int pay_plugin_dimen_dp_52 = 0x7f060887;

        public static int pay_plugin_dimen_dp_56 = 0x7f060888;

        public static int pay_plugin_dimen_dp_6 = 0x7f060889;

        public static int pay_plugin_dimen_dp_60 = 0x7f06088a;

        public static int pay_plugin_dimen_dp_62 = 0x7f06088b;

        public static int pay_plugin_dimen_dp_7 = 0x7f06088c;

        public static int pay_plugin_dimen_dp_74 = 0x7f06088d;

        public static int pay_plugin_dimen_dp_8 = 0x7f06088e;

        public static int pay_plugin_dimen_dp_9 = 0x7f06088f;

        public static int pay_plugin_dimen_sp_1 = 0x7f060890;

        public static int pay_plugin_dimen_sp_10 = 0x7f060891;

        public static int pay_plugin_dimen_sp_11 = 0x7f060892;

        public static int pay_plugin_dimen_sp_12 = 0x7f060893;

        public static int pay_plugin_dimen_sp_13 = 0x7f060894;

        public static int pay_plugin_dimen_sp_14 = 0x7f060895;

        public static int pay_plugin_dimen_sp_15 = 0x7f060896;

        public static int pay_plugin_dimen_sp_16 = 0x7f060897;

        public static int pay_plugin_dimen_sp_17 = 0x7f060898;

        public static int pay_plugin_dimen_sp_2 = 0x7f060899;

        public static int pay_plugin_dimen_sp_20 = 0x7f06089a;

        public static int pay_plugin_dimen_sp_3 = 0x7f06089b;

        public static int pay_plugin_dimen_sp_32 = 0x7f06089c;

        public static int pay_plugin_dimen_sp_4 = 0x7f06089d;

        public static int pay_plugin_dimen_sp_5 = 0x7f06089e;

        public static int pay_plugin_dimen_sp_6 = 0x7f06089f;

        public static int pay_plugin_dimen_sp_7 = 0x7f0608a0;

        public static int pay_plugin_dimen_sp_8 = 0x7f0608a1;

        public static int pay_plugin_dimen_sp_9 = 0x7f0608a2;

        private dimen() {
        }
    }

    public static final class drawable {

        public static int pay_plugin_alipay_logo = 0x7f07024f;

        public static int pay_plugin_cashier_bottom_gradient_bg = 0x7f070250;

        public static int pay_plugin_cashier_copy_writing_introduce_icon = 0x7f070251;

        public static int pay_plugin_cashier_copy_writing_introduce_large_icon = 0x7f070252;

        public static int pay_plugin_cashier_coupon_expand_item_bg = 0x7f070253;

        public static int pay_plugin_cashier_coupon_expand_item_night_bg = 0x7f070254;

        public static int pay_plugin_cashier_coupon_item_night_total_bg = 0x7f070255;

        public static int pay_plugin_cashier_coupon_item_total_bg = 0x7f070256;

        public static int pay_plugin_cashier_large_title_wallet_icon = 0x7f070257;

        public static int pay_plugin_cashier_method_layout_bg = 0x7f070258;

        public static int pay_plugin_cashier_query_result_success = 0x7f070259;

        public static int pay_plugin_cashier_result_query_fail_icon = 0x7f07025a;

        public static int pay_plugin_cashier_result_query_loading_icon = 0x7f07025b;

        public static int pay_plugin_cashier_result_query_timeout_icon = 0x7f07025c;

        public static int pay_plugin_cashier_title_wallet_icon = 0x7f07025d;

        public static int pay_plugin_common_header_back_normal = 0x7f07025e;

        public static int pay_plugin_common_writing_text_bg = 0x7f07025f;

        public static int pay_plugin_coupon_dialog_use_info_bg = 0x7f070260;

        public static int pay_plugin_coupon_logo_bg = 0x7f070261;

        public static int pay_plugin_header_back = 0x7f070262;

        public static int pay_plugin_header_back_normal = 0x7f070263;

        public static int pay_plugin_header_back_pressed = 0x7f070264;

        public static int pay_plugin_no_use_coupon_bg = 0x7f070265;

        public static int pay_plugin_notif_arrow_down = 0x7f070266;

        public static int pay_plugin_notif_arrow_up = 0x7f070267;

        public static int pay_plugin_orange_stroke_bg = 0x7f070268;

        public static int pay_plugin_red_fill_bg = 0x7f070269;

        public static int pay_plugin_red_stoke_bg = 0x7f07026a;

        public static int pay_plugin_result_query_fail_icon = 0x7f07026b;

        public static int pay_plugin_result_query_loading_icon = 0x7f07026c;

        public static int pay_plugin_result_query_timeout_icon = 0x7f07026d;

        public static int pay_plugin_subtitle_arrow_right = 0x7f07026e;

        public static int pay_plugin_text_arrow_down = 0x7f07026f;

        public static int pay_plugin_text_arrow_up = 0x7f070270;

        public static int pay_plugin_web_header_back = 0x7f070271;

        public static int pay_plugin_webview_progressbar_bg = 0x7f070272;

        public static int pay_plugin_wechatpay_logo = 0x7f070273;

        private drawable() {
        }
    }

    public static final class id {

        public static int all_layout = 0x7f090051;

        public static int amountinfolayout = 0x7f090054;

        public static int bottom = 0x7f090074;

        public static int bottom_line = 0x7f090075;

        public static int cashier_bottom_gradient_bg = 0x7f0900e3;

        public static int cashier_discount_layout = 0x7f0900e4;

        public static int cashier_more_image = 0x7f0900e5;

        public static int cashier_more_text = 0x7f0900e6;

        public static int cashier_pay_title = 0x7f0900e7;

        public static int cashier_scroll_layout = 0x7f0900e8;

        public static int cashier_scroll_view = 0x7f0900e9;

        public static int cashier_show_hide_more_layout = 0x7f0900ea;

        public static int cb_give_up_selected = 0x7f0900eb;

        public static int center = 0x7f0900ec;

        public static int common_copy_writing_text = 0x7f090107;

        public static int content_layout = 0x7f090113;

        public static int content_scroll_layout = 0x7f09011d;

        public static int copy_writing_text_first = 0x7f090122;

        public static int copy_writing_text_layout = 0x7f090123;

        public static int copy_writing_text_second = 0x7f090124;

        public static int coupon_end_line = 0x7f090127;

        public static int coupon_item_over_bg = 0x7f090128;

        public static int coupon_item_total_bg = 0x7f090129;

        public static int coupon_item_total_expand_bg = 0x7f09012a;

        public static int coupon_iv_progressbar = 0x7f09012b;

        public static int coupon_open_layout = 0x7f09012c;

        public static int coupon_right_container = 0x7f09012d;

        public static int coupon_sub_title = 0x7f09012e;

        public static int coupon_time_des = 0x7f09012f;

        public static int coupon_title = 0x7f090130;

        public static int coupon_type = 0x7f090131;

        public static int coupon_way_selected = 0x7f090132;

        public static int expand_or_collapse_alpha_anim = 0x7f09017a;

        public static int fragment = 0x7f09018e;

        public static int head_title_view = 0x7f0901a3;

        public static int introduce_icon_iv = 0x7f0901be;

        public static int iv_arrow = 0x7f0901e6;

        public static int ll_coupon_title_container = 0x7f090226;

        public static int ll_order_processing = 0x7f090228;

        public static int ll_pay_cashier_way_name = 0x7f090229;

        public static int ll_time_count_layout = 0x7f09022c;

        public static int mainpricelayout = 0x7f090231;

        public static int new_cashier_discount_layout = 0x7f090280;

        public static int no_use_coupon = 0x7f090283;

        public static int open_use_info_iv = 0x7f0902a1;

        public static int order_price_label = 0x7f0902a2;

        public static int origin_price_tv = 0x7f0902a4;

        public static int os4_click_anim_alpha_value = 0x7f0902e6;

        public static int os4_click_anim_down = 0x7f0902e7;

        public static int os4_click_anim_scale_value = 0x7f0902e8;

        public static int os4_click_anim_type = 0x7f0902e9;

        public static int os4_click_anim_up = 0x7f0902ea;

        public static int os4_click_anim_view = 0x7f0902eb;

        public static int pay_amount = 0x7f0902f9;

        public static int pay_bottom_divider = 0x7f0902fa;

        public static int pay_btn_close = 0x7f0902fb;

        public static int pay_btn_confirm = 0x7f0902fc;

        public static int pay_btn_layout = 0x7f0902fd;

        public static int pay_btn_try_check = 0x7f0902fe;

        public static int pay_cashier_coupon_all_layout = 0x7f0902ff;

        public static int pay_cashier_title = 0x7f090300;

        public static int pay_cashier_way_divider = 0x7f090301;

        public static int pay_cashier_way_logo = 0x7f090302;

        public static int pay_cashier_way_name = 0x7f090303;

        public static int pay_cashier_way_selected = 0x7f090304;

        public static int pay_info_layout = 0x7f090305;

        public static int pay_item_layout = 0x7f090306;

        public static int pay_method_layout = 0x7f090307;

        public static int pay_placeholder_view = 0x7f090308;

        public static int pay_product_desc = 0x7f090309;

        public static int pay_product_info_layout = 0x7f09030a;

        public static int pay_success_desc = 0x7f09030b;

        public static int pay_title_divider = 0x7f09030c;

        public static int pay_total_layout = 0x7f09030d;

        public static int price_layout = 0x7f090316;

        public static int product_desc = 0x7f090317;

        public static int product_price = 0x7f090318;

        public static int query_loading_iv = 0x7f090321;

        public static int query_loading_layout = 0x7f090322;

        public static int result_query_msg = 0x7f09032b;

        public static int result_query_status = 0x7f09032c;

        public static int rl_coupon_layout = 0x7f090335;

        public static int rl_order_layout = 0x7f090337;

        public static int rl_paylist = 0x7f090338;

        public static int rl_vcoin_layout = 0x7f090339;

        public static int rv_cashier_coupon_list = 0x7f090341;

        public static int symbol = 0x7f0903a5;

        public static int top = 0x7f0903e2;

        public static int total_layout = 0x7f0903e6;

        public static int trans_view = 0x7f0903e8;

        public static int tv_count_down = 0x7f090424;

        public static int tv_count_down_tip = 0x7f090425;

        public static int tv_coupon_amount = 0x7f090426;

        public static int tv_coupon_discount_info = 0x7f090427;

        public static int tv_coupon_title = 0x7f090428;

        public static int tv_coupon_type_des = 0x7f090429;

        public static int tv_coupon_zhekou = 0x7f09042a;

        public static int tv_money_sign = 0x7f090442;

        public static int tv_no_use_coupon = 0x7f090446;

        public static int tv_select_default = 0x7f090453;

        public static int tv_select_default_elder = 0x7f090454;

        public static int tv_time_count = 0x7f09045e;

        public static int tv_vcoin_amount = 0x7f090466;

        public static int tv_vcoin_title = 0x7f090467;

        public static int unexpand_layout = 0x7f09047c;

        public static int up_content = 0x7f090481;

        public static int use_info_tv = 0x7f090484;

        public static int view_line = 0x7f09048e;

        private id() {
        }
    }

    public static final class layout {

        public static int pay_plugin_cashier_coupon_list = 0x7f0b00ce;

        public static int pay_plugin_cashier_coupon_new_item = 0x7f0b00cf;

        public static int pay_plugin_cashier_discount = 0x7f0b00d0;

        public static int pay_plugin_cashier_result_loading = 0x7f0b00d1;

        public static int pay_plugin_cashier_result_page = 0x7f0b00d2;

        public static int pay_plugin_common_wsms_code_dialog = 0x7f0b00d3;

        public static int pay_plugin_full_cashier = 0x7f0b00d4;

        public static int pay_plugin_item_cashier = 0x7f0b00d5;

        public static int pay_plugin_no_use_coupon_item = 0x7f0b00d6;

        public static int pay_plugin_trans_activity_cashier = 0x7f0b00d7;

        private layout() {
        }
    }

    public static final class string {

        public static int pay_plugin_alipay_uninstall_tips = 0x7f100158;

        public static int pay_plugin_appid = 0x7f100159;

        public static int pay_plugin_cashier_confirm_tips = 0x7f10015a;

        public static int pay_plugin_cashier_finish_pay_tip = 0x7f10015b;

        public static int pay_plugin_cashier_hide_more_text = 0x7f10015c;

        public static int pay_plugin_cashier_msg = 0x7f10015d;

        public static int pay_plugin_cashier_no_use_coupon = 0x7f10015e;

        public static int pay_plugin_cashier_order_will_complete_msg = 0x7f10015f;

        public static int pay_plugin_cashier_pay_type_fail_toast = 0x7f100160;

        public static int pay_plugin_cashier_select_best_coupon = 0x7f100161;

        public static int pay_plugin_cashier_select_default_coupon = 0x7f100162;

        public static int pay_plugin_cashier_show_more_text = 0x7f100163;

        public static int pay_plugin_cashier_symbol = 0x7f100164;

        public static int pay_plugin_cashier_time_tip = 0x7f100165;

        public static int pay_plugin_common_account_i_know = 0x7f100166;

        public static int pay_plugin_common_msg_server_error = 0x7f100167;

        public static int pay_plugin_common_rmb = 0x7f100168;

        public static int pay_plugin_confirm = 0x7f100169;

        public static int pay_plugin_confirm_select_no_price = 0x7f10016a;

        public static int pay_plugin_continue_pay_tip = 0x7f10016b;

        public static int pay_plugin_coupon = 0x7f10016c;

        public static int pay_plugin_coupon_manjian = 0x7f10016d;

        public static int pay_plugin_coupon_unuseable = 0x7f10016e;

        public static int pay_plugin_coupon_zhekou = 0x7f10016f;

        public static int pay_plugin_discount = 0x7f100170;

        public static int pay_plugin_discount_rule = 0x7f100171;

        public static int pay_plugin_finish = 0x7f100172;

        public static int pay_plugin_get_coupon_failed = 0x7f100173;

        public static int pay_plugin_give_up_tip = 0x7f100174;

        public static int pay_plugin_giveup_dialog_title = 0x7f100175;

        public static int pay_plugin_giveup_tip = 0x7f100176;

        public static int pay_plugin_hour = 0x7f100177;

        public static int pay_plugin_i_know = 0x7f100178;

        public static int pay_plugin_loading_description = 0x7f100179;

        public static int pay_plugin_min = 0x7f10017a;

        public static int pay_plugin_net_error_tips = 0x7f10017b;

        public static int pay_plugin_network_exception = 0x7f10017c;

        public static int pay_plugin_no_available_discount_tips = 0x7f10017d;

        public static int pay_plugin_no_use_discount_tips = 0x7f10017e;

        public static int pay_plugin_order_amount = 0x7f10017f;

        public static int pay_plugin_order_expired = 0x7f100180;

        public static int pay_plugin_order_processing = 0x7f100181;

        public static int pay_plugin_order_processing_tips = 0x7f100182;

        public static int pay_plugin_order_vcoin = 0x7f100183;

        public static int pay_plugin_ordering = 0x7f100184;

        public static int pay_plugin_pay_finish = 0x7f100185;

        public static int pay_plugin_pay_order_amount = 0x7f100186;

        public static int pay_plugin_pay_result_failed = 0x7f100187;

        public static int pay_plugin_paying_tips = 0x7f100188;

        public static int pay_plugin_prepay_account_expire = 0x7f100189;

        public static int pay_plugin_prepay_info_error = 0x7f10018a;

        public static int pay_plugin_prepay_request_error = 0x7f10018b;

        public static int pay_plugin_process_result_failed = 0x7f10018c;

        public static int pay_plugin_renminbi_symbol = 0x7f10018d;

        public static int pay_plugin_result_deal_timeout = 0x7f10018e;

        public static int pay_plugin_result_failed = 0x7f10018f;

        public static int pay_plugin_result_sign_query_result_msg = 0x7f100190;

        public static int pay_plugin_result_success = 0x7f100191;

        public static int pay_plugin_result_timeout_only_sign_sub_title = 0x7f100192;

        public static int pay_plugin_result_timeout_only_sign_title = 0x7f100193;

        public static int pay_plugin_result_tip_deal_timeout = 0x7f100194;

        public static int pay_plugin_result_tip_pay_deal_timeout = 0x7f100195;

        public static int pay_plugin_retry_query = 0x7f100196;

        public static int pay_plugin_retry_request_loading_tip = 0x7f100197;

        public static int pay_plugin_return_to_upper_level = 0x7f100198;

        public static int pay_plugin_second = 0x7f100199;

        public static int pay_plugin_select_coupon = 0x7f10019a;

        public static int pay_plugin_server_error_and_retry_tip = 0x7f10019b;

        public static int pay_plugin_sign_query_processing = 0x7f10019c;

        public static int pay_plugin_sign_query_processing_msg = 0x7f10019d;

        public static int pay_plugin_tip_confirm = 0x7f10019e;

        public static int pay_plugin_toast_alipay_not_installed = 0x7f10019f;

        public static int pay_plugin_toast_weixin_not_installed = 0x7f1001a0;

        public static int pay_plugin_uninstall_alipay = 0x7f1001a1;

        public static int pay_plugin_uninstall_wetchat = 0x7f1001a2;

        public static int pay_plugin_user_cancel = 0x7f1001a3;

        public static int pay_plugin_vcoin_balance_accessibility_tip = 0x7f1001a4;

        public static int pay_plugin_vcoin_elder_balance_tips = 0x7f1001a5;

        public static int pay_plugin_vivo_wallet_cashier = 0x7f1001a6;

        public static int pay_plugin_wechat_uninstall_tips = 0x7f1001a7;

        public static int pay_plugin_wehchat_pay = 0x7f1001a8;

        public static int pay_plugin_whether_give_up_wechat_pay = 0x7f1001a9;

        public static int pay_plugin_yhqxzf = 0x7f1001aa;

        public static int pay_plugin_zfcgstr = 0x7f1001ab;

        public static int pay_plugin_zfjkdysb = 0x7f1001ac;

        public static int pay_plugin_zflxcs = 0x7f1001ad;

        public static int pay_plugin_zflxsb = 0x7f1001ae;

        private string() {
        }
    }

    public static final class style {

        public static int PayPluginCashierTheme = 0x7f110171;

        public static int PayPluginCommonRadioButton = 0x7f110172;

        public static int PayPluginCommonXLHardButton = 0x7f110173;

        public static int PayPluginPayAppTheme = 0x7f110174;

        public static int PayPluginProgressBar = 0x7f110175;

        public static int VivoWalletCashierTransTheme = 0x7f1103f3;

        public static int VivoWalletCommonTheme = 0x7f1103f4;

        public static int VivoWalletTransparentTheme = 0x7f1103f5;

        private style() {
        }
    }

    public static final class styleable {

        public static int[] CashierDiscountLayout = new int[]{R.attr.cashier_item_pressed_color};

        public static int CashierDiscountLayout_cashier_item_pressed_color = 0;

        public static int[] CountdownView = new int[]{R.attr.isConvertDaysToHours, R.attr.isHideTimeBackground, R.attr.isShowDay, R.attr.isShowHour, R.attr.isShowMillisecond, R.attr.isShowMinute, R.attr.isShowSecond, R.attr.isShowTimeBgBorder, R.attr.isShowTimeBgDivisionLine, R.attr.isSuffixTextBold, R.attr.isTimeTextBold, R.attr.suffix, R.attr.suffixDay, R.attr.suffixDayLeftMargin, R.attr.suffixDayRightMargin, R.attr.suffixGravity, R.attr.suffixHour, R.attr.suffixHourLeftMargin, R.attr.suffixHourRightMargin, R.attr.suffixLRMargin, R.attr.suffixMillisecond, R.attr.suffixMillisecondLeftMargin, R.attr.suffixMinute, R.attr.suffixMinuteLeftMargin, R.attr.suffixMinuteRightMargin, R.attr.suffixSecond, R.attr.suffixSecondLeftMargin, R.attr.suffixSecondRightMargin, R.attr.suffixTextColor, R.attr.suffixTextSize, R.attr.timeBgBorderColor, R.attr.timeBgBorderRadius, R.attr.timeBgBorderSize, R.attr.timeBgColor, R.attr.timeBgDivisionLineColor, R.attr.timeBgDivisionLineSize, R.attr.timeBgRadius, R.attr.timeBgSize, R.attr.timeTextColor, R.attr.timeTextSize};

        public static int CountdownView_isConvertDaysToHours = 0;

        public static int CountdownView_isHideTimeBackground = 1;

        public static int CountdownView_isShowDay = 2;

        public static int CountdownView_isShowHour = 3;

        public static int CountdownView_isShowMillisecond = 4;

        public static int CountdownView_isShowMinute = 5;

        public static int CountdownView_isShowSecond = 6;

        public static int CountdownView_isShowTimeBgBorder = 7;

        public static int CountdownView_isShowTimeBgDivisionLine = 8;

        public static int CountdownView_isSuffixTextBold = 9;

        public static int CountdownView_isTimeTextBold = 10;

        public static int CountdownView_suffix = 11;

        public static int CountdownView_suffixDay = 12;

        public static int CountdownView_suffixDayLeftMargin = 13;

        public static int CountdownView_suffixDayRightMargin = 14;

        public static int CountdownView_suffixGravity = 15;

        public static int CountdownView_suffixHour = 16;

        public static int CountdownView_suffixHourLeftMargin = 17;

        public static int CountdownView_suffixHourRightMargin = 18;

        public static int CountdownView_suffixLRMargin = 19;

        public static int CountdownView_suffixMillisecond = 20;

        public static int CountdownView_suffixMillisecondLeftMargin = 21;

        public static int CountdownView_suffixMinute = 22;

        public static int CountdownView_suffixMinuteLeftMargin = 23;

        public static int CountdownView_suffixMinuteRightMargin = 24;

        public static int CountdownView_suffixSecond = 25;

        public static int CountdownView_suffixSecondLeftMargin = 26;

        public static int CountdownView_suffixSecondRightMargin = 27;

        public static int CountdownView_suffixTextColor = 28;

        public static int CountdownView_suffixTextSize = 29;

        public static int CountdownView_timeBgBorderColor = 30;

        public static int CountdownView_timeBgBorderRadius = 31;

        public static int CountdownView_timeBgBorderSize = 32;

        public static int CountdownView_timeBgColor = 33;

        public static int CountdownView_timeBgDivisionLineColor = 34;

        public static int CountdownView_timeBgDivisionLineSize = 35;

        public static int CountdownView_timeBgRadius = 36;

        public static int CountdownView_timeBgSize = 37;

        public static int CountdownView_timeTextColor = 38;

        public static int CountdownView_timeTextSize = 39;

        public static int[] PayPluginCustomGridButton = new int[]{R.attr.pay_plugin_isFixedWidth};

        public static int PayPluginCustomGridButton_pay_plugin_isFixedWidth = 0;

        private styleable() {
        }
    }
}
