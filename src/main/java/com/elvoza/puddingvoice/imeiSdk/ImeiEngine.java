/*
 * Java side of a native input engine: the two shared libraries load when the class initialises,
 * and most methods are JNI entry points that hand their arguments straight to native code.
 * nativeEngineCreate is the only method returning a long, and that value is the handle nearly
 * every other method takes first, so creation comes before any call that needs a handle. The class
 * holds no Java fields; all engine state lives behind the handle in native code.
 */
package com.elvoza.puddingvoice.imeiSdk;

import com.elvoza.puddingvoice.bean.Point;
import com.elvoza.puddingvoice.bean.Result;
import com.elvoza.puddingvoice.bean.StatusInfo;
import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.imeiSdk.databean.HanziCandidate;
import com.elvoza.puddingvoice.imeiSdk.databean.PinyinCandidate;

import java.util.ArrayList;
import java.util.Map;

public class ImeiEngine {
    /**
     * Native implementations are found by a JNI name built from the package, class and method
     * name, so renaming any native method, this class or its package breaks linking with
     * UnsatisfiedLinkError at the first call; both paths go to native code as given.
     */
    public native static long nativeEngineCreate(String data_path, String config_path);

    public native static boolean nativeEngineInit(long engine);

    public native static void nativeEngineSetBaseParameter(long engine, String config_name);

    public native static boolean nativeEngineSetExtraParameter(long engine, String extra_parameter);

    public native static void nativeEngineDelete(long engine);

    public native static boolean nativeEngineCheck(long engine);

    /**
     * Generic types are erased, so the compiler cannot check what native code puts in the returned
     * list; a wrong element type shows up as ClassCastException only when an element is read.
     */
    public native static ArrayList<Point> nativeEngineGetAllPoint(long engine);

    /**
     * The Object[] mask is untyped on the Java side, so only native code checks its element types;
     * point_type, encoding_type and level pass through unchanged.
     */
    public native static Result<WordInfo> nativeEngineQuery(long engine, Point point_type, int encoding_type, Object[] wm_support_mask, int level);

    /**
     * Lengths travel separately from the arrays, and nothing in Java checks that word_len and
     * last_word_len match them, so callers keep each pair consistent.
     */
    public native static Result<WordInfo> nativeEngineEnglishQuery(long engine, Object[] cp_word, int word_len,
                                                                   Object[] cp_last_word, int last_word_len);

    public native static Result<Integer> nativeEngineSetEngineKeyboardType(long engine, int type);

    /**
     * Takes and returns the same map shape, an integer key mapped to a list of integers; erasure
     * leaves the returned map's contents unchecked until read.
     */
    public native static Result<Map<Integer, ArrayList<Integer>>> nativeEngineAddKeyboardArea(long engine, Map<Integer, ArrayList<Integer>> ratio_map);

    /**
     * update and init are ints rather than booleans, and version_map is a plain map of strings;
     * all reach native code as given.
     */
    public native static boolean nativeEngineLoadOperationWordsByPath(long engine, Object[] input, int type,
                                                                      int update, int init, Map<String, String> version_map);

    public native static String nativeEngineGetOperationWordsVersion(long engine, int type);

    public native static ArrayList<Integer> nativeEngineNeedQueryCloud(long engine, int query_length);

    public native static Result<Integer> nativeEngineOperateRecommend(long engine, WordInfo select_info);

    public native static Result<Integer> nativeEngineCleanInternalMemory(long engine);

    /**
     * operate_type is an int here, while nativeEngineCount and nativeEngineOperateNotCandidateWord
     * take theirs as a String.
     */
    public native static Result<Integer> nativeEngineOperate(long engine, int operate_type, int type);

    public native static Result<WordInfo> nativeEngineStrokeQuery(long engine, Point point_type, int encoding_type);

    public native static boolean nativeEngineDisplayOnScreen(long engine);

    /**
     * Unlike the rest this is an instance method, so it needs an ImeiEngine object as well as the
     * handle, and the native side receives that object instead of the class.
     */
    public native String nativeGetEngineVersion(long engine);

