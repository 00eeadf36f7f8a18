/*
 * Holds a text, an optional suggestion, a polish flag and a style. The four-argument constructor
 * may split the suggestion out of the content itself; the shorter constructors store their
 * arguments as given.
 */
package com.elvoza.puddingvoice.bean;

/**
 * 文本
 */
public class TextBean {

    /**
     * 内容
     */
    private String text;

    /**
     * 建议
     */
    private String suggestion = null;

    /**
     * 是否为润色
     */
    private boolean isOptimize = false;

    /**
     * 风格
     */
    private String style;


    public TextBean(String content) {
        this.text = content;
    }

    public TextBean(String content, String suggestion) {
        this.text = content;
        this.suggestion = suggestion;
    }

    public TextBean(String content, String suggestion, boolean isOptimize, String style) {
        // Splits at the first blank line only, since the limit is 2: "A\n\nB\n\nC" gives text "A"
        // and suggestion "B\n\nC", replacing the suggestion argument; with no blank line the whole
        // content becomes the text and the argument is kept. A null content throws
        // NullPointerException here.
        String[] split = content.split("\\n\\n", 2);
        if (split.length < 2){
            this.text = content;
            this.suggestion = suggestion;
        }else {
            this.text = split[0];
            this.suggestion = split[1];
        }

        this.isOptimize = isOptimize;
        this.style = style;
    }

    public boolean getIsOptimize() {
        return isOptimize;
    }

    public String getStyle() {
        return style;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public String getText() {
        return text;
    }

    public void setOptimize(boolean optimize) {
        isOptimize = optimize;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public void setText(String text) {
        this.text = text;
    }


}
