/*
 * Holds one native input-method engine handle: it installs the engine's asset files into app
 * storage, then creates, checks and initialises the engine, and most public methods forward to
 * ImeiEngine natives with that handle. initFiles must run before init. It resolves the imecore
 * directory, copies the "conf" and "model" asset folders again when the app version differs from
 * the one kept in MMKV, and records the config path. init refuses to run until both paths are set,
 * builds the engine from them, and retries the asset copy once if the files are unreadable or the
 * engine check fails. mPtr starts at -1, and many wrappers return false, -1, "" or null without a
 * native call while it is -1.
 */
package com.elvoza.puddingvoice.imeiSdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.work.x_2;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elvoza.puddingvoice.bean.ContactInfo;
import com.elvoza.puddingvoice.bean.DeletedWordInfo;
import com.elvoza.puddingvoice.bean.NativeTimecostInfo;
import com.elvoza.puddingvoice.bean.Point;
import com.elvoza.puddingvoice.bean.Result;
import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.utils.ErrorReporter;
import com.elvoza.puddingvoice.utils.PerfTracer;
import com.tencent.mmkv.MMKV;

import app.storage.ComponentBridge;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.ui2.VKeyUtils;

public class CommonCore {

    /**
     * Asset folders that installSysFiles copies into the sys directory, in this order; copying
     * stops at the first folder that fails.
     */
    private static final String[] COPY_ASSET_DIR_NAME = {"conf", "model"};

    /**
     * Native engine handle, with -1 meaning not yet created, which is what isEnginePtrValid tests.
     * Only init assigns it, from nativeEngineCreate.
     */
    private long mPtr = -1;

    /**
     * Assigned at the end of a successful initFiles. init throws while this or mModelDir is null,
     * which enforces the initFiles-then-init order.
     */
    private File mConfigFile = null;
    /**
     * The imecore directory itself. init passes it to the engine with a trailing separator.
     */
    private File mModelDir = null;

    /**
     * Lets loadPartsModels call native code only until one load returns 0. unloadPartsModels
     * clears it again when its native unload returns 0.
     */
    private boolean mHadLoadPartsModels = false;

    /**
     * MMKV keys for the version name and code recorded after the last successful install.
     * initFiles compares against them to decide whether to copy the assets again.
     */
    private static final String APP_VERSION_NAME_KEY = "com.example.pudding.versionName";
    private static final String APP_VERSION_CODE_KEY = "com.example.pudding.versionCode";

    /**
     * Subdirectory of Context.getFilesDir() that receives the conf and model folders.
     */
    private static final String SYS_FILE_DIR_NAME = "imecore";
    public static final String TAG = "CommonCore";

    /**
     * Holder idiom: INSTANCE is built when the holder class is first initialised, which the JVM
     * does once and thread-safely, so getInstance needs no locking.
     */
    public static class SingleTonHolder {
        private static final CommonCore INSTANCE = new CommonCore();

        private SingleTonHolder() {
        }

        public static CommonCore getInstance2() {
            return INSTANCE;
        }
    }

    public static CommonCore getInstance() {
        return SingleTonHolder.getInstance2();
    }

    /**
     * Prepares the on-disk files before init. Example: nothing is stored yet, so decodeInt gives
     * 0, and the current versionCode is 12. versionDiff is then true and installSysFiles runs. If
     * it fails twice, IllegalStateException is thrown and mConfigFile stays null, so init also
     * throws. After a success, the name and code are stored, so a later call with the same version
     * skips the copy. mModelDir is assigned before any copying, so it is set even when this method
     * throws.
     */
    public void initFiles(Context context) {
        PerfTracer.begin("imecore.initFiles()");

        // getSysDir also creates the directory through ErrorReporter.ensureDir; the outcome of
        // that is not checked.
        final File sysDir = getSysDir(context);
        mModelDir = sysDir;
        // Only the path is built here; it reaches mConfigFile only after installing succeeds or is
        // skipped.
        File configFile = new File(sysDir, "conf/engine.cfg");

        // 版本号尚未缓存时从 PackageManager 读取
        if (x_2.d == -1 && context != null) {
            // The package lookup runs only while x_2.d is still -1, so later calls reuse the
            // fields filled here.
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                x_2.e = packageInfo.versionName;
                x_2.d = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e("CommonUtils", "getVersionCode " + e.getMessage());
            }
        }
        // If the lookup failed or context was null, this stays -1. That differs from the default 0
        // returned when nothing is stored, so a first run still installs.
        int curAppVersion = x_2.d;
        // decodeInt returns 0 when the key is absent, so on first launch any non-zero current code
        // counts as a change.
        int prevAppVersion = ((MMKV) ComponentBridge.sharedStore.target).decodeInt(APP_VERSION_CODE_KEY, 0);

