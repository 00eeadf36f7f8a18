/*
 * Holds one candidate word together with its input code, start and end, source, path info, stroke
 * origin word and pinyin, plus a traditional form. A lazily defaulted flag chooses which form
 * getHanzi returns.
 */
package com.elvoza.puddingvoice.imeiSdk.databean;

import java.util.Arrays;

/**
 * Represents a candidate word/phrase, including the hanzi, its original input code and relevant
 * properties
 *
 */
public class HanziCandidate {
    public String mHanzi;
    /*港澳台word*/
    private String mTraditionalHanzi;
    /*是否获取繁体字*/
    private Boolean isTraditional = null;
    public String mInputCode;
    public int mStart;
    public int mEnd;
    public int mSource;
    public String[] mPathInfo;
    public String mStrokeOriginWord;
    public String mPinyin;

    /**
     * Returns mHanzi whatever isTraditional holds, unlike getHanzi.
     */
    public String getFamiliarHanzi() {
        return mHanzi;
    }

    public String getHanzi() {
        // isTraditional starts null and becomes false on the first call. While it is false this
        // returns mHanzi, and only a true flag switches the result to mTraditionalHanzi.
        if (isTraditional == null) {
            isTraditional = false;
        }
        if (isTraditional) {
            return mTraditionalHanzi;
        } else {
            return mHanzi;
        }
    }

    public String getTraditionalHanzi() {
        return mTraditionalHanzi;
    }

    @Override
    public String toString() {
        // Prints getHanzi, so the shown word follows the traditional flag. mTraditionalHanzi,
        // mStrokeOriginWord and mPinyin are left out.
        return "HanziCandidate{" +
                "mHanzi='" + getHanzi() + '\'' +
                ", mInputCode='" + mInputCode + '\'' +
                ", mStart=" + mStart +
                ", mEnd=" + mEnd +
                ", mSource=" + mSource +
                ", mPathInfo=" + Arrays.toString(mPathInfo) +
                '}';
    }
}
