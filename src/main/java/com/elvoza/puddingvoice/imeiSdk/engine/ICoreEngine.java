/*
 * Declares the calls the keyboard view layer makes into the input engine. These cover feeding and
 * deleting keys, choosing candidates and pinyin, and reading candidate, pinyin, composing and
 * highlight state. They also cover loading models, managing memorized, self-made, cloud and
 * feature words, recommendations, handwriting and cursor-word records. Observers passed to
 * addDataInserter are of the IDataInserter type that ClientDataInserter notifies with a candidate
 * list and composing info.
 */
package com.elvoza.puddingvoice.imeiSdk.engine;

import android.content.Context;

import com.elvoza.puddingvoice.bean.ComposingInfo;
import com.elvoza.puddingvoice.bean.DeletedWordInfo;
import com.elvoza.puddingvoice.bean.KeyInfo;
import com.elvoza.puddingvoice.bean.NativeTimecostInfo;
import com.elvoza.puddingvoice.bean.StatusInfo;
import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.imeiSdk.api.IDataInserter;
import com.elvoza.puddingvoice.imeiSdk.model.CoreConfig;
import com.elvoza.puddingvoice.imeiSdk.model.FuzzyItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 键盘sdk与v层交互的接口。
 *
 */
public interface ICoreEngine {
    int getCorePresentType();

    void reset(boolean isFromUser);

    void updateClient();

    int getCurrentStatus();

    /**
     * Overloaded further down by addChar(KeyInfo, int), which adds an int symbol argument.
     */
    void addChar(KeyInfo key);

    /**
     * Takes the chosen WordInfo and an int palette type and returns a WordInfo;
     * selectSecondaryCandidate below takes only the WordInfo.
     */
    WordInfo selectCandidate(WordInfo wordInfo, int paletteType);

    WordInfo selectSecondaryCandidate(WordInfo wordInfo);

    void selectPinyinIndex(int index);

    void queryMore();

    /**
     * No-argument form; deleteChar(int count) further down takes a count instead.
     */
    void deleteChar();

    void rollBack(int count);

    void synthesisComposing();

//    @return the list of candidates
    ArrayList<WordInfo> getCandidateList();

    ArrayList<String> getPinyinList();

    String getRemainingInput();

    boolean isInputCompleted();

    boolean isInputCompleted2();

    ArrayList<String> getCommittedHistory();

    void updateAddFlag();

    int getHighLightedLength();

//    @return highlight candidate
    WordInfo getHighLightCandidate();

//    @return composing information
    ComposingInfo getComposingInfo();

    WordInfo getMergeBeforeFirstWord();

    /**
     * Takes a WordInfo and returns a ComposingInfo, the same type getComposingInfo returns.
     */
    ComposingInfo engineQueryAlign(WordInfo wordInfo);

    /**
     * Receives a subclass of the abstract KeyboardConfig, whose keyboard type is null unless
     * setKeyboardType was called on it, so implementations must allow for a null type.
     */
    void setConfig(KeyboardConfig config);

    /**
     * 加载核心词库
     * @param config 引擎配置
     */
    int loadCoreModel(CoreConfig config);

    /**
     * Takes an int type, not the CoreConfig that loadCoreModel receives.
     */
    void unloadCoreModel(int type);

    ArrayList<String> getMemoryInfoForTest();

    void doMemoryPinyinWord(String pinyin);

    /**
     *
     * @param wordInfo word
     */
    void doMemoryEnglishWord(WordInfo wordInfo);

    /**
     *
     * @param words words to memory;
     */
    boolean doMemoryLocalWord(List<WordInfo> words);

    void addMemoryWord(WordInfo wordInfo);

    /**
     *
     * @param start start
     * @param total total
     */
    String getMemoryJson(int start, int total, String version);

    int setMemoryHandWrite(String word, String id);

    void deleteMemoryWord(int word, int second, boolean flag);

    int hwMemoryBackspace();

    /**
     * 记忆部分修正
     */
    int hwMemoryUpdate(String word, String input, int type);

    void clearMemoryContextList();

    int updateMemoryTraditional();

    /**
     *
     * @return a bool to tell us is memory model is reload.
     */
    boolean reloadMemoryModel();

    void refreshRememberWords();

    /**
     *
     * @return clean all memorized words in Memory Engine
     */
    Integer cleanAllMemorizedWord();

    /**
     * clean internal memorized words in Memory Engine
     */
    Integer cleanInternalMemorizedWord();

    /**
     * Like cleanAllMemorizedWord, cleanInternalMemorizedWord and memorizedWordFileRetrieve, this
     * returns a boxed Integer. A caller that unboxes the result into an int gets a
     * NullPointerException if an implementation returns null.
     */
    Integer memorizedWordFileRename(String syncNewName);

    /**
     *
     * @param oldName old name
     */
    Integer memorizedWordFileRetrieve(String oldName);

