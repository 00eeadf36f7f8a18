/*
 * Holds two parallel sets of five string values, one for the current round and one for the
 * previous one: query, full text, cost total, cost detail and extra info. Gson maps each field to
 * the short JSON key in its SerializedName annotation, so renaming a Java field does not change
 * the JSON. Getters turn a null field into an empty string, so readers never see null, while
 * setters store whatever they are given, null included. No method copies the current values into
 * the last ones, so callers must set each side themselves.
 */
package com.elvoza.puddingvoice.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 私有化耗时数据模型
 */
public class NativeTimecostInfo {
    
    /**
     * 本次上屏的 query
     */
    @SerializedName("cur_query")
    private volatile String curQuery;
    
    /**
     * 本次上屏全文
     */
    @SerializedName("cur_context_word")
    private String curContextWord;
    
    /**
     * 本次耗时总和
     */
    @SerializedName("cur_nt_cost_tt")
    private String curNativeTimecostTotal;
    
    /**
     * 本次耗时详情
     */
    @SerializedName("cur_nt_cost_dt")
    private String curNativeTimecostDetail;
    
    /**
     * 本次耗时额外信息
     */
    @SerializedName("cur_nt_ext")
    private String curNativeExtra;
    
    /**
     * 上次上屏的 query
     */
    @SerializedName("last_query")
    private String lastQuery;
    
    /**
     * 上次上屏全文
     */
    @SerializedName("last_context_word")
    private String lastContextWord;
    
    /**
     * 上次耗时总和
     */
    @SerializedName("lst_nt_cost_tt")
    private String lastNativeTimecostTotal;
    
    /**
     * 上次耗时详情
     */
    @SerializedName("lst_nt_cost_dt")
    private String lastNativeTimecostDetail;
    
    /**
     * 上次耗时额外信息
     */
    @SerializedName("lst_nt_ext")
    private String lastNativeExtra;
    
    // ============================
    // Getters
    // ============================
    
    public String getCurQuery() {
        // Of the ten fields only curQuery is volatile, so a value written by one thread through
        // setCurQuery is visible to a later read here on another thread; the other fields carry no
        // such guarantee.
        return curQuery == null ? "" : curQuery;
    }
    
    public String getCurContextWord() {
        return curContextWord == null ? "" : curContextWord;
    }
    
    /**
     * Costs are kept as strings, not numbers, so no parsing or unit conversion happens here; a
     * missing total reads back as an empty string, not 0.
     */
    public String getCurNativeTimecostTotal() {
        return curNativeTimecostTotal == null ? "" : curNativeTimecostTotal;
    }
    
    public String getCurNativeTimecostDetail() {
        return curNativeTimecostDetail == null ? "" : curNativeTimecostDetail;
    }
    
    public String getCurNativeExtra() {
        return curNativeExtra == null ? "" : curNativeExtra;
    }
    
    public String getLastQuery() {
        return lastQuery == null ? "" : lastQuery;
    }
    
    public String getLastContextWord() {
        return lastContextWord == null ? "" : lastContextWord;
    }
    
    public String getLastNativeTimecostTotal() {
        return lastNativeTimecostTotal == null ? "" : lastNativeTimecostTotal;
    }
    
    public String getLastNativeTimecostDetail() {
        return lastNativeTimecostDetail == null ? "" : lastNativeTimecostDetail;
    }
    
    public String getLastNativeExtra() {
        return lastNativeExtra == null ? "" : lastNativeExtra;
    }
    /**
     * Setters do no null or empty check; passing null is allowed, and a later call to the matching
     * getter then returns an empty string.
     */
    public void setCurContextWord(String curContextWord) {
        this.curContextWord = curContextWord;
    }

    public void setCurNativeExtra(String curNativeExtra) {
        this.curNativeExtra = curNativeExtra;
    }

    public void setCurNativeTimecostDetail(String curNativeTimecostDetail) {
        this.curNativeTimecostDetail = curNativeTimecostDetail;
    }

    public void setCurNativeTimecostTotal(String curNativeTimecostTotal) {
        this.curNativeTimecostTotal = curNativeTimecostTotal;
    }

    public void setCurQuery(String curQuery) {
        this.curQuery = curQuery;
    }

    public void setLastContextWord(String lastContextWord) {
        this.lastContextWord = lastContextWord;
    }

    public void setLastNativeExtra(String lastNativeExtra) {
        this.lastNativeExtra = lastNativeExtra;
    }

    public void setLastNativeTimecostDetail(String lastNativeTimecostDetail) {
        this.lastNativeTimecostDetail = lastNativeTimecostDetail;
    }

    public void setLastNativeTimecostTotal(String lastNativeTimecostTotal) {
        this.lastNativeTimecostTotal = lastNativeTimecostTotal;
    }

    public void setLastQuery(String lastQuery) {
        this.lastQuery = lastQuery;
    }
}
