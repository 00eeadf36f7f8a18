/*
 * Process-wide singleton that wraps the native engine's pinyin, shuangpin, voice, person-name,
 * nine-key, fuzzy-sound and hanzi operations, passing the handle taken from CommonCore on every
 * call. Most query methods wrap the native call in PerfTracer start and stop. List arguments
 * become arrays, and null passes through as null. Only getPinyinCandidates, set_extra_parameter,
 * del_lbs_city and getHanziCandidates check that the engine handle is valid first, returning an
 * empty Result or false when it is not. The other methods call native code without that check.
 */
package com.elvoza.puddingvoice.imeiSdk.core;

import com.elvoza.puddingvoice.bean.Point;
import com.elvoza.puddingvoice.bean.Result;
import com.elvoza.puddingvoice.bean.StatusInfo;
import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.imeiSdk.CommonCore;
import com.elvoza.puddingvoice.imeiSdk.ImeiEngine;
import com.elvoza.puddingvoice.imeiSdk.databean.HanziCandidate;
import com.elvoza.puddingvoice.imeiSdk.databean.PinyinCandidate;
import com.elvoza.puddingvoice.imeiSdk.databean.SelfMadeWordInfo;
import com.elvoza.puddingvoice.utils.PerfTracer;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class PinyinCore {


    public static final String TAG = "PinyinCore";

    public static class SingleTonHolder {

        /**
         * Built when the holder class is first loaded, on the first getInstance call.
         */
        private static final PinyinCore INSTANCE = new PinyinCore();

        private SingleTonHolder() {
        }
        public static PinyinCore getInstance4() {
            return PinyinCore.SingleTonHolder.INSTANCE;
        }
    }

    public static PinyinCore getInstance() {
        return PinyinCore.SingleTonHolder.getInstance4();
    }

    /**
     * Read once from CommonCore when the instance is built. A later change to CommonCore's handle
     * does not reach this final field.
     */
    private final long mPtr = CommonCore.getInstance().getmPtr();

    // 查词
    public Result<WordInfo> query(Point point, ArrayList<String> engPaths, int indexInAppName) {
        String logTag = Logger.TAG;
        // Uses the default size of 30 from TOP_N. A null path list becomes a null array.
        return query(point, TOP_N, engPaths == null ? null : engPaths.toArray(), indexInAppName);
    }

    /**
     * Overload for callers that choose their own result size and already hold an array of paths.
     */
    public Result<WordInfo> query(Point point, int size, Object[] engPaths, int indexInAppName) {
        PerfTracer.start("pinyinCore.query");
        Result<WordInfo> result = ImeiEngine.nativeEngineQuery(mPtr, point, size, engPaths, indexInAppName);
        PerfTracer.stopWithLimit("pinyinCore.query",50);
        return result;
    }

    public Result<PinyinCandidate> getPinyinCandidates() {
        // Checks the handle before entering native code. If it is invalid, nothing is timed or
        // queried.
        if (CommonCore.getInstance().isEnginePtrValid()) {
            PerfTracer.start("pinyinCore.getPinyinCandidates");
            Result<PinyinCandidate> result = ImeiEngine.nativeEngineGetPinyinCandidates(mPtr);
            PerfTracer.stop("pinyinCore.getPinyinCandidates");
            return result;
        }
        // Returns a new default Result rather than null, so callers can use the return value
        // without a null check.
        return new Result<>();
    }

    /**
     * Queries with a single string instead of a point and uses the same 50 limit as the other
     * queries.
     */
    public Result<WordInfo> queryVoice(String p) {
        PerfTracer.start("pinyinCore.queryVoice");
        Result<WordInfo> result = ImeiEngine.nativeEngineQueryVoice(mPtr, p);
        PerfTracer.stopWithLimit("pinyinCore.queryVoice",50);
        return result;
    }
    public Result<WordInfo> queryShuangpin(Point point, ArrayList<String> engPaths, int indexInAppName) {
        // Same default of 30 results and the same null-to-null path handling as query.
        return queryShuangpin(point, TOP_N, engPaths == null ? null : engPaths.toArray(), indexInAppName);
    }

    public Result<WordInfo> queryShuangpin(Point point, int size, Object[] engPaths, int indexInAppName) {
        PerfTracer.start("pinyinCore.queryShuangpin");
        Result<WordInfo> result = ImeiEngine.nativeEngineQueryShuangpin(mPtr, point, size, engPaths, indexInAppName);
        PerfTracer.stopWithLimit("pinyinCore.queryShuangpin",50);
        return result;
    }

    public void engineExtractSelfMadeWords(List<SelfMadeWordInfo> selfMadeWordInfos) {
        // A null list reaches native code as null; otherwise it is turned into an Object array.
        ImeiEngine.nativeEngineExtractSelfMadeWords(mPtr, selfMadeWordInfos == null ? null : selfMadeWordInfos.toArray());
    }

    public void enableShuangpinDecodedAlignment(boolean is) {
        // The boolean is passed straight through to the native engine to turn shuangpin decoded
        // alignment on or off.
        ImeiEngine.nativeEngineEnableShuangpinDecodedAlignment(mPtr, is);
    }

    // 设置查找姓名模式
    public void setFindNameModel(boolean isFindNameModel) {
        ImeiEngine.nativeEngineSetFindNameModel(mPtr, isFindNameModel);
    }

    // 单个字查人名
    public Result<WordInfo> querySingleName() {
        PerfTracer.start("imecore.querySingleName");
        Result<WordInfo> result = ImeiEngine.nativeEngineQuerySingleName(mPtr);
        PerfTracer.stopWithLimit("imecore.querySingleName",50);
        return result;
    }

    // 两个字查人名
    public Result<WordInfo> queryPersonName() {
        PerfTracer.start("imecore.queryPersonName");
        Result<WordInfo> result = ImeiEngine.nativeEngineQueryPersonName(mPtr);
        PerfTracer.stopWithLimit("imecore.queryPersonName",50);
        return result;
    }


    //双拼编码的分号的合法状态
    public boolean shuangpinSemicolonLegalState() {
        return ImeiEngine.nativeEngineGetShuangpinSemicolonSupportState(mPtr);
    }



    /**
     * Passes the point together with separate x and y values. Timing uses the plain stop, with no
     * limit.
     */
    public void editInputCode(Point point, int x, int y) {
        PerfTracer.start("imecore.editInputCode");
        ImeiEngine.nativeEngineEditInputCode(mPtr, point, x, y);
        PerfTracer.stop("imecore.editInputCode");
    }


    /**
     * The boolean flag is passed straight through, and the native Result is returned as given.
     */
    public Result<String> getNineKeyPinyin(boolean is) {
        PerfTracer.start("imecore.getNineKeyPinyin");
        Result<String> result = ImeiEngine.nativeEngineGetNineKeyPinyin(mPtr, is);
        PerfTracer.stop("imecore.getNineKeyPinyin");
        return result;
    }

    // 同步刷新模糊音到引擎
    public boolean refreshFuzzy(Object[] value) {
        // Hands the value array to native code as it is and returns the native boolean.
        return ImeiEngine.nativeEngineOpenFuzzy(mPtr, value);
    }

    public void setShuangpinScheme(int scheme) {
        ImeiEngine.nativeEngineSetShuangpinScheme(mPtr, scheme);
    }


    /**
     * Returns false without calling native code when the engine handle is invalid.
     */
    public boolean set_extra_parameter(String param) {
        if (CommonCore.getInstance().isEnginePtrValid()) {
            return ImeiEngine.nativeEngineSetExtraParameter(mPtr, param);
        }
        return false;
    }


    // 对候选词进行拼音查询
    public String engineQueryAlign(WordInfo word) {
        PerfTracer.start("pinyinCore.engineQueryAlign");
        String result = ImeiEngine.nativeEngineQueryAlign(mPtr, word);
        PerfTracer.stopWithLimit("pinyinCore.engineQueryAlign",40);
        return result;
    }

    // 删除城市(type 传 0 或 1，0 是删除查询关键字；1 是删除查询 value)
    public boolean del_lbs_city(String city, int type) {
        // Short-circuits: with an invalid handle, the native delete is skipped and false is
        // returned.
        return CommonCore.getInstance().isEnginePtrValid() && ImeiEngine.nativeEngineDelLbsCity(mPtr, city, type);
    }

    // 获取当前物理键盘状态信息（大小写、数字状态等）
    public StatusInfo[] getStatusInfo() {
        // Returns the native array as given, with no timing and no handle check.
        return ImeiEngine.nativeEngineGetStatusInfo(mPtr);
    }
    // 获取汉字四角，五笔等候选词
    public Result<HanziCandidate> getHanziCandidates() {
        // Same guard and empty-Result fallback as getPinyinCandidates.
        if (CommonCore.getInstance().isEnginePtrValid()) {
            PerfTracer.start("pinyinCore.getHanziCandidates");
            Result<HanziCandidate> result = ImeiEngine.nativeEngineGetHanziCandidates(mPtr);
            PerfTracer.stop("pinyinCore.getHanziCandidates");
            return result;
        } else {
            return new Result<>();
        }
    }

    public int updateMemoryTraditional() {
        // Returns the native int result without changing it.
        int result = ImeiEngine.nativeEngineUpdateMemoryTraditional(mPtr);
        return result;
    }

    /**
     * Default result size for the overloads that take an ArrayList of paths.
     */
    private static final int TOP_N = 30;
}