    void setFormFillName(String name);

    int setNexLocalMode(boolean mode);

    /**
     * 更新软键盘区域
     */
    boolean addSoftKeyTouchArea(Map<Integer, ArrayList<Integer>> touchArea);

    /**
     * 获取软键盘区域
     */
    Map<Integer, ArrayList<Integer>> getSoftKeyTouchArea();

    void setSpecialWord(ArrayList<String> words);

    ArrayList<WordInfo> getSecondaryCandidateList();

    boolean haveNextPage();

    NativeTimecostInfo getQueryTimecostInfo();

    NativeTimecostInfo getRecommendTimecostInfo();

    int setRecommendSwitch(boolean enabled);

    /*设置模型参数*/
    boolean setExtraParameter(String extraParameter);

    /*设置是否行业模式*/
    int setIndustryMode(boolean industryMode);

    void clearCandidateList();

    void updateCandidateList(int position, List<WordInfo> candidates, boolean flag);

    void setWordList(List<WordInfo> words);

    /**
     * The bounded wildcard lets a list of any WordInfo subclass pass directly, unlike setWordList
     * and updateCandidateList, which need List<WordInfo>.
     */
    boolean insertCloudWord(List<? extends WordInfo> cloudWords, long value);

    void clearRecommendCache();

    void addItemToRecommends(String candidate, boolean need_canonicalize, boolean is_add_at_head);

    ArrayList<String> getRecommends();

    void doRecommend(boolean flag);

    /**
     * Overload of doRecommend(boolean) that also carries a list of DeletedWordInfo.
     */
    void doRecommend(boolean flag, List<DeletedWordInfo> deletedWordInfo);

    /*港澳台*/
    int setTraditionalSwitch(boolean traditional);

    boolean isFindNameModel();

    void setFindNameModel(boolean findNameModel);

    boolean isRecommend();

    boolean isShowFindName();

    //获取姓名特征词类型下特征词列表
    List<String> getFeatureWordsId(int type);

    //获取姓名特征词列表的版本号
    Map<String, String> getFeatureWordsVersion();

    /**
     * The versions map has the same String-to-String shape that getFeatureWordsVersion returns.
     */
    boolean loadFeatureWords(ArrayList<String> contents, int contType, int count, Map<String, String> versions);

    boolean isLoadedByType(int type, int id);

    void setEmojiSwitch(boolean enabled);

    /**
     * Takes List<WordInfo>, while the vendor delegate's method of the same name accepts List<?
     * extends WordInfo>; a List<WordInfo> fits both.
     */
    boolean operateWordinfoList(List<WordInfo> info, int optType, int removeId);

    void openOrCloseFormFillSwitch(boolean open);

    void openOrCloseWord(int wordType, boolean open);

    boolean queryPersonName(boolean flag, boolean force);

    void clearCommittedHistory();

    boolean refreshDynamic();

    boolean isOverLong();

    boolean decodeHandwriting(int[] points, String lang, boolean flag);

    /**
     * The cursor-word record calls address text by int positions. Word insertion, init and update
     * take a cursor, paste takes a cursor and a length, and deletion takes a start and an end.
     */
    void insertCursorWordsRecordWord(WordInfo info, int cursorCoord);

    void insertCursorWordsRecordPaste(int cursor, int length);

    void deleteCursorWordsRecordWords(int start, int end);

    void initCursorWordsRecord(int cursor);

    void updateCursorWordsRecordCursor(int cursor);

    void addCandidateAt(int index, WordInfo wordInfo);

    void insertCloudWordToQueryContext(String word);

    void clearQueryContext(boolean flag);

    void deleteChar(int count);

    void addChar(KeyInfo key, int symbol);

    String getQueryCode();

    void addExtractSelfMadeWords(String pinyin, String selfMadwords);

    boolean deleteSelfMadeWord(WordInfo info, int type);

    void initClientWord(Context context);

    void extractSelfMadeWords();

    boolean shuangpinSemicolonLegalState();

    boolean addEmojiConfig(String emojiConfig);

    String getOperationWordsVersion(int targetType);

    boolean loadOperationWords(ArrayList<String> contents, int opType, int version, int flag);

    int unInstallVocabulary(List<String> jsonNames);

    boolean configFuzzyList(ArrayList<FuzzyItem> fuzzyItems);

    List<WordInfo> getLocalCornerWordList();

    /**
     * Returns an array rather than a list, the same type IVendorCoreDelegate.getStatusInfo
     * returns.
     */
    StatusInfo[] getStatusInfo();

    void setClientKeyboardType(int clientKeyboardType);

    void setEditMode(boolean editMode);

    void setLastKeyNotUp(boolean lastKeyNotUp);

    void addDataInserter(IDataInserter dataInserter);

    void removeDataInserter(IDataInserter dataInserter);

}
