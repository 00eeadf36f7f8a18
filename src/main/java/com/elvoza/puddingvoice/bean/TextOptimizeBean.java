/*
 * Wraps a generic array of text items in the public field text.
 */
package com.elvoza.puddingvoice.bean;

public class TextOptimizeBean <T>{
    private static final long serialVersionUID = 3320161252981411842L;
    
    /** 文本 */
    public T[] text;

}
