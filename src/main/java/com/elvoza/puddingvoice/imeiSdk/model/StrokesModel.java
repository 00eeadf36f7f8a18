/*
 * Stroke (笔画) input model that turns stroke keys into candidate words through the StrokesCore and
 * CommonCore singletons. Candidate lists are pushed to ClientDataInserter each time they change.
 * addChar and deleteChar run an engine query whose result replaces candidateList. doRecommend
 * fills the same list with words associated to recent commits and sets isAssociate, which changes
 * how rollBack and selectCandidate behave. selectCandidate commits a word to the engine, possibly
 * rebuilt from the engine's selected hanzi, and records it in recommendList and memoryList.
 * deleteMemoryWord later trims memoryList from its newest end and reports removed words to the
 * engine.
 */
package com.elvoza.puddingvoice.imeiSdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.elvoza.puddingvoice.bean.ComposingInfo;
import com.elvoza.puddingvoice.bean.KeyInfo;
import com.elvoza.puddingvoice.bean.Point;
import com.elvoza.puddingvoice.bean.Result;
import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.imeiSdk.CommonCore;
import com.elvoza.puddingvoice.imeiSdk.api.ICandidateWord;
import com.elvoza.puddingvoice.imeiSdk.api.ICharInput;
import com.elvoza.puddingvoice.imeiSdk.core.StrokesCore;
import com.elvoza.puddingvoice.imeiSdk.databean.HanziCandidate;
import com.elvoza.puddingvoice.imeiSdk.engine.ClientDataInserter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 笔画model类
 */
public class StrokesModel extends BaseModel implements ICharInput, ICandidateWord {
    private static final String TAG = "StrokesModel";
    /**
     * Created lazily and reused by getQueryCode; it is emptied before each build, so it holds only
     * the latest code.
     */
    private StringBuffer mCodeBuffer;
    /**
     * One Point is reused for every key: addChar overwrites its fields instead of allocating a new
     * one.
     */
    private Point mPoint = new Point();
    /**
     * Set by doRecommend and by a selection that displays on screen, cleared by addChar; rollBack
     * and selectCandidate branch on it.
     */
    private boolean isAssociate = false;
    /**
     * Final and returned by reference from getCandidateList, so callers see every clear and refill
     * in place.
     */
    private final ArrayList<WordInfo> candidateList = new ArrayList<>();
    /**
     * Context words for doRecommend; addItemToRecommends caps it at five, while selectCandidate
     * appends without that cap.
     */
    private ArrayList<String> recommendList = new ArrayList<>();
    /**
     * Holds at most three recently committed words; selectCandidate drops the oldest before adding
     * a fourth.
     */
    protected ArrayList<WordInfo> memoryList = new ArrayList<>(3);
    /**
     * Scratch list rebuilt on each deleteMemoryWord call and also emptied by reset.
     */
    private final ArrayList<WordInfo> mMemoryDelList = new ArrayList<>();
    protected ArrayList<String> mPhoneNumbers = new ArrayList<>();
    /**
     * Only recomputed by getComposingInfo, so getHighLightedLength returns the value from the last
     * such call.
     */
    private int highLightLength = 0;
    private final Context mContext;

    public StrokesModel(Context c) {
        mContext = c;
    }

    /**
     * Replaces the list contents; a null result or null dataList leaves it empty, and the client
     * is notified in every case.
     */
    private void disposeResult(Result<WordInfo> result) {
        candidateList.clear();
        if (result != null && result.dataList != null) {
            candidateList.addAll(Arrays.asList(result.dataList));
        }
        ClientDataInserter.getInstance().notifyDataChange(candidateList, null);
    }

    /**
     * Concatenates the codes of all points held by CommonCore; for example, points coded "1", "4"
     * and "2" give "142".
     */
    private String getQueryCode() {
        if (mCodeBuffer == null) {
            mCodeBuffer = new StringBuffer();
        }
        mCodeBuffer.delete(0, mCodeBuffer.length());
        List<Point> originCodeList = getOriginCodeList();
        for (Point p : originCodeList) {
            mCodeBuffer.append(p.code);
        }
        return mCodeBuffer.toString();
    }

