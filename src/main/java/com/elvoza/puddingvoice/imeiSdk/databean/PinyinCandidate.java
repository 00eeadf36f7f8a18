package com.elvoza.puddingvoice.imeiSdk.databean;

/**
 * Represents the pinyin candidate, including the pinyin index and its ranges in the input code
 *
 */
public class PinyinCandidate {
    /**
     * Holds one pinyin with its digit key code and its start and end within the input code.
     */
    public String mPinyin;
    public String mDigit;
    public int mStart;
    public int mEnd;

    @Override
    public String toString() {
        return "PinyinCandidate{" +
                "mPinyin='" + mPinyin + '\'' +
                ", mDigit='" + mDigit + '\'' +
                ", mStart=" + mStart +
                ", mEnd=" + mEnd +
                '}';
    }
}
