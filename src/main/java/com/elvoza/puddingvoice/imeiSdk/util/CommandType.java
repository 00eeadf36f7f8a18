/*
 * Integer codes for editing commands: deleting pinyin or hanzi, selecting hanzi, pinyin, English,
 * numbers or strokes, and storing chosen words, strokes and words not chosen.
 */
package com.elvoza.puddingvoice.imeiSdk.util;

public final class CommandType {
    public static final CommandType INSTANCE = new CommandType();

    public static final int DELETE_PINYIN = 0;
    public static final int DELETE_HANZI = 1;
    public static final int SELECT_HANZI = 2;
    public static final int SELECT_PINYIN = 3;
    public static final int STORE_WORD = 4;
    public static final int SELECT_ENGLISH = 5;
    public static final int SELECT_NUMBER = 6;
    public static final int SELECT_STROKE = 7;
    public static final int STORE_STROKE = 8;
    public static final int STORE_NOT_CHOSEN_WORD = 9;

    /**
     * Private, so INSTANCE is the only object.
     */
    private CommandType() {
    }
}
