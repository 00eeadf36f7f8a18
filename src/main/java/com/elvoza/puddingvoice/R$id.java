/*
 * Holds one int identifier per named view or item, all under the 0x7f08 prefix, so none can equal
 * a value from the sibling identifier classes. Names mix camelCase and snake_case. Names that read
 * alike, such as btnCancel, btn_cancel, cancelButton and tv_cancel, are separate fields with
 * separate values. Values climb with the character order of the names and skip in places, so refer
 * to each field by name rather than derive one id from another. The fields are static and not
 * final, which keeps them out of switch case labels.
 */
package com.elvoza.puddingvoice;

public final class R$id {
    /**
     * The first id in the class is 0x7f08004b; entry numbers don't start at zero.
     */
    public static int addButton = 0x7f08004b;
    public static int animation_view = 0x7f080059;
    /**
     * btnCancel sorts ahead of every btn_ name because the capital 'C' (character code 0x43) is
     * lower than '_' (0x5F); btn_cancel further down is a different id, 0x7f080082.
     */
    public static int btnCancel = 0x7f08007a;
    public static int btnConfirm = 0x7f08007b;
    public static int btnUpgrade = 0x7f08007c;
    /**
     * btn_account and btn_account_status take neighbouring values, the shorter name first because
     * it is a prefix of the longer.
     */
    public static int btn_account = 0x7f08007d;
    public static int btn_account_status = 0x7f08007e;
    public static int btn_agree = 0x7f08007f;
    public static int btn_allow = 0x7f080080;
    public static int btn_at = 0x7f080081;
    public static int btn_cancel = 0x7f080082;
    public static int btn_delete = 0x7f080083;
    public static int btn_delete_account = 0x7f080084;
    public static int btn_dialog_cancel = 0x7f080085;
    public static int btn_dialog_confirm = 0x7f080086;
    public static int btn_ellipsis = 0x7f080087;
    public static int btn_exclamation = 0x7f080088;
    public static int btn_get_code = 0x7f080089;
    /**
     * The digit keys btn_key_0 to btn_key_9 hold consecutive values 0x7f08008a to 0x7f080093 only
     * because no other name sorts between them; nothing in the class promises that run.
     */
    public static int btn_key_0 = 0x7f08008a;
    public static int btn_key_1 = 0x7f08008b;
    public static int btn_key_2 = 0x7f08008c;
    public static int btn_key_3 = 0x7f08008d;
    public static int btn_key_4 = 0x7f08008e;
    public static int btn_key_5 = 0x7f08008f;
    public static int btn_key_6 = 0x7f080090;
    public static int btn_key_7 = 0x7f080091;
    public static int btn_key_8 = 0x7f080092;
    public static int btn_key_9 = 0x7f080093;
    /**
     * After the digits come btn_key_back, btn_key_emoji, btn_key_newline, btn_key_num_label and
     * btn_key_space, since letters sort after digits.
     */
    public static int btn_key_back = 0x7f080094;
    public static int btn_key_emoji = 0x7f080095;
    public static int btn_key_newline = 0x7f080096;
    public static int btn_key_num_label = 0x7f080097;
    public static int btn_key_space = 0x7f080098;
    public static int btn_login = 0x7f080099;
    public static int btn_logout = 0x7f08009a;
    public static int btn_my_orders = 0x7f08009b;
    public static int btn_newline = 0x7f08009c;
    /**
     * A second digit run, btn_np_0 to btn_np_9, spans 0x7f08009d to 0x7f0800a6 and is separate
     * from the btn_key_ digits; for example, btn_np_5 is 0x7f0800a2 while btn_key_5 is 0x7f08008f.
     */
    public static int btn_np_0 = 0x7f08009d;
    public static int btn_np_1 = 0x7f08009e;
    public static int btn_np_2 = 0x7f08009f;
    public static int btn_np_3 = 0x7f0800a0;
    public static int btn_np_4 = 0x7f0800a1;
    public static int btn_np_5 = 0x7f0800a2;
    public static int btn_np_6 = 0x7f0800a3;
    public static int btn_np_7 = 0x7f0800a4;
    public static int btn_np_8 = 0x7f0800a5;
    public static int btn_np_9 = 0x7f0800a6;
    /**
     * The named btn_np_ keys follow the digits in text order, from btn_np_at through
     * btn_np_symbol.
     */
    public static int btn_np_at = 0x7f0800a7;
    public static int btn_np_back = 0x7f0800a8;
    public static int btn_np_delete = 0x7f0800a9;
    public static int btn_np_dot = 0x7f0800aa;
    public static int btn_np_enter = 0x7f0800ab;
    public static int btn_np_minus = 0x7f0800ac;
    public static int btn_np_multiply = 0x7f0800ad;
    public static int btn_np_percent = 0x7f0800ae;
    public static int btn_np_pluss = 0x7f0800af;
    public static int btn_np_space = 0x7f0800b0;
    public static int btn_np_symbol = 0x7f0800b1;
    public static int btn_num_delete = 0x7f0800b2;
    public static int btn_num_switch = 0x7f0800b3;
    public static int btn_num_symbol = 0x7f0800b4;
    /**
     * btn_page_punc_ and btn_punc_ are two sets over the same six suffixes with different values;
     * btn_page_punc_comma is 0x7f0800b5 and btn_punc_comma is 0x7f0800be.
     */
    public static int btn_page_punc_comma = 0x7f0800b5;
    public static int btn_page_punc_dot = 0x7f0800b6;
    public static int btn_page_punc_exclaim = 0x7f0800b7;
    public static int btn_page_punc_pause = 0x7f0800b8;
    public static int btn_page_punc_period = 0x7f0800b9;
    public static int btn_page_punc_question = 0x7f0800ba;
    public static int btn_pay = 0x7f0800bb;
    /**
     * btn_period is a separate id from btn_punc_period and btn_page_punc_period: 0x7f0800bc
     * against 0x7f0800c2 and 0x7f0800b9.
     */
    public static int btn_period = 0x7f0800bc;
    public static int btn_privilege_compare = 0x7f0800bd;
    public static int btn_punc_comma = 0x7f0800be;
    public static int btn_punc_dot = 0x7f0800bf;
    public static int btn_punc_exclaim = 0x7f0800c0;
    public static int btn_punc_pause = 0x7f0800c1;
    public static int btn_punc_period = 0x7f0800c2;
    public static int btn_punc_question = 0x7f0800c3;
    /**
     * btn_question, 0x7f0800c4, sits right after btn_punc_question, yet it is a different id.
     */
    public static int btn_question = 0x7f0800c4;
    public static int btn_reject = 0x7f0800c5;
    public static int btn_submit = 0x7f0800c6;
    public static int btn_subscription = 0x7f0800c7;
    /**
     * btn_sym_123 opens the btn_sym_ run because digits sort before letters.
     */
    public static int btn_sym_123 = 0x7f0800c8;
    public static int btn_sym_at = 0x7f0800c9;
    public static int btn_sym_back = 0x7f0800ca;
    public static int btn_sym_colon = 0x7f0800cb;
    public static int btn_sym_delete = 0x7f0800cc;
    public static int btn_sym_dots = 0x7f0800cd;
    public static int btn_sym_lparen = 0x7f0800ce;
    public static int btn_sym_lquote = 0x7f0800cf;
    public static int btn_sym_minus = 0x7f0800d0;
    public static int btn_sym_rparen = 0x7f0800d1;
    public static int btn_sym_rquote = 0x7f0800d2;
    public static int btn_sym_slash = 0x7f0800d3;
    public static int btn_sym_tilde = 0x7f0800d4;
    /**
     * btn_upgrade, at 0x7f0800d5, is a different id from btnUpgrade at 0x7f08007c and from
     * upgradeButton further down.
     */
    public static int btn_upgrade = 0x7f0800d5;
    /**
     * cadidates_more_view, at 0x7f0800db, skips five values after btn_upgrade.
     */
    public static int cadidates_more_view = 0x7f0800db;
    /**
     * cancelButton, 0x7f0800dd, is unrelated in value to btnCancel and btn_cancel.
     */
    public static int cancelButton = 0x7f0800dd;
    public static int cardForeground = 0x7f0800df;
    public static int card_pro = 0x7f0800e0;
    public static int card_user = 0x7f0800e1;
    public static int chart_hourly = 0x7f0800f4;
    public static int chart_weekly = 0x7f0800f5;
    /**
     * The three chip ids are consecutive, 0x7f0800f8 to 0x7f0800fa, in the order All, Auto,
     * Manual.
     */
    public static int chipAll = 0x7f0800f8;
    public static int chipAuto = 0x7f0800f9;
    public static int chipManual = 0x7f0800fa;
    /**
     * closeButton (0x7f080102) sorts before close_dialog and close_to_cancel because uppercase
     * sorts before '_'.
     */
    public static int closeButton = 0x7f080102;
    public static int close_dialog = 0x7f080103;
    public static int close_to_cancel = 0x7f080104;
    /**
     * content is 0x7f08010f; tvContent and tv_content are other, separate ids.
     */
    public static int content = 0x7f08010f;
    public static int copyLinkButton = 0x7f080121;
    public static int descriptionText = 0x7f080142;
    public static int desktopPromotion = 0x7f080149;
    public static int desktopPromotionCard = 0x7f08014a;
    public static int dialog_loading_view = 0x7f08014c;
    public static int divider_candidates_more = 0x7f080156;
    public static int emptyStateView = 0x7f08016b;
    /**
     * etInviteCode and etKeyword precede et_code and et_phone because uppercase letters sort
     * before '_'.
     */
    public static int etInviteCode = 0x7f080172;
    public static int etKeyword = 0x7f080173;
    public static int et_code = 0x7f080174;
    public static int et_feedback_content = 0x7f080175;
    public static int et_feedback_phone = 0x7f080176;
    public static int et_phone = 0x7f080177;
    public static int fabAddWord = 0x7f08017c;
    public static int fake_wave_view = 0x7f08017e;
    public static int filterChipsContainer = 0x7f080183;
    public static int finish_view = 0x7f080184;
    public static int fragment_container = 0x7f08018f;
    public static int glow_view = 0x7f080198;
    public static int grid_symbol = 0x7f08019c;
    public static int guideline_bottom_third = 0x7f0801a0;
    public static int guild_view = 0x7f0801a1;
    public static int hsv_category_tabs = 0x7f0801ad;
    public static int iconView = 0x7f0801af;
    public static int infoButton = 0x7f0801bd;
    /**
     * The item_ ids run from 0x7f0801c2 to 0x7f0801d8 and skip 0x7f0801d6, between
     * item_third_party_sharing and item_version.
     */
    public static int item_about = 0x7f0801c2;
    public static int item_account = 0x7f0801c3;
    public static int item_clear_cache = 0x7f0801c4;
    public static int item_copy_link = 0x7f0801c5;
    public static int item_email = 0x7f0801c6;
    public static int item_enter_invite_code = 0x7f0801c7;
    public static int item_feedback = 0x7f0801c8;
    public static int item_help = 0x7f0801c9;
    public static int item_invite_friend = 0x7f0801ca;
    public static int item_keyboard_settings = 0x7f0801cb;
    public static int item_moments = 0x7f0801cc;
    public static int item_more = 0x7f0801cd;
    public static int item_privacy = 0x7f0801ce;
    public static int item_privacy_settings = 0x7f0801cf;
    public static int item_qq = 0x7f0801d0;
    public static int item_save_qrcode = 0x7f0801d1;
    public static int item_settings = 0x7f0801d2;
    public static int item_sms = 0x7f0801d3;
    public static int item_terms = 0x7f0801d4;
    public static int item_third_party_sharing = 0x7f0801d5;
    public static int item_version = 0x7f0801d7;
    public static int item_wechat = 0x7f0801d8;
    /**
     * ivAgreeCheck, 0x7f0801d9, differs from iv_agree_check at 0x7f0801e5.
     */
    public static int ivAgreeCheck = 0x7f0801d9;
    public static int ivArrowRight = 0x7f0801da;
    public static int ivFeatureIcon = 0x7f0801db;
    public static int ivHistoryIcon = 0x7f0801dc;
    public static int ivInfo = 0x7f0801dd;
    public static int ivMore = 0x7f0801de;
    public static int ivPayCheck = 0x7f0801df;
    public static int ivPayIcon = 0x7f0801e0;
    /**
     * The iv_ run skips 0x7f0801e6, between iv_agree_check and iv_avatar.
     */
    public static int iv_account = 0x7f0801e1;
    public static int iv_account_status_arrow = 0x7f0801e2;
    public static int iv_account_vip_badge = 0x7f0801e3;
    public static int iv_add_icon = 0x7f0801e4;
    public static int iv_agree_check = 0x7f0801e5;
    public static int iv_avatar = 0x7f0801e7;
    public static int iv_back = 0x7f0801e8;
    public static int iv_btn = 0x7f0801e9;
    public static int iv_candidates_more = 0x7f0801ea;
    public static int iv_close = 0x7f0801eb;
    public static int iv_copy = 0x7f0801ec;
    public static int iv_copy_invite_code = 0x7f0801ed;
    public static int iv_delete = 0x7f0801ee;
    public static int iv_dictionary = 0x7f0801ef;
    public static int iv_history = 0x7f0801f0;
    public static int iv_home = 0x7f0801f1;
    public static int iv_image = 0x7f0801f2;
    public static int iv_logo = 0x7f0801f3;
    public static int iv_option_check = 0x7f0801f4;
    public static int iv_paperplane = 0x7f0801f5;
    public static int iv_record = 0x7f0801f6;
    public static int iv_record_icon = 0x7f0801f7;
    public static int iv_switch_keyboard = 0x7f0801f8;
    public static int iv_vip_badge = 0x7f0801f9;
    public static int iv_warning = 0x7f0801fa;
    public static int keyboard_layout = 0x7f0801fe;
    public static int keyboard_liner = 0x7f0801ff;
    /**
     * keyboard_layout, keyboard_liner and keyboard_view run consecutively from 0x7f0801fe.
     */
    public static int keyboard_view = 0x7f080200;
    /**
     * layoutAgree and layoutEmpty differ from layout_agree (0x7f080207) and layout_empty
     * (0x7f08020d); the camelCase forms come first.
     */
    public static int layoutAgree = 0x7f080203;
    public static int layoutEmpty = 0x7f080204;
    public static int layoutPayMethod = 0x7f080205;
    public static int layoutSwipeActions = 0x7f080206;
    public static int layout_agree = 0x7f080207;
    public static int layout_auto_renew = 0x7f080208;
    public static int layout_auto_renew_tip = 0x7f080209;
    public static int layout_can_delete = 0x7f08020a;
    public static int layout_cannot_delete = 0x7f08020b;
    public static int layout_code_input = 0x7f08020c;
    public static int layout_empty = 0x7f08020d;
    public static int layout_icp_record = 0x7f08020e;
    public static int layout_next_pay_price = 0x7f08020f;
    public static int layout_next_pay_time = 0x7f080210;
    public static int layout_pinyin_panel = 0x7f080211;
    public static int layout_user_info = 0x7f080212;
    public static int linear = 0x7f080218;
    /**
     * llContent, llRetry and llSwipeActions sort ahead of the ll_ names for the same
     * uppercase-before-'_' reason.
     */
    public static int llContent = 0x7f080222;
    public static int llRetry = 0x7f080223;
    public static int llSwipeActions = 0x7f080224;
    public static int ll_category_tabs = 0x7f080225;
    public static int ll_fixed_punc_overlay = 0x7f080227;
    public static int ll_root = 0x7f08022a;
    public static int ll_slide_finish = 0x7f08022b;
    public static int loading_view = 0x7f08022d;
    /**
     * main, at 0x7f080230, skips two values after loading_view at 0x7f08022d.
     */
    public static int main = 0x7f080230;
    /**
     * negative jumps to 0x7f08027c, and the next ids jump again, to 0x7f08028b and then
     * 0x7f080312.
     */
    public static int negative = 0x7f08027c;
    /**
     * number_keyboard_view and numpad_keyboard_view are neighbours (0x7f08028b, 0x7f08028c), while
     * symbol_keyboard_view is far away at 0x7f0803a6.
     */
    public static int number_keyboard_view = 0x7f08028b;
    public static int numpad_keyboard_view = 0x7f08028c;
    /**
     * planCard, at 0x7f080312, is a different id from rvPlanCards and rv_plan_cards.
     */
    public static int planCard = 0x7f080312;
    public static int progress = 0x7f080319;
    public static int progressFill = 0x7f08031a;
    /**
     * progress, progressFill and progress_bar run from 0x7f080319 to 0x7f08031b, and progress_view
     * skips to 0x7f08031f.
     */
    public static int progress_bar = 0x7f08031b;
    public static int progress_view = 0x7f08031f;
    public static int pudding_view = 0x7f080320;
    public static int quotaSection = 0x7f080323;
    public static int recording_view = 0x7f080326;
    public static int recycler_view = 0x7f080328;
    public static int rlKeepHistory = 0x7f080334;
    public static int rl_option = 0x7f080336;
    /**
     * The camelCase rv names precede the rv_ names; rvPayMethods (0x7f08033d) and rv_pay_methods
     * (0x7f080343) are distinct.
     */
    public static int rvHistoryList = 0x7f08033c;
    public static int rvPayMethods = 0x7f08033d;
    public static int rvPlanCards = 0x7f08033e;
    public static int rv_candidates = 0x7f08033f;
    public static int rv_candidates_list = 0x7f080340;
    public static int rv_images = 0x7f080342;
    public static int rv_pay_methods = 0x7f080343;
    public static int rv_payment_records = 0x7f080344;
    public static int rv_pinyin_groups = 0x7f080345;
    public static int rv_plan_cards = 0x7f080346;
    public static int rv_sheet_options = 0x7f080347;
    public static int sb_progress = 0x7f08034b;
    /**
     * statsGrid jumps from sb_progress at 0x7f08034b to 0x7f08039b.
     */
    public static int statsGrid = 0x7f08039b;
    public static int switch_auto_renew = 0x7f0803a4;
    public static int symbol_keyboard_view = 0x7f0803a6;
    public static int tab_account = 0x7f0803a8;
    /**
     * tab_bar falls among the tab_ ids in text order, between tab_account and tab_dictionary.
     */
    public static int tab_bar = 0x7f0803a9;
    public static int tab_dictionary = 0x7f0803aa;
    public static int tab_history = 0x7f0803ab;
    public static int tab_home = 0x7f0803ac;
    /**
     * thinking_view jumps to 0x7f0803d4 after tab_home at 0x7f0803ac.
     */
    public static int thinking_view = 0x7f0803d4;
    public static int tipTextView = 0x7f0803d6;
    public static int title = 0x7f0803d7;
    public static int toast_layout = 0x7f0803de;
    public static int toast_message = 0x7f0803df;
    public static int totalWordsText = 0x7f0803e5;
    /**
     * The camelCase tv names fill 0x7f0803f5 to 0x7f080411 before any tv_ name; tvTitle
     * (0x7f080410) and tv_title (0x7f08045f) are separate ids.
     */
    public static int tvContent = 0x7f0803f5;
    public static int tvDialogTitle = 0x7f0803f6;
    public static int tvEmptyMessage = 0x7f0803f7;
    public static int tvEmptyTitle = 0x7f0803f8;
    public static int tvFeatureText = 0x7f0803f9;
    public static int tvFreeDesc = 0x7f0803fa;
    public static int tvGroupTitle = 0x7f0803fb;
    public static int tvHistoryStatus = 0x7f0803fc;
    public static int tvHomeAllTime = 0x7f0803fd;
    public static int tvHomeCount = 0x7f0803fe;
    public static int tvKeepHistory = 0x7f0803ff;
    public static int tvMemberAgreement = 0x7f080400;
    public static int tvPayName = 0x7f080401;
    public static int tvPerCount = 0x7f080402;
    public static int tvPlanBadge = 0x7f080403;
    public static int tvPlanDesc = 0x7f080404;
    public static int tvPlanDiscount = 0x7f080405;
    public static int tvPlanName = 0x7f080406;
    public static int tvPlanPrice = 0x7f080407;
    public static int tvPlanUnit = 0x7f080408;
    public static int tvRenewAgreement = 0x7f080409;
    public static int tvRenewAgreementSep = 0x7f08040a;
    public static int tvSaveTime = 0x7f08040b;
    public static int tvSwipeCopy = 0x7f08040c;
    public static int tvSwipeDelete = 0x7f08040d;
    public static int tvSwipeEdit = 0x7f08040e;
    public static int tvTime = 0x7f08040f;
    public static int tvTitle = 0x7f080410;
    public static int tvVipDesc = 0x7f080411;
    /**
     * tv_account, tv_account_status and tv_account_status_label are consecutive, each a prefix of
     * the next.
     */
    public static int tv_account = 0x7f080412;
    public static int tv_account_status = 0x7f080413;
    public static int tv_account_status_label = 0x7f080414;
    public static int tv_agreement = 0x7f080415;
    public static int tv_agreement_content = 0x7f080416;
    public static int tv_amount = 0x7f080417;
    public static int tv_auto_renew_status = 0x7f080418;
    public static int tv_avg_speed = 0x7f080419;
    public static int tv_btn = 0x7f08041a;
    public static int tv_cache_size = 0x7f08041b;
    public static int tv_cancel = 0x7f08041c;
    public static int tv_candidates = 0x7f08041d;
    public static int tv_candidates_back = 0x7f08041e;
    public static int tv_candidates_item = 0x7f08041f;
    public static int tv_cannot_reason = 0x7f080420;
    public static int tv_code_status = 0x7f080421;
    public static int tv_compose = 0x7f080422;
    public static int tv_content = 0x7f080423;
    /**
     * tv_delete_desc, at 0x7f08042b, skips seven values past tv_content at 0x7f080423.
     */
    public static int tv_delete_desc = 0x7f08042b;
    public static int tv_desc = 0x7f08042c;
    public static int tv_dialog_content = 0x7f08042d;
    public static int tv_dialog_message = 0x7f08042e;
    public static int tv_dialog_title = 0x7f08042f;
    public static int tv_dictionary = 0x7f080430;
    public static int tv_expire_info = 0x7f080431;
    public static int tv_expire_time = 0x7f080432;
    public static int tv_first = 0x7f080433;
    public static int tv_get_code = 0x7f080434;
    public static int tv_go_cancel_renew = 0x7f080435;
    public static int tv_history = 0x7f080436;
    public static int tv_home = 0x7f080437;
    public static int tv_icp_record = 0x7f080438;
    public static int tv_invite_code = 0x7f080439;
    public static int tv_invite_code_desc = 0x7f08043a;
    public static int tv_learning = 0x7f08043b;
    public static int tv_member_agreement = 0x7f08043c;
    /**
     * tv_menu_0 to tv_menu_4 are consecutive, 0x7f08043d to 0x7f080441, and the next name,
     * tv_next_pay_price, skips 0x7f080442.
     */
    public static int tv_menu_0 = 0x7f08043d;
    public static int tv_menu_1 = 0x7f08043e;
    public static int tv_menu_2 = 0x7f08043f;
    public static int tv_menu_3 = 0x7f080440;
    public static int tv_menu_4 = 0x7f080441;
    public static int tv_next_pay_price = 0x7f080443;
    public static int tv_next_pay_time = 0x7f080444;
    public static int tv_nickname = 0x7f080445;
    public static int tv_option_label = 0x7f080447;
    public static int tv_order_id = 0x7f080448;
    public static int tv_pay_time = 0x7f080449;
    public static int tv_permission = 0x7f08044a;
    public static int tv_phone = 0x7f08044b;
    public static int tv_pinyin = 0x7f08044c;
    public static int tv_plan = 0x7f08044d;
    public static int tv_plan_name = 0x7f08044e;
    public static int tv_progress = 0x7f08044f;
    public static int tv_renew_agreement = 0x7f080450;
    public static int tv_saved_time = 0x7f080451;
    public static int tv_second = 0x7f080452;
    /**
     * tv_sheet_title, at 0x7f080455, skips two values past tv_second at 0x7f080452.
     */
    public static int tv_sheet_title = 0x7f080455;
    public static int tv_slide_finish = 0x7f080456;
    public static int tv_slide_tips = 0x7f080457;
    public static int tv_suggest = 0x7f080458;
    public static int tv_switch_line = 0x7f080459;
    public static int tv_symbol = 0x7f08045a;
    public static int tv_symbol_item = 0x7f08045b;
    public static int tv_talking = 0x7f08045c;
    public static int tv_talking_desc = 0x7f08045d;
    public static int tv_title = 0x7f08045f;
    public static int tv_today_count = 0x7f080460;
    public static int tv_today_words = 0x7f080461;
    public static int tv_total_count = 0x7f080462;
    public static int tv_total_time = 0x7f080463;
    public static int tv_total_words = 0x7f080464;
    public static int tv_user_nickname = 0x7f080465;
    public static int tv_version = 0x7f080468;
    /**
     * unitText, at 0x7f08047e, is a large step past tv_version at 0x7f080468.
     */
    public static int unitText = 0x7f08047e;
    public static int upgradeButton = 0x7f080482;
    public static int usedWordsText = 0x7f080485;
    public static int valueText = 0x7f080486;
    /**
     * view_auto_renew_overlay at 0x7f08048c and voice_layout at 0x7f080498 show further skips
     * between neighbours.
     */
    public static int view_auto_renew_overlay = 0x7f08048c;
    public static int view_divider = 0x7f08048d;
    public static int voice_layout = 0x7f080498;
    public static int vp_symbol_pager = 0x7f080499;
    public static int web_view = 0x7f08049b;
    public static int wordIcon = 0x7f0804a1;
    public static int wordInput = 0x7f0804a2;
    public static int wordText = 0x7f0804a3;
    /**
     * wordsRecyclerView, 0x7f0804a4, is the highest id here and sits after wordText because 's'
     * sorts after 'T'.
     */
    public static int wordsRecyclerView = 0x7f0804a4;

    /**
     * Private, so the class is never instantiated; its fields are reached statically.
     */
    private R$id() {
    }
}
