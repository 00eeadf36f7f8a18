/*
 * Drives English input through the shared engines: each key becomes a Point appended to
 * queryCodeList, the whole list is re-queried through EngCore, and disposeResult refills
 * candidateList and notifies ClientDataInserter. Choosing a candidate stores it as recommend
 * context and in memory, reports it to CommonCore and resets the query. After doRecommend,
 * rollBack deletes through the core instead of trimming the query.
 */
package com.elvoza.puddingvoice.imeiSdk.model;

import com.elvoza.puddingvoice.bean.ComposingInfo;
import com.elvoza.puddingvoice.bean.KeyInfo;
import com.elvoza.puddingvoice.bean.Point;
import com.elvoza.puddingvoice.bean.Result;
import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.imeiSdk.CommonCore;
import com.elvoza.puddingvoice.imeiSdk.api.ICandidateWord;
import com.elvoza.puddingvoice.imeiSdk.api.ICharInput;
import com.elvoza.puddingvoice.imeiSdk.core.EngCore;
import com.elvoza.puddingvoice.imeiSdk.databean.PointCache;
import com.elvoza.puddingvoice.imeiSdk.engine.ClientDataInserter;

import java.util.ArrayList;
import java.util.List;

public class English26Model extends BaseModel implements ICharInput, ICandidateWord {
    private final ArrayList<Point> queryCodeList = new ArrayList<>();
    /**
     * Capacity of the Point cache; once that many points have been put, addChar reuses cached
     * points instead of creating new ones.
     */
    private final int MAX_SIZE = 63;
    private final ArrayList<WordInfo> candidateList = new ArrayList<>();
    /**
     * Context words handed to both queryEnglish and recommend; selectCandidate appends the chosen
     * word here.
     */
    protected ArrayList<String> recommendList = new ArrayList<>();
    private boolean isAssociate = false;
    protected ArrayList<WordInfo> mMemoryList = new ArrayList<>(3);
    private final ArrayList<WordInfo> mMemoryDelList = new ArrayList<>();
    private PointCache mCache;

    /**
     * Drops the oldest entry first, so with five words a sixth removes index 0 and the size stays
     * five. With clear set, only the new word remains.
     */
    public void addItemToRecommends(String recommendWord, boolean clear) {
        if (this.recommendList == null) {
            this.recommendList = new ArrayList<>();
        }
        if (clear) {
            this.recommendList.clear();
        }
        if (this.recommendList.size() >= 5) {
            this.recommendList.remove(0);
        }
        this.recommendList.add(recommendWord);
    }

    public ArrayList<WordInfo> getCandidateList() {
        return this.candidateList;
    }

    /**
     * Concatenates each point's code in order, so points h and i give the align text hi, and no
     * points give an empty string.
     */
    public ComposingInfo getComposingInfo() {
        ComposingInfo composingInfo = new ComposingInfo();
        StringBuilder pinyinTemp = new StringBuilder();
        List<Point> originTemp = getOriginCodeList();
        for (Point originCode : originTemp) {
            pinyinTemp.append(originCode.code);
        }
        if (pinyinTemp.length() > 0) {
            composingInfo.setAlignInfo(pinyinTemp.toString());
        } else {
            composingInfo.setAlignInfo("");
        }
        return composingInfo;
    }

    public List<Point> getOriginCodeList() {
        return this.queryCodeList;
    }

    public ArrayList<String> getRecommends() {
        return this.recommendList;
    }

    public boolean isInputCompleted2() {
        return getOriginCodeList().size() == 0;
    }

    /**
     * Must run before addChar, because the Point cache is created only here.
     */
    public int onInit(CoreConfig mConfig) {
        this.recommendList.clear();
        CommonCore commonCore = CommonCore.getInstance();
        commonCore.setEngineKeyboardType(5);
        this.queryCodeList.clear();
        this.mCache = new PointCache(this.MAX_SIZE);
        this.candidateList.clear();
        return 0;
    }

    public void onDestroy() {
        this.mMemoryList.clear();
        this.mMemoryDelList.clear();
        PointCache pointCache = this.mCache;
        if (pointCache != null) {
            pointCache.evictAll();
        }
    }

    public void updateClient() {
        ClientDataInserter.getInstance().notifyDataChange(this.candidateList, null);
    }

    public void removeCandidateListByPosition(int position) {
        if (position < this.candidateList.size()) {
            this.candidateList.remove(position);
        }
    }

    /**
     * Returns null and records nothing when there are no candidates. Otherwise the memory list
     * drops its oldest entry once it holds three, and reset(true) clears the query and core
     * status.
     */
    public WordInfo selectCandidate(WordInfo word, int oprition) {
        if (word == null || this.candidateList.isEmpty()) {
            return null;
        }
        this.recommendList.add(word.getWord());
        if (this.mMemoryList.size() == 3) {
            this.mMemoryList.remove(0);
        }
        this.mMemoryList.add(word);
        CommonCore.getInstance().operateCandidate(10, word);
        reset(true);
        return word;
    }

    /**
     * In associate mode the candidates come from recommend rather than the query, so the delete
     * goes to the core; otherwise the last typed point is removed.
     */
    public void rollBack(int position) {
        if (this.isAssociate) {
            CommonCore.getInstance().delete();
        } else {
            deleteChar(position);
        }
    }

