package com.elvoza.puddingvoice.imeiSdk.util;

/**
 * Ordinal order may be relied on elsewhere, so add new modes at the end.
 */
public enum PinyinEditMode {
    HANZI_DELETE,   //汉字退格
    PINYIN_DELETE,  //拼音退格
    PINYIN_ADD, // 拼音整体添加
    CODE_DELETE, // 笔画退格
    CODE_ADD    // 笔画整体添加
}
