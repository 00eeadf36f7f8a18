/*
 * Handwriting engine constants: a negative code for a failed engine start, bit flags for the
 * memory switch, and the value that chooses to use memory.
 */
package com.elvoza.puddingvoice.imeiSdk.util;

public final class HandwriteConst {
    private HandwriteConst() {
    }

    public static final int ENGINE_INIT_FAIL = -200;
    /**
     * 记忆开关的值
     */
    public static final int RECOMMEND_MEMORY = 0x01;
    /**
     * A separate bit from RECOMMEND_MEMORY, so both can be OR-ed into one switch value, e.g. 0x01
     * | 0x02 = 0x03.
     */
    public static final int CANDIDATE_MEMORY = 0x02;
    /**
     * 选择使用记忆
     */
    public static final int USE_MEMORY = 1;

    public static final HandwriteConst INSTANCE = new HandwriteConst();

}
