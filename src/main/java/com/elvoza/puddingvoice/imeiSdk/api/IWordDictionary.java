/*
 * Contract for managing word libraries. It adds or deletes word-info sets, reads version numbers,
 * loads operation words and feature words for a user, uninstalls vocabularies, and adds an emoji
 * config. Operation words are chosen by an int type, while feature words are loaded with a map
 * from uid to version.
 */
package com.elvoza.puddingvoice.imeiSdk.api;

import com.elvoza.puddingvoice.bean.WordInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IWordDictionary {
    //操作wordInfo文件集合(addPath或者deletePath),这两个集合必须包含enginePaths在末尾
    boolean operateWordinfoList(List<WordInfo> wordInfoList, int size, int type);

    //获取非元素词的版本号
    String getOperationWordsVersion(int type);
    //获取元素词的版本号
    Map<String, String> getFeatureWordsVersion();

    //获取元素词数据集合
    List<String> getFeatureWordsId(int type);

    /**
     * Uninstalls the vocabularies named in the list and returns an int result.
     */
    int unInstallVocabulary(List<String> array);
    //加载非元素词
    boolean loadOperationWords(ArrayList<String> enginePaths, int userId, int size, int type);

    //加载元素词数据
    boolean loadFeatureWords(ArrayList<String> enginePaths, int userId, int size, Map<String, String> uidVersionMap);

    boolean addEmojiConfig(String emojiConfig);
    int setMemoryHandWrite(String composingText,String text);
}
