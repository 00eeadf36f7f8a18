/*
 * Shared int constants 0, 1 and 2, which are implicitly public static final, plus a nested enum of
 * five pinyin edit modes.
 */
package com.elvoza.puddingvoice.imeiSdk.databean;

public interface PinyinEnum {
    int HANZI = 0x00;
    int SELECTED_PINYIN = 0x01;
    int UNSELECTED_PINYIN = 0x02;

    /**
     * 拼音编辑模式
     */
    enum PinyinEditMode{
        HANZI_DELETE,
        PINYIN_DELETE,
        PINYIN_ADD,
        CODE_DELETE,
        CODE_ADD
    }
}