    /**
     * 查询笔画输入联想词
     */
    private Result<WordInfo> queryCandidate(Point point) {
        // deleteChar and the non-displaying branch of selectCandidate pass null here instead of a
        // new stroke point.
        return StrokesCore.getInstance().engineStrokeQuery(point);
    }

    /**
     * A null key is ignored; otherwise the key's commit text and mixture and rollback flags go
     * into the point, associate mode ends, and candidates are re-queried.
     */
    @Override
    public void addChar(KeyInfo c, int lastIndex) {
        if (c != null) {
            if (mPoint == null) {
                mPoint = new Point();
            }
            isAssociate = false;
            mPoint.code = c.getCommitText();
            mPoint.isMixture = c.isMixture;
            mPoint.isRollBack = c.isRollBack;
            disposeResult(queryCandidate(mPoint));
        }
    }

    /**
     * Acts as a five-item window: with a, b, c, d and e present, adding f drops a. With clear set,
     * the list is emptied first.
     */
    @Override
    public void addItemToRecommends(String item, boolean clear) {

        if (recommendList == null) {
            recommendList = new ArrayList<>();
        }
        if (clear) {
            recommendList.clear();
        }
        if (recommendList.size() >= 5) {
            recommendList.remove(0);
        }
        recommendList.add(item);
    }

    public void clearQueryContext() {
        if (recommendList != null) {
            recommendList.clear();
        }
    }

    /**
     * selID is unused; the engine drops its last input and candidates are refreshed with a
     * null-point query.
     */
    @Override
    public void deleteChar(int selID) {
        CommonCore.getInstance().delete();
        disposeResult(queryCandidate(null));
    }

    /**
     * Removes current minus target characters from the newest end of memoryList. Example: memory
     * ["你好", "世界"], current 5, target 2 gives del 3. "世界" (2 chars) is removed and del drops to 1.
     * "你好" is then marked deleted with deleteLength 1. Both words are reported to the engine as
     * decreases.
     */
    public void deleteMemoryWord(int current, int target, boolean compositionMode) {
        mMemoryDelList.clear();
        // In composition mode all memory is dropped without telling the engine.
        if (compositionMode) {
            memoryList.clear();
            return;
        }
        // Nothing to trim if the text did not shrink or no words are remembered.
        if (current <= target || memoryList.isEmpty()) {
            return;
        }
        int del = current - target;
        for (int i = memoryList.size() - 1; i >= 0 && del > 0; i--) {
            // Entries already marked deleted count only their undeleted characters and are not
            // added to mMemoryDelList.
            if (memoryList.get(i).isDelete()) {
                int delLength = memoryList.get(i).getWord().length() - memoryList.get(i).getDeleteLength();
                if (del < delLength) {
                    memoryList.get(i).setDeleteLength(del);
                    break;
                } else {
                    del -= delLength;
                    memoryList.remove(i);
                }
            } else {
                if (del < memoryList.get(i).getWord().length()) {
                    memoryList.get(i).setDelete(true);
                    memoryList.get(i).setDeleteLength(del);
                    mMemoryDelList.add(memoryList.get(i));
                    break;
                }
                del -= memoryList.get(i).getWord().length();
                mMemoryDelList.add(memoryList.get(i));
                memoryList.remove(i);
            }
        }
        // The engine is only called when at least one word was newly affected.
        if (!mMemoryDelList.isEmpty()) {
            CommonCore.getInstance().operate_wordinfo_list(mMemoryDelList.toArray(),
                    WordInfo.WORD_SOURCE.STROKE_MEMORY_SINGLE.ordinal(),
                    WordInfo.OPERATE_TYPE.DECREASE.ordinal());
        }
    }