    public native static void nativeEngineEditInputCode(long engine, Point select_point, int is_one_input, int ambitus);

    public native static boolean nativeEngineNotifySyncStatus(long engine, int state, boolean is_add);

    public native static String nativeEngineGetQueryLogInfo(long engine);

    public native static int nativeEngineSetTraditionalSwitch(long engine, boolean set_on);

    public native static int nativeEngineUpdateMemoryTraditional(long engine);

    public native static void nativeEngineClearRecommendCache(long engine);

    public native static int nativeEngineSetRecommendSwitch(long engine, boolean set_on);

    public native static String nativeEngineGetRecommendLogInfo(long engine);

    public native static int nativeEngineSetIndustryMode(long engine, boolean is_on);

    public native static boolean nativeEngineDelLbsCity(long engine, String except, int type);

    public native static int nativeEngineSetNexLocalMode(long engine, boolean is_local);

    /**
     * nativeEngineRecommendWithWordRecord below makes the same call with an extra cursor record
     * array, and both its arrays share one word_len.
     */
    public native static Result<WordInfo> nativeEngineRecommend(long engine, Object[] word_record, int word_len, boolean is_commit);

    public native static Result<WordInfo> nativeEngineRecommendWithWordRecord(long engine, Object[] word_record, Object[] cursor_word_record,
                                                                              int word_len, boolean is_commit);

    public native static Result<WordInfo> nativeEngineQuerySingleName(long engine);

    public native static Result<WordInfo> nativeEngineQueryPersonName(long engine);

    /**
     * Same parameter list as nativeEngineQuery, sent to a separate native entry point.
     */
    public native static Result<WordInfo> nativeEngineQueryShuangpin(long engine, Point point_type, int encoding_type, Object[] wm_support_mask, int level);

    public native static boolean nativeEngineOpenOrCloseWord(long engine, int type, boolean is_open);

    public native static StatusInfo[] nativeEngineGetStatusInfo(long engine);

    public native static Result<Integer> nativeEngineCount(long engine, String operate_type);

    /**
     * is_commit is an int here, while nativeEngineRecommend takes a boolean of the same name.
     */
    public native static boolean nativeEngineDeleteSelfMadeWord(long engine, WordInfo select_word_info, int is_commit);

    public native static Result<Integer> nativeEngineOperateCandidate(long engine, int index, WordInfo select_word_info);

    public native static Result<Integer> nativeEngineOperateNotCandidateWord(long engine, String operate_type);

    public native static String nativeEngineCanPromptlyQueryCloud(long engine, String cp_str, int query_length, int encoding_type);

    public native static Result<WordInfo> nativeEngineQueryVoice(long engine, String string);

    public native static void nativeEngineEnableShuangpinDecodedAlignment(long engine, boolean enable_new_encode);

    public native static String nativeEngineQueryAlign(long engine, WordInfo word_info);

    public native static void nativeEngineSetShuangpinScheme(long engine, int type);

    public native static boolean nativeEngineGetShuangpinSemicolonSupportState(long engine);

    public native static Result<Integer> nativeEngineCleanAllMemory(long engine);

    public native static Result<String> nativeEngineGetNineKeyPinyin(long engine, boolean have_short_li);

    /**
     * The selection is typed Object, not WordInfo as in nativeEngineOperateCandidate, so the
     * compiler accepts any object here and only native code checks it.
     */
    public native static int nativeEngineInsertCloudWord(long engine, Object select_word_info, Object[] bi_word_info);

    public static boolean nativeEngineIsFormName(long engine, String context) {
        return false;
    }

    public static boolean nativeEngineAddFormNames(long engine, Object[] input) {
        return false;
    }

    public static void nativeEngineOpenOrCloseFormFill(long engine, boolean is_open) {}

    public native static Result<Integer> nativeEngineOperateLocalWord(long engine, int type, Object[] input);

    public native static boolean nativeEngineOperateWordinfoList(long engine, Object[] select_info, int type, int commit_flag);

    public native static Map<String, String> nativeEngineGetFeatureWordsVersion(long engine);

