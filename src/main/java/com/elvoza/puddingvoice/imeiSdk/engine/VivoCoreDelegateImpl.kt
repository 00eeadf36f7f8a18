/*
 * Implements IVendorCoreDelegate by forwarding calls to the CommonCore and PinyinCore singletons,
 * which it looks up through getInstance() on every call and never stores. Most methods pass their
 * arguments straight through, changing Kotlin lists into arrays where the core takes arrays. A few
 * add their own logic: the four memorized-word methods turn a result object into an Int or null,
 * operateWordinfoList and doMemoryLocalWord return false for a null or empty list without reaching
 * the core, and doMemoryLocalWord follows its local-word call with a store call.
 */
package com.elvoza.puddingvoice.imeiSdk.engine

import android.content.Context
import com.elvoza.puddingvoice.bean.ContactInfo
import com.elvoza.puddingvoice.bean.NativeTimecostInfo
import com.elvoza.puddingvoice.bean.StatusInfo
import com.elvoza.puddingvoice.bean.WordInfo
import com.elvoza.puddingvoice.imeiSdk.CommonCore
import com.elvoza.puddingvoice.imeiSdk.core.PinyinCore
import com.elvoza.puddingvoice.imeiSdk.model.FuzzyItem

class VivoCoreDelegateImpl : IVendorCoreDelegate {

    override fun needQueryCloud(state: Int): ArrayList<Int> {
        return CommonCore.getInstance().need_query_cloud(state)
    }

    override fun init(context: Context) {
        CommonCore.getInstance().init(context)
    }

    override fun initFiles(context: Context) {
        CommonCore.getInstance().initFiles(context)
    }

    override fun unInstallVocabulary(cellIds: MutableList<String>?): Int {
        // The safe call inside let sends a null list to the core as a null array, not an empty
        // one.
        return CommonCore.getInstance().uninstall_cell_downloaded(cellIds.let { it?.toTypedArray() })
    }

    override fun configFuzzyList(fuzzyList: ArrayList<FuzzyItem>): Boolean {
        // Fuzzy settings go to PinyinCore rather than CommonCore; the list is copied into an array
        // for the call.
        return PinyinCore.getInstance().refreshFuzzy(fuzzyList.toTypedArray())
    }

    override fun getOperationWordsVersion(cellId: Int): String {
        return CommonCore.getInstance().get_operation_words_version(cellId)
    }

    override fun loadOperationWords(
        paths: ArrayList<String>?,
        cellId: Int,
        modelId: Int,
        difficultyLevel: Int
    ): Boolean {
        // A null paths list reaches the core as null. The cellId, modelId and difficultyLevel
        // values go through unchanged.
        return CommonCore.getInstance().load_operation_words_by_path(paths?.toTypedArray(),cellId,modelId,difficultyLevel)
    }

    override fun getFeatureWordsId(cellId: Int): MutableList<String>? {
        return CommonCore.getInstance().get_feature_words_id(cellId)
    }

    override fun getFeatureWordsVersion(): MutableMap<String, String>? {
        return CommonCore.getInstance().get_feature_words_version()
    }

    override fun loadFeatureWords(
        wordIds: java.util.ArrayList<String>?,
        cellId: Int,
        modelId: Int,
        idToPathMap: Map<String, String>?
    ): Boolean {
        // Null wordIds become a null array, and idToPathMap is passed as given, including null.
        return CommonCore.getInstance().load_feature_words_by_path(wordIds?.toTypedArray(),cellId,modelId,idToPathMap)
    }

    override fun canPromptlyQueryCloud(
        keyCode: String,
        currentQueryLevels: Int,
        otherQueryLevels: Int
    ): String {
        return CommonCore.getInstance().can_promptly_query_cloud(keyCode,currentQueryLevels,otherQueryLevels)
    }

