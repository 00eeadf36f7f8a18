package com.elvoza.puddingvoice.imeiSdk.model;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.elvoza.puddingvoice.bean.ComposingInfo;
import com.elvoza.puddingvoice.bean.DeletedWordInfo;
import com.elvoza.puddingvoice.bean.ErrorInfo;
import com.elvoza.puddingvoice.bean.KeyInfo;
import com.elvoza.puddingvoice.bean.Point;
import com.elvoza.puddingvoice.bean.Result;
import com.elvoza.puddingvoice.bean.StatusInfo;
import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.imeiSdk.CommonCore;
import com.elvoza.puddingvoice.imeiSdk.api.ICandidateWord;
import com.elvoza.puddingvoice.imeiSdk.api.ICharInput;
import com.elvoza.puddingvoice.imeiSdk.api.ICloudWord;
import com.elvoza.puddingvoice.imeiSdk.api.IComposeEdit;
import com.elvoza.puddingvoice.imeiSdk.api.IPinyin;
import com.elvoza.puddingvoice.imeiSdk.api.IRememberWord;
import com.elvoza.puddingvoice.imeiSdk.core.PinyinCore;
import com.elvoza.puddingvoice.imeiSdk.databean.CursorProperty;
import com.elvoza.puddingvoice.imeiSdk.databean.ElementCache;
import com.elvoza.puddingvoice.imeiSdk.databean.HanziCandidate;
import com.elvoza.puddingvoice.imeiSdk.databean.PinyinCandidate;
import com.elvoza.puddingvoice.imeiSdk.databean.PinyinEnum;
import com.elvoza.puddingvoice.imeiSdk.databean.SelfMadeWordInfo;
import com.elvoza.puddingvoice.imeiSdk.engine.ClientDataInserter;

