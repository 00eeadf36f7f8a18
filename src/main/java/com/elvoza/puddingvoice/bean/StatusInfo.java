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
        // content may be null; its length is then reported as 0.
        return "(content=" + this.content + ", length=" + (this.content == null ? 0 : this.content.length()) + ", type=" + this.queryType + ", isEdit=" + this.isEdit + ")";
    }
}
