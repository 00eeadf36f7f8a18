/*
 * Models a tracking event that carries a trace type, an optional trace id, a standard-data flag
 * and two maps of pass-through parameters, one set only for jump events and one used at commit.
 * Setters copy incoming maps into new HashMaps and getters hand back fresh copies, so callers
 * never share the stored maps. Setting parameters after the superclass reports the event processed
 * still stores them but logs a warning when debug logging is on.
 */
package com.vivo.analytics.trace;

import android.text.TextUtils;

import com.vivo.analytics.SdkCryptoMarker;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.core.event.Event;

import java.util.HashMap;
import java.util.Map;

import vivo.util.VLog;

/**
 * 追踪事件
 */
@SdkCryptoMarker
public final class TraceEvent extends Event {

    /**
     * Trace type codes; only TYPE_JUMP changes behavior in this class, through isJump and
     * setPierceParams.
     */
    public static final int TYPE_UNKNOW = -1;
    public static final int TYPE_COMMON = 1;
    public static final int TYPE_JUMP = 2;

    private String traceId;
    private int mTraceType;
    private boolean isStandardMode = false;
    /**
     * Stays null until a non-empty map is set on a jump event.
     */
    private Map<String, String> pierceParams;
    private boolean isInterceptPierce;
    private Map<String, String> commitPierceParams;

    /**
     * The trace type is stored without validation, so any int other than TYPE_JUMP behaves as a
     * non-jump event.
     */
    public TraceEvent(String eventId, int traceType, Map<String, String> eventParams) {
        super(eventId, eventParams, 101);
        mTraceType = traceType;
    }

    /**
     * 设置跳转事件透传的参数
     *
     * @param pierceParams 透传的参数
     */
    public void setPierceParams(Map<String, String> pierceParams) {
        // For non-jump types the map is discarded and only a debug log is written.
        if (mTraceType == TYPE_JUMP) {
            // A null or empty map leaves any earlier value in place, unlike setCommitPierceParams,
            // which clears it.
            if (pierceParams != null && !pierceParams.isEmpty()) {
                this.pierceParams = new HashMap<>(pierceParams);
            }
            if (this.isProcessed() && Logger.debugEnabled) {
                VLog.e("VivoData.TraceEvent", "该参数已处理完，继续设置可能不会生效");
            }
        } else {
            if (Logger.debugEnabled) {
                VLog.e("VivoData.TraceEvent", "透传参数只能在跳转事件中使用");
            }
        }
    }

    /**
     * 设置事件提交时使用的透传参数
     *
     * @param params 透传的参数
     */
    public void setCommitPierceParams(Map<String, String> params) {
        // Null or empty input clears the stored map, so a later getCommitPierceParams returns
        // null.
        if (params != null && !params.isEmpty()) {
            commitPierceParams = new HashMap<>(params);
        } else {
            commitPierceParams = null;
        }
        if (isProcessed() && Logger.debugEnabled) {
            VLog.e("VivoData.TraceEvent", "该参数已处理完，继续设置可能不会生效");
        }
    }

    /**
     * 获取跳转事件透传的参数
     *
     * @return 透传参数
     */
    @Deprecated
    public Map<String, String> getPierceParams() {
        // Returns null rather than an empty map when nothing was set; a non-null result is a copy,
        // so editing it does not change the event.
        return pierceParams == null ? null : new HashMap<String, String>(pierceParams);
    }

    /**
     * 获取事件提交时的透传参数
     *
     * @return 透传的参数
     */
    public Map<String, String> getCommitPierceParams() {
        return commitPierceParams == null ? null : new HashMap<String, String>(commitPierceParams);
    }

    /**
     * 设置是否拦截透传参数
     *
     * @param intercept true表示拦截
     */
    public void setInterceptPierce(boolean intercept) {
        this.isInterceptPierce = intercept;
    }

    /**
     * 是否拦截透传参数
     *
     * @return true表示拦截
     */
    public boolean isInterceptPierce() {
        return isInterceptPierce;
    }

    /**
     * 设置traceId，为空时忽略
     *
     * @param traceId traceId
     */
    public void setTraceId(String traceId) {
        // Null or empty ids are ignored and the previous id is kept; for example setTraceId("a")
        // then setTraceId("") leaves "a".
        if (!TextUtils.isEmpty(traceId)) {
            this.traceId = traceId;
        }
    }

    /**
     * 获取traceId
     *
     * @return traceId
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * 是否为跳转事件
     */
    public boolean isJump() {
        return mTraceType == TYPE_JUMP;
    }

    /**
     * 设置是否是规范数据
     *
     * @param isStandard true表示是
     */
    public void setStandardMode(boolean isStandard) {
        this.isStandardMode = isStandard;
    }

    /**
     * 是否是规范数据
     *
     * @return true表示是
     */
    public boolean isStandardMode() {
        return isStandardMode;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("TraceEvent{")
                .append(super.toString());
        builder.append("[traceId:")
                .append(traceId)
                .append("]");
        builder.append("[traceType:")
                .append(mTraceType)
                .append("]");
        builder.append("[standard:")
                .append(isStandardMode)
                .append("]");
        // Parameter maps are printed only when debug logging is on; otherwise a dash is written,
        // keeping their values out of release logs.
        builder.append("[pierceParams:").append(Logger.debugEnabled ? pierceParams : "-")
                .append("]");
        builder.append("[interceptPierce:").append(isInterceptPierce)
                .append("]");
        builder.append("[commitPierceParams:").append(Logger.debugEnabled ? commitPierceParams : "-")
                .append("]");

        builder.append("}");
        return builder.toString();
    }
}
