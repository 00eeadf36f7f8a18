package com.elvoza.puddingvoice.imeiSdk.api;

import com.elvoza.puddingvoice.bean.DeletedWordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Two doRecommend overloads: one decides whether URL items are included, the other pops up results
 * while excluding the deleted words passed in.
 */
public interface IRecommendWord {
    //得到推荐词列表的结果
    ArrayList<String> getRecommends();
    //是否是推荐模式
    boolean isRecommend();
    //清除推荐词列表的缓存
    void clearRecommendCache();

    //添加候选词
    void doRecommend(boolean needURL);

    void doRecommend(boolean bPopUp, List<DeletedWordInfo> deletedWords);

    /**
     * 增加一个推荐词,点击提交时调用
     * @param str
     * @param bIsUrlMenu  是否为URL菜单的推荐词
     * @param isRealTime 是否是实时推荐词
     */
    void addItemToRecommends(String str, boolean bIsUrlMenu, boolean isRealTime);
}
