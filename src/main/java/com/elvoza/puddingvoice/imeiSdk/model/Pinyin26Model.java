/*
 * Pinyin model that, on init, runs the base setup, switches the shared engine to keyboard type 0
 * and empties its candidate, corner-word, memory and recommend lists.
 */
package com.elvoza.puddingvoice.imeiSdk.model;

import android.content.Context;

import com.elvoza.puddingvoice.imeiSdk.CommonCore;

public class Pinyin26Model extends PinyinBaseModel {
    public Pinyin26Model(Context context) {
        super(context);
    }

    public int onInit(CoreConfig mConfig) {
        super.onInit(mConfig);
        CommonCore commonCore = CommonCore.getInstance();
        commonCore.setEngineKeyboardType(0);
        this.candidateList.clear();
        this.mLocalCornerWordList.clear();
        this.mMemoryList.clear();
        this.recommendList.clear();
        return 0;
    }

    /**
     * Matches the keyboard type set in onInit.
     */
    public int getCoreType() {
        return 0;
    }
}
