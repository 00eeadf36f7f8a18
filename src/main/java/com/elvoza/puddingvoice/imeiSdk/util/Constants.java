/*
 * Holds the contact-information hint in simplified and traditional Chinese, reachable through
 * static fields or the single INSTANCE.
 */
package com.elvoza.puddingvoice.imeiSdk.util;

public final class Constants {
    /* 联系人信息 */
    public static final String HINT_CONTACT_INFO_SIMPLIFIED = "联系人信息";
    /* 連絡人資訊 */
    public static final String HINT_CONTACT_INFO_TRADITIONAL = "連絡人資訊";

    public static final Constants INSTANCE = new Constants();

    private Constants() {
    }
}