    /**
     * Asks the engine for words associated with the recommendList context; the result replaces the
     * candidates, and associate mode starts.
     */
    @Override
    public void doRecommend(boolean isFocused) {
        if (recommendList == null) {
            recommendList = new ArrayList<>();
        }
        disposeResult(CommonCore.getInstance().recommendWithWordRecord(recommendList.toArray(),
                null, 2, isFocused));
        isAssociate = true;
    }

    @Override
    public ArrayList<WordInfo> getCandidateList() {
        return candidateList;
    }

    /**
     * Joins the engine's selected hanzi and counts their length as the highlight, then appends the
     * alignInfo of the first candidate not from CLIENT_INTERCEPT. Example: selected "你" plus align
     * "hao" gives "你hao" with highLightLength 1.
     */
    @Override
    public ComposingInfo getComposingInfo() {
        highLightLength = 0;
        ComposingInfo composingInfo = new ComposingInfo();
        StringBuilder sb = new StringBuilder();
        Result<HanziCandidate> result = StrokesCore.getInstance().getHanziCandidates();
        if (result.isSuccess && result.dataList != null) {
            for (HanziCandidate con : result.dataList) {
                composingInfo.getSelectedList().add(con.mHanzi);
                sb.append(con.mHanzi);
                highLightLength = highLightLength + con.mHanzi.length();
            }
        }
        String alignInfo = "";
        // Client-intercept words are skipped, so the alignment text comes from the first other
        // word, or stays empty.
        if (!candidateList.isEmpty()) {
            int size = candidateList.size();
            for (int i = 0; i < size; i++) {
                WordInfo word = candidateList.get(i);
                if (word.source == WordInfo.WORD_SOURCE.CLIENT_INTERCEPT.ordinal()) {
                    continue;
                }
                alignInfo = word.alignInfo;
                break;
            }
        }
        sb.append(alignInfo);
        composingInfo.setAlignInfo(sb.toString());
        return composingInfo;
    }

    /**
     * Merges every selected hanzi candidate into one WordInfo. Familiar and traditional forms are
     * concatenated and pinyin is space-separated. Sources are joined with "|", so sources 1 and 3
     * give statisticsSource "1|3". Path infos are appended in order.
     */
    @Override
    public WordInfo getHighLightCandidate() {
        WordInfo highLightCandidate = new WordInfo();
        Result<HanziCandidate> result = StrokesCore.getInstance().getHanziCandidates();
        if (result == null || result.dataList.length <= 0) {
            return highLightCandidate;
        }
        StringBuilder word = new StringBuilder();
        StringBuilder traditional = new StringBuilder();
        StringBuilder pinyin = new StringBuilder();
        ArrayList<String> pathInfo = new ArrayList<>();
        for (int i = 0; i < result.dataList.length; i++) {
            HanziCandidate hanziCandidate = result.dataList[i];
            word.append(hanziCandidate.getFamiliarHanzi());
            traditional.append(hanziCandidate.getTraditionalHanzi());
            pinyin.append(hanziCandidate.mPinyin);
            if (i != result.dataList.length - 1) {
                pinyin.append(" ");
            }
            if (TextUtils.isEmpty(highLightCandidate.statisticsSource)) {
                highLightCandidate.statisticsSource = String.valueOf(hanziCandidate.mSource);
            } else {
                highLightCandidate.statisticsSource = highLightCandidate.statisticsSource + "|" + hanziCandidate.mSource;
            }
            if (hanziCandidate.mSource == WordInfo.WORD_SOURCE.EMOJI.ordinal()) {
                highLightCandidate.source = WordInfo.WORD_SOURCE.EMOJI.ordinal();
            }
            pathInfo.addAll(Arrays.asList(hanziCandidate.mPathInfo));
        }
        // source and originalWord come from the last selected candidate.
        highLightCandidate.source = result.dataList[result.dataList.length - 1].mSource;
        highLightCandidate.originalWord = result.dataList[result.dataList.length - 1].mStrokeOriginWord;
        highLightCandidate.setFamiliarWord(word.toString());
        highLightCandidate.setTraditionalWord(traditional.toString());
        highLightCandidate.pinyin = pinyin.toString();
        highLightCandidate.pathInfo = pathInfo.toArray(new String[0]);
        // queryCode carries the full stroke code string built from CommonCore's points.
        highLightCandidate.queryCode = getQueryCode();
        return highLightCandidate;
    }

