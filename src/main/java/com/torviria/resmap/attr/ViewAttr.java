package com.torviria.resmap.attr;

/**
 * What the resource map keeps for a view: whether its padding and margins follow remapped
 * dimensions when the configuration changes.
 */
public final class ViewAttr {
    /**
     * Both modes start at 0, which keeps the current values. Use ViewAttrConstant.createActiveMode
     * to set them.
     */
    public int paddingActiveMode;
    public int marginActiveMode;

    public void setPaddingActiveMode(int mode) {
        this.paddingActiveMode = mode;
    }

    public void setMarginActiveMode(int mode) {
        this.marginActiveMode = mode;
    }
}
