/*
 * Integer codes 0 to 2 that mark an entry as hanzi, selected pinyin or unselected pinyin.
 */
package com.elvoza.puddingvoice.imeiSdk.util;

public final class PinyinEnum {
    private PinyinEnum() {
    }

    public static final PinyinEnum INSTANCE = new PinyinEnum();

    public static final int HANZI = 0x00;
    public static final int SELECTED_PINYIN = 0x01;
    public static final int UNSELECTED_PINYIN = 0x02;
}
