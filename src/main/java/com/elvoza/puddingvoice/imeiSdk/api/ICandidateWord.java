/*
 * Contract for reading the candidate list and committing the chosen candidate. Only those two
 * methods must be implemented; the paging, highlight, word-list, removal, history and re-query
 * hooks have defaults that do nothing or return empty results.
 */
package com.elvoza.puddingvoice.imeiSdk.api;

import com.elvoza.puddingvoice.bean.WordInfo;

import java.util.ArrayList;
import java.util.List;

public interface ICandidateWord {
    // 获取当前候选信息列表
    ArrayList<WordInfo> getCandidateList();

    /**
     * 选择候选词
     *
     * @param info 传入用户选择的词
     * @param idx 传入用户选择的词根据候选列表算出来的索引，用于加词
     */
    WordInfo selectCandidate(WordInfo info, int idx);

    //查询更多的候选词，触发点击更多的时候
    default void  queryMore() {
    };

    default WordInfo getHighLightCandidate(){
        // By default no candidate is highlighted, so callers must handle null.
        return null;
    }

    /**
     * 设置词库接口
     */
    default void setWordList(List<WordInfo> wordList) {

    }

    /**
     * 从候选栏删除词
     *
     * @param position 候选词位置
     */
    default void removeCandidateListByPosition(int position) {
    }

    /**
     * 查询是否有下页
     */
    default boolean haveNextPage() {
        // By default there is never a next page.
        return false;
    }

    //获取用户提交的字词历史
    default ArrayList<String> getCommittedHistory(){
        // The default returns a new empty list on each call, not null.
        return new ArrayList<>();
    };

    default void clearCommittedHistory(){
    }

    default void queryCandidateAgain() {

    }

    default void setSpecialWord(ArrayList<String> specialWordList) {

    }
}
