/*
 * Holds the same contact-information hint strings as Constants, simplified and traditional, under
 * shorter field names.
 */
package com.elvoza.puddingvoice.imeiSdk.util;

public final class HintContactInfo {
    /* 联系人信息 */
    public static final String SIMPLIFIED = "联系人信息";
    /* 連絡人資訊 */
    public static final String TRADITIONAL = "連絡人資訊";

    public static final HintContactInfo INSTANCE = new HintContactInfo();

    private HintContactInfo() {
    }
}