    override fun cleanInternalMemorizedWord(): Int? {
        // A null result or one that is not successful gives null. Otherwise data is cast to Int?,
        // so null data also gives null, and data of any other type makes the cast throw
        // ClassCastException.
        val result = CommonCore.getInstance().cleanInternalMemorizedWord()
        return if (result != null && result.isSuccess) {
            result.data as Int?
        } else {
            null
        }
    }

    override fun cleanAllMemorizedWord(): Int? {
        // Unwraps its result the same way as cleanInternalMemorizedWord.
        val result = CommonCore.getInstance().cleanAllMemorizedWord()
        return if (result != null && result.isSuccess) {
            result.data as Int?
        } else {
            null
        }
    }

    override fun memorizedWordFileRename(userName: String): Int? {
        // userName goes to the core unchanged, and the result is unwrapped as in
        // cleanInternalMemorizedWord.
        val result = CommonCore.getInstance().memorizedWordFileRename(userName)
        return if (result != null && result.isSuccess) {
            result.data as Int?
        } else {
            null
        }
    }

    override fun memorizedWordFileRetrieve(userName: String): Int? {
        // Uses the same null-or-Int unwrapping as memorizedWordFileRename.
        val result = CommonCore.getInstance().memorizedWordFileRetrieve(userName)
        return if (result != null && result.isSuccess) {
            result.data as Int?
        } else {
            null
        }
    }

    override fun loadEnglishTypoCorrectionModel(): Int {
        return CommonCore.getInstance().loadEnglishTypoCorrectionModel()
    }

    override fun releaseEnglishTypoCorrectionModel() {
        CommonCore.getInstance().releaseEnglishTypoCorrectionModel()
    }

    override fun refreshDynamic(): Boolean {
        return CommonCore.getInstance().refreshDynamic()
    }

    override fun reloadMemoryModel(): Boolean {
        return CommonCore.getInstance().reload_memory_model()
    }

    override fun refreshRememberWords() {
        CommonCore.getInstance().refreshRememberWords()
    }

    override fun setEmojiSwitch(isOpen: Boolean) {
        CommonCore.getInstance().setEmojiSwitch(isOpen)
    }

    override fun addEmojiConfig(configInfo: String): Boolean {
        return CommonCore.getInstance().add_emoji_config(configInfo)
    }

    override fun setClientKeyboardType(keyboardType: Int) {
        CommonCore.getInstance().setClientKeyboardType(keyboardType)
    }

    override fun setTraditionalSwitch(isTraditional: Boolean): Int {
        return CommonCore.getInstance().setTraditionalSwitch(isTraditional)
    }

    override fun setEngineKeyboardType(iImeType: Int) {
        CommonCore.getInstance().setEngineKeyboardType(iImeType)
    }

    override fun openOrCloseWord(type: Int, isOpen: Boolean) {
        CommonCore.getInstance().openOrCloseWord(type, isOpen)
    }

    override fun operateWordinfoList(
        array: MutableList<out WordInfo>?,
        type: Int,
        stayTime: Int
    ): Boolean {
        // A null or empty list returns false and skips the core call. isNullOrEmpty also
        // smart-casts array to non-null, which lets toTypedArray be called below.
        if (array.isNullOrEmpty()) {
            return false
        }
        return CommonCore.getInstance()
            .operate_wordinfo_list(array.toTypedArray(), type, stayTime)
    }

    override fun getMemoryJson(
        type: Int,
        memoryTiming: Int,
        cloudMemory: String
    ): String {
        return CommonCore.getInstance()
            .get_memory_json(type, memoryTiming, cloudMemory)
    }

    override fun setExtraParameter(json: String): Boolean {
        // Extra parameters go to PinyinCore, not CommonCore, as a raw JSON string.
        return PinyinCore.getInstance().set_extra_parameter(json)
    }

    override fun setMemoryHandWrite(hanzi: String, pinyin: String): Int {
        return CommonCore.getInstance().set_memory_handwrite(hanzi, pinyin)
    }

    override fun openOrCloseFormFillSwitch(enable: Boolean) {
        CommonCore.getInstance().openOrCloseFormFill(enable)
    }

