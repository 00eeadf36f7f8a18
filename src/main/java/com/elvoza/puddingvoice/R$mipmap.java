/*
 * Holds int identifiers under the 0x7f0d prefix for the launcher icons and five key_ images, in
 * name order from 0x7f0d0000.
 */
package com.elvoza.puddingvoice;

public final class R$mipmap {
    public static int ic_launcher = 0x7f0d0000;
    public static int ic_launcher_round = 0x7f0d0001;
    public static int key_back = 0x7f0d0002;
    public static int key_enter = 0x7f0d0003;
    public static int key_shift = 0x7f0d0004;
    public static int key_shift_down = 0x7f0d0005;
    public static int key_switch = 0x7f0d0006;

    private R$mipmap() {
    }
}
