package com.elvoza.puddingvoice.bean;

/**
 * 状态信息
 */
public class StatusInfo {
    /**
     * 内容
     */
    public String content;

    /**
     * 查询类型
     */
    public int queryType;

    /**
     * 是否需要编辑
     */
    public boolean isEdit;

    /**
     * 是否纠错
     */
    public boolean isErrorCorrection;

    /**
     * 错误类型
     */
    public int errorType;

    @Override
    public String toString() {
        // content must be non-null here; a null content makes content.length() throw
        // NullPointerException.
        return "(content=" + this.content + ", length=" + this.content.length() + ", type=" + this.queryType + ", isEdit=" + this.isEdit + ")";
    }
}
