/*
 * Declares what a vendor lexicon backend provides: setup from an Android Context, cloud-query
 * checks, and loading of word lists, feature words and operation words. It also covers
 * memorized-word management, fuzzy config, cursor-word records, contacts, form names, timing and
 * status info, and switches for emoji, traditional, recommendation and industry modes. Many
 * methods share a name and return type with ICoreEngine methods, though several list parameters
 * here use wildcards.
 */
package com.elvoza.puddingvoice.imeiSdk.engine;

import android.content.Context;

import com.elvoza.puddingvoice.bean.ContactInfo;
import com.elvoza.puddingvoice.bean.NativeTimecostInfo;
import com.elvoza.puddingvoice.bean.StatusInfo;
import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.imeiSdk.model.FuzzyItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 厂商词库的接口。
 */

public interface IVendorCoreDelegate {

    void init(Context context);

    void initFiles(Context context);

    ArrayList<Integer> needQueryCloud(int contextForQuery);
    /**
     * Takes the same int contextForQuery as needQueryCloud, plus an int needQueryIndex and a noun
     * type string.
     */
    String canPromptlyQueryCloud(String finalCloudNounType, int needQueryIndex, int contextForQuery);

    /**
     * List<? extends WordInfo> accepts a list of any WordInfo subclass without copying;
     * doMemoryLocalWord uses the same wildcard.
     */
    boolean operateWordinfoList(List<? extends WordInfo> wordInfos, int type, int removeId);

    void openOrCloseFormFillSwitch(boolean isWindowEnd);

    void openOrCloseWord(int wordQuery, boolean needrecord);

    /**
     * The only contact entry point shown; clearVContacts takes no arguments.
     */
    boolean addContact(ArrayList<ContactInfo> contactInfoList);

    int setRecommendSwitch(boolean enabled);

    // 加载英文纠错v模型
    int loadEnglishTypoCorrectionModel();

    /**
     * 释放英文纠错v模型资源
     */
    void releaseEnglishTypoCorrectionModel();

    /*设置模型参数*/
    boolean setExtraParameter(String extraParameterJsonStr);

    /*设置是否行业模式*/
    int setIndustryMode(boolean industryMode);

    //获取姓名特征词类型下特征词列表
    List<String> getFeatureWordsId(int type);

    //获取姓名特征词列表的版本号
    Map<String, String> getFeatureWordsVersion();

    boolean loadFeatureWords(ArrayList<String> contents, int contType, int count, Map<String, String> versions);

    boolean configFuzzyList(ArrayList<FuzzyItem> fuzzyList);

    /**
     * Separate from setClientKeyboardType. Both take a plain int rather than
     * KeyboardConfig.KeyboardType.
     */
    void setEngineKeyboardType(int i);

    boolean reloadMemoryModel();

    void setClientKeyboardType(int clientKeyboardType);

    int setNexLocalMode(boolean mode);

    void doMemoryEnglishWord(WordInfo wordInfo);

    void doMemoryPinyinWord(String pinyin);

    boolean doMemoryLocalWord(List<? extends WordInfo> wordInfos);

    //移除一些列表
    int unInstallVocabulary(List<String> jsonNames);

    String getOperationWordsVersion(int type);

    boolean loadOperationWords(ArrayList<String> docContent, int opType, int version, int flag);

    int setMemoryHandWrite(String keyInfo, String paletteType);

    ArrayList<String> getMemoryInfoForTest();

    String getMemoryJson(int palette, int configId, String paletteType);

    void refreshRememberWords();

    Integer cleanAllMemorizedWord();

    Integer cleanInternalMemorizedWord();

    Integer memorizedWordFileRename(String md5);

    Integer memorizedWordFileRetrieve(String md5);

    void clearVContacts();

    void cursorWordsRecordInsertWord(WordInfo wordInfo, int i);

    /**
     * Batch form of cursorWordsRecordInsertWord, taking an ArrayList of words with the same int
     * argument.
     */
    void cursorWordsRecordInsertWords(ArrayList<WordInfo> wordInfos, int i);

    void cursorWordsRecordInsertPaste(int cursor, int length);

    void cursorWordsRecordDeleteWords(int start, int end);

    void cursorWordsRecordUpdateCursor(int i);

    void cursorWordsRecordInit(int i);

    boolean addFormNames(List<String> formNames);

    StatusInfo[] getStatusInfo();

    boolean deleteSelfMadeWord(WordInfo wordInfo, int type);

    NativeTimecostInfo getQueryTimecostInfo();

    NativeTimecostInfo getRecommendTimecostInfo();

    boolean addEmojiConfig(String emojiConfig);

    void setEmojiSwitch(boolean enabled);

    int setTraditionalSwitch(boolean traditional);

    boolean refreshDynamic();
}
