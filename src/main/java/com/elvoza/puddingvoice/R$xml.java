/*
 * Holds int identifiers for named xml entries under the 0x7f13 prefix, in name order from
 * 0x7f130000 to 0x7f13000f.
 */
package com.elvoza.puddingvoice;

public final class R$xml {
    public static int backup_rules = 0x7f130000;
    public static int data_extraction_rules = 0x7f130001;
    public static int keyboard = 0x7f130002;
    public static int keyboard_land = 0x7f130003;
    public static int method = 0x7f130008;
    public static int network_security_config = 0x7f130009;
    public static int popup_punctuation = 0x7f13000f;

    private R$xml() {
    }
}
