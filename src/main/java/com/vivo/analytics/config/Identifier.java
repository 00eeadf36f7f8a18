/*
 * Single-bit masks for identifier kinds, which combine with | into one flag word, plus a check of
 * a flag word against a mask.
 */
package com.vivo.analytics.config;

import com.vivo.analytics.SdkCryptoMarker;

/**
 * identifiers mask
 */
@SdkCryptoMarker
public interface Identifier {
    /**
     * All ten single-bit masks, 1 through 512, OR'd together give 1023.
     */
    int MAK_ALL_ID = 1023;
    int MASK_AAID = 8;
    int MASK_EMMC_ID = 2;
    int MASK_GAID = 128;
    int MASK_GUID = 256;
    int MASK_IMEI = 1;
    int MASK_NONE = 0;
    int MASK_OAID = 16;
    int MASK_SN = 512;
    int MASK_UDID = 64;
    int MASK_USER_ID = 4;
    int MASK_VAID = 32;

    @Deprecated
    int MASK_IEMI = MASK_IMEI;

    /**
     * True when flag shares at least one bit with mask. For example, flag 17 with mask 16 gives
     * true, and flag 17 with mask 8 gives false.
     */
    static boolean isIdentifiersEnable(int flag, int mask) {
        return (flag & mask) != MASK_NONE;
    }
}
