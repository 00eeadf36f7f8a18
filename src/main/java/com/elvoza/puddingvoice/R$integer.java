/*
 * Holds int identifiers for integer_0 through integer_48 under the 0x7f09 prefix, in the character
 * order of the names. The fields are static and not final, so they are read at run time and cannot
 * be switch case labels.
 */
package com.elvoza.puddingvoice;

public final class R$integer {
    /**
     * The digit in a name is not its value: integer_0 holds 0x7f090009.
     */
    public static int integer_0 = 0x7f090009;
    public static int integer_1 = 0x7f09000a;
    /**
     * integer_10 follows integer_1 at the next value, 0x7f09000b, because names compare as text.
     */
    public static int integer_10 = 0x7f09000b;
    public static int integer_11 = 0x7f09000c;
    public static int integer_12 = 0x7f09000d;
    public static int integer_13 = 0x7f09000e;
    public static int integer_14 = 0x7f09000f;
    public static int integer_15 = 0x7f090010;
    public static int integer_16 = 0x7f090011;
    public static int integer_17 = 0x7f090012;
    public static int integer_18 = 0x7f090013;
    public static int integer_19 = 0x7f090014;
    /**
     * integer_2, at 0x7f090015, comes only after integer_19.
     */
    public static int integer_2 = 0x7f090015;
    public static int integer_20 = 0x7f090016;
    public static int integer_21 = 0x7f090017;
    public static int integer_22 = 0x7f090018;
    public static int integer_23 = 0x7f090019;
    public static int integer_24 = 0x7f09001a;
    public static int integer_25 = 0x7f09001b;
    public static int integer_26 = 0x7f09001c;
    public static int integer_27 = 0x7f09001d;
    public static int integer_28 = 0x7f09001e;
    public static int integer_29 = 0x7f09001f;
    public static int integer_3 = 0x7f090020;
    public static int integer_30 = 0x7f090021;
    public static int integer_31 = 0x7f090022;
    public static int integer_32 = 0x7f090023;
    public static int integer_33 = 0x7f090024;
    public static int integer_34 = 0x7f090025;
    public static int integer_35 = 0x7f090026;
    public static int integer_36 = 0x7f090027;
    public static int integer_37 = 0x7f090028;
    public static int integer_38 = 0x7f090029;
    public static int integer_39 = 0x7f09002a;
    public static int integer_4 = 0x7f09002b;
    public static int integer_40 = 0x7f09002c;
    public static int integer_41 = 0x7f09002d;
    public static int integer_42 = 0x7f09002e;
    public static int integer_43 = 0x7f09002f;
    public static int integer_44 = 0x7f090030;
    public static int integer_45 = 0x7f090031;
    public static int integer_46 = 0x7f090032;
    public static int integer_47 = 0x7f090033;
    public static int integer_48 = 0x7f090034;
    /**
     * integer_5 follows integer_48, and integer_9 ends the class at 0x7f090039, so look a value up
     * by field, never by adding the number in a name to a base.
     */
    public static int integer_5 = 0x7f090035;
    public static int integer_6 = 0x7f090036;
    public static int integer_7 = 0x7f090037;
    public static int integer_8 = 0x7f090038;
    public static int integer_9 = 0x7f090039;

    private R$integer() {
    }
}