    override fun addFormNames(list: MutableList<String>): Boolean {
        return CommonCore.getInstance().addFormNames(list)
    }

    override fun deleteSelfMadeWord(word: WordInfo, filterFlag: Int): Boolean {
        return CommonCore.getInstance().deleteSelfMadeWord(word, filterFlag)
    }

    override fun addContact(contactInfos: ArrayList<ContactInfo>): Boolean {
        return CommonCore.getInstance().addContact(contactInfos)
    }

    override fun clearVContacts() {
        CommonCore.getInstance().clearVContacts()
    }

    override fun setRecommendSwitch(openAllRecommned: Boolean): Int {
        return CommonCore.getInstance().setRecommendSwitch(openAllRecommned)
    }

    override fun setNexLocalMode(isNexLocalModle: Boolean): Int {
        return CommonCore.getInstance().setNexLocalMode(isNexLocalModle)
    }

    override fun getStatusInfo(): Array<StatusInfo?>? {
        // Reads status from PinyinCore. Both the array and its elements may be null.
        return PinyinCore.getInstance().getStatusInfo()
    }

    /**
     * The cursorWordsRecord methods pass positions through as they are; this class checks no
     * ranges, such as start not exceeding end.
     */
    override fun cursorWordsRecordDeleteWords(start: Int, end: Int) {
        CommonCore.getInstance().cursorWordsRecordDeleteWords(start, end)
    }

    override fun cursorWordsRecordInit(cursorPosition: Int) {
        CommonCore.getInstance().cursorWordsRecordInit(cursorPosition)
    }

    override fun cursorWordsRecordInsertPaste(start: Int, end: Int) {
        CommonCore.getInstance().cursorWordsRecordInsertPaste(start, end)
    }

    override fun cursorWordsRecordInsertWord(wordInfo: WordInfo, insertPos: Int) {
        CommonCore.getInstance().cursorWordsRecordInsertWord(wordInfo, insertPos)
    }

    override fun cursorWordsRecordInsertWords(wordInfos: ArrayList<WordInfo>, insertPos: Int) {
        CommonCore.getInstance().cursorWordsRecordInsertWords(wordInfos, insertPos)
    }

    override fun cursorWordsRecordUpdateCursor(newCursor: Int) {
        CommonCore.getInstance().cursorWordsRecordUpdateCursor(newCursor)
    }

    override fun getRecommendTimecostInfo(): NativeTimecostInfo {
        // Each call returns the core's timing object as is.
        return CommonCore.getInstance().getRecommendTimecostInfo()
    }

    override fun getQueryTimecostInfo(): NativeTimecostInfo {
        return CommonCore.getInstance().getQueryTimecostInfo()
    }

    override fun setIndustryMode(status: Boolean): Int {
        return CommonCore.getInstance().setIndustryMode(status)
    }

    override fun doMemoryEnglishWord(info: WordInfo?) {
        // A null info is ignored without a core call. A non-null one is passed with the fixed
        // operation code 10.
        info?.let {
            CommonCore.getInstance().operateCandidate(10, it)
        }
    }

    override fun doMemoryPinyinWord(word: String) {
        CommonCore.getInstance().operatePinyinWord(word)
    }

    override fun doMemoryLocalWord(localWord: MutableList<out WordInfo>?): Boolean {
        localWord?.let {
            if (it.isNotEmpty()) {
                // Runs only for a non-empty list and passes the fixed code 11 with the words
                // copied into an array.
                val result = CommonCore.getInstance().operateLocalWord(
                    11,
                    it.toTypedArray()
                )
                // The store call always follows a successful-or-not local-word call, and its own
                // outcome is ignored. The method reports only the result of operateLocalWord.
                CommonCore.getInstance().operateStoreWord(22)
                return result
            }
        }
        // A null or empty list reaches here, so neither core call is made.
        return false
    }

    override fun getMemoryInfoForTest(): ArrayList<String> {
        return CommonCore.getInstance().getMemoryInfosForTest()
    }
}
