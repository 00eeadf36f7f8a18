/*
 * Keyboard configuration for the English keyboard: the constructor fixes its keyboard type, and it
 * carries an English core type that starts at 5.
 */
package com.elvoza.puddingvoice.imeiSdk.api;

import com.elvoza.puddingvoice.imeiSdk.engine.KeyboardConfig;

/**
 * @desc: 英文相关pref配置
 */
public class EnglishConfig extends KeyboardConfig {
    public EnglishConfig() {
        super();
        setKeyboardType(KeyboardType.ENGLISH);
    }

    private int mEngCoreType = 5;

    @Override
    public boolean hasAnySettings() {
        // Always true, so an English config is never treated as having no settings.
        return true;
    }


    public int getEngCoreType() {
        return mEngCoreType;
    }

    public void setEngCoreType(int engCoreType) {
        this.mEngCoreType = engCoreType;
    }

}
