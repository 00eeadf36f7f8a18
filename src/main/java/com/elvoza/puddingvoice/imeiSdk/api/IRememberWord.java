/*
 * Contract for adding and deleting memorised words, the latter by start and length, and for
 * refreshing traditional-character memory, which returns an int result.
 */
package com.elvoza.puddingvoice.imeiSdk.api;

import com.elvoza.puddingvoice.bean.WordInfo;

/**
 * @desc: 造词，当输入了一个新词的时候调用
 */
public interface IRememberWord {
    //这个应该是造词吧
    void addMemoryWord(WordInfo wordInfo);

    void deleteMemoryWord(int start, int length, boolean canPutToAllMode);

    int updateMemoryTraditional();
}
