/*
 * Integer codes for keyboard layouts: full, nine-key, stroke, three English case modes,
 * handwriting, number, Wubi, Shuangpin and Japanese, numbered 0x00 to 0x0A, plus NONE.
 */
package com.elvoza.puddingvoice.imeiSdk.util;

/**
 * Suppresses warnings for codes that nothing references.
 */
@SuppressWarnings("unused")
public final class VivoCoreType {
    private VivoCoreType() {
    }

    public static final VivoCoreType INSTANCE = new VivoCoreType();

    /**
     * At -1, NONE stays apart from every layout code, since those start at 0.
     */
    public static final int NONE = -1;
    public static final int FULL = 0x00;
    public static final int NINE = 0x01;
    public static final int STROKE = 0x02; // 笔画
    public static final int ENGLISH_LOWER = 0x03;  // 英文小写
    public static final int ENGLISH_UPPER = 0x04;   // 英文大写
    public static final int ENGLISH_DEFAULT = 0x05;   // 英文首字母大写
    public static final int HAND_WRITTING = 0x06; // 手写
    public static final int NUMBER = 0x07; // 数字键盘
    public static final int WUBI = 0x08; // 五笔键盘
    public static final int SHUANG_PIN = 0x09; // 双拼键盘
    public static final int JAPAN = 0x0A; // 日语键盘
}
