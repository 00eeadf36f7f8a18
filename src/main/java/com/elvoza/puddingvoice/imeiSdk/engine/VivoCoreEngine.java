/*
 * Routes input-method engine calls to one of three targets: the currently loaded main model, a
 * secondary model, or a vendor delegate. The secondary model serves handwriting decoding when its
 * flag is false, and the secondary candidate list and its selection. loadCoreModel must run before
 * any model-backed call has an effect. It unloads the previous main model, builds a new one from
 * the core type and records each type's init status, which isLoadedByType reads back. Two shared
 * flags gate typing: isAdd blocks addChar once the origin code list reaches 63 points. isShow lets
 * updateAddFlag show the over-length toast once after a key was accepted.
 */
package com.elvoza.puddingvoice.imeiSdk.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import com.elvoza.puddingvoice.R;
import com.elvoza.puddingvoice.bean.ComposingInfo;
import com.elvoza.puddingvoice.bean.DeletedWordInfo;
import com.elvoza.puddingvoice.bean.KeyInfo;
import com.elvoza.puddingvoice.bean.NativeTimecostInfo;
import com.elvoza.puddingvoice.bean.Point;
import com.elvoza.puddingvoice.bean.StatusInfo;
import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.imeiSdk.api.EnglishConfig;
import com.elvoza.puddingvoice.imeiSdk.api.ICandidateWord;
import com.elvoza.puddingvoice.imeiSdk.api.ICharInput;
import com.elvoza.puddingvoice.imeiSdk.api.ICloudWord;
import com.elvoza.puddingvoice.imeiSdk.api.IComposeEdit;
import com.elvoza.puddingvoice.imeiSdk.api.IDataInserter;
import com.elvoza.puddingvoice.imeiSdk.api.IHandWrite;
import com.elvoza.puddingvoice.imeiSdk.api.IPinyin;
import com.elvoza.puddingvoice.imeiSdk.api.IPinyinInterfaces;
import com.elvoza.puddingvoice.imeiSdk.api.IRememberWord;
import com.elvoza.puddingvoice.imeiSdk.api.ShuangpinConfig;
import com.elvoza.puddingvoice.imeiSdk.core.CoreEngineUtilKtKt;
import com.elvoza.puddingvoice.imeiSdk.model.BaseModel;
import com.elvoza.puddingvoice.imeiSdk.model.CoreConfig;
import com.elvoza.puddingvoice.imeiSdk.model.English26Model;
import com.elvoza.puddingvoice.imeiSdk.model.FuzzyItem;
import com.elvoza.puddingvoice.imeiSdk.model.Pinyin26Model;
import com.elvoza.puddingvoice.imeiSdk.model.PinyinBaseModel;
import com.elvoza.puddingvoice.imeiSdk.model.StrokesModel;
import com.elvoza.puddingvoice.utils.ToastHelper;
import com.elvoza.puddingvoice.utils.ToastRunnable;
import com.elvoza.puddingvoice.utils.PerfTracer;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Every model-backed method copies the volatile model field into a local first, so one call works
 * against a single model even if loadCoreModel swaps the field meanwhile. It then checks for null
 * and for an interface or core type, and otherwise returns a neutral default (null, false, 0, -1,
 * "" or a new empty list). Types 0, 1 and 9 are treated as the pinyin family, and the code casts
 * them to PinyinBaseModel; type 2 is cast to StrokesModel.
 */
public class VivoCoreEngine implements ICoreEngine {
    private static final String TAG = "VivoCoreEngine";

    /**
     * 内核厂商代理
     */
    private IVendorCoreDelegate mVendorDelegate;

    /**
     * 上下文
     */
    private final Context mContext;

    /**
     * 当前加载的输入法引擎
     */
    private int mMainCoreType = -1;
    /**
     * Core type of the secondary model, where -1 means none; unloadCoreModel(2) does nothing while
     * it is -1.
     */
    private int mSecondCoreType = -1;
    /**
     * 当前主引擎模型
     */
    private volatile BaseModel mCoreModel;
    /**
     * 辅助引擎模型，用于手写识别
     */
    private volatile BaseModel mSecondCoreModel;

    /**
     * 记录各引擎类型的初始化状态
     */
    private final SparseArray<Integer> mCoreTypeInitStatus = new SparseArray<>();

    /**
     * Init status per core type for the secondary model, mirroring mCoreTypeInitStatus. In both
     * tables 0 means loaded (the only value isLoadedByType accepts), -1 means unloaded by
     * unloadCoreModel, and any other value is whatever onInit returned.
     */
    private final SparseArray<Integer> mSecondCoreTypeInitStatus = new SparseArray<>();

    /**
     * True while more keys may be composed. It is recomputed from the origin code list size
     * against 63 by updateAddFlag and deleteChar, and set back to true by reset and by a
     * successful selectCandidate. isOverLong returns it unchanged, so that method yields true when
     * input is still accepted.
     */
    private boolean isAdd = true;
    /**
     * Armed by each accepted addChar and cleared by loadCoreModel and after the toast, so the
     * input-limit toast appears at most once per run of accepted keys.
     */
    private boolean isShow = false;
    /**
     * 是否为繁体
     */
    boolean isTraditional;
    /**
     * Last English config applied; setConfig compares the English core type with it so the
     * delegate is only told about real changes.
     */
    private EnglishConfig mEnglishConfig = new EnglishConfig();