    @Override
    public int getHighLightedLength() {
        return highLightLength;
    }

    @Override
    public List<Point> getOriginCodeList() {
        return CommonCore.getInstance().getAllPoint();
    }

    /**
     * Matches the keyboard type 2 that onInit passes to the engine.
     */
    @Override
    public int getCoreType() {
        return 2;
    }

    @Override
    public ArrayList<String> getRecommends() {
        return recommendList;
    }

    /**
     * Input counts as complete once the engine reports no remaining input, null or empty;
     * isInputCompleted2 applies the same test.
     */
    @Override
    public boolean isInputCompleted() {
        String remains = CommonCore.getInstance().getRemainingInput();
        boolean isInputComplete = remains == null || remains.isEmpty();
        return isInputComplete;
    }

    @Override
    public boolean isInputCompleted2() {
        String strokeSeq = CommonCore.getInstance().getRemainingInput();
        return strokeSeq == null || strokeSeq.isEmpty();
    }

    @Override
    public boolean isRecommend() {
        return isAssociate;
    }

    /**
     * candidateList is kept; only recommendations, memory and pending deletions are cleared.
     */
    @Override
    public void onDestroy() {
        recommendList.clear();
        memoryList.clear();
        mMemoryDelList.clear();
    }

    /**
     * Switches the engine to keyboard type 2 and starts with empty candidates and recommendations;
     * it returns 0 on every call.
     */
    @Override
    public int onInit(CoreConfig config) {
        CommonCore.getInstance().setEngineKeyboardType(2);
        candidateList.clear();
        recommendList.clear();
        return 0;
    }

    /**
     * position must be a valid index, or ArrayList throws IndexOutOfBoundsException.
     */
    @Override
    public void removeCandidateListByPosition(int position) {
        candidateList.remove(position);
    }

    /**
     * memoryList and recommendList survive; engine status is cleared only when reset is true.
     */
    @Override
    public void reset(boolean reset) {
        candidateList.clear();
        mMemoryDelList.clear();
        if (reset) {
            CommonCore.getInstance().clearStatus();
        }
    }

    /**
     * Outside associate mode, deletion also re-queries candidates; in associate mode only the
     * engine deletes, and the list is left unchanged.
     */
    @Override
    public void rollBack(int selID) {
        if (!isAssociate) {
            deleteChar(selID);
        } else {
            CommonCore.getInstance().delete();
        }
    }

