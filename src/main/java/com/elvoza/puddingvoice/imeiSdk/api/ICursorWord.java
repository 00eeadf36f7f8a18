package com.elvoza.puddingvoice.imeiSdk.api;

import com.elvoza.puddingvoice.bean.WordInfo;

/**
 * Positions here are totals across the whole text, so the record must be updated after every
 * cursor move, paste or cut.
 */
public interface ICursorWord {
    /**
     * 更新 CursorWordsRecord 的光标位置
     *
     * @param positionTotal 之前的光标位置
     */
    void updateCursorWordsRecordCursor(int positionTotal);

    /**
     * 在 CursorWordsRecord 中某个位置处设置一个 cursorWord
     *
     * @param currentWord 要设置的 cursorWord
     * @param pos         位置
     */
    void insertCursorWordsRecordWord(WordInfo currentWord, int pos);

    /**
     * 粘贴点的 CursorWord 要做出相应的调整，就是用这个函数调整一下
     *
     * @param cursor 粘贴点
     * @param length 粘贴长度
     */
    void insertCursorWordsRecordPaste(int cursor, int length);

    /**
     * 用于切词处，删掉客户端两个切点之间的 cursorWord
     *
     * @param startTotal
     * @param endTotal
     */
    void deleteCursorWordsRecordWords(int startTotal, int endTotal);

    /**
     * 初始化记录并重置光标位置
     *
     * @param positionTotal
     */
    void initCursorWordsRecord(int positionTotal);

    /**
     * 进来的时候调用一次通知键盘类型
     *
     * @param type@CursorKeyboardType
     */
    void setClientKeyboardType(int type);
}