import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PinyinBaseModel extends BaseModel implements ICharInput, ICandidateWord,
        IPinyin, IComposeEdit, IRememberWord, ICloudWord {
    private static final String TAG = "PinyinBaseModel";
    private final Context mContext;
    protected boolean                      isAssociate                = false;
    protected boolean                      isComplete                 = false;
    protected boolean                      haveNextPage               = true;
    protected Result<WordInfo>             mQueryResult               = null;
    protected boolean                      mIsEditModel               = false;
    protected int                          mPage                      = 0;
    protected CursorProperty               mCursor;
    protected ArrayList<String>            recommendList              = new ArrayList<>();
    protected Point mPoint     = null;;
    protected Point mDeletePoint = new Point();
    protected Result<WordInfo>             mLastResult                = null;
    protected boolean                      isLastAssociate            = false;
    protected ArrayList<String>            mPinyinList                = new ArrayList<>();
    protected ComposingInfo info                        = new ComposingInfo();
    protected ArrayList<WordInfo>          candidateList              = new ArrayList<>();
    protected ArrayList<WordInfo>          candidateListCache         = new ArrayList<>();
    protected StringBuilder composeBuilder = new StringBuilder();
    protected ArrayList<WordInfo>          mMemoryDelList             = new ArrayList<>();
    protected ArrayList<WordInfo>          mMemoryList                = new ArrayList<>(3);
    private StringBuffer  mCodeBuffer     = new StringBuffer();
    public    int mCursorMoveModel;
    protected ArrayList<WordInfo>          mNameCSList                = new ArrayList<>();
    protected boolean                      isFindNameModel            = false;
    protected boolean                      isShowFindName             = false;
    protected List<WordInfo>               mLocalCornerWordList       = new ArrayList<>();
    protected ArrayList<String>            mPhoneNumbers              = new ArrayList<>();
    protected Boolean                      queryCloudInDown           = false;
    protected long                         candidateUpdateTime        = 0;
    protected String                       mergeCloudInDownResult     = null;
    protected WordInfo                     mergeBeforeFirstWord       = null;
    private Result<Map<Integer, ArrayList<Integer>>> mKeyboardArea                                = null;
    private boolean                        lastKeyNotUp               = false;
    protected ElementCache<Result<HanziCandidate>> mHanziCandidatesCache   = new ElementCache<>();
    protected ElementCache<Result<PinyinCandidate>> mPinyinCandidatesCache = new ElementCache<>();
    protected ElementCache<String>         mRemainingInputCache       = new ElementCache<>();
    protected List<SelfMadeWordInfo>       mSelfMadeWordInfos         = Collections.synchronizedList(new ArrayList<SelfMadeWordInfo>());
    protected ArrayList<String>            mQueryContext              = new ArrayList<>();
    protected ArrayList<String>            mCommittedWords            = new ArrayList<>();
    protected static final int             MAX_SIZE_COMMITTED_WORDS   = 5;

    public PinyinBaseModel(Context context) {
        mContext = context;
        mHanziCandidatesCache.setUpdateListener(new PinyinSourceCallable(0));
        mPinyinCandidatesCache.setUpdateListener(new PinyinSourceCallable(1));
        mRemainingInputCache.setUpdateListener(new PinyinSourceCallable(2));
    }

    private boolean checkAddParticiple(Point point, int position) {
        if (point != null && point.isParticiple) {
            if (0 == position) {
                return true;
            }
            StatusInfo[] infos = getStatusInfo();
            if (null != infos && infos.length > 0 && position - 1 < infos.length && infos[position - 1].queryType == 1) {
                return true;
            }
        }
        return false;
    }

    private void disposeNameResult(Result<WordInfo> result) {
        mNameCSList.clear();
        if (result != null) {
            if (result.dataList != null) {
                WordInfo[] infos = result.dataList;
                mNameCSList.addAll(Arrays.asList(infos));
            }
        }
    }

    private void editInputCode(Point point, int position, boolean isAdd) {
        boolean isRollBack = point != null && point.isRollBack;
        CursorProperty cursor = updateCursorProperty(isRollBack, position, isAdd);
        Logger.d(Log.INFO, TAG, "editInputCode:" + (point == null ? "" : point.code) + ", position:" + position + ", cursor:" + cursor);
        if (null != cursor) {
            if (0 == cursor.getCursorModel() && isAdd) {
                mCursorMoveModel = 0;
            } else if (checkAddParticiple(point, position)) {
                mCursorMoveModel = 0;
            } else {
                int mode = convertMode(cursor.getCursorModel(), isAdd);
                PinyinCore.getInstance().editInputCode(point, mode, cursor.getCursorOffset());
                mHanziCandidatesCache.notifyUpdate();
                mPinyinCandidatesCache.notifyUpdate();
                mRemainingInputCache.notifyUpdate();
                Result<WordInfo> result = queryCandidate(null);
                disposeResult(result);
            }
        }
    }

    private String getQueryCode() {
        mCodeBuffer.delete(0, mCodeBuffer.length());
        for (Point point : getOriginCodeList()) {
            mCodeBuffer.append(point.code);
        }
        return mCodeBuffer.toString();
    }

    private boolean hasHanzi() {
        Result<HanziCandidate> result = PinyinCore.getInstance().getHanziCandidates();
        return result != null && result.dataList.length > 0;
    }

    private static Result<HanziCandidate> loadHanziCandidates() throws Exception {
        return PinyinCore.getInstance().getHanziCandidates();
    }

    private static Result<PinyinCandidate> loadPinyinCandidates() throws Exception {
        return PinyinCore.getInstance().getPinyinCandidates();
    }

    private static String loadRemainingInput() throws Exception {
        return CommonCore.getInstance().getRemainingInput();
    }

    private void semicolonCodeFilter(Point point) {
        if (point.code.equals("；") && !point.isMixture) {
            point.code = ";";
        }
    }

    @Override
    public void addChar(KeyInfo keyInfo, int position) {
        if (keyInfo != null) {
            isAssociate = false;
            isComplete = false;
            if (mPoint == null) {
                mPoint = new Point();
            }
            if (keyInfo.isParticiple) {
                mPoint.code = "\'";
            } else {
                mPoint.code = keyInfo.getCommitText();
            }
            mPoint.isMixture = keyInfo.isMixture;
            mPoint.isRollBack = keyInfo.isRollBack;
            mPoint.isParticiple = keyInfo.isParticiple;
            mPoint.x = keyInfo.getX();
            mPoint.y = keyInfo.getY();
            semicolonCodeFilter(mPoint);
            candidateListCache.clear();
            if (candidateList.size() > 0) {
                candidateListCache.addAll(candidateList);
            }
            if (mIsEditModel) {
                editInputCode(mPoint, lastKeyNotUp ? recalculateCursorPosition() : position, true);
                return;
            }
            Result<WordInfo> result = queryCandidate(mPoint);
            candidateUpdateTime = System.currentTimeMillis();
            disposeResult(result);
        }
    }

    @Override
    public void addExtractSelfMadeWords(String word, String code) {
        if (mSelfMadeWordInfos.size() > 100) {
            mSelfMadeWordInfos.remove(0);
        }
        mSelfMadeWordInfos.add(new SelfMadeWordInfo()
                .setSelfMadeWord(word).setWordPinyin(code));
    }

    @Override
    public void addItemToRecommends(String text, boolean clearList) {
        if (clearList) {
            recommendList.clear();
            mQueryContext.clear();
            mCommittedWords.clear();
        }
        if (recommendList.size() >= MAX_SIZE_COMMITTED_WORDS) {
            recommendList.remove(0);
        }
        recommendList.add(text);
        if (!clearList) {
            AddItemIntoLRUList(mCommittedWords, text, MAX_SIZE_COMMITTED_WORDS);
        }
    }

    @Override
    public void addMemoryWord(WordInfo wordInfo) {
        if (mMemoryList.size() == 3) {
            mMemoryList.remove(0);
        }
        mMemoryList.add(wordInfo);
    }

    @Override
    public boolean addSoftKeyTouchArea(Map<Integer, ArrayList<Integer>> keyCoordinates) {
        mKeyboardArea = CommonCore.getInstance().addSoftKeyTouchArea(keyCoordinates);
        return mKeyboardArea != null && mKeyboardArea.isSuccess;
    }

    public Result<WordInfo> callCoreQuery(Point point, ArrayList<String> context, int page) {
        return PinyinCore.getInstance().query(point, context, page);
    }

    @Override
    public void clearCommittedHistory() {
        mCommittedWords.clear();
    }

    @Override
    public void clearMemoryContextList() {
        if (mMemoryList != null) {
            mMemoryList.clear();
        }
        if (mMemoryDelList != null) {
            mMemoryDelList.clear();
        }
    }

    @Override
    public void clearQueryContext(boolean clearPinyinCore) {
        if (mQueryContext != null) {
            mQueryContext.clear();
        }
        clearRecommendCache();
        if (clearPinyinCore) {
            CommonCore.getInstance().clearStatus();
            mHanziCandidatesCache.notifyUpdate();
            mPinyinCandidatesCache.notifyUpdate();
            mRemainingInputCache.notifyUpdate();
        }
    }

    public void clearRecommendCache() {
        if (null != recommendList) {
            recommendList.clear();
        }
        CommonCore.getInstance().clearRecommendCache();
    }

    public int convertMode(int cursorModel, boolean isAdd) {
        if (cursorModel != 0) {
            if (cursorModel != 1) {
                if (cursorModel != 2) {
                    return -1;
                }
                int codeAdd = isAdd ? PinyinEnum.PinyinEditMode.CODE_ADD.ordinal() : PinyinEnum.PinyinEditMode.CODE_DELETE.ordinal();
                mCursorMoveModel = 1;
                return codeAdd;
            }
            if (isAdd) {
                int pinyinAdd = PinyinEnum.PinyinEditMode.PINYIN_ADD.ordinal();
                mCursorMoveModel = 1;
                return pinyinAdd;
            }
            int pinyinDel = PinyinEnum.PinyinEditMode.PINYIN_DELETE.ordinal();
            mCursorMoveModel = 1;
            return pinyinDel;
        }
        int del = PinyinEnum.PinyinEditMode.HANZI_DELETE.ordinal();
        mCursorMoveModel = 1;
        return del;
    }

    @Override
    public void deleteChar(int position) {
        isComplete = false;
        if (mIsEditModel) {
            editInputCode(null, position, false);
            return;
        }
        CommonCore.getInstance().delete();
        mHanziCandidatesCache.notifyUpdate();
        mPinyinCandidatesCache.notifyUpdate();
        mRemainingInputCache.notifyUpdate();
        Result<WordInfo> result = queryCandidate(null);
        disposeResult(result);
    }

    @Override
    public void deleteMemoryWord(int currentMemoryLength, int beforeMemoryLength, boolean isInputEmpty) {
        mMemoryDelList.clear();
        if (isInputEmpty) {
            mMemoryList.clear();
            return;
        }
        if (currentMemoryLength <= beforeMemoryLength || mMemoryList.isEmpty()) {
            return;
        }
        int deleteMemoryLength = currentMemoryLength - beforeMemoryLength;
        for (int i = mMemoryList.size() - 1; i >= 0 && deleteMemoryLength > 0; i--) {
            if (mMemoryList.get(i).isDelete()) {
                int surplusLength = mMemoryList.get(i).getWord().length()
                        - mMemoryList.get(i).getDeleteLength();
                if (deleteMemoryLength < surplusLength) {
                    mMemoryList.get(i).setDeleteLength(deleteMemoryLength);
                    break;
                } else {
                    deleteMemoryLength -= surplusLength;
                    mMemoryList.remove(i);
                }
            } else {
                if (deleteMemoryLength < mMemoryList.get(i).getWord().length()) {
                    mMemoryList.get(i).setDelete(true);
                    mMemoryList.get(i).setDeleteLength(deleteMemoryLength);
                    WordInfo wordInfo = mMemoryList.get(i);
                    if (i == 0) {
                        wordInfo.setMemoryContextWord("<s>");
                    } else {
                        wordInfo.setMemoryContextWord(mMemoryList.get(i - 1).getWord());
                    }
                    mMemoryDelList.add(wordInfo);
                    break;
                } else {
                    deleteMemoryLength -= mMemoryList.get(i).getWord().length();
                    WordInfo wordInfo = mMemoryList.get(i);
                    if (i == 0) {
                        wordInfo.setMemoryContextWord("<s>");
                    } else {
                        wordInfo.setMemoryContextWord(mMemoryList.get(i - 1).getWord());
                    }
                    mMemoryDelList.add(wordInfo);
                    mMemoryList.remove(i);
                }
            }
        }
        if (null != mMemoryDelList && !mMemoryDelList.isEmpty()) {
            CommonCore.getInstance().operate_wordinfo_list(mMemoryDelList.toArray()
                    , WordInfo.WORD_SOURCE.MEMORY.ordinal(), WordInfo.OPERATE_TYPE.DECREASE.ordinal());
        }
    }

    public void disposeResult(Result<WordInfo> result) {
        if (mPage <= 0 || mQueryResult == null) {
            mQueryResult = result;
            candidateList.clear();
        } else {
            if (result.dataList.length > 0) {
                WordInfo[] wordInfos = new WordInfo[mQueryResult.dataList.length + result.dataList.length];
                System.arraycopy(mQueryResult.dataList, 0, wordInfos, 0, mQueryResult.dataList.length);
                System.arraycopy(result.dataList, 0, wordInfos, mQueryResult.dataList.length, result.dataList.length);
                mQueryResult.dataList = wordInfos;
            }
        }
        if (result != null) {
            if (result.dataList != null) {
                List<WordInfo> result1 = Arrays.asList(result.dataList);
                candidateList.addAll(result1);
            }
        }
        long t1 = SystemClock.uptimeMillis();
        Logger.d(Log.INFO, TAG, "disposeResult insert cost=" + (SystemClock.uptimeMillis() - t1));
        synthesisComposing();
        ClientDataInserter.getInstance().notifyDataChange(candidateList, info);
    }

    @Override
    public void doRecommend(boolean clearCurWord, List<DeletedWordInfo> deletedWordInfoList) {
        Result<WordInfo> result;
        isAssociate = true;
        if (!recommendList.isEmpty() && "".equals(recommendList.get(0))) {
            recommendList.remove(0);
        }
        result = CommonCore.getInstance().recommendWithWordRecord(recommendList.toArray(), deletedWordInfoList, 0, clearCurWord);
        CommonCore.getInstance().clearStatus();
        mHanziCandidatesCache.notifyUpdate();
        mPinyinCandidatesCache.notifyUpdate();
        mRemainingInputCache.notifyUpdate();
        mPage = 0;
        disposeResult(result);
        mLastResult = mQueryResult;
        mPinyinList.clear();
    }

    public void enableShuangpinDecodedAlignment(boolean enable) {
        PinyinCore.getInstance().enableShuangpinDecodedAlignment(enable);
    }

    @Override
    public ComposingInfo engineQueryAlign(WordInfo wordInfo) {
        Logger.d(Log.INFO, TAG, "engineQueryAlign search before alignInfo: " + info.getAlignInfo());
        composeBuilder.delete(0, composeBuilder.length());
        Result<HanziCandidate> hanziResult = PinyinCore.getInstance().getHanziCandidates();
        if (hanziResult.isSuccess && null != hanziResult.dataList) {
            for (HanziCandidate candidate : hanziResult.dataList) {
                composeBuilder.append(candidate.getHanzi());
            }
        }
        String alignResult = PinyinCore.getInstance().engineQueryAlign(wordInfo);
        Logger.d(Log.INFO, TAG, "engineQueryAlign search after align: "
                + alignResult + ",wordInfo:" + wordInfo.getWord());
        getComposingInfo(alignResult, composeBuilder.length());
        info.setCursorMoveModel(0);
        return info;
    }

    @Override
    public void extractSelfMadeWords() {
        if (!mSelfMadeWordInfos.isEmpty()) {
            PinyinCore.getInstance().engineExtractSelfMadeWords(mSelfMadeWordInfos);
        }
        mSelfMadeWordInfos.clear();
    }

    @Override
    public ArrayList<WordInfo> getCandidateList() {
        return isFindNameModel ? mNameCSList : candidateList;
    }

    @Override
    public ArrayList<String> getCommittedHistory() {
        return mCommittedWords;
    }

    @Override
    public ComposingInfo getComposingInfo() {
        return info;
    }

    @Override
    public int getCoreType() {
        return 0;
    }

    @Override
    public int getHighLightedLength() {
        boolean lastColon = false;
        int allCount = 0;
        for (StatusInfo statusInfo : getStatusInfo()) {
            switch (statusInfo.queryType) {
                case 3:
                    if (lastColon) allCount--;
                    return allCount;
                case 4:
                    if (!statusInfo.isEdit) lastColon = true;
                    allCount=allCount+1;
                    break;
                default:
                    allCount=allCount+statusInfo.content.length();
                    lastColon = false;
                    break;
            }
        }
        return allCount;
    }

    @Override
    public List<WordInfo> getLocalCornerWordList() {
        return mLocalCornerWordList;
    }

    @Override
    public WordInfo getMergeBeforeFirstWord() {
        return mergeBeforeFirstWord;
    }

    @Override
    public String getMergeCloudInDownResult() {
        return mergeCloudInDownResult;
    }

    @Override
    public List<Point> getOriginCodeList() {
        return CommonCore.getInstance().getAllPoint();
    }

    @Override
    public ArrayList<String> getPinyinList() {
        return mPinyinList;
    }

    @Override
    public ArrayList<String> getRecommends() {
        return recommendList;
    }

    @Override
    public String getRemainingInput() {
        return CommonCore.getInstance().getRemainingInput();
    }

    @Override
    public Map<Integer, ArrayList<Integer>> getSoftKeyTouchArea() {
        if (mKeyboardArea == null) return null;
        return mKeyboardArea.data;
    }

    public StatusInfo[] getStatusInfo() {
        return PinyinCore.getInstance().getStatusInfo();
    }

    @Override
    public boolean haveNextPage() {
        return haveNextPage;
    }

    @Override
    public boolean insertCloudWord(List<? extends WordInfo> cloudWordList, long timeThreshold) {
        if (candidateList.isEmpty()) {
            return false;
        }
        long timeInterval = System.currentTimeMillis() - candidateUpdateTime;
        boolean isInTime = timeInterval <= timeThreshold;
        Logger.d(Log.INFO, TAG, "insertCloudWord, timeInterval=" + timeInterval
                + ", timeThreshold=" + timeThreshold);
        if (!isInTime) {
            mergeCloudInDownResult = "1|0|0";
            return false;
        }
        Result<WordInfo> result = new Result<>();
        WordInfo firstWord = candidateList.get(0);
        int cloudStartIndex = CommonCore.getInstance().insert_cloud_word(result, cloudWordList.toArray());
        this.mergeCloudInDownResult = "1|" + (1) + "|" + cloudStartIndex;
        if (null == result.dataList || 0 == result.dataList.length) {
            return false;
        }
        this.mergeBeforeFirstWord = firstWord;
        disposeResult(result);
        return true;
    }

    @Override
    public void insertCloudWordToQueryContext(String word) {
        mQueryContext.add(word);
    }

    @Override
    public boolean isFindNameModel() {
        return isFindNameModel;
    }

    @Override
    public boolean isInputCompleted() {
        Result<HanziCandidate> HanziCandidateResult = mHanziCandidatesCache.get();
        int oldHanziCount = HanziCandidateResult != null
                && HanziCandidateResult.isSuccess ? HanziCandidateResult.dataList.length : 0;
        int oldPinyinCount = 0;
        if (getCoreType() == 1) {
            Result<PinyinCandidate> PinyinCandidateResult = mPinyinCandidatesCache.get();
            oldPinyinCount = PinyinCandidateResult != null && PinyinCandidateResult.isSuccess
                    ? PinyinCandidateResult.dataList.length : 0;
        }
        String oldRemainInput = mRemainingInputCache.get();

        return oldPinyinCount == 0 && TextUtils.isEmpty(oldRemainInput)
                && (oldHanziCount == 0 || isComplete);
    }

    @Override
    public boolean isInputCompleted2() {
        StringBuilder builder = new StringBuilder();
        List<Point> pointList = getOriginCodeList();
        if (pointList != null) {
            for (Point point : pointList) {
                builder.append(point.code);
            }
        }
        return TextUtils.isEmpty(builder.toString());
    }

    @Override
    public boolean isMultilevelCandidate() {
        Result<HanziCandidate> result = PinyinCore.getInstance().getHanziCandidates();
        return result.isSuccess && null != result.dataList && result.dataList.length > 0;
    }

    @Override
    public boolean isRecommend() {
        return isAssociate;
    }

    @Override
    public boolean isShowFindName() {
        return isShowFindName;
    }

    @Override
    public void onDestroy() {
        mMemoryList.clear();
        mMemoryDelList.clear();
        recommendList.clear();
        mQueryContext.clear();
        mCommittedWords.clear();
    }

    @Override
    public int onInit(CoreConfig coreConfig) {
        mHanziCandidatesCache.notifyUpdate();
        mPinyinCandidatesCache.notifyUpdate();
        mRemainingInputCache.notifyUpdate();
        mCommittedWords.clear();
        return 0;
    }

    public Result<WordInfo> queryCandidate(Point point) {
        mPage = 0;
        haveNextPage = true;
        mLocalCornerWordList.clear();
        Result<WordInfo> result = callCoreQuery(point, mQueryContext, 0);
        mRemainingInputCache.notifyUpdate();
        isShowFindName = result.isShowFindName;
        mLocalCornerWordList.addAll(Arrays.asList(result.localCornerWord));
        if (getCoreType() == 1) {
            updatePinyinList();
        }
        return result;
    }

    @Override
    public void queryCandidateAgain() {
        Result<WordInfo> result = queryCandidate(null);
        disposeResult(result);
    }

    @Override
    public Boolean queryCloudInDown() {
        return queryCloudInDown;
    }

    @Override
    public void queryMore() {
        Result<WordInfo> result;
        mPage++;
        result = callCoreQuery(null, mQueryContext, mPage);
        mRemainingInputCache.notifyUpdate();
        haveNextPage = result.dataList.length > 0;
        disposeResult(result);
    }

    @Override
    public boolean queryPersonName(boolean invokeGetPinyinList, boolean singleName) {
        mPage = 0;
        Result<WordInfo> result;
        if (singleName) {
            result = PinyinCore.getInstance().querySingleName();
        } else {
            result = PinyinCore.getInstance().queryPersonName();
        }
        if (invokeGetPinyinList && getCoreType() == 1 && !singleName) {
            updatePinyinList();
        }
        disposeNameResult(result);
        return result != null && result.dataList != null && result.dataList.length > 1;
    }

    public int recalculateCursorPosition() {
        if (mCursor == null || mCursor.getCursorOffset() == 0 && mCursor.getCursorModel() == 0) {
            return 0;
        }
        StatusInfo[] infos = getStatusInfo();
        int cursorAfterSize = mCursor.getAfterCursorSize();
        int offsetPosition = 0;
        for (int infoIndex = infos.length - 1; infoIndex >= 0; infoIndex--) {
            StatusInfo info = infos[infoIndex];
            if (0 == cursorAfterSize) {
                if (info.isEdit || offsetPosition > 0) {
                    offsetPosition += info.content.length();
                }
            } else {
                if (info.isEdit) cursorAfterSize--;
            }
        }
        Logger.d(Log.INFO, TAG, "recalculateCursorPosition: " + offsetPosition + ", infoSize:" + infos.length);
        return offsetPosition;
    }

    @Override
    public void removeCandidateListByPosition(int position) {
        if (position < candidateList.size()) {
            candidateList.remove(position);
        }
    }

    @Override
    public void reset(boolean clearPinyinCore) {
        candidateList.clear();
        mLocalCornerWordList.clear();
        isAssociate = false;
        mQueryResult = null;
        mPinyinList.clear();
        mMemoryDelList.clear();
        mNameCSList.clear();
        mPage = 0;
        haveNextPage = true;
        if (clearPinyinCore) {
            CommonCore.getInstance().clearStatus();
            mHanziCandidatesCache.notifyUpdate();
            mPinyinCandidatesCache.notifyUpdate();
            mRemainingInputCache.notifyUpdate();
        }
    }

    @Override
    public void resetCloudData() {
        candidateUpdateTime = 0;
        mergeCloudInDownResult = null;
        this.mergeBeforeFirstWord = null;
    }

    @Override
    public void rollBack(int position) {
        mDeletePoint.code = "";
        mDeletePoint.isMixture = false;
        mDeletePoint.isRollBack = true;
        if (mIsEditModel) {
            editInputCode(mDeletePoint, position, true);
            return;
        }
        Result<WordInfo> result = queryCandidate(mDeletePoint);
        if (!(getOriginCodeList().isEmpty() && !isAssociate)) {
            disposeResult(result);
            return;
        }

        if (null != mLastResult) {
            mQueryResult = mLastResult;
        }
        isAssociate = isLastAssociate;
        mPinyinList.clear();
        info.clear();
        candidateList.clear();
        if (candidateListCache.size() > 0) {
            candidateList.addAll(candidateListCache);
        }
    }

    @Override
    public WordInfo selectCandidate(WordInfo wordInfo, int position) {
        if (wordInfo == null || candidateList.isEmpty()) {
            Logger.d(Log.WARN, TAG, "selectCandidate candidateList.isEmpty()");
            return null;
        }
        boolean clearAssociatedInfo = false;
        if (2004 == wordInfo.source || 2005 == wordInfo.source) {
            //do nothing
        } else {
            boolean clientWord = wordInfo.isClientWord();
            if (!clientWord) {
                CommonCore.getInstance().operateCandidate(2, wordInfo);
            }
            mHanziCandidatesCache.notifyUpdate();
            mRemainingInputCache.notifyUpdate();
            if (isAssociate) {
                if (!clientWord) {
                    CommonCore.getInstance().operateRecommend(wordInfo);
                }
                if (wordInfo.source == WordInfo.WORD_SOURCE.RECOMMEND_CONTACT_INFO.ordinal()
                        && wordInfo.phoneNum.length > 0) {
                    clearAssociatedInfo = true;
                    candidateList.clear();
                    mLocalCornerWordList.clear();
                    mPhoneNumbers.clear();
                } else if (wordInfo.source == 4001) {
                    candidateList.clear();
                    String word = wordInfo.getWord();
                    mPhoneNumbers.remove(word);
                    if (!mPhoneNumbers.isEmpty()) {
                        clearAssociatedInfo = true;
                        mLocalCornerWordList.clear();
                    }
                }
                mMemoryList.clear();
            } else {
                isComplete = true;
                if (!CommonCore.getInstance().displayOnScreen()) {
                    mCursorMoveModel = 2;
                    if (isFindNameModel) {
                        queryPersonName(true, false);
                    } else {
                        Result<WordInfo> result = queryCandidate(null);
                        disposeResult(result);
                    }
                    return null;
                }
                Result<HanziCandidate> hanziCandidateResult = PinyinCore.getInstance().getHanziCandidates();
                isAssociate = true;
                if (hanziCandidateResult != null && hanziCandidateResult.dataList.length > 0) {
                    WordInfo selectedWord = wordInfo;
                    wordInfo = new WordInfo();
                    StringBuilder hanzi = new StringBuilder();
                    StringBuilder tempHanzi = new StringBuilder();
                    StringBuilder pinyin = new StringBuilder();
                    List<String> pathInfoList = new ArrayList<>();
                    for (int i = 0; i < hanziCandidateResult.dataList.length; i++) {
                        HanziCandidate hanziCandidate = hanziCandidateResult.dataList[i];
                        hanzi.append(hanziCandidate.getFamiliarHanzi());
                        tempHanzi.append(hanziCandidate.getTraditionalHanzi());
                        pinyin.append(hanziCandidate.mPinyin);
                        if (i != hanziCandidateResult.dataList.length - 1) {
                            pinyin.append(" ");
                        }
                        //词频字符串增加字符串来源
                        if (TextUtils.isEmpty(wordInfo.statisticsSource)) {
                            wordInfo.statisticsSource = hanziCandidate.mSource + "";
                        } else {
                            wordInfo.statisticsSource = (wordInfo.statisticsSource + "|" + hanziCandidate.mSource);
                        }
                        if (hanziCandidate.mSource == WordInfo.WORD_SOURCE.EMOJI.ordinal()) {
                            wordInfo.source = WordInfo.WORD_SOURCE.EMOJI.ordinal();
                        }
                        pathInfoList.addAll(Arrays.asList(hanziCandidate.mPathInfo));
                    }
                    wordInfo.source = hanziCandidateResult.dataList[hanziCandidateResult.dataList.length - 1].mSource;
                    wordInfo.originalSource = selectedWord.originalSource;
                    wordInfo.setFamiliarWord(hanzi.toString());
                    wordInfo.setTraditionalWord(tempHanzi.toString());
                    wordInfo.pinyin = pinyin.toString();
                    wordInfo.pathInfo = pathInfoList.toArray(new String[]{});
                    wordInfo.queryCode = getQueryCode();
                    wordInfo.rankInView = -3;
                }
                if (mMemoryList.size() == 3) {
                    mMemoryList.remove(0);
                }
                mMemoryList.add(wordInfo);
                if (!TextUtils.isEmpty(wordInfo.getWord())) {
                    CommonCore.getInstance().operateStoreWord(4);
                }
            }
        }
        isLastAssociate = isAssociate;
        if (wordInfo.source == 2005) {
            recommendList.add(wordInfo.getPracticalContent());
            mQueryContext.add(wordInfo.getPracticalContent());
            addExtractSelfMadeWords(wordInfo.getPracticalContent(), wordInfo.queryCode);
            AddItemIntoLRUList(mCommittedWords, wordInfo.getPracticalContent(), MAX_SIZE_COMMITTED_WORDS);
        } else if (wordInfo.source == WordInfo.WORD_SOURCE.RECOMMEND_CONTACT_INFO.ordinal()) {
            // do nothing
        } else {
            recommendList.add(wordInfo.getWord());
            mQueryContext.add(wordInfo.getWord());
            addExtractSelfMadeWords(wordInfo.getWord(), wordInfo.queryCode);
            AddItemIntoLRUList(mCommittedWords, wordInfo.getWord(), MAX_SIZE_COMMITTED_WORDS);
        }

        if (isFindNameModel) {
            setFindNameModel(false);
        }
        if (!clearAssociatedInfo) {
            reset(true);
        }
        return wordInfo;
    }

    @Override
    public void selectPinyinIndex(int number) {
        CommonCore.getInstance().operatePinyin(number);
        mCursorMoveModel = 2;
        Result<WordInfo> result = queryCandidate(null);
        disposeResult(result);
        mPinyinCandidatesCache.notifyUpdate();
        mRemainingInputCache.notifyUpdate();
    }

    @Override
    public void setEditMode(boolean editMode) {
        mIsEditModel = editMode;
    }

    @Override
    public void setFindNameModel(boolean findNameModel) {
        isFindNameModel = findNameModel;
        PinyinCore.getInstance().setFindNameModel(findNameModel);
    }

    @Override
    public void setLastKeyNotUp(boolean lastKeyNotUp) {
        this.lastKeyNotUp = lastKeyNotUp;
    }

    public void setMergeCloudInDownResult(String mergeCloudInDownResult) {
        this.mergeCloudInDownResult = mergeCloudInDownResult;
    }

    @Override
    public void setQueryCloudInDown(Boolean queryCloudInDown) {
        this.queryCloudInDown = queryCloudInDown;
    }

    public void setShuangpinScheme(int scheme) {
        Logger.d(Log.INFO, TAG, "setShuangpinScheme " + scheme);
        PinyinCore.getInstance().setShuangpinScheme(scheme);
    }

    @Override
    public void setSpecialWord(ArrayList<String> specialWord) {
        candidateList.clear();
        mLocalCornerWordList.clear();
        CommonCore.getInstance().clearStatus();
        if (specialWord != null) {
            List<WordInfo> wordInfos = new ArrayList<>();
            for (int i = 0; i < specialWord.size(); i++) {
                WordInfo wordInfo = new WordInfo();
                wordInfo.setWord(specialWord.get(i));
                wordInfo.setTraditionalWord(specialWord.get(i));
                wordInfo.source = 2007;
                wordInfos.add(wordInfo);
            }
            candidateList.addAll(wordInfos);
        }
    }

    @Override
    public void setWordList(List<WordInfo> specialWordList) {
        candidateList.clear();
        mLocalCornerWordList.clear();
        CommonCore.getInstance().clearStatus();
        if (specialWordList != null) {
            candidateList.addAll(specialWordList);
        }
    }

    @Override
    public boolean shuangpinSemicolonLegalState() {
        return PinyinCore.getInstance().shuangpinSemicolonLegalState();
    }

    @Override
    public void synthesisComposing() {
        composeBuilder.delete(0, composeBuilder.length());
        info.clear();
        //汉字候选
        Result<HanziCandidate> hanziResult = PinyinCore.getInstance().getHanziCandidates();
        if (hanziResult.isSuccess && null != hanziResult.dataList) {
            for (HanziCandidate candidate : hanziResult.dataList) {
                info.getSelectedList().add(candidate.getHanzi());
                composeBuilder.append(candidate.getHanzi());
            }
        }
        //拼音列表
        if (getCoreType() == 1) {
            Result<PinyinCandidate> result = PinyinCore.getInstance().getPinyinCandidates();
            if (result.isSuccess && null != result.dataList) {
                for (PinyinCandidate code : result.dataList) {
                    info.getSelectedList().add(code.mPinyin);
                }
            }
        }
        String alignInfo = "";
        if (isFindNameModel) {
            if (!mNameCSList.isEmpty()) {
                alignInfo = mNameCSList.get(0).alignInfo;
            }
        } else if (candidateList.size() > 0) {
            for (WordInfo item : candidateList) {
                if (item.source != WordInfo.WORD_SOURCE.CLIENT_INTERCEPT.ordinal()) {
                    alignInfo = item.alignInfo;
                    break;
                }
            }
        }
        if (null != alignInfo) {
            getComposingInfo(alignInfo, composeBuilder.length());
        }
        if (mIsEditModel) {
            if (0 != mCursorMoveModel) {
                info.setCursorSelection(recalculateCursorPosition());
            }
            info.setCursorMoveModel(mCursorMoveModel);
        }
    }

    @Override
    public void updateClient() {
        Logger.d(Log.INFO, TAG, "updateClient - TODO: Implement");
    }

    public CursorProperty updateCursorProperty(boolean isCangJie, int cursorPosition, boolean b) {
        if (isCangJie) {
            if (mCursor == null) {
                mCursor = new CursorProperty();
            }
            return mCursor;
        }
        StatusInfo[] infos = getStatusInfo();
        int infoIndex = 0;
        if (cursorPosition > 0) {
            int tempPosition = 0;
            for (StatusInfo statusInfo : infos) {
                tempPosition = tempPosition + statusInfo.content.length();
                infoIndex++;
                if (tempPosition == cursorPosition) {
                    break;
                }
            }
        }
        // 光标后字符数量
        int afterCursorSize = 0;
        // 光标前有效字符数量包括光标前选中标记字符
        int beforeCursorSize = 0;
        // 光标前有效字符数量不包括光标前选中标记字符
        int beforeCursorUnSelectSize = 0;
        // 当前光标前一个字符是否被选中
        boolean isBeforeSelect = false;
        for (int infoIndex2 = 0; infoIndex2 < infos.length; infoIndex2++) {
            StatusInfo statusInfo2 = infos[infoIndex2];
            if (statusInfo2.isEdit) {
                switch (statusInfo2.queryType) {
                    case 2:
                    case 3:
                    case 4:
                        if (infoIndex2 < infoIndex) {
                            beforeCursorSize++;
                            switch (statusInfo2.queryType) {
                                case 2:
                                    isBeforeSelect = true;
                                    continue;
                                case 4:
                                    if (isBeforeSelect) {
                                        isBeforeSelect = false;
                                        continue;
                                    }
                                    beforeCursorUnSelectSize++;
                                    continue;
                                case 3:
                                    beforeCursorUnSelectSize++;
                                    isBeforeSelect = false;
                                    continue;
                            }
                        } else {
                            afterCursorSize++;
                            break;
                        }
                }
            }
        }

        Logger.d(Log.INFO, TAG, "updateCursorProperty: "
                + "cursorPosition=" + infoIndex
                + ", afterCursorSize=" + afterCursorSize
                + ", beforeCursorSize=" + beforeCursorSize
                + ", beforeCursorUnSelectSize=" + beforeCursorUnSelectSize
                + ",infoSize=" + infos.length);
        CursorProperty newCursor = new CursorProperty();
        newCursor.setAfterCursorSize(afterCursorSize);
        int beforeCursorIndex = infoIndex - 1;
        StatusInfo beforeCursorInfo = beforeCursorIndex < 0 ? null : infos[beforeCursorIndex];
        int beforeBeforeCursorIndex = infoIndex - 2;
        StatusInfo beforeBeforeCursorInfo = beforeBeforeCursorIndex < 0 ? null : infos[beforeBeforeCursorIndex];
        StatusInfo afterCursorInfo = infoIndex < infos.length ? infos[infoIndex] : null;
        if (null != beforeCursorInfo) {
            if (beforeCursorInfo.queryType == 3
                    || (beforeCursorInfo.queryType == 4
                    && !(null != beforeBeforeCursorInfo
                    && beforeBeforeCursorInfo.queryType == 2))) {
                newCursor.setCursorModel(2);
                newCursor.setCursorOffset(beforeCursorUnSelectSize);
            } else if (beforeCursorInfo.queryType == 2
                    || beforeCursorInfo.queryType == 4) {
                newCursor.setCursorModel(1);
                newCursor.setCursorOffset(beforeCursorSize);
            } else {
                if (null != afterCursorInfo
                        && (afterCursorInfo.queryType == 1 || afterCursorInfo.queryType == 5)) {
                    if (b) {
                        newCursor.setCursorModel(0);
                        newCursor.setCursorOffset(0);
                    } else {
                        newCursor.setCursorModel(0);
                        newCursor.setCursorOffset(infoIndex);
                    }
                } else {
                    if (b) {
                        if (null != afterCursorInfo && afterCursorInfo.queryType == 2) {
                            newCursor.setCursorModel(1);
                        } else {
                            newCursor.setCursorModel(2);
                        }
                        newCursor.setCursorOffset(0);
                    } else {
                        newCursor.setCursorModel(0);
                        newCursor.setCursorOffset(infoIndex);
                    }
                }
            }
        } else {
            if (null != afterCursorInfo) {
                if (afterCursorInfo.queryType == 3) {
                    newCursor.setCursorModel(2);
                } else if (afterCursorInfo.queryType == 2) {
                    newCursor.setCursorModel(1);
                } else {
                    newCursor.setCursorModel(0);
                }
            } else {
                newCursor.setCursorModel(2);
            }
            newCursor.setCursorOffset(0);
        }
        mCursor = newCursor;
        return newCursor;
    }

    @Override
    public int updateMemoryTraditional() {
        int ret = -1;
        if (getCoreType() != 9) {
            ret = PinyinCore.getInstance().updateMemoryTraditional();
        }
        return ret;
    }

    @Override
    public void updatePinyinList() {
        mPinyinList.clear();
        Result<String> r = PinyinCore.getInstance().getNineKeyPinyin(!isFindNameModel);
        if (r.isSuccess) {
            if (null != r.dataList && r.dataList.length > 0) {
                Collections.addAll(mPinyinList, r.dataList);
            }
        }
    }

    /**
     * 解析对齐信息，其中的特殊控制字符标记错误位置及错误类型，其余字符追加到组合文本
     *
     * @param alignInfo WordInfo.alginInfo
     */
    private void getComposingInfo(String alignInfo, int composingTextLength) {
        ArrayList<ErrorInfo> errorInfos = info.getErrorInfos();
        errorInfos.clear();
        int errorCount = -1;
        ErrorInfo errorInfo;
        for (int i = 0; i < alignInfo.length(); i++) {
            char ch = alignInfo.charAt(i);
            switch (ch) {
                case '\u0001':
                    errorCount++;
                    errorInfo = new ErrorInfo();
                    errorInfo.setErrorIndex(composingTextLength + i - errorCount);
                    errorInfo.setErrorType(1);
                    errorInfos.add(errorInfo);
                    break;
                case '\u0002':
                    errorCount++;
                    errorInfo = new ErrorInfo();
                    errorInfo.setErrorIndex(composingTextLength + i - errorCount);
                    errorInfo.setErrorType(2);
                    errorInfos.add(errorInfo);
                    break;
                case '\u0003':
                    errorCount++;
                    errorInfo = new ErrorInfo();
                    errorInfo.setErrorIndex(composingTextLength + i - errorCount);
                    errorInfo.setErrorType(3);
                    errorInfos.add(errorInfo);
                    break;
                case '\u0004':
                    errorCount++;
                    errorInfo = new ErrorInfo();
                    errorInfo.setErrorIndex(composingTextLength + i - errorCount);
                    errorInfo.setErrorType(4);
                    errorInfos.add(errorInfo);
                    break;
                default:
                    composeBuilder.append(ch);
                    break;
            }
        }
        info.setAlignInfo(composeBuilder.toString());
    }

    @Override
    public void doRecommend(boolean clearCurWord) {
        disposeResult(CommonCore.getInstance().recommendWithWordRecord(recommendList.toArray(), null, 0, clearCurWord));
        isAssociate = true;
    }

    public static String fetchRemainingInput() {
        try {
            return loadRemainingInput();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static Result fetchPinyinCandidates() {
        try {
            return loadPinyinCandidates();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static Result fetchHanziCandidates() {
        try {
            return loadHanziCandidates();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