    @Override
    public void queryCandidateAgain() {
        disposeResult(queryCandidate(this.queryCodeList));
    }

    public void addChar(KeyInfo key, int index) {
        if (key == null) {
            return;
        }
        this.isAssociate = false;
        Point pointTemp = null;
        // The cache key is the query position: until MAX_SIZE points have been put, a new Point is
        // stored there, after which the cached point at that position is reused and overwritten.
        if (this.mCache.putCount() < this.MAX_SIZE) {
            pointTemp = new Point();
            this.mCache.put(this.queryCodeList.size(), pointTemp);
        } else {
            pointTemp = this.mCache.get(this.queryCodeList.size());
        }
        if (pointTemp == null) {
            pointTemp = new Point();
        }
        pointTemp.code = key.getCommitText();
        pointTemp.isMixture = key.isMixture;
        this.queryCodeList.add(pointTemp);
        disposeResult(queryCandidate(this.queryCodeList));
    }

    public Result<WordInfo> queryCandidate(ArrayList<Point> queryList) {
        EngCore engCore = EngCore.getInstance();
        return engCore.queryEnglish(queryList, 50, this.recommendList.toArray(), 0);
    }

    /**
     * Removes only the last point, if any, and always re-queries and refreshes the candidates,
     * even on an empty query.
     */
    public void deleteChar(int amount) {
        if (this.queryCodeList.size() > 0) {
            ArrayList<Point> arrayList = this.queryCodeList;
            arrayList.remove(arrayList.size() - 1);
        }
        disposeResult(queryCandidate(this.queryCodeList));
    }

    /**
     * Spreads a text shrink of prevLength minus afterLength characters over the memory words from
     * newest to oldest, then reports the affected words to the core as a decrease. With deleteAll
     * the list is emptied and nothing is reported.
     */
    public void deleteMemoryWord(int prevLength, int afterLength, boolean deleteAll) {
        this.mMemoryDelList.clear();
        if (deleteAll) {
            this.mMemoryList.clear();
        } else if (prevLength > afterLength && this.mMemoryList.size() > 0) {
            // Example: memory hello, world and a shrink from 7 to 0 give delCount 7; world is
            // removed, leaving 2, then hello is marked deleted with length 2, and both are
            // reported.
            int delCount = prevLength - afterLength;
            for (int i = this.mMemoryList.size() - 1; i >= 0 && delCount > 0; i--) {
                // A partly deleted word has only its length minus deleteLength characters left to
                // absorb; it is dropped when the shrink covers them, without being reported again.
                if (this.mMemoryList.get(i).isDelete()) {
                    int deleteLeft = this.mMemoryList.get(i).getWord().length() - this.mMemoryList.get(i).getDeleteLength();
                    if (delCount < deleteLeft) {
                        this.mMemoryList.get(i).setDeleteLength(delCount);
                        break;
                    } else {
                        delCount -= deleteLeft;
                        this.mMemoryList.remove(i);
                    }
                } else if (delCount < this.mMemoryList.get(i).getWord().length()) {
                    this.mMemoryList.get(i).setDelete(true);
                    this.mMemoryList.get(i).setDeleteLength(delCount);
                    this.mMemoryDelList.add(this.mMemoryList.get(i));
                    break;
                } else {
                    delCount -= this.mMemoryList.get(i).getWord().length();
                    this.mMemoryDelList.add(this.mMemoryList.get(i));
                    this.mMemoryList.remove(i);
                }
            }
            if (!(this.mMemoryDelList == null || this.mMemoryDelList.isEmpty())) {
                CommonCore.getInstance().operate_wordinfo_list(this.mMemoryDelList.toArray(), WordInfo.WORD_SOURCE.ENGLISH_SELFMADE.ordinal(), WordInfo.OPERATE_TYPE.DECREASE.ordinal());
            }
        }
    }

    public void reset(boolean clear7Core) {
        this.candidateList.clear();
        this.mMemoryDelList.clear();
        this.queryCodeList.clear();
        if (clear7Core) {
            CommonCore.getInstance().clearStatus();
        }
    }

    public boolean isInputCompleted() {
        return getOriginCodeList().size() == 0;
    }

    public boolean isRecommend() {
        return this.isAssociate;
    }

    /**
     * Asks the core for words associated with the recommend list and marks associate mode, which
     * rollBack checks.
     */
    public void doRecommend(boolean symbol) {
        if (this.recommendList == null) {
            this.recommendList = new ArrayList<>();
        }
        disposeResult(CommonCore.getInstance().recommend(this.recommendList.toArray(), 5, symbol));
        this.isAssociate = true;
    }

    /**
     * A null result or null data list leaves the candidate list empty, and the client is notified
     * either way.
     */
    private void disposeResult(Result<WordInfo> data) {
        this.candidateList.clear();
        if (data != null && data.dataList != null) {
            for (WordInfo word : (WordInfo[]) data.dataList) {
                this.candidateList.add(word);
            }
        }
        ClientDataInserter.getInstance().notifyDataChange(this.candidateList, null);
    }

    public int getCoreType() {
        return 5;
    }
}
