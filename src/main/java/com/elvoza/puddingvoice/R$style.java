/*
 * Holds int identifiers for named styles and themes under the 0x7f11 prefix, capitalised names
 * first because uppercase sorts before lowercase; the fields are static and not final.
 */
package com.elvoza.puddingvoice;

public final class R$style {
    public static int AppTipDialog = 0x7f110014;
    public static int BottomSheetDialogTheme = 0x7f11012e;
    public static int BottomSheetModalStyle = 0x7f11012f;
    public static int BottomSheetSelectTheme = 0x7f110130;
    public static int BottomSheetStyle = 0x7f110131;
    public static int CommonDialogTheme = 0x7f110135;
    public static int FullscreenTheme = 0x7f110138;
    public static int MyDialogStyle = 0x7f110153;
    /**
     * Number keypad styles
     */
    public static int NumKeyDeleteStyle = 0x7f110154;
    public static int NumKeyStyle = 0x7f110155;
    public static int NumKeyStyle10Col = 0x7f110156;
    public static int QuickSymbolStyle = 0x7f110184;
    public static int SideKeyStyle = 0x7f1101f1;
    /**
     * SideKeyStyle_Function and SideKeyStyle_Selected are separate ids next to SideKeyStyle, at
     * 0x7f1101f2 and 0x7f1101f3.
     */
    public static int SideKeyStyle_Function = 0x7f1101f2;
    public static int SideKeyStyle_Selected = 0x7f1101f3;
    public static int SymbolKeyStyle = 0x7f1101f4;
    public static int Theme_Dialog_Transparent = 0x7f1102a7;
    public static int Theme_PuddingVoice = 0x7f1102f5;
    /**
     * dialog_style, the only lowercase name, ends the class at 0x7f110593.
     */
    public static int dialog_style = 0x7f110593;

    private R$style() {
    }
}