        // Second lookup for the case where the code was already set but the name was not. It
        // overwrites both fields and dereferences context without a null check.
        if (TextUtils.isEmpty(x_2.e)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                x_2.e = packageInfo.versionName;
                x_2.d = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e("CommonUtils", "getVersionName " + e.getMessage());
            }
        }
        String curAppVersionName = x_2.e;
        String prevVersionName = ((MMKV) ComponentBridge.sharedStore.target).decodeString(APP_VERSION_NAME_KEY, "");

        // A mismatch in code or name, or a null name, triggers a reinstall; a null name therefore
        // reinstalls on every call.
        boolean versionDiff = (curAppVersion != prevAppVersion) || curAppVersionName == null
                || !curAppVersionName.equals(prevVersionName);

        boolean openLoadEngineModel = false;
        Logger.d(4, TAG, "curAppVersion = " + curAppVersion + ", curAppVersionName = " + curAppVersionName + ", versionDiff = " + versionDiff + ", openLoadEngineModel = " + openLoadEngineModel);

        // One retry after a failed install, then an exception. Folders copied before a failure are
        // copied again on the retry.
        if (versionDiff) {
            boolean installRet = installSysFiles(context, sysDir);
            Logger.d(4, TAG, "installSysFiles, ret=" + installRet + ",sysDir="+sysDir.getAbsolutePath());
            if (!installRet) {
                boolean rRet = installSysFiles(context, sysDir);
                if (!rRet) {
                    throw new IllegalStateException("initFiles, retry installSysFiles failed");
                }
            }
            // The version is recorded only after a successful install, so a failed copy leaves the
            // old values and the next call tries again.
            ComponentBridge.sharedStore.putString(APP_VERSION_NAME_KEY, curAppVersionName);
            ComponentBridge.sharedStore.putInt(curAppVersion, APP_VERSION_CODE_KEY);
        }
        // Published last, so a non-null mConfigFile means the install step finished without
        // throwing.
        mConfigFile = configFile;
        PerfTracer.end("imecore.initFiles()", 5);
    }

    /**
     * Returns false on every path shown, so init always switches native debug mode off.
     */
    public static boolean enableDebug() {
        String tag = Logger.defaultTag;
        return false;
    }

    /*
     *
     * 该init方法需要等到initFiles初始化完成后调用
     *
     * */
    public void init(Context context) {
        PerfTracer.begin("imecore.init()");

        // Guard for the required call order; initFiles sets both fields.
        if (mConfigFile == null || mModelDir == null) {
            throw new IllegalStateException("you must call initFiles() first!!!");
        }

        boolean enableDebug = enableDebug();
        ImeiEngine.nativeUpdateNativeDebugMode(enableDebug);
        // Copies the assets again when the config file or model directory is missing or
        // unreadable. The copy result is ignored here; a bad copy shows up through the engine
        // check below.
        if (isInvalidFile(mConfigFile) || isInvalidFile(mModelDir)) {
            Logger.d(4, TAG, "isValidFile return false, retry copy models");
            retryCopyModels(context);
        }
        Logger.d(4, TAG, "mConfigFile=" + mConfigFile.getAbsolutePath() + ", mModelDir=" + mModelDir.getAbsolutePath());

        // The model directory is passed with a trailing separator and the config file as a full
        // path. Once this line runs, mPtr is no longer -1 unless create itself returned -1, so the
        // wrappers treat the handle as valid even if a later step throws.
        mPtr = ImeiEngine.nativeEngineCreate(mModelDir.getAbsolutePath() + File.separatorChar, mConfigFile.getAbsolutePath());
        Logger.d(4, TAG, "engine_create, mPtr=0x" + Long.toHexString(mPtr));

        // A failed check leads to one more asset copy and a second check on the same handle
        // without creating it again. A failed copy or a second failed check throws.
        // nativeEngineInit runs only after a passing check.
        boolean checkRet = ImeiEngine.nativeEngineCheck(mPtr);
        Logger.d(4, TAG, "engine_check=" + checkRet);
        if (checkRet) {
            handleEngineInit();
        } else {
            boolean rRet = retryCopyModels(context);
            if (!rRet) {
                throw new IllegalStateException("init, retry retryCopyModels failed");
            }
            checkRet = ImeiEngine.nativeEngineCheck(mPtr);
            Logger.d(4, TAG, "retry engine_check=" + checkRet);
            if (checkRet) {
                handleEngineInit();
            } else {
                throw new IllegalStateException("init, retry engine_check failed:" + checkRet);
            }
        }

        PerfTracer.finish("imecore.init()");
    }

    /**
     * Returns true for null, a missing path or an unreadable path; it is used for both a file and
     * a directory.
     */
    private boolean isInvalidFile(File file) {
        if (file == null) return true;
        return !(file.exists() && file.canRead());

    }

    /**
     * Returns -1 without a native call when the parts are already loaded or the handle is unset.
     * Otherwise it returns the native code, where 0 marks success and sets the flag, so later
     * calls become no-ops.
     */
    public int loadPartsModels(boolean include64Model) {
        if (!mHadLoadPartsModels) {
            if (isEnginePtrValid()) {
                int ret = ImeiEngine.nativeEngineLoadPartsModels(mPtr, include64Model);
                Logger.d(4, TAG, "loadPartsModels, ret=" + ret);
                if (ret == 0) {
                    mHadLoadPartsModels = true;
                }
                return ret;
            }
        }
        return -1;
    }

    /**
     * The loaded flag is not checked here: whenever the handle is valid, the native unload is
     * called.
     */
    public int unloadPartsModels() {
        if (isEnginePtrValid()) {
            int ret = ImeiEngine.nativeEngineUnloadPartsModels(mPtr);
            Logger.d(4, TAG, "unloadPartsModels, ret=" + ret);
            if (ret == 0) {
                mHadLoadPartsModels = false;
            }
            return ret;
        }
        return -1;
    }

    /**
     * No handle check; mPtr goes to native code even while it is -1. The same holds for
     * need_query_cloud, insert_cloud_word, can_promptly_query_cloud and getAllPoint.
     */
    public int loadEnglishTypoCorrectionModel() {
        return ImeiEngine.nativeLoadEnglishTypoCorrectionModel(mPtr);
    }

    /**
     * 释放英文自动纠错模型内存
     */
    public void releaseEnglishTypoCorrectionModel() {
        ImeiEngine.nativeReleaseEnglishTypoCorrectionModel(mPtr);
    }

    public ArrayList<Integer> need_query_cloud(int associateNum) {
        return ImeiEngine.nativeEngineNeedQueryCloud(mPtr, associateNum);
    }

    public int insert_cloud_word(Object items, Object[] typeValue) {
        return ImeiEngine.nativeEngineInsertCloudWord(mPtr, items, typeValue);
    }

    /**
     * A null list or an unset handle gives false without a native call; the list is passed as an
     * Object[].
     */
    public boolean addContact(ArrayList<ContactInfo> contactList) {
        if (contactList != null && isEnginePtrValid()) {
            return ImeiEngine.nativeEngineAddContact(mPtr, contactList.toArray());
        }
        return false;
    }

    public boolean cursorWordsRecordDeleteWords(int posi, int numberOfChars) {
        if (!isEnginePtrValid()) return false;
        return ImeiEngine.nativeEngineCursorWordsRecordDeleteWords(mPtr, posi, numberOfChars);
    }


    /**
     * sizeLimit is passed through unchanged; false is returned early while the handle is unset.
     */
    public boolean cursorWordsRecordInit(int sizeLimit) {
        if (!isEnginePtrValid()) return false;
        PerfTracer.begin("imecore.cursorWordsRecordInit");
        boolean result = ImeiEngine.nativeEngineCursorWordsRecordInit(mPtr, sizeLimit);
        PerfTracer.end("imecore.cursorWordsRecordInit", 20);
        return result;
    }

    public boolean cursorWordsRecordInsertPaste(int posi, int length) {
        if (!isEnginePtrValid()) return false;
        return ImeiEngine.nativeEngineCursorWordsRecordInsertPaste(mPtr, posi, length);
    }

    public boolean cursorWordsRecordInsertWord(WordInfo word, int length) {
        if (!isEnginePtrValid()) return false;
        return ImeiEngine.nativeEngineCursorWordsRecordInsertWord(mPtr, word, length);
    }

    public boolean cursorWordsRecordInsertWords(ArrayList<WordInfo> words, int length) {
        if (!isEnginePtrValid()) return false;
        // A null list is passed on as a null array, not as an empty one.
        Object[] wordsToInputArray = (words == null) ? null : words.toArray();
        return ImeiEngine.nativeEngineCursorWordsRecordInsertWords(mPtr, wordsToInputArray, length);
    }

    public boolean cursorWordsRecordUpdateCursor(int newCursorPosi) {
        if (!isEnginePtrValid()) return false;
        PerfTracer.begin("imecore.cursorWordsRecordUpdateCursor");
        boolean result = ImeiEngine.nativeEngineCursorWordsRecordUpdateCursor(mPtr, newCursorPosi);
        PerfTracer.end("imecore.cursorWordsRecordUpdateCursor", 20);
        return result;
    }

    public String can_promptly_query_cloud(String highScoreKey,int inputLen,int associateNum){
        return ImeiEngine.nativeEngineCanPromptlyQueryCloud(mPtr, highScoreKey, inputLen, associateNum);
    }

    public void clearVContacts() {
        if (!isEnginePtrValid()) return;
        ImeiEngine.nativeEngineClearVContacts(mPtr);
    }

    public boolean displayOnScreen() {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineDisplayOnScreen(mPtr);
        }
        return false;
    }

    public boolean isFormName(String fistKey) {
        if (!isEnginePtrValid()) return false;
        return ImeiEngine.nativeEngineIsFormName(mPtr, fistKey);
    }

    /**
     * The only validity test in this class: any value other than the -1 sentinel, including 0,
     * counts as valid.
     */
    public boolean isEnginePtrValid() {
        return mPtr != -1;
    }

    public ArrayList<Point> getAllPoint() {
        return ImeiEngine.nativeEngineGetAllPoint(mPtr);
    }

    /**
     * Expects the native Result to carry a String[] in dataList; the copy into ArrayList gives a
     * resizable list, which Arrays.asList alone does not.
     */
    public ArrayList<String> getMemoryInfosForTest() {
        Result memoryInfos = ImeiEngine.nativeEngineGetMemoryInfos(mPtr);
        return new ArrayList<>(Arrays.asList((String[]) memoryInfos.dataList));
    }

    /**
     * With an unset handle jsonInfo stays "", and Gson returns null for empty input, so the method
     * returns null. Malformed JSON makes Gson throw JsonSyntaxException, which is mapped to an
     * empty NativeTimecostInfo instead.
     */
    public NativeTimecostInfo getQueryTimecostInfo() {
        String jsonInfo = "";
        if (isEnginePtrValid()) {
            jsonInfo = ImeiEngine.nativeEngineGetQueryLogInfo(mPtr);
        }
        new StringBuilder("getQueryTimecostInfo jsonInfo: ").append(jsonInfo);
        String tag = Logger.defaultTag;
        NativeTimecostInfo queryTimecost;
        try {
            Gson gson = new Gson();
            queryTimecost = gson.fromJson(jsonInfo, NativeTimecostInfo.class);
        } catch (JsonSyntaxException e) {
            queryTimecost = new NativeTimecostInfo();
        }
        if (queryTimecost == null) return null;
        return queryTimecost;
    }

    /**
     * Parses like getQueryTimecostInfo, so it returns null for empty input and an empty object for
     * malformed JSON. It blanks both query strings before returning.
     */
    public NativeTimecostInfo getRecommendTimecostInfo() {
        String jsonInfo = "";
        if (isEnginePtrValid()) {
            jsonInfo = ImeiEngine.nativeEngineGetRecommendLogInfo(mPtr);
        }
        new StringBuilder("getRecommendTimecostInfo jsonInfo: ").append(jsonInfo);
        String tag = Logger.defaultTag;
        NativeTimecostInfo recommendTimecost;
        try {
            Gson gson = new Gson();
            recommendTimecost = gson.fromJson(jsonInfo, NativeTimecostInfo.class);
        } catch (JsonSyntaxException e) {
            recommendTimecost = new NativeTimecostInfo();
        }
        if (recommendTimecost == null) return null;
        // 清空当前与上次的查询内容
        recommendTimecost.setCurQuery("");
        recommendTimecost.setLastQuery("");
        return recommendTimecost;
    }

    /**
     * Empty string rather than null while the handle is unset.
     */
    public String getRemainingInput() {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineGetRemainingInput(mPtr);
        }
        return "";
    }

    /**
     * -1 means the handle is unset; otherwise the native result is passed through, and
     * unloadWordManagerResources follows the same rule.
     */
    public int loadWordManagerResources() {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineLoadWordManager(mPtr);
        }
        return -1;
    }

    public int unloadWordManagerResources() {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineUnloadWordManager(mPtr);
        }
        return -1;
    }

    /**
     * Passes mPtr without a check and leaves it unchanged, so isEnginePtrValid still returns true
     * after this call.
     */
    public void delete() {
        ImeiEngine.nativeEngineDelete(mPtr);
    }


    public void clearRecommendCache() {
        if (isEnginePtrValid()) {
            ImeiEngine.nativeEngineClearRecommendCache(mPtr);
        }
    }

    public void clearStatus() {
        Logger.d(4, TAG, "clearStatus");
        if (isEnginePtrValid()) {
            ImeiEngine.nativeEngineClearEngineStatus(mPtr);
        }
    }

    public void setEngineKeyboardType(int keyboardType) {
        if (isEnginePtrValid()) {
            ImeiEngine.nativeEngineSetEngineKeyboardType(mPtr, keyboardType);
        }
    }


    /**
     * Passes the fixed value 13 as the first operate argument and posi as the second.
     * operateStoreWord instead passes posi first and -1 second.
     */
    public void operatePinyin(int posi) {
        PerfTracer.begin("imecore.operate");
        ImeiEngine.nativeEngineOperate(mPtr, 13, posi);
        PerfTracer.end("imecore.operate", 20);
    }

    public void operateStoreWord(int posi) {
        PerfTracer.begin("imecore.operate");
        ImeiEngine.nativeEngineOperate(mPtr, posi, -1);
        PerfTracer.end("imecore.operate", 20);
    }

    /**
     * A null word returns before any timing or native call.
     */
    public void operateCandidate(int posi, WordInfo word) {
        if (word == null) return;
        PerfTracer.begin("imecore.operate_candidate");
        ImeiEngine.nativeEngineOperateCandidate(mPtr, posi, word);
        PerfTracer.end("imecore.operate_candidate", 20);
    }

    public void operatePinyinWord(String pinyinWord) {
        PerfTracer.begin("imecore.operate_not_candidate_word");
        ImeiEngine.nativeEngineOperateNotCandidateWord(mPtr, pinyinWord);
        PerfTracer.end("imecore.operate_not_candidate_word", 20);
    }

    public void operateRecommend(WordInfo word) {
        PerfTracer.begin("imecore.operate_recommend");
        ImeiEngine.nativeEngineOperateRecommend(mPtr, word);
        PerfTracer.end("imecore.operate_recommend", 20);
    }


    /**
     * Returns an empty Result while the handle is unset. Otherwise every returned word is tagged
     * with the RECOMMEND ordinal; the loop requires dataList to be a non-null WordInfo[].
     */
    public Result<WordInfo> recommend(Object[] firstKey, int inputNum, boolean reLoad) {
        if (!isEnginePtrValid()) return new Result<>();
        PerfTracer.begin("imecore.recommend");
        Result<WordInfo> words = ImeiEngine.nativeEngineRecommend(mPtr, firstKey, inputNum, reLoad);
        WordInfo[] dataList = (WordInfo[]) words.dataList;
        for (WordInfo word : dataList) {
            word.acquiringType = WordInfo.ACQUIRING_TYPE.RECOMMEND.ordinal();
        }
        PerfTracer.end("imecore.recommend", 60);
        return words;
    }


    /**
     * Same tagging as recommend. The deleted-word list goes to native code as an array, or as null
     * when the list is null.
     */
    public Result<WordInfo> recommendWithWordRecord(Object[] firstKey, List<DeletedWordInfo> delWord, int inputNum, boolean reLoad) {
        if (!isEnginePtrValid()) return new Result<>();
        PerfTracer.begin("imecore.recommend_with_word_record");
        Object[] delWordArray = delWord != null ? delWord.toArray() : null;
        Result<WordInfo> words = ImeiEngine.nativeEngineRecommendWithWordRecord(mPtr, firstKey, delWordArray, inputNum, reLoad);
        WordInfo[] dataList = (WordInfo[]) words.dataList;
        for (WordInfo word : dataList) {
            word.acquiringType = WordInfo.ACQUIRING_TYPE.RECOMMEND.ordinal();
        }
        PerfTracer.end("imecore.recommend_with_word_record", 60);
        return words;
    }

    public boolean refreshRememberWords() {
        if (isEnginePtrValid()) {
            PerfTracer.begin("imecore.refreshRememberWords");
            boolean result = ImeiEngine.nativeEngineRefreshRememberWords(mPtr);
            PerfTracer.end("imecore.refreshRememberWords", 40);
            return result;
        }
        return false;
    }


    public boolean add_emoji_config(String config) {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineAddEmojiConfig(mPtr,config);
        }
        return false;
    }

    public boolean refreshDynamic() {
        return ImeiEngine.nativeEngineRefreshDynamic(mPtr);
    }

    public void setBaseParameter(String encryptString) {
        if (isEnginePtrValid()) {
            ImeiEngine.nativeEngineSetBaseParameter(mPtr, encryptString);
        }
    } 

    public void setEmojiSwitch(boolean isTrue) {
        ImeiEngine.nativeEngineSetEmojiSwitch(mPtr, isTrue);
    }

    /**
     * The handle is checked but the list is not; a null list with a valid handle throws
     * NullPointerException at toArray.
     */
    public boolean addFormNames(List<String> list) {
        if (!isEnginePtrValid()) return false;
        return ImeiEngine.nativeEngineAddFormNames(mPtr, list.toArray());
    } 

    public void openOrCloseFormFill(boolean isOpen) {
        if (isEnginePtrValid()) {
            ImeiEngine.nativeEngineOpenOrCloseFormFill(mPtr, isOpen);
        }
    }

    public void openOrCloseWord(int type, boolean isOpen) {
        if (isEnginePtrValid()) {
            ImeiEngine.nativeEngineOpenOrCloseWord(mPtr, type, isOpen);
        }
    }

    /**
     * No handle check; only isSuccess from the native Result is returned, and its dataList is
     * dropped.
     */
    public boolean operateLocalWord(int operateType, Object[] parameters) {
        PerfTracer.begin("imecore.operateLocalWord");
        Result result = ImeiEngine.nativeEngineOperateLocalWord(mPtr, operateType, parameters);
        PerfTracer.end("imecore.operateLocalWord", 20);
        return result.isSuccess;
    }

    public boolean reload_memory_model() {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineReloadMemoryModel(mPtr);
        }
        return false;
    }

    /**
     * Returns null, not an empty map, while the handle is unset.
     */
    public Map<String, String> get_feature_words_version() {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineGetFeatureWordsVersion(mPtr);
        }
        return null;
    }

    public String get_operation_words_version(int wordMode) {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineGetOperationWordsVersion(mPtr, wordMode);
        }
        return "";
    }

    /**
     * Returns null while the handle is unset; otherwise it copies the String[] dataList into a
     * resizable list.
     */
    public List<String> get_feature_words_id(int wordMode) {
        if (isEnginePtrValid()) {
            Result result = ImeiEngine.nativeEngineGetFeatureWordsId(mPtr, wordMode);
            return new ArrayList<>(Arrays.asList((String[]) result.dataList));
        }
        return null;
    }

    /**
     * Shares one native loader with load_operation_words_by_path: this path sends version -1 plus
     * the versions map, and the other sends an explicit version and a null map.
     */
    public boolean load_feature_words_by_path(Object[] path, int wordMode, int type, Map<String, String> versions) {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineLoadOperationWordsByPath(mPtr, path, wordMode, type, -1, versions);
        }
        return false;
    }

    public boolean load_operation_words_by_path(Object[] path, int wordMode, int type, int version) {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineLoadOperationWordsByPath(mPtr, path, wordMode, type, version, null);
        }
        return false;
    }

    public int uninstall_cell_downloaded(Object[] cellList) {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineUninstallCellDownloaded(mPtr, cellList);
        }
        return -1;
    }

    public boolean operate_wordinfo_list(Object[] words, int wordMode, int requestId) {
        if (!isEnginePtrValid()) return false;
        PerfTracer.begin("imecore.operateWordinfoList");
        boolean isSuccess = ImeiEngine.nativeEngineOperateWordinfoList(mPtr, words, wordMode, requestId);
        PerfTracer.finish("imecore.operateWordinfoList");
        return isSuccess;
    }

    public String get_memory_json(int type, int wordMode, String uid) {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineGetMemoryJson(mPtr, type, wordMode, uid);
        }
        return "";
    }

    public int set_memory_handwrite(String uid, String pth) {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineSetMemoryHandwrite(mPtr, uid, pth);
        }
        return -1;
    }

    /**
     * No handle check; the native Result is returned unchanged.
     */
    public Result<Map<Integer, ArrayList<Integer>>> addSoftKeyTouchArea(Map<Integer, ArrayList<Integer>> touchAreaMap) {
        PerfTracer.begin("imecore.addSoftKeyTouchArea");
        Result<Map<Integer, ArrayList<Integer>>> result = ImeiEngine.nativeEngineAddKeyboardArea(mPtr, touchAreaMap);
        PerfTracer.end("imecore.addSoftKeyTouchArea", 40);
        return result;
    }

    public Result<Integer> cleanAllMemorizedWord() {
        PerfTracer.begin("CommonCore.engine_clean_all_memory");
        Result<Integer> result = ImeiEngine.nativeEngineCleanAllMemory(mPtr);
        PerfTracer.end("CommonCore.engine_clean_all_memory", 20);
        return result;
    }

    public Result<Integer> cleanInternalMemorizedWord() {
        PerfTracer.begin("CommonCore.engine_clean_internal_memory");
        Result<Integer> result = ImeiEngine.nativeEngineCleanInternalMemory(mPtr);
        PerfTracer.end("CommonCore.engine_clean_internal_memory", 20);
        return result;
    }

    /**
     * Raw handle, -1 until init has created the engine.
     */
    public long getmPtr() {
        return mPtr;
    }

    public Result<Integer> count(String operateType) {
        PerfTracer.begin("imecore.count");
        Result<Integer> result = ImeiEngine.nativeEngineCount(mPtr, operateType);
        PerfTracer.end("imecore.count", 20);
        return result;
    }

    /**
     * Private, so the holder's INSTANCE is the only instance reachable through getInstance.
     */
    private CommonCore() {
    }

    public boolean setClientKeyboardType(int keyboardType) {
        PerfTracer.begin("imecore.cursorWordsRecordSetKeyboardType");
        boolean result = ImeiEngine.nativeSetClientKeyboardType(mPtr, keyboardType);
        PerfTracer.end("imecore.cursorWordsRecordSetKeyboardType", 20);
        return result;
    }

    public int setRecommendSwitch(boolean isCanRecommend) {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineSetRecommendSwitch(mPtr, isCanRecommend);
        }
        return -1;
    }

    public int setIndustryMode(boolean isOpenIndustryMode) {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineSetIndustryMode(mPtr, isOpenIndustryMode);
        }
        return -1;
    }

    public int setNexLocalMode(boolean isOpenNexLocal) {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineSetNexLocalMode(mPtr, isOpenNexLocal);
        }
        return -1;
    }

    /**
     * Sets VKeyUtils.debug to the switch value whenever the handle is valid, whatever the native
     * call returns; an unset handle leaves both untouched.
     */
    public int setTraditionalSwitch(boolean isCanTraditional) {
        if (isEnginePtrValid()) {
            int result = ImeiEngine.nativeEngineSetTraditionalSwitch(mPtr, isCanTraditional);
            VKeyUtils.debug = isCanTraditional;
            Logger.d(4, TAG, "setTraditionalSwitch traditional:" + isCanTraditional);
            return result;
        }
        return -1;
    }

    public Result<Integer> memorizedWordFileRename(final String newName) {
        PerfTracer.begin("CommonCore.engine_memory_file_rename");
        Result<Integer> result = ImeiEngine.nativeEngineMemoryFileRename(mPtr, newName);
        PerfTracer.end("CommonCore.engine_memory_file_rename", 20);
        return result;
    }

    public Result<Integer> memorizedWordFileRetrieve(final String oldName) {
        PerfTracer.begin("CommonCore.engine_memory_file_retrieve");
        Result<Integer> result = ImeiEngine.nativeEngineMemoryFileRetrieve(mPtr, oldName);
        PerfTracer.end("CommonCore.engine_memory_file_retrieve", 20);
        return result;
    }

    public boolean notify_sync_status(int stage, boolean finished) {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineNotifySyncStatus(mPtr, stage, finished);
        }
        return false;
    }

    public boolean updateNativeDebugMode(boolean enable) {
        return ImeiEngine.nativeUpdateNativeDebugMode(enable);
    }

    /**
     * A null word gives false; mPtr is not checked before the native delete.
     */
    public boolean deleteSelfMadeWord(WordInfo word, int isPhysicalDelete) {
        if (word != null) {
            return ImeiEngine.nativeEngineDeleteSelfMadeWord(mPtr, word, isPhysicalDelete);
        }
        return false;
    }

    public boolean loadWordManagerSpecial(int[] dictTypes) {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineLoadWordManagerSpecial(mPtr, dictTypes);
        }
        return false;
    }

    public boolean removeWordManagerSpecial(int[] dictTypes) {
        if (isEnginePtrValid()) {
            return ImeiEngine.nativeEngineRemoveWordManagerSpecial(mPtr, dictTypes);
        }
        return false;
    }

    /**
     * Throws when nativeEngineInit reports failure, which stops init before PerfTracer.finish
     * runs.
     */
    private void handleEngineInit() {
        boolean initResult = ImeiEngine.nativeEngineInit(mPtr);
        Logger.d(4, TAG, "engine_init=" + initResult);
        if (!initResult) {
            throw new IllegalStateException("engine_init failed, initResult=" + false);
        }
    }

    /**
     * Runs the same install as initFiles against a freshly resolved sys directory, but does not
     * update the stored version keys.
     */
    private boolean retryCopyModels(Context context) {
        final File configFile = getSysDir(context);
        boolean retryRet = installSysFiles(context, configFile);
        return retryRet;
    }

    /**
     * ensureDir's result is ignored; a directory that could not be created shows up later as
     * failed copies or unreadable files.
     */
    private File getSysDir(Context context) {
        File sysFileDir;
        sysFileDir = new File(context.getFilesDir(), SYS_FILE_DIR_NAME);
        ErrorReporter.ensureDir(sysFileDir);
        return sysFileDir;
    }

    /**
     * ret starts true, so it stays true only if every folder's directory is ensured and its assets
     * copied. The loop stops at the first failure and leaves earlier folders in place. Example:
     * conf copies, then the model copy fails, so the result is false and conf is already on disk.
     */
    private static boolean installSysFiles(Context context, File sysDir) {
        PerfTracer.begin("imecore.installModels");
        boolean ret = true;
        for (String copyDir : COPY_ASSET_DIR_NAME) {
            final File destDir = new File(sysDir, copyDir);
            Logger.d(4, TAG, "installSysFiles, copyDir=" + copyDir + ", destDir=" + destDir.getAbsolutePath());
            ret = ErrorReporter.ensureDir(destDir);
            if (ret) {
                ret = ErrorReporter.copyAssets(context, copyDir, destDir.getAbsolutePath());
                if (!ret) {
                    break;
                }
            } else {
                break;
            }
        }
        Logger.d(4, TAG, "installSysFiles, installRet=" + ret);
        PerfTracer.end("imecore.installModels", 100);
        return ret;
    }
}
