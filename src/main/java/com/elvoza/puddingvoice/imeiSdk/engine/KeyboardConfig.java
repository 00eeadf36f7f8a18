/*
 * Abstract config carrying one of five KeyboardType values, null until set; subclasses report
 * through hasAnySettings whether anything is set.
 */
package com.elvoza.puddingvoice.imeiSdk.engine;

public abstract class KeyboardConfig {
    public enum KeyboardType {
        WUBI, SHUANGPIN, ENGLISH, PINYIN, OTHER
    }

    private KeyboardType keyboardType;

    public abstract boolean hasAnySettings();

    public KeyboardType getKeyboardType() {
        return keyboardType;
    }

    public void setKeyboardType(KeyboardType keyboardType) {
        this.keyboardType = keyboardType;
    }
}
