/*
 * Holds a fuzzy item's name and boolean type, both set only through the constructor.
 */
package com.elvoza.puddingvoice.imeiSdk.model;

public class FuzzyItem {
    private String fuzzyItemName;
    private boolean fuzzyItemType;

    public FuzzyItem(String name, boolean fuzzyType) {
        this.fuzzyItemName = name;
        this.fuzzyItemType = fuzzyType;
    }
}
