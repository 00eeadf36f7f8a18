/*
 * Singleton wrapper over the native stroke engine. engineStrokeQuery sends one point and asks for
 * up to TOP_N results, and getHanziCandidates reads the current hanzi candidates. Both are timed
 * with PerfTracer and use the handle copied from CommonCore when the instance was first built.
 * Neither method checks whether the handle is valid, so callers must make sure the engine is set
 * up before calling.
 */
package com.elvoza.puddingvoice.imeiSdk.core;

import com.elvoza.puddingvoice.bean.Point;
import com.elvoza.puddingvoice.bean.Result;
import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.imeiSdk.CommonCore;
import com.elvoza.puddingvoice.imeiSdk.ImeiEngine;
import com.elvoza.puddingvoice.imeiSdk.databean.HanziCandidate;
import com.elvoza.puddingvoice.utils.PerfTracer;

public class StrokesCore {
    public static final String TAG = "StrokesCore";

    /**
     * Volatile, so a thread that sees a non-null value also sees a fully built instance.
     */
    private static volatile StrokesCore sInstance = null;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads from each creating one.
     */
    public static StrokesCore getInstance() {
        if (sInstance == null) {
            synchronized (StrokesCore.class) {
                if (sInstance == null) sInstance = new StrokesCore();
            }
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private StrokesCore() {
    }

    /**
     * Copied from CommonCore at construction and never refreshed afterwards.
     */
    private long mPtr = CommonCore.getInstance().getmPtr();

    public Result<WordInfo> engineStrokeQuery(Point point) {
        PerfTracer.start("strokeCore.engineStrokeQuery");
        Result<WordInfo> result = ImeiEngine.nativeEngineStrokeQuery(mPtr, point, TOP_N);
        // This limit of 80 is higher than the 50 used by the pinyin and English queries.
        PerfTracer.stopWithLimit("strokeCore.engineStrokeQuery",80);
        return result;
    }

    // 获取汉字候选
    public Result<HanziCandidate> getHanziCandidates() {
        PerfTracer.start("strokeCore.getHanziCandidates");
        Result<HanziCandidate> result = ImeiEngine.nativeEngineStrokeModelGetHanziCandidate(mPtr);
        PerfTracer.stop("strokeCore.getHanziCandidates");
        return result;
    }

    /**
     * Fixed result size of 30, passed on every stroke query.
     */
    private static final int TOP_N = 30;
}
