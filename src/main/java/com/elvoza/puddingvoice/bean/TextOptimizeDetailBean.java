package com.elvoza.puddingvoice.bean;

/**
 * 文本
 *
 */
public class TextOptimizeDetailBean {
    
    /** 文本内容 */
    public String text;
    
    /** 风格 */
    public String style;
}
