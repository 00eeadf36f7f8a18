/*
 * Static helpers that pack two 16-bit halves into one int and split them again, plus small
 * encoders that turn boolean switches into the int codes defined by the constants. pack keeps only
 * the low 16 bits of each part, so getHigh16 and getLow16 give back any part that lies in
 * 0..65535.
 */
package com.vivo.analytics.cache;

public final class EventBits {
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_FOUR = 4;
    public static final int KIND_FIVE = 5;
    public static final int MODE_NONE = 0;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_MAX = 5;
    public static final int FLAG_BIT_4 = 4;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_BATCH = 2;
    public static final int TYPE_TRACE = 3;
    public static final int ORDER_TWO = 2;
    public static final int ORDER_ONE = 1;
    public static final int ORDER_NONE = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    /**
     * For example pack(2, 5) shifts 2 up to 0x00020000 and ORs in 5, giving 131077; a part above
     * 0xffff loses its upper bits before packing.
     */
    public static int pack(int high16, int low16) {
        return ((high16 & 0xffff) << 16) | (low16 & 0xffff);
    }

    public static int packDefault(int part) {
        return pack(1, part);
    }

    public static int getLow16(int v) {
        return v & 0xffff;
    }

    public static boolean isStrict() {
        return false;
    }

    /**
     * The mask after the shift keeps the result in 0..65535 even when the top bit is set and the
     * sign-extending shift fills with ones.
     */
    public static int getHigh16(int v) {
        return (v >> 16) & 0xffff;
    }

    /**
     * Mode off yields 0 whatever strictOn is; mode on yields 2 when strict and 1 otherwise.
     */
    public static int encodeFlags(boolean modeOn, boolean strictOn) {
        if (!modeOn) return ORDER_NONE;
        return strictOn ? ORDER_TWO : ORDER_ONE;
    }

    public static int defaultFirst() {
        return pack(1, 0);
    }

    public static boolean isLegacy() {
        return false;
    }

    /**
     * As isLegacy returns false, this yields 4 for a delta and 1 otherwise.
     */
    public static int encodeMode(boolean delta) {
        if (isLegacy()) {
            return delta ? KIND_FIVE : KIND_TWO;
        } else {
            return delta ? KIND_FOUR : ORDER_ONE;
        }
    }

    public static int packSecond(int part) {
        return pack(2, part);
    }

    public static int defaultSecond() {
        return pack(2, 0);
    }

    public static boolean hasBit4(int v) {
        return (v & 4) == 4;
    }

    public static boolean hasBit2(int v) {
        return (v & 2) == 2;
    }
}
