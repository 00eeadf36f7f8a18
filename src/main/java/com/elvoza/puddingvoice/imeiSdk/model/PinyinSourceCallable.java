/*
 * Wraps one of three PinyinBaseModel queries as a Callable; the int given at construction picks
 * which query call() runs.
 */
package com.elvoza.puddingvoice.imeiSdk.model;

import java.util.concurrent.Callable;

public final class PinyinSourceCallable implements Callable {
    public final int selector;

    public PinyinSourceCallable(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object call() {
        switch (this.selector) {
            case 0:
                return PinyinBaseModel.fetchHanziCandidates();
            case 1:
                return PinyinBaseModel.fetchPinyinCandidates();
            // Any selector other than 0 or 1, negatives included, falls through to this query.
            default:
                return PinyinBaseModel.fetchRemainingInput();
        }
    }
}