    public native static Result<String> nativeEngineGetFeatureWordsId(long engine, int mode);

    public native static int nativeEngineLoadPartsModels(long engine, boolean need_pinyin);

    public native static int nativeEngineLoadWordManager(long engine);

    /**
     * type_info is a primitive int array, unlike the Object[] inputs elsewhere; the removal method
     * below takes the same shape.
     */
    public native static boolean nativeEngineLoadWordManagerSpecial(long engine, int[] type_info);

    public native static boolean nativeEngineRemoveWordManagerSpecial(long engine, int[] type_info);

    public native static int nativeEngineUnloadPartsModels(long engine);

    public native static int nativeEngineUnloadWordManager(long engine);

    public native static int nativeEngineUninstallCellDownloaded(long engine, Object[] filename_info);

    public native static boolean nativeEngineOpenFuzzy(long engine, Object[] input);

    public static boolean nativeEngineAddEmojiConfig(long engine, String file_name) {
        return false;
    }

    public native static void nativeEngineSetEmojiSwitch(long engine, boolean set_on);

    public native static int nativeEngineExtractSelfMadeWords(long engine, Object[] linkman_info);

    public native static boolean nativeEngineAddContact(long engine, Object[] linkman_info);

    public native static void nativeEngineSetFindNameModel(long engine, boolean is_on);

    public native static boolean nativeEngineRefreshDynamic(long engine);

    public native static boolean nativeEngineRefreshRememberWords(long engine);

    public native static boolean nativeEngineCursorWordsRecordInit(long engine, int type);

    public static boolean nativeEngineCursorWordsRecordInsertWords(long engine, Object[] input, int type) {
        return false;
    }

    public native static boolean nativeEngineCursorWordsRecordInsertWord(long engine, WordInfo input, int type);

    /**
     * is_clear_unpredictable_word is an int flag passed as is.
     */
    public native static boolean nativeEngineCursorWordsRecordDeleteWords(long engine, int num, int is_clear_unpredictable_word);

    public native static boolean nativeEngineCursorWordsRecordUpdateCursor(long engine, int new_cursor_words_start_index);

    public native static boolean nativeEngineCursorWordsRecordInsertPaste(long engine, int text_len, int new_cursor_words_start_index);

    public native static Result<Integer> nativeEngineMemoryFileRetrieve(long engine, String source_file_name);

    public native static Result<Integer> nativeEngineMemoryFileRename(long engine, String target_file_name);

    public native static boolean nativeEngineReloadMemoryModel(long engine);

    public native static int nativeEngineSetMemoryHandwrite(long engine, String content, String type);

    public native static String nativeEngineGetRemainingInput(long engine);

    public native static Result<PinyinCandidate> nativeEngineGetPinyinCandidates(long engine);

    public native static Result<HanziCandidate> nativeEngineGetHanziCandidates(long engine);

    public native static Result<HanziCandidate> nativeEngineStrokeModelGetHanziCandidate(long engine);

    public native static void nativeEngineClearVContacts(long engine);

    public native static void nativeEngineClearEngineStatus(long engine);

    public native static int nativeLoadEnglishTypoCorrectionModel(long engine);

    public static void nativeReleaseEnglishTypoCorrectionModel(long engine) {}

    /**
     * The only native method that takes no engine handle, so it does not address any particular
     * engine instance.
     */
    public native static boolean nativeUpdateNativeDebugMode(boolean native_debug_mode);

    /**
     * Two ints and a file path go to native code with the handle, and the output comes back as a
     * single string.
     */
    public native static String nativeEngineGetMemoryJson(long engine, int input_cp_length, int line_id, String file_path);

    public static Result<String> nativeEngineGetMemoryInfos(long engine) {
        return null;
    }

    public native static boolean nativeSetClientKeyboardType(long engine, int type);

    // Loads the native engine libraries.
    static {
        // ime_engine is loaded before native_imei_engine; if either cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError, class initialisation fails, and later
        // uses of ImeiEngine throw NoClassDefFoundError.
        System.loadLibrary("ime_engine");
        System.loadLibrary("native_imei_engine");
    }
}
