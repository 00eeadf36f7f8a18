package com.torviria.vbaseres.token;

/**
 * Size (sp) and weight tokens of the symbol-font icons.
 */
public enum SymbolType {
    /**
     * Weight comes first, then size: 400 (regular) and 500 for the slide variant, both at 24 sp.
     */
    VTOOLBAR_ICON(400, 24),
    VTOOLBAR_ICON_SLIDE(500, 24);

    private final int wght;
    private final int size;

    SymbolType(int wght, int size) {
        this.wght = wght;
        this.size = size;
    }

    public int getWght() {
        return wght;
    }

    public int getSize() {
        return size;
    }
}
