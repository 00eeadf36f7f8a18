/*
 * Process-wide singleton that forwards English queries to the native engine and times each call
 * with PerfTracer. The native handle is read from CommonCore once, when the instance is first
 * created, and kept for its lifetime. The query passes the points, the desired word count and the
 * user word paths through to native code and returns its Result unchanged.
 */
package com.elvoza.puddingvoice.imeiSdk.core;

import com.elvoza.puddingvoice.bean.Point;
import com.elvoza.puddingvoice.bean.Result;
import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.imeiSdk.CommonCore;
import com.elvoza.puddingvoice.imeiSdk.ImeiEngine;
import com.elvoza.puddingvoice.utils.PerfTracer;

import java.util.ArrayList;

public class EngCore {

    public static final String TAG = "EngCore";

    public static class SingleTonHolder {

        /**
         * Holder idiom: the instance is built on the first getInstance call, and JVM class
         * initialisation makes that creation thread-safe.
         */
        private static final EngCore INSTANCE = new EngCore();

        private SingleTonHolder() {
        }

        public static EngCore getInstance3() {
            return EngCore.SingleTonHolder.INSTANCE;
        }
    }

    public static EngCore getInstance() {
        return EngCore.SingleTonHolder.getInstance3();
    }

    private long mPtr = CommonCore.getInstance().getmPtr();

    public Result<WordInfo> queryEnglish(ArrayList<Point> points, int desiredWordCount, Object[] englishUserWordPaths, int indexInUserWordPaths) {
        PerfTracer.start("imecore.queryEnglish");
        // A null point list reaches native code as null; otherwise the list is turned into an
        // Object array.
        Result<WordInfo> result = ImeiEngine.nativeEngineEnglishQuery(mPtr, points == null ? null : points.toArray(), desiredWordCount, englishUserWordPaths, indexInUserWordPaths);
        PerfTracer.stopWithLimit("imecore.queryEnglish",50);
        return result;
    }
}
