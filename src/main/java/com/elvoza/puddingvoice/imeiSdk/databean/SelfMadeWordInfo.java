/*
 * Holds a user-made word and its pinyin. Both setters return this, so calls chain in one
 * expression.
 */
package com.elvoza.puddingvoice.imeiSdk.databean;

/**
 * 用户自造词的信息
 *
 */
public class SelfMadeWordInfo {
    public String selfMadeWord;
    public String wordPinyin;

    public SelfMadeWordInfo setSelfMadeWord(String selfMadeWord) {
        this.selfMadeWord = selfMadeWord;
        return this;
    }

    public SelfMadeWordInfo setWordPinyin(String wordPinyin) {
        this.wordPinyin = wordPinyin;
        return this;
    }
}
