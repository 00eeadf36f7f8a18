/*
 * Four integer codes, 0 to 3, for how a cursor is placed: no change, move, tail or the user's
 * current position.
 */
package com.elvoza.puddingvoice.imeiSdk.util;

public final class CursorMoveModel {
    private CursorMoveModel() {
    }

    public static final CursorMoveModel INSTANCE = new CursorMoveModel();

    public static final int NO_CHANGE = 0;
    public static final int MOVE = 1;
    public static final int TAIL = 2;
    public static final int USER_CURRENT = 3;
}
