/*
 * Contract for inserting cloud words into the engine and its query context, resetting that data,
 * and managing the queryCloudInDown flag and its merged result.
 */
package com.elvoza.puddingvoice.imeiSdk.api;

import com.elvoza.puddingvoice.bean.WordInfo;

import java.util.List;

public interface ICloudWord {
    boolean insertCloudWord(List<? extends WordInfo> words, long businessType);

    void insertCloudWordToQueryContext(String cloudWord);

    void resetCloudData();

    /**
     * Boxed Boolean, so the flag can be null as well as true or false.
     */
    Boolean queryCloudInDown();

    void setQueryCloudInDown(Boolean queryCloudInDown);

    // 构建查询上文成功,合并前第一位候选词
    WordInfo getMergeBeforeFirstWord();

    // 将构建好的上文作为context
    String getMergeCloudInDownResult();
}
