/*
 * Defines the contract that input models follow: lifecycle calls (onInit, reset, onDestroy),
 * candidate and recommend handling, and the core type each model reports. Optional features get
 * do-nothing defaults here, returning false, -1 or a new empty list, so a subclass overrides only
 * what it supports. A shared helper keeps history lists bounded.
 */
package com.elvoza.puddingvoice.imeiSdk.model;

import com.elvoza.puddingvoice.bean.DeletedWordInfo;
import com.elvoza.puddingvoice.bean.Point;
import com.elvoza.puddingvoice.bean.WordInfo;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseModel {
    public static final int MEMORY_LIST_MAX_SIZE = 3;

    /**
     * Appends the item, then removes entries from the front until the size is at most maximunSize.
     * For example, [a,b,c] with limit 3 plus d gives [b,c,d]. A null list or item, or a limit of
     * zero or below, leaves the list untouched.
     */
    public <T> void AddItemIntoLRUList(List<T> list, T in, int maximunSize) {
        if (in == null || list == null || maximunSize <= 0) {
            return;
        }
        list.add(in);
        // drop the oldest entries until the list fits the maximum size
        int sub = list.size() - maximunSize;
        while (sub > 0) {
            list.remove(0);
            sub--;
        }
    }

    public abstract void reset(boolean resetCoreStatus);

    public abstract void onDestroy();

    public abstract int onInit(CoreConfig mConfig);

    public abstract void updateClient();

    public void setWordList(List<WordInfo> list) {
    }

    public abstract List<Point> getOriginCodeList();

    public void setSpecialWord(ArrayList<String> listWord) {
    }

    public int setTraditionalSwitch(boolean bSwitch) {
        return -1;
    }

    public boolean isMultilevelCandidate() {
        return false;
    }

    public boolean isRecommend() {
        return false;
    }

    public abstract void addItemToRecommends(String recommendWord, boolean clear);

    public abstract void doRecommend(boolean isSymbol);

    public void doRecommend(boolean isSymbol, List<DeletedWordInfo> deleteList) {
    }

    public abstract ArrayList<String> getRecommends();

    public ArrayList<String> getCommittedHistory() {
        return new ArrayList<>();
    }

    public void clearCommittedHistory() {
    }

    public abstract int getCoreType();
}
