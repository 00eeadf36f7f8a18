/*
 * Keyboard configuration for the shuangpin keyboard, holding a scheme number and an optional
 * alignment switch.
 */
package com.elvoza.puddingvoice.imeiSdk.api;

import com.elvoza.puddingvoice.imeiSdk.engine.KeyboardConfig;

public class ShuangpinConfig extends KeyboardConfig {
    public ShuangpinConfig() {
        super();
        setKeyboardType(KeyboardType.SHUANGPIN);
    }

    /**
     * As an int field this starts at 0, not -1.
     */
    private int scheme; // 双拼方案
    /**
     * Stays null until it is set, and hasAnySettings reads null as unset.
     */
    private Boolean alignmentSwitch; // 是否拼音对准

    @Override
    public boolean hasAnySettings() {
        // Returns false only when scheme is -1 and the switch is null. A new config has scheme 0,
        // so it reports true until setScheme(-1) is called.
        return scheme != -1 || alignmentSwitch != null;
    }

    public int getScheme() {
        return scheme;
    }

    public void setScheme(int scheme) {
        this.scheme = scheme;
    }

    public Boolean getAlignmentSwitch() {
        return alignmentSwitch;
    }

    public void setAlignmentSwitch(Boolean alignmentSwitch) {
        this.alignmentSwitch = alignmentSwitch;
    }
}
