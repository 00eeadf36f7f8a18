/*
 * Holds int command codes in three numbered groups: one to two, ten to fourteen and twenty to
 * twenty-two. The private constructor leaves INSTANCE as the only object.
 */
package com.elvoza.puddingvoice.bean;

public final class CommandType {
    public static final CommandType INSTANCE = new CommandType();
    public static final int DELETE_HANZI = 1;
    public static final int DELETE_PINYIN = 2;
    public static final int SELECT_ENGLISH = 10;
    public static final int SELECT_HANZI = 11;
    public static final int SELECT_NUMBER = 12;
    public static final int SELECT_PINYIN = 13;
    public static final int SELECT_STROKE = 14;
    public static final int STORE_NOT_CHOSEN_WORD = 20;
    public static final int STORE_STROKE = 21;
    public static final int STORE_WORD = 22;

    private CommandType() {
    }
}
