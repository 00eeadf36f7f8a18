package com.elvoza.puddingvoice.bean;

/**
 * 常用语过滤条件
 */
public enum WordFilter {
    /**
     * 全部
     */
    ALL,

    /**
     * 自动生成
     */
    AUTO,

    /**
     * 用户添加
     */
    MANUAL
}
