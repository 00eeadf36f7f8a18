package com.vivo.vcode.bean;

/**
 * The extra common parameter read from the system; missing means it could not be read yet.
 */
public class ExtCom {
    private String content;
    /**
     * False by default, so a new ExtCom counts as read until setMissing(true) is called.
     */
    private boolean missing;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isMissing() {
        return missing;
    }

    public void setMissing(boolean missing) {
        this.missing = missing;
    }
}
