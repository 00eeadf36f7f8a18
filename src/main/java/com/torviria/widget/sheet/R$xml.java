/*
 * Holds the single xml id that the sheet passes to loadIsolateResourceXml in isolate mode.
 */
package com.torviria.widget.sheet;

public final class R$xml {


    public static int resmap_isolate_sheet = 2131951633;

    private R$xml() {
    }
}
