/*
 * Holds int ids for three styles: a sheet button style and the bottom sheet dialog style in plain
 * and floating forms.
 */
package com.torviria.widget.sheet;

public final class R$style {


    public static int VSheetButton = 2131821452;

    public static int BottomSheetDialog = 2131820844;

    public static int BottomSheetDialogFloating = 2131820845;

    private R$style() {
    }
}
