package com.torviria.widget.selection;

/**
 * The check box before ROM 14: the same drawables as {@link LatestCheckBoxResMap}, whose paths
 * carry no accessibility mask (four path flags a row).
 */
public class LegacyCheckBoxResMap extends LatestCheckBoxResMap {
    /**
     * The same flags as the default constructor, minus the trailing accessibility-mask flag.
     */
    public LegacyCheckBoxResMap() {
        super(new boolean[]{true, false, true, false}, new boolean[]{false, true, false, false},
                new boolean[]{false, false, true, false}, new boolean[]{true, true, false, false});
    }
}