    /**
     * Only the delegate is created here; no model exists until loadCoreModel, so until then
     * model-backed calls return their defaults.
     */
    public VivoCoreEngine(Context context) {
        mContext = context;
        mVendorDelegate = new VivoCoreDelegateImpl();
        Logger.log(4, TAG, "VivoCoreEngine created");
    }

    /**
     * 根据引擎核心类型创建模型
     *
     * @param coreType 引擎核心类型
     */
    private BaseModel prepareCoreModelByCoreType(int coreType) {
        // 选择初始化内核
        if (coreType == 0) {
            // Only type 0 builds a pinyin model; types 3, 4 and 5 share English26Model. Any other
            // type yields null, which leaves mCoreModel null after loadCoreModel, so every
            // model-backed call falls back to its default.
            return new Pinyin26Model(mContext);
        } else if (coreType == 5 || coreType == 3 || coreType == 4) {
            return new English26Model();
        }
        // 错误的语言类型
        return null;
    }

    /**
     * Re-runs the candidate query on pinyin-family models so the list reflects dictionary changes;
     * deleteSelfMadeWord calls it before rebuilding the composing text.
     */
    private void queryCandidateAgain() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        }
        int coreType = checkCoreModel.getCoreType();
        if (coreType == 0 || coreType == 1 || coreType == 9) {
            ((PinyinBaseModel) checkCoreModel).queryCandidateAgain();
        }
    }

    @Override
    public void addCandidateAt(int n, WordInfo wordInfo) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null || !(checkCoreModel instanceof ICandidateWord)) {
            return;
        }
        ArrayList<WordInfo> wordList = ((ICandidateWord) checkCoreModel).getCandidateList();
        // Inserts directly into the model's own list. n may equal the size, which appends; e.g.
        // with 5 candidates n=5 appends, while n=6 or a negative n is silently ignored.
        if (wordList != null && n >= 0 && n <= wordList.size()) {
            wordList.add(n, wordInfo);
        }
    }

    @Override
    public void addChar(KeyInfo key) {
        // Single-argument form; forwards with mode 0.
        addChar(key, 0);
    }

    @Override
    public void addDataInserter(IDataInserter dataInserter) {
        // Inserters are registered with the ClientDataInserter singleton instead of the model, so
        // registration does not depend on which model is loaded.
        ClientDataInserter.getInstance().addDataInserter(dataInserter);
    }

    @Override
    public boolean addEmojiConfig(String jsonPath) {
        return mVendorDelegate.addEmojiConfig(jsonPath);
    }

    @Override
    public void addExtractSelfMadeWords(String word, String code) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        }
        if ((checkCoreModel instanceof IPinyinInterfaces.Memory)) {
            ((IPinyinInterfaces.Memory) checkCoreModel).addExtractSelfMadeWords(word, code);
        }
    }

    @Override
    public void addItemToRecommends(String recommendWord, boolean clear, boolean z2) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        } else {
            checkCoreModel.addItemToRecommends(recommendWord, clear);
        }
    }

    @Override
    public void addMemoryWord(WordInfo wordInfo) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        }
        int coreType = checkCoreModel.getCoreType();
        if (coreType == 0 || coreType == 1 || coreType == 9) {
            ((PinyinBaseModel) checkCoreModel).addMemoryWord(wordInfo);
        }
    }

    @Override
    public boolean addSoftKeyTouchArea(Map<Integer, ArrayList<Integer>> map) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return false;
        }
        // Returns false both when no model is loaded and when the model has no touch-area support,
        // so false alone does not tell the two apart.
        if (checkCoreModel instanceof IPinyinInterfaces.TouchArea) {
            return ((IPinyinInterfaces.TouchArea) checkCoreModel).addSoftKeyTouchArea(map);
        }
        return false;
    }

    @Override
    public Integer cleanAllMemorizedWord() {
        return mVendorDelegate.cleanAllMemorizedWord();
    }

    @Override
    public Integer cleanInternalMemorizedWord() {
        return mVendorDelegate.cleanInternalMemorizedWord();
    }

    @Override
    public void clearCandidateList() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        }
        if (!(checkCoreModel instanceof ICandidateWord)) {
            return;
        }
        List<WordInfo> wordList = ((ICandidateWord) checkCoreModel).getCandidateList();
        // Clears the model's list in place, so a list obtained earlier from getCandidateList also
        // appears empty afterwards.
        wordList.clear();
    }

    @Override
    public void clearCommittedHistory() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        } else {
            checkCoreModel.clearCommittedHistory();
        }
    }

    @Override
    public void clearMemoryContextList() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        }
        int coreType = checkCoreModel.getCoreType();
        // Unlike most pinyin-family calls here, type 9 is not included.
        if ((coreType == 0 || coreType == 1)) {
            ((PinyinBaseModel) checkCoreModel).clearMemoryContextList();
        }
    }

    @Override
    public void clearQueryContext(boolean clearPinyinCore) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        }
        Logger.trace(5);
        // Dispatches by class rather than core type; the strokes variant takes no flag, so
        // clearPinyinCore only reaches pinyin models.
        if ((checkCoreModel instanceof PinyinBaseModel)) {
            ((PinyinBaseModel) checkCoreModel).clearQueryContext(clearPinyinCore);
        } else if (checkCoreModel instanceof StrokesModel) {
            ((StrokesModel) checkCoreModel).clearQueryContext();
        }
    }

    @Override
    public void clearRecommendCache() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        }
        int coreType = checkCoreModel.getCoreType();
        if (coreType == 0 || coreType == 1 || coreType == 9) {
            ((PinyinBaseModel) checkCoreModel).clearRecommendCache();
        }
    }

    @Override
    public boolean configFuzzyList(ArrayList<FuzzyItem> arrayList) {
        return mVendorDelegate.configFuzzyList(arrayList);
    }

    @Override
    public boolean decodeHandwriting(int[] points, String str, boolean z) {
        BaseModel model = null;
        // z picks the target: true uses the main model, false the secondary one. z is also passed
        // on to the model's decodeHandwriting.
        if (z) {
            model = mCoreModel;
        } else {
            model = mSecondCoreModel;
        }
        if (model == null) {
            return false;
        }

        if ((model instanceof IHandWrite)) {
            return ((IHandWrite) model).decodeHandwriting(points, str, z);
        }
        return false;
    }

    @Override
    public void deleteChar() {
        deleteChar(0);
    }

    @Override
    public void deleteCursorWordsRecordWords(int wordCount, int count) {
        mVendorDelegate.cursorWordsRecordDeleteWords(wordCount, count);
    }

    @Override
    public void deleteMemoryWord(int n, int n2, boolean b1) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        }
        // Pinyin-family types and type 2 (strokes) delete from memory; every other type ignores
        // the call.
        switch (checkCoreModel.getCoreType()) {
            case 0:
            case 1:
            case 9:
                ((PinyinBaseModel) checkCoreModel).deleteMemoryWord(n, n2, b1);
                return;
            case 2:
                ((StrokesModel) checkCoreModel).deleteMemoryWord(n, n2, b1);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean deleteSelfMadeWord(WordInfo wordInfo, int n) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return false;
        }

        // The candidate at position n is removed from the displayed list before the delegate
        // deletes the word itself. Afterwards the candidates are re-queried and the composing text
        // rebuilt, so the view matches the dictionary. The returned value is the delegate's result
        // alone.
        if ((checkCoreModel instanceof ICandidateWord)) {
            ((ICandidateWord) checkCoreModel).removeCandidateListByPosition(n);
        }
        boolean ret = mVendorDelegate.deleteSelfMadeWord(wordInfo, n);

        queryCandidateAgain();
        synthesisComposing();
        return ret;
    }

    @Override
    public void doMemoryEnglishWord(WordInfo wordInfo) {
        mVendorDelegate.doMemoryEnglishWord(wordInfo);
    }

    @Override
    public boolean doMemoryLocalWord(List<WordInfo> list) {
        return mVendorDelegate.doMemoryLocalWord(list);
    }

    @Override
    public void doMemoryPinyinWord(String pinyin) {
        mVendorDelegate.doMemoryPinyinWord(pinyin);
    }

    @Override
    public void doRecommend(boolean refresh) {
        // Forwards with no deleted-word list; only pinyin-family models would receive one anyway.
        doRecommend(refresh, null);
    }

    @Override
    public ComposingInfo engineQueryAlign(WordInfo wordInfo) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return null;
        }
        if (checkCoreModel instanceof IPinyin) {
            return ((IPinyin) checkCoreModel).engineQueryAlign(wordInfo);
        }
        return null;
    }

    @Override
    public void extractSelfMadeWords() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        }
        if ((checkCoreModel instanceof IPinyinInterfaces.Memory)) {
            ((IPinyinInterfaces.Memory) checkCoreModel).extractSelfMadeWords();
        }
    }

    @Override
    public ArrayList<WordInfo> getCandidateList() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel != null) {
            if (checkCoreModel instanceof ICandidateWord) {
                return ((ICandidateWord) checkCoreModel).getCandidateList();
            }
        }
        // With a capable model this returns the model's live list, the same one addCandidateAt,
        // clearCandidateList and updateCandidateList change. Otherwise it returns a fresh empty
        // list, so changes to it reach no model.
        return new ArrayList<WordInfo>();
    }

    @Override
    public ArrayList<String> getCommittedHistory() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel != null) {
            return checkCoreModel.getCommittedHistory();
        }
        return new ArrayList<String>();
    }

    @Override
    public ComposingInfo getComposingInfo() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return null;
        } else {
            if (!(checkCoreModel instanceof ICharInput)) {
                return null;
            } else {
                return ((ICharInput) checkCoreModel).getComposingInfo();
            }
        }
    }

    @Override
    public int getCorePresentType() {
        // Returns the last requested main type, which is set even when no model could be built for
        // it.
        return mMainCoreType;
    }

    @Override
    public int getCurrentStatus() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return 0;
        } else {
            switch (checkCoreModel.getCoreType()) {
                case 0:
                case 1:
                case 9:
                    // No break: a pinyin-family model without multilevel candidates falls through
                    // to the default and yields 0, so -1 is returned only in the multilevel case.
                    if (checkCoreModel.isMultilevelCandidate()) {
                        return -1;
                    }
                default:
                    return 0;
            }
        }
    }

    @Override
    public List<String> getFeatureWordsId(int type) {
        return mVendorDelegate.getFeatureWordsId(type);
    }

    @Override
    public Map<String, String> getFeatureWordsVersion() {
        return mVendorDelegate.getFeatureWordsVersion();
    }

    @Override
    public WordInfo getHighLightCandidate() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return null;
        } else {
            if ((checkCoreModel instanceof StrokesModel)) {
                return ((StrokesModel) checkCoreModel).getHighLightCandidate();
            }
            return null;
        }
    }

    @Override
    public int getHighLightedLength() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return 0;
        }
        if ((checkCoreModel instanceof ICharInput)) {
            return ((ICharInput) checkCoreModel).getHighLightedLength();
        }
        return 0;
    }

    @Override
    public List<WordInfo> getLocalCornerWordList() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return new ArrayList<WordInfo>();
        }
        switch (checkCoreModel.getCoreType()) {
            case 0:
            case 1:
            case 9:
                return ((PinyinBaseModel) checkCoreModel).getLocalCornerWordList();
            default:
                return new ArrayList<WordInfo>();
        }
    }

    @Override
    public ArrayList<String> getMemoryInfoForTest() {
        return mVendorDelegate.getMemoryInfoForTest();
    }

    @Override
    public String getMemoryJson(int type, int num, String text) {
        return mVendorDelegate.getMemoryJson(type, num, text);
    }

    @Override
    public WordInfo getMergeBeforeFirstWord() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return null;
        }
        if ((checkCoreModel instanceof ICloudWord)) {
            return ((ICloudWord) checkCoreModel).getMergeBeforeFirstWord();
        }
        return null;
    }

    @Override
    public String getOperationWordsVersion(int type) {
        return mVendorDelegate.getOperationWordsVersion(type);
    }

    @Override
    public ArrayList<String> getPinyinList() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel != null) {
            if ((checkCoreModel instanceof IPinyin)) {
                return ((IPinyin) checkCoreModel).getPinyinList();
            }
        }
        return new ArrayList<String>();
    }

    @Override
    public String getQueryCode() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return "";
        }
        // Concatenates the code of each origin Point in order, e.g. points with codes n, i, h, a,
        // o yield "nihao". A null or empty list yields "".
        List<Point> ruleWordInfoList = checkCoreModel.getOriginCodeList();
        if (ruleWordInfoList == null || ruleWordInfoList.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < ruleWordInfoList.size(); n++) {
            sb.append((ruleWordInfoList.get(n)).code);
        }
        return sb.toString();
    }

    @Override
    public NativeTimecostInfo getQueryTimecostInfo() {
        return mVendorDelegate.getQueryTimecostInfo();
    }

    @Override
    public NativeTimecostInfo getRecommendTimecostInfo() {
        return mVendorDelegate.getRecommendTimecostInfo();
    }

    @Override
    public ArrayList<String> getRecommends() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel != null) {
            return checkCoreModel.getRecommends();
        }
        return new ArrayList<String>();
    }

    @Override
    public String getRemainingInput() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return "";
        }
        if (checkCoreModel instanceof IPinyinInterfaces.Basic) {
            return ((IPinyinInterfaces.Basic) checkCoreModel).getRemainingInput();
        }
        return "";
    }

    @Override
    public ArrayList<WordInfo> getSecondaryCandidateList() {
        // Reads the secondary model, which holds handwriting results separate from the main
        // candidate list.
        BaseModel checkSecondCoreModel = mSecondCoreModel;
        if (checkSecondCoreModel != null && checkSecondCoreModel instanceof ICandidateWord) {
            return ((ICandidateWord) checkSecondCoreModel).getCandidateList();
        }
        return new ArrayList<WordInfo>();
    }

    @Override
    public Map<Integer, ArrayList<Integer>> getSoftKeyTouchArea() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return null;
        }
        if ((checkCoreModel instanceof IPinyinInterfaces.TouchArea)) {
            return ((IPinyinInterfaces.TouchArea) checkCoreModel).getSoftKeyTouchArea();
        }
        return null;
    }

    @Override
    public StatusInfo[] getStatusInfo() {
        return mVendorDelegate.getStatusInfo();
    }

    @Override
    public boolean haveNextPage() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return false;
        } else {
            if ((checkCoreModel instanceof ICandidateWord)) {
                return ((ICandidateWord) checkCoreModel).haveNextPage();
            }

            return false;
        }
    }

    @Override
    public int hwMemoryBackspace() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return 0;
        } else {
            if ((checkCoreModel instanceof IHandWrite)) {
                return ((IHandWrite) checkCoreModel).hwMemoryBackspace();
            }
            return 0;
        }
    }

    @Override
    public int hwMemoryUpdate(String str, String str2, int k1) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return 0;
        } else {
            if ((checkCoreModel instanceof IHandWrite)) {
                return ((IHandWrite) checkCoreModel).hwMemoryUpdate(str, str2, k1);
            }
            return 0;
        }
    }

    @Override
    public void initClientWord(Context context) {
    }

    @Override
    public void initCursorWordsRecord(int i) {
        mVendorDelegate.cursorWordsRecordInit(i);
    }

    @Override
    public boolean insertCloudWord(List<? extends WordInfo> list, long timeThreshold) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return false;
        }
        if ((checkCoreModel instanceof ICloudWord)) {
            return ((ICloudWord) checkCoreModel).insertCloudWord(list, timeThreshold);
        }
        return false;
    }

    @Override
    public void insertCloudWordToQueryContext(String word) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        } else {
            if ((checkCoreModel instanceof ICloudWord)) {
                ((ICloudWord) checkCoreModel).insertCloudWordToQueryContext(word);
            }
        }
    }

    @Override
    public void insertCursorWordsRecordPaste(int cursor, int length) {
        mVendorDelegate.cursorWordsRecordInsertPaste(cursor, length);
    }

    @Override
    public void insertCursorWordsRecordWord(WordInfo wordInfo, int i) {
        mVendorDelegate.cursorWordsRecordInsertWord(wordInfo, i);
    }

    @Override
    public boolean isFindNameModel() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel != null) {
            if ((checkCoreModel instanceof IPinyinInterfaces.NameSearch)) {
                return ((IPinyinInterfaces.NameSearch) checkCoreModel).isFindNameModel();
            }
        }
        return false;
    }

    @Override
    public boolean isInputCompleted() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel != null) {
            if ((checkCoreModel instanceof ICharInput)) {
                return ((ICharInput) checkCoreModel).isInputCompleted();
            }
        }
        // With no model, or a model without char input, input counts as completed, so callers
        // treat the state as idle.
        return true;
    }

    @Override
    public boolean isInputCompleted2() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return true;
        }
        if ((checkCoreModel instanceof ICharInput)) {
            return ((ICharInput) checkCoreModel).isInputCompleted2();
        }
        return true;
    }

    @Override
    public boolean isLoadedByType(int type, int loadFlag) {
        SparseArray<Integer> coreTypeInitStatus = null;
        // loadFlag 1 checks the main table and any other value checks the secondary one. Only a
        // stored 0 counts as loaded; e.g. after unloadCoreModel stores -1, or for a type never
        // loaded, the answer is false.
        if (loadFlag == 1) {
            coreTypeInitStatus = mCoreTypeInitStatus;
        } else {
            coreTypeInitStatus = mSecondCoreTypeInitStatus;
        }
        Integer integer = coreTypeInitStatus.get(type);
        return integer != null && integer == 0;
    }

    @Override
    public boolean isOverLong() {
        return isAdd;
    }

    @Override
    public boolean isRecommend() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel != null) {
            return checkCoreModel.isRecommend();
        }

        return false;
    }

    @Override
    public boolean isShowFindName() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel != null) {
            if ((checkCoreModel instanceof IPinyinInterfaces.NameSearch)) {
                return ((IPinyinInterfaces.NameSearch) checkCoreModel).isShowFindName();
            }
            return false;
        }
        return false;
    }

    @Override
    public int loadCoreModel(CoreConfig coreConfig) {
        // The calling thread is only logged and not enforced; off the main thread Logger.trace is
        // called as well.
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        Logger.log(4, "VivoCoreEngine", "loadCoreModel main:" + isMainThread);
        if (!isMainThread) {
            Logger.trace(12);
        }
        int coreType = coreConfig.getCoreType();
        int modelType = coreConfig.getModelType();
        String modelDir = coreConfig.getModelDir();
        int status = -1;

        // modelType 1 loads the main model and 3 loads English typo correction through the
        // delegate. Any other value loads nothing and returns -1.
        switch (modelType) {
            case 1:
                // 主模型
                Integer integer = mCoreTypeInitStatus.get(coreType);
                if (integer != null) {
                    status = integer;
                }
                // Skips reloading when the same type is already main and reported 0. E.g. loading
                // type 0 twice: the second call finds status 0 and returns 0 without unloading or
                // re-initialising.
                if (mMainCoreType == coreType && status == 0) {
                    break;
                }
                Logger.log(4, TAG, "loadCoreModel mMainCoreType=" + mMainCoreType + ",coreType=" + coreType + ",modelDir=" + modelDir + ",isInit=" + status);
                // Must run before mMainCoreType is overwritten, because unloadCoreModel(1) looks
                // up and destroys the model of the previous type.
                unloadCoreModel(1);

                mMainCoreType = coreType;
                isShow = false;
                mCoreModel = prepareCoreModelByCoreType(mMainCoreType);
                // When no model can be built, nothing is recorded and status keeps its earlier
                // value. For a never-loaded type that is -1, which is what the call returns.
                if (mCoreModel != null) {
                    status = mCoreModel.onInit(coreConfig);
                    mCoreTypeInitStatus.put(coreType, status);
                }
                Objects.toString(mCoreModel);
                // The delegate's keyboard type follows the requested core type even when model
                // creation failed.
                setClientKeyboardType(CoreEngineUtilKtKt.mapCoreTypeToCursorKeyboardType(coreType));
                break;
            case 3:
                // 英文纠错模型
                status = mVendorDelegate.loadEnglishTypoCorrectionModel();
                Logger.log(4, TAG, "loadEnglishTypoCorrectionModel");
                break;
            default:
                break;
        }
        return status;
    }

    @Override
    public boolean loadFeatureWords(ArrayList<String> list, int n, int n2, Map<String, String> map) {
        return mVendorDelegate.loadFeatureWords(list, n, n2, map);
    }

    @Override
    public boolean loadOperationWords(ArrayList<String> list, int n, int n2, int n3) {
        return mVendorDelegate.loadOperationWords(list, n, n2, n3);
    }

    @Override
    public Integer memorizedWordFileRename(String oldFilePath) {
        return mVendorDelegate.memorizedWordFileRename(oldFilePath);
    }

    @Override
    public Integer memorizedWordFileRetrieve(String oldFilePath) {
        return mVendorDelegate.memorizedWordFileRetrieve(oldFilePath);
    }

    @Override
    public void openOrCloseFormFillSwitch(boolean enable) {
        mVendorDelegate.openOrCloseFormFillSwitch(enable);
    }

    @Override
    public void openOrCloseWord(int n, boolean b) {
        Logger.log(4, TAG, "openOrCloseWord: " + n + " - " + b);
        mVendorDelegate.openOrCloseWord(n, b);
    }

    @Override
    public boolean operateWordinfoList(List<WordInfo> list, int n, int n2) {
        return mVendorDelegate.operateWordinfoList(list, n, n2);
    }

    @Override
    public void queryMore() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        } else {
            if ((checkCoreModel instanceof ICandidateWord)) {
                ((ICandidateWord) checkCoreModel).queryMore();
            }
        }
    }

    @Override
    public boolean queryPersonName(boolean invokeGetPinyinList, boolean singleName) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel != null) {
            if ((checkCoreModel instanceof IPinyinInterfaces.NameSearch)) {
                return ((IPinyinInterfaces.NameSearch) checkCoreModel).queryPersonName(invokeGetPinyinList, singleName);
            }
        }
        return false;
    }

    @Override
    public boolean refreshDynamic() {
        return mVendorDelegate.refreshDynamic();
    }

    @Override
    public void refreshRememberWords() {
        mVendorDelegate.refreshRememberWords();
    }

    @Override
    public boolean reloadMemoryModel() {
        return mVendorDelegate.reloadMemoryModel();
    }

    @Override
    public void removeDataInserter(IDataInserter dataInserter) {
        ClientDataInserter.getInstance().removeDataInserter(dataInserter);
    }

    @Override
    public void reset(boolean clearEngine) {
        Logger.log(4, TAG, " clearAll isCleaEngine =" + clearEngine);
        // isAdd is restored before the null check, so it is re-enabled even when no model is
        // loaded.
        isAdd = true;
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        }
        checkCoreModel.reset(clearEngine);
    }

    @Override
    public void rollBack(int n) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        }
        if ((checkCoreModel instanceof ICharInput)) {
            ((ICharInput) checkCoreModel).rollBack(n);
        }
    }

    @Override
    public WordInfo selectCandidate(WordInfo wordInfo, int n) {
        PerfTracer.start("VivoCoreEngine.selectCs");
        BaseModel checkCoreModel = mCoreModel;
        WordInfo wordInfo1 = null;
        if (checkCoreModel != null) {
            if ((checkCoreModel instanceof ICandidateWord)) {
                wordInfo1 = ((ICandidateWord) checkCoreModel).selectCandidate(wordInfo, n);
                String tag = Logger.defaultTag;
                // A successful selection ends the composition, so input is allowed again even if
                // the limit had been reached.
                if (wordInfo1 != null) {
                    isAdd = true;
                }
            }
        }
        PerfTracer.end("VivoCoreEngine.selectCs", 20L);
        return wordInfo1;
    }

    @Override
    public void selectPinyinIndex(int n) {
        // Negative indexes return before anything is reported or selected.
        if (n < 0) {
            new StringBuilder("selectPinyinIndex index<0 ").append(n);
            String tag = Logger.defaultTag;
            return;
        }
        // The pinyin is read and reported before the model applies the selection, so it comes from
        // the list as it was before selecting.
        if (getPinyinList() != null && getPinyinList().size() > n) {
            String str = getPinyinList().get(n);
            reportSelectePy(n, str);
        }

        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        }

        if ((checkCoreModel instanceof IPinyin)) {
            String tag = Logger.defaultTag;
            ((IPinyin) checkCoreModel).selectPinyinIndex(n);
        }
    }

    @Override
    public WordInfo selectSecondaryCandidate(WordInfo word) {
        BaseModel checkSecondCoreModel = mSecondCoreModel;
        if (checkSecondCoreModel != null) {
            if (checkSecondCoreModel instanceof ICandidateWord) {
                // Secondary selection always passes index 0 to the model.
                return ((ICandidateWord) checkSecondCoreModel).selectCandidate(word, 0);
            }
        }
        return null;
    }

    @Override
    public void setClientKeyboardType(int n) {
        mVendorDelegate.setClientKeyboardType(n);
    }

    @Override
    public void setConfig(KeyboardConfig keyboardConfig) {
        Logger.log(4, TAG, "setConfig config=" + keyboardConfig);
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        } else {
            final int coreType = checkCoreModel.getCoreType();
            // A Shuangpin config applies only to a type-9 model. A scheme of -1 leaves the scheme
            // unchanged, and a null alignment switch leaves alignment unchanged.
            if (keyboardConfig instanceof ShuangpinConfig
                    && coreType == 9) {
                ShuangpinConfig config = (ShuangpinConfig) keyboardConfig;
                if (config.getScheme() != -1) {
                    ((PinyinBaseModel) checkCoreModel).setShuangpinScheme(config.getScheme());
                }
                if (config.getAlignmentSwitch() != null) {
                    ((PinyinBaseModel) checkCoreModel).enableShuangpinDecodedAlignment(config.getAlignmentSwitch());
                }
                Logger.log(4, TAG, "setConfig shuangpin config");
            } else if ((coreType == 5
                    || coreType == 4
                    || coreType == 3)
                    && keyboardConfig instanceof EnglishConfig) {
                EnglishConfig engConfig = (EnglishConfig) keyboardConfig;
                // The delegate is updated only when the English core type differs from the stored
                // config. E.g. applying the same type twice updates it once, and the stored config
                // object is not replaced in that case.
                if (engConfig.getEngCoreType() != mEnglishConfig.getEngCoreType()) {
                    mEnglishConfig = engConfig;
                    mVendorDelegate.setEngineKeyboardType(engConfig.getEngCoreType());
                }
                Logger.log(4, TAG, "setConfig eng config");
            }
        }
    }

    @Override
    public void setEditMode(boolean editMode) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        } else {
            if ((checkCoreModel instanceof IComposeEdit)) {
                ((IComposeEdit) checkCoreModel).setEditMode(editMode);
            }
        }
    }

    @Override
    public void setEmojiSwitch(boolean enabled) {
        mVendorDelegate.setEmojiSwitch(enabled);
    }

    @Override
    public boolean setExtraParameter(String extraParameter) {
        return mVendorDelegate.setExtraParameter(extraParameter);
    }

    @Override
    public void setFindNameModel(boolean findNameModel) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        } else {
            if ((checkCoreModel instanceof IPinyinInterfaces.NameSearch)) {
                ((IPinyinInterfaces.NameSearch) checkCoreModel).setFindNameModel(findNameModel);
                // Entering name mode refreshes the pinyin list; leaving it does not.
                if (findNameModel && (checkCoreModel instanceof IPinyinInterfaces.Basic)) {
                    ((IPinyinInterfaces.Basic) checkCoreModel).updatePinyinList();
                }
            }
        }
    }

    @Override
    public void setFormFillName(String packageName) {
    }

    @Override
    public int setIndustryMode(boolean industryMode) {
        return mVendorDelegate.setIndustryMode(industryMode);
    }

    @Override
    public void setLastKeyNotUp(boolean lastKeyNotUp) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        }
        int coreType = checkCoreModel.getCoreType();
        // Only types 0 and 1 take this flag; type 9 and all other types ignore it.
        if (coreType == 0 || coreType == 1) {
            ((PinyinBaseModel) checkCoreModel).setLastKeyNotUp(lastKeyNotUp);
        }
    }

    /**
     * 设置手写使用的记忆词
     */
    @Override
    public int setMemoryHandWrite(String addWordPath, String disableWordKey) {
        return mVendorDelegate.setMemoryHandWrite(addWordPath, disableWordKey);
    }

    @Override
    public int setNexLocalMode(boolean mode) {
        return mVendorDelegate.setNexLocalMode(mode);
    }

    @Override
    public int setRecommendSwitch(boolean enabled) {
        return mVendorDelegate.setRecommendSwitch(enabled);
    }

    @Override
    public void setSpecialWord(ArrayList<String> strList) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        } else {
            checkCoreModel.setSpecialWord(strList);
        }
    }

    @Override
    public int setTraditionalSwitch(boolean traditional) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return -1;
        } else if (isTraditional != traditional) {
            isTraditional = traditional;
            if ((checkCoreModel instanceof PinyinBaseModel)) {
                ((PinyinBaseModel) checkCoreModel).clearQueryContext(true);
            } else {
                if (!(checkCoreModel instanceof StrokesModel)) {
                    return mVendorDelegate.setTraditionalSwitch(traditional);
                }
                ((StrokesModel) checkCoreModel).clearQueryContext();
            }
        }
        return -1;
    }

    @Override
    public void setWordList(List<WordInfo> list) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        } else {
            checkCoreModel.setWordList(list);
        }
    }

    @Override
    public boolean shuangpinSemicolonLegalState() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel != null) {
            if ((checkCoreModel instanceof IPinyinInterfaces.Shuangpin)) {
                return ((IPinyinInterfaces.Shuangpin) checkCoreModel).shuangpinSemicolonLegalState();
            }
            return false;
        }
        return false;
    }

    @Override
    public void synthesisComposing() {
        BaseModel checkCoreModel = mCoreModel;
        // instanceof is false for null, so no separate null check is needed here.
        if ((checkCoreModel instanceof ICharInput)) {
            ((ICharInput) checkCoreModel).synthesisComposing();
        }
    }

    @Override
    public int unInstallVocabulary(List<String> list) {
        return mVendorDelegate.unInstallVocabulary(list);
    }


    @Override
    public void unloadCoreModel(int coreType) {
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        Logger.log(4, TAG, "unloadCoreModel main:" + isMainThread);
        if (!isMainThread) {
            Logger.trace(12);
        }
        Integer status;
        switch (coreType) {
            case 1:
                // Unloading is skipped when no main type was ever set or its status is already -1.
                // So a repeated unload returns early and onDestroy runs once per load.
                if (mMainCoreType != -1) {
                    status = mCoreTypeInitStatus.get(mMainCoreType);
                    // 如果已经被销毁释放过了，则直接退出，不再重复处理
                    if (status != null && status == -1) {
                        return;
                    }
                    if (mCoreModel != null) {
                        // 反初始化目标coreType同步状态
                        mCoreTypeInitStatus.put(mMainCoreType, -1);
                        Logger.log(4, TAG, "unloadCoreModel MODEL_PRIMARY, set coreType=" + mMainCoreType + " to unloaded status in mCoreTypeInitStatus");
                        mCoreModel.onDestroy();
                    }
                }
                break;
            case 2:
                if (mSecondCoreType != -1) {
                    status = mSecondCoreTypeInitStatus.get(mSecondCoreType);
                    if (status != null && status == -1) {
                        return;
                    }
                    if (mSecondCoreModel != null) {
                        mSecondCoreTypeInitStatus.put(mSecondCoreType, -1);
                        Logger.log(4, TAG, "unloadCoreModel MODEL_SECONDARY, set coreType=" + mSecondCoreType + " to unloaded status in mSecondCoreTypeInitStatus");
                        mSecondCoreModel.onDestroy();
                    }
                }
                break;
            // The typo-correction model is released through the delegate and has no status entry
            // to update.
            case 3:
                Logger.log(4, TAG, "onDestroy MODEL_ENG_CORRECT");
                mVendorDelegate.releaseEnglishTypoCorrectionModel();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateAddFlag() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        }
        List<Point> ruleWordInfoList = checkCoreModel.getOriginCodeList();
        // The limit is 63 origin points: 62 points still allow input and 63 block it. A null list
        // counts as allowing input.
        isAdd = ruleWordInfoList == null || ruleWordInfoList.size() < 63;
        // The toast fires only when input just became blocked and a key was accepted since it was
        // last shown.
        if (!isAdd && isShow) {
            Context context = mContext;
            int resId = R.string.text_max_input_pinyin_number;
            Handler handler = ToastHelper.handler;
            // 非主线程时切回主线程弹出提示
            if (Looper.getMainLooper() == Looper.myLooper()) {
                ToastHelper.show(resId, context);
            } else {
                handler.post(new ToastRunnable(resId, 0, context));
            }
            // Disarms the toast so repeated updateAddFlag calls do not show it again until addChar
            // accepts another key.
            isShow = false;
        }
    }

    @Override
    public void updateCandidateList(int position, List<WordInfo> list, boolean clear) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        } else if (list == null) {
            return;
        } else {
            if ((checkCoreModel instanceof ICandidateWord)) {
                if (clear) {
                    ((ICandidateWord) checkCoreModel).getCandidateList().clear();
                }
                // An index of -1 appends to the end; any other index inserts the whole list at
                // that position. With clear true the list is cleared first, so a nonzero index over
                // the cleared list raises IndexOutOfBoundsException.
                if (position == -1) {
                    ((ICandidateWord) checkCoreModel).getCandidateList().addAll(list);
                } else {
                    ((ICandidateWord) checkCoreModel).getCandidateList().addAll(position, list);
                }
            }
        }
    }

    @Override
    public void updateClient() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        } else {
            checkCoreModel.updateClient();
        }
    }

    @Override
    public void updateCursorWordsRecordCursor(int newCursor) {
        mVendorDelegate.cursorWordsRecordUpdateCursor(newCursor);
    }

    @Override
    public int updateMemoryTraditional() {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return -1;
        } else if ((checkCoreModel instanceof IRememberWord)) {
            return ((IRememberWord) checkCoreModel).updateMemoryTraditional();
        }

        return -1;
    }

    @Override
    public void addChar(KeyInfo key, int mode) {
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel == null) {
            return;
        }
        // try/finally closes the perf section even if the model throws.
        try {
            PerfTracer.start("VivoCoreEngine.addChar");
            final int coreType = checkCoreModel.getCoreType();
            // While blocked the key is dropped. For types 0 and 1 the model's cursor-move field is
            // reset to 0 instead. addChar does not recompute isAdd itself; callers depend on
            // updateAddFlag for that.
            if (isAdd) {
                long beginTime = SystemClock.uptimeMillis();
                // Set before the model call, so the next updateAddFlag may show the limit toast if
                // this key pushed the code list to 63.
                isShow = true;
                if ((checkCoreModel instanceof ICharInput)) {
                    ((ICharInput) checkCoreModel).addChar(key, mode);
                }
                Logger.log(4, TAG, "addChar currentType=" + coreType + ", cost=" + (SystemClock.uptimeMillis() - beginTime));
            } else {
                if (coreType == 0 || coreType == 1) {
                    ((PinyinBaseModel) checkCoreModel).mCursorMoveModel = 0;
                }
            }
        } finally {
            PerfTracer.end("VivoCoreEngine.addChar", 80L);
        }
    }

    @Override
    public void deleteChar(int mode) {
        PerfTracer.start("VivoCoreEngine.deleteChar");
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel != null) {
            if ((checkCoreModel instanceof ICharInput)) {
                ((ICharInput) checkCoreModel).deleteChar(mode);
                List<Point> codeList = checkCoreModel.getOriginCodeList();
                // Unlike addChar, deleting recomputes the limit at once, so dropping from 63 to 62
                // points re-enables input; no toast is shown here.
                isAdd = codeList == null || codeList.size() < 63;
            }
        }
        PerfTracer.end("VivoCoreEngine.deleteChar", 70L);
    }

    @Override
    public void doRecommend(boolean connectOnly, List<DeletedWordInfo> deleteFormerCommitInfoList) {
        PerfTracer.start("VivoCoreEngine.doRecommend");
        BaseModel checkCoreModel = mCoreModel;
        if (checkCoreModel != null) {
            // Only pinyin-family models receive the deleted-word list; other types use the
            // single-argument form, so the list is not passed on.
            switch (checkCoreModel.getCoreType()) {
                case 0:
                case 1:
                case 9:
                    checkCoreModel.doRecommend(connectOnly, deleteFormerCommitInfoList);
                    break;
                default:
                    checkCoreModel.doRecommend(connectOnly);
                    break;
            }
        }
        PerfTracer.end("VivoCoreEngine.doRecommend", 60L);
    }

    public void reportSelectePy(int selectIndex, String pinyin) {
    }
}
