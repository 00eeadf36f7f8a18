/*
 * Compile-time integer limits for committed words, remembered items, candidate lists, cloud
 * requests and predictions.
 */
package com.elvoza.puddingvoice.imeiSdk.util;

public final class ConstantsKt {
    /**
     * Static final primitives, so this value is copied into each place that uses it.
     */
    public final static int MAX_COMMITTED_WORDS_SIZE = 5;
    public final static int SIZE_REMEMBER = 3;
    /*
     * 默认候选词为 5 个
     */
    public final static int MAX_RECOMMEND_SIZE = 5;
    /*
     * 云中请求候选词3个
     */
    public final static int MAX_CLOUD_RESQUEST_SIZE = 3;

    /*
     * 英文预测上限50个
     */
    public final static int ENG_TOP_N = 50;

    /*
     * 扩展候申请上限63个
     */
    public final static int MAX_LIMIT_SIZE = 63;
}
