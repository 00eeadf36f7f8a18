/*
 * Holds one int identifier per named dimension, all under the 0x7f06 prefix, which no sibling
 * identifier class shares, so a dimension id never equals a color or layout id. Values rise as the
 * field names go up in character order, not in the order of any number written inside a name. The
 * fields are static but not final, so each is read at run time and none can be a switch case
 * label. The private constructor leaves the class with static fields alone.
 */
package com.elvoza.puddingvoice;

public final class R$dimen {
    /**
     * Capitalised names open the list: Background_conner_size gets 0x7f060000 and the run
     * continues to 0x7f060011.
     */
    public static int Background_conner_size = 0x7f060000;
    public static int Background_conner_size_small = 0x7f060001;
    public static int Primary_concave_effect = 0x7f060002;
    /**
     * A name that extends another, such as Primary_concave_effect_selectable_text after
     * Primary_concave_effect, sorts right after it and takes the next value (0x7f060002, then
     * 0x7f060003).
     */
    public static int Primary_concave_effect_selectable_text = 0x7f060003;
    public static int Primary_concave_offset = 0x7f060004;
    public static int Primary_concave_offset_selectable_text = 0x7f060005;
    public static int Primary_raised_effect = 0x7f060006;
    public static int Primary_raised_effect_h = 0x7f060007;
    public static int Primary_raised_offset = 0x7f060008;
    public static int Primary_raised_padding = 0x7f060009;
    public static int Secondary_raised_effect = 0x7f06000a;
    public static int Secondary_raised_effect_in_tab = 0x7f06000b;
    public static int Secondary_raised_offset = 0x7f06000c;
    public static int Secondary_raised_offset_in_tab = 0x7f06000d;
    public static int TextButton_padding_horizontal = 0x7f06000e;
    public static int TextButton_padding_vertical = 0x7f06000f;
    public static int TextButton_padding_zero = 0x7f060010;
    public static int TextButton_text_size = 0x7f060011;
    /**
     * Lowercase names start here after a jump from TextButton_text_size at 0x7f060011 to
     * 0x7f060064, because uppercase letters sort before lowercase ones.
     */
    public static int button_height = 0x7f060064;
    public static int button_padding_horizontal = 0x7f060065;
    public static int button_padding_vertical = 0x7f060066;
    /**
     * chip_height opens a run of four chip_ fields from 0x7f06006a to 0x7f06006d, and
     * common_dialog_width then skips to 0x7f06006f.
     */
    public static int chip_height = 0x7f06006a;
    public static int chip_icon_size = 0x7f06006b;
    public static int chip_margin = 0x7f06006c;
    public static int chip_padding_horizontal = 0x7f06006d;
    public static int common_dialog_width = 0x7f06006f;
    /**
     * The number in a name is not its value: dp_0 holds 0x7f0600ac, not zero.
     */
    public static int dp_0 = 0x7f0600ac;
    /**
     * dp_0_5 lands between dp_0 (a prefix of it) and dp_1, since '0' sorts before '1'.
     */
    public static int dp_0_5 = 0x7f0600ad;
    public static int dp_1 = 0x7f0600ae;
    /**
     * dp_10 follows dp_1 directly (0x7f0600ae, then 0x7f0600af) and precedes dp_100, because names
     * compare as text, not as numbers.
     */
    public static int dp_10 = 0x7f0600af;
    public static int dp_100 = 0x7f0600b0;
    public static int dp_101 = 0x7f0600b1;
    public static int dp_102 = 0x7f0600b2;
    public static int dp_103 = 0x7f0600b3;
    public static int dp_104 = 0x7f0600b4;
    public static int dp_105 = 0x7f0600b5;
    public static int dp_106 = 0x7f0600b6;
    public static int dp_107 = 0x7f0600b7;
    public static int dp_108 = 0x7f0600b8;
    public static int dp_109 = 0x7f0600b9;
    /**
     * dp_11 comes only after dp_100 through dp_109, at 0x7f0600ba, for the same textual ordering.
     */
    public static int dp_11 = 0x7f0600ba;
    public static int dp_110 = 0x7f0600bb;
    /**
     * dp_110 and dp_113 are consecutive (0x7f0600bb, 0x7f0600bc), so numbers skipped in the dp_
     * names leave no holes in the values.
     */
    public static int dp_113 = 0x7f0600bc;
    public static int dp_114 = 0x7f0600bd;
    public static int dp_115 = 0x7f0600be;
    public static int dp_116 = 0x7f0600bf;
    public static int dp_12 = 0x7f0600c0;
    public static int dp_120 = 0x7f0600c1;
    public static int dp_122 = 0x7f0600c2;
    public static int dp_124 = 0x7f0600c3;
    public static int dp_125 = 0x7f0600c4;
    public static int dp_126 = 0x7f0600c5;
    public static int dp_128 = 0x7f0600c6;
    public static int dp_13 = 0x7f0600c7;
    public static int dp_130 = 0x7f0600c8;
    public static int dp_132 = 0x7f0600c9;
    public static int dp_136 = 0x7f0600ca;
    public static int dp_14 = 0x7f0600cb;
    public static int dp_140 = 0x7f0600cc;
    public static int dp_145 = 0x7f0600cd;
    public static int dp_15 = 0x7f0600ce;
    public static int dp_150 = 0x7f0600cf;
    public static int dp_153 = 0x7f0600d0;
    public static int dp_154 = 0x7f0600d1;
    public static int dp_156 = 0x7f0600d2;
    /**
     * dp_15_5 sits after dp_156 and before dp_16, since '_' has a higher character code than '6'
     * and '5' a lower one than '6'.
     */
    public static int dp_15_5 = 0x7f0600d3;
    public static int dp_16 = 0x7f0600d4;
    public static int dp_160 = 0x7f0600d5;
    public static int dp_17 = 0x7f0600d6;
    public static int dp_170 = 0x7f0600d7;
    public static int dp_18 = 0x7f0600d8;
    public static int dp_180 = 0x7f0600d9;
    public static int dp_19 = 0x7f0600da;
    public static int dp_190 = 0x7f0600db;
    public static int dp_197 = 0x7f0600dc;
    /**
     * dp_2, at 0x7f0600dd, follows dp_197, so the one-digit names are spread through the list
     * rather than grouped at its start.
     */
    public static int dp_2 = 0x7f0600dd;
    public static int dp_20 = 0x7f0600de;
    public static int dp_200 = 0x7f0600df;
    public static int dp_21 = 0x7f0600e0;
    public static int dp_210 = 0x7f0600e1;
    public static int dp_212 = 0x7f0600e2;
    public static int dp_22 = 0x7f0600e3;
    public static int dp_220 = 0x7f0600e4;
    public static int dp_229 = 0x7f0600e5;
    public static int dp_23 = 0x7f0600e6;
    public static int dp_230 = 0x7f0600e7;
    /**
     * dp_23_5 is placed after dp_230 by the same '_' rule as dp_15_5.
     */
    public static int dp_23_5 = 0x7f0600e8;
    public static int dp_24 = 0x7f0600e9;
    public static int dp_240 = 0x7f0600ea;
    public static int dp_244 = 0x7f0600eb;
    public static int dp_25 = 0x7f0600ec;
    public static int dp_250 = 0x7f0600ed;
    public static int dp_26 = 0x7f0600ee;
    public static int dp_260 = 0x7f0600ef;
    public static int dp_27 = 0x7f0600f0;
    public static int dp_270 = 0x7f0600f1;
    public static int dp_28 = 0x7f0600f2;
    public static int dp_280 = 0x7f0600f3;
    public static int dp_29 = 0x7f0600f4;
    public static int dp_290 = 0x7f0600f5;
    public static int dp_3 = 0x7f0600f6;
    public static int dp_30 = 0x7f0600f7;
    public static int dp_300 = 0x7f0600f8;
    public static int dp_306 = 0x7f0600f9;
    public static int dp_31 = 0x7f0600fa;
    public static int dp_310 = 0x7f0600fb;
    public static int dp_314 = 0x7f0600fc;
    public static int dp_316 = 0x7f0600fd;
    public static int dp_32 = 0x7f0600fe;
    public static int dp_320 = 0x7f0600ff;
    public static int dp_326 = 0x7f060100;
    public static int dp_33 = 0x7f060101;
    public static int dp_330 = 0x7f060102;
    public static int dp_34 = 0x7f060103;
    public static int dp_340 = 0x7f060104;
    public static int dp_35 = 0x7f060105;
    public static int dp_350 = 0x7f060106;
    public static int dp_36 = 0x7f060107;
    public static int dp_360 = 0x7f060108;
    public static int dp_364 = 0x7f060109;
    public static int dp_37 = 0x7f06010a;
    public static int dp_370 = 0x7f06010b;
    public static int dp_377 = 0x7f06010c;
    public static int dp_38 = 0x7f06010d;
    public static int dp_380 = 0x7f06010e;
    public static int dp_39 = 0x7f06010f;
    public static int dp_390 = 0x7f060110;
    public static int dp_4 = 0x7f060111;
    public static int dp_40 = 0x7f060112;
    public static int dp_400 = 0x7f060113;
    /**
     * dp_40_minus, at 0x7f060114, falls between dp_400 and dp_41 under that rule too; its value
     * says nothing about its suffix.
     */
    public static int dp_40_minus = 0x7f060114;
    public static int dp_41 = 0x7f060115;
    public static int dp_410 = 0x7f060116;
    public static int dp_42 = 0x7f060117;
    public static int dp_420 = 0x7f060118;
    public static int dp_43 = 0x7f060119;
    public static int dp_430 = 0x7f06011a;
    public static int dp_44 = 0x7f06011b;
    public static int dp_440 = 0x7f06011c;
    public static int dp_45 = 0x7f06011d;
    public static int dp_450 = 0x7f06011e;
    public static int dp_46 = 0x7f06011f;
    public static int dp_460 = 0x7f060120;
    public static int dp_47 = 0x7f060121;
    public static int dp_470 = 0x7f060122;
    public static int dp_48 = 0x7f060123;
    public static int dp_480 = 0x7f060124;
    public static int dp_49 = 0x7f060125;
    public static int dp_490 = 0x7f060126;
    /**
     * dp_49_5 likewise follows dp_490.
     */
    public static int dp_49_5 = 0x7f060127;
    public static int dp_5 = 0x7f060128;
    public static int dp_50 = 0x7f060129;
    public static int dp_500 = 0x7f06012a;
    public static int dp_51 = 0x7f06012b;
    public static int dp_510 = 0x7f06012c;
    public static int dp_52 = 0x7f06012d;
    public static int dp_520 = 0x7f06012e;
    public static int dp_53 = 0x7f06012f;
    public static int dp_530 = 0x7f060130;
    public static int dp_54 = 0x7f060131;
    public static int dp_540 = 0x7f060132;
    public static int dp_55 = 0x7f060133;
    public static int dp_550 = 0x7f060134;
    public static int dp_56 = 0x7f060135;
    public static int dp_560 = 0x7f060136;
    public static int dp_57 = 0x7f060137;
    public static int dp_570 = 0x7f060138;
    /**
     * dp_57_5 likewise follows dp_570.
     */
    public static int dp_57_5 = 0x7f060139;
    public static int dp_58 = 0x7f06013a;
    public static int dp_580 = 0x7f06013b;
    public static int dp_59 = 0x7f06013c;
    public static int dp_590 = 0x7f06013d;
    public static int dp_6 = 0x7f06013e;
    public static int dp_60 = 0x7f06013f;
    public static int dp_600 = 0x7f060140;
    public static int dp_61 = 0x7f060141;
    public static int dp_610 = 0x7f060142;
    public static int dp_62 = 0x7f060143;
    public static int dp_620 = 0x7f060144;
    public static int dp_63 = 0x7f060145;
    public static int dp_630 = 0x7f060146;
    public static int dp_64 = 0x7f060147;
    public static int dp_640 = 0x7f060148;
    public static int dp_65 = 0x7f060149;
    public static int dp_650 = 0x7f06014a;
    public static int dp_66 = 0x7f06014b;
    public static int dp_660 = 0x7f06014c;
    public static int dp_67 = 0x7f06014d;
    public static int dp_670 = 0x7f06014e;
    public static int dp_68 = 0x7f06014f;
    public static int dp_680 = 0x7f060150;
    public static int dp_69 = 0x7f060151;
    public static int dp_690 = 0x7f060152;
    public static int dp_7 = 0x7f060153;
    public static int dp_70 = 0x7f060154;
    public static int dp_700 = 0x7f060155;
    public static int dp_71 = 0x7f060156;
    public static int dp_710 = 0x7f060157;
    public static int dp_72 = 0x7f060158;
    public static int dp_73 = 0x7f060159;
    public static int dp_74 = 0x7f06015a;
    public static int dp_75 = 0x7f06015b;
    public static int dp_76 = 0x7f06015c;
    public static int dp_77 = 0x7f06015d;
    public static int dp_78 = 0x7f06015e;
    public static int dp_79 = 0x7f06015f;
    public static int dp_8 = 0x7f060160;
    public static int dp_80 = 0x7f060161;
    public static int dp_81 = 0x7f060162;
    public static int dp_82 = 0x7f060163;
    public static int dp_83 = 0x7f060164;
    public static int dp_84 = 0x7f060165;
    public static int dp_85 = 0x7f060166;
    public static int dp_86 = 0x7f060167;
    public static int dp_87 = 0x7f060168;
    public static int dp_88 = 0x7f060169;
    public static int dp_89 = 0x7f06016a;
    /**
     * dp_9 sits between dp_89 and dp_90, at 0x7f06016b.
     */
    public static int dp_9 = 0x7f06016b;
    public static int dp_90 = 0x7f06016c;
    public static int dp_91 = 0x7f06016d;
    public static int dp_92 = 0x7f06016e;
    public static int dp_93 = 0x7f06016f;
    public static int dp_94 = 0x7f060170;
    public static int dp_95 = 0x7f060171;
    public static int dp_96 = 0x7f060172;
    public static int dp_97 = 0x7f060173;
    public static int dp_98 = 0x7f060174;
    /**
     * dp_99 closes the series at 0x7f060175, and empty_state_icon_size takes the very next value.
     */
    public static int dp_99 = 0x7f060175;
    public static int empty_state_icon_size = 0x7f060176;
    public static int fab_icon_size = 0x7f060177;
    public static int fab_margin = 0x7f060178;
    public static int fab_size = 0x7f060179;
    /**
     * float_line_width at 0x7f06017d skips three values past fab_size at 0x7f060179.
     */
    public static int float_line_width = 0x7f06017d;
    /**
     * The four icon_size_ fields are consecutive from 0x7f060187, ordered by the text of their
     * suffixes.
     */
    public static int icon_size_large = 0x7f060187;
    public static int icon_size_normal = 0x7f060188;
    public static int icon_size_small = 0x7f060189;
    public static int icon_size_xlarge = 0x7f06018a;
    /**
     * The values jump here, from 0x7f06018a to 0x7f0604e8, and again before popup_window_width, so
     * the entry part of an id can't be used as a count or an index into this class.
     */
    public static int neumorph_shape_rect_conner_size = 0x7f0604e8;
    public static int neumorph_shape_rect_conner_size_small = 0x7f0604e9;
    /**
     * Second jump: 0x7f0604e9 to 0x7f0608a3.
     */
    public static int popup_window_width = 0x7f0608a3;
    public static int preview_normal_item_height = 0x7f0608a4;
    public static int preview_normal_item_width = 0x7f0608a5;
    /**
     * Progress bar
     */
    public static int progress_bar_height = 0x7f0608a6;
    /**
     * progress_bar_height and progress_bar_radius differ by one only because their names sort next
     * to each other.
     */
    public static int progress_bar_radius = 0x7f0608a7;
    /**
     * Corner radius
     */
    public static int radius_large = 0x7f0608a8;
    public static int radius_medium = 0x7f0608a9;
    public static int radius_small = 0x7f0608aa;
    /**
     * sp_12 precedes spacing_large because '_' sorts before 'a'.
     */
    public static int sp_12 = 0x7f0608ab;
    public static int sp_14 = 0x7f0608ac;
    public static int sp_16 = 0x7f0608ad;
    /**
     * Spacing
     */
    public static int spacing_large = 0x7f0608ae;
    public static int spacing_medium = 0x7f0608af;
    public static int spacing_small = 0x7f0608b0;
    public static int spacing_tiny = 0x7f0608b1;
    public static int spacing_xlarge = 0x7f0608b2;
    /**
     * Text sizes
     */
    public static int text_size_giant = 0x7f0608b3;
    public static int text_size_huge = 0x7f0608b4;
    public static int text_size_large = 0x7f0608b5;
    public static int text_size_medium = 0x7f0608b6;
    public static int text_size_normal = 0x7f0608b7;
    public static int text_size_small = 0x7f0608b8;
    public static int text_size_xlarge = 0x7f0608b9;
    public static int text_size_xxlarge = 0x7f0608ba;
    public static int toast_padding_h = 0x7f0608bb;
    public static int toast_padding_v = 0x7f0608bc;
    /**
     * txt_size_10 is 0x7f0608c5, nine past toast_padding_v at 0x7f0608bc, so these values skip as
     * well.
     */
    public static int txt_size_10 = 0x7f0608c5;
    public static int txt_size_11 = 0x7f0608c6;
    public static int txt_size_12 = 0x7f0608c7;
    public static int txt_size_13 = 0x7f0608c8;
    public static int txt_size_14 = 0x7f0608c9;
    public static int txt_size_15 = 0x7f0608ca;
    public static int txt_size_16 = 0x7f0608cb;
    public static int txt_size_17 = 0x7f0608cc;
    public static int txt_size_18 = 0x7f0608cd;
    public static int txt_size_19 = 0x7f0608ce;
    public static int txt_size_20 = 0x7f0608cf;
    public static int txt_size_21 = 0x7f0608d0;
    public static int txt_size_22 = 0x7f0608d1;
    public static int txt_size_23 = 0x7f0608d2;
    public static int txt_size_24 = 0x7f0608d3;
    /**
     * txt_size_6 to txt_size_9 come after txt_size_24, again because the digits are compared as
     * characters.
     */
    public static int txt_size_6 = 0x7f0608d4;
    public static int txt_size_7 = 0x7f0608d5;
    public static int txt_size_8 = 0x7f0608d6;
    public static int txt_size_9 = 0x7f0608d7;
    /**
     * word_card_elevation, at 0x7f0608e8, jumps from txt_size_9 at 0x7f0608d7.
     */
    public static int word_card_elevation = 0x7f0608e8;
    public static int word_card_margin = 0x7f0608e9;
    /**
     * The three word_card_ fields close the class at 0x7f0608e8 to 0x7f0608ea.
     */
    public static int word_card_padding = 0x7f0608ea;

    /**
     * Private, so the class is never instantiated; every field is reached statically as
     * R$dimen.name.
     */
    private R$dimen() {
    }
}
