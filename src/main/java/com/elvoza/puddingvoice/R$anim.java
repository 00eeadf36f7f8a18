/*
 * Holds int identifiers, 0x7f01001c and 0x7f01001d, for the dialog enter and exit animations.
 */
package com.elvoza.puddingvoice;

public final class R$anim {
    public static int dialog_enter = 0x7f01001c;
    public static int dialog_exit = 0x7f01001d;

    private R$anim() {
    }
}