    //选字
    @Override
    public WordInfo selectCandidate(WordInfo candidate, int buffComposingLength) {
        // With a null candidate or no candidates, nothing is committed and null is returned.
        if (candidate == null || candidateList.isEmpty()) {
            return null;
        }
        // Sources 2004 and 2005 bypass the engine commit path below and go straight to reset.
        if (!(candidate.source == 2004 || candidate.source == 2005)) {
            boolean hasClientWord = candidate.isClientWord();
            // In associate mode, non-client words are reported through operateCandidate(2) and
            // operateRecommend. A contact candidate with phone numbers clears candidates and
            // numbers, and source 4001 removes its word from mPhoneNumbers. Memory is cleared in
            // every associate case.
            if (isAssociate) {
                if (!hasClientWord) {
                    CommonCore.getInstance().operateCandidate(2,
                            candidate);
                    CommonCore.getInstance().operateRecommend(candidate);
                } else if (candidate.source == WordInfo.WORD_SOURCE.RECOMMEND_CONTACT_INFO.ordinal() && candidate.phoneNum.length > 0) {
                    candidateList.clear();
                    mPhoneNumbers.clear();
                } else if (candidate.source == 4001) {
                    candidateList.clear();
                    String code = candidate.getWord();
                    mPhoneNumbers.remove(code);
                }
                memoryList.clear();
            } else {
                // Non-associate selection: engine words are selected with operation 7, while
                // client words skip the engine.
                if (!hasClientWord) {
                    CommonCore.getInstance().operateCandidate(7,
                            candidate);
                }
                // If nothing goes on screen, candidates are refreshed with a null-point query and
                // null is returned, skipping recommendList, memory and reset.
                if (CommonCore.getInstance().displayOnScreen()) {
                    Result<HanziCandidate> result = StrokesCore.getInstance().getHanziCandidates();
                    isAssociate = true;
                    // Same merge as getHighLightCandidate; the merged word replaces the passed
                    // candidate as the value returned and remembered.
                    if (result != null && result.dataList.length > 0) {
                        WordInfo highLightCandidate = new WordInfo();
                        StringBuilder word = new StringBuilder();
                        StringBuilder traditional = new StringBuilder();
                        StringBuilder pinyin = new StringBuilder();
                        ArrayList<String> pathInfo = new ArrayList<>();
                        for (int i = 0; i < result.dataList.length; i++) {
                            HanziCandidate hanziCandidate = result.dataList[i];
                            word.append(hanziCandidate.getFamiliarHanzi());
                            traditional.append(hanziCandidate.getTraditionalHanzi());
                            pinyin.append(hanziCandidate.mPinyin);
                            if (i != result.dataList.length - 1) {
                                pinyin.append(" ");
                            }
                            if (TextUtils.isEmpty(highLightCandidate.statisticsSource)) {
                                highLightCandidate.statisticsSource = String.valueOf(hanziCandidate.mSource);
                            } else {
                                highLightCandidate.statisticsSource = highLightCandidate.statisticsSource + "|" + hanziCandidate.mSource;
                            }
                            if (hanziCandidate.mSource == WordInfo.WORD_SOURCE.EMOJI.ordinal()) {
                                highLightCandidate.source = WordInfo.WORD_SOURCE.EMOJI.ordinal();
                            }
                            pathInfo.addAll(Arrays.asList(hanziCandidate.mPathInfo));
                        }
                        highLightCandidate.source = result.dataList[result.dataList.length - 1].mSource;
                        highLightCandidate.originalWord = result.dataList[result.dataList.length - 1].mStrokeOriginWord;
                        highLightCandidate.setFamiliarWord(word.toString());
                        highLightCandidate.setTraditionalWord(traditional.toString());
                        highLightCandidate.pinyin = pinyin.toString();
                        highLightCandidate.pathInfo = pathInfo.toArray(new String[0]);
                        highLightCandidate.queryCode = getQueryCode();
                        candidate = highLightCandidate;
                    }
                    // Keeps memoryList at three entries by dropping the oldest first.
                    if (memoryList.size() == 3) {
                        memoryList.remove(0);
                    }
                    memoryList.add(candidate);
                } else {
                    disposeResult(queryCandidate(null));
                    return null;
                }
            }
            // The committed word becomes context for the next doRecommend, and the engine is told
            // to store it with operation 8.
            recommendList.add(candidate.getWord());
            CommonCore.getInstance().operateStoreWord(8);
        }
        // A 2005 candidate contributes its practical content rather than its word as
        // recommendation context.
        if (candidate.source == 2005) {
            recommendList.add(candidate.getPracticalContent());
            memoryList.clear();
        }
        // Every non-null return clears candidates, pending deletions and engine status, so the
        // next stroke starts a fresh query.
        reset(true);
        return candidate;
    }

    /**
     * Re-sends the current candidate list to the client without querying the engine.
     */
    @Override
    public void updateClient() {
        ClientDataInserter.getInstance().notifyDataChange(candidateList, null);
    }
}
