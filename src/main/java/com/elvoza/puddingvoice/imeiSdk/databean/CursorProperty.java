/*
 * Plain holder for three ints (cursor model, cursor offset and after-cursor size), each zero until
 * its setter runs.
 */
package com.elvoza.puddingvoice.imeiSdk.databean;

public class CursorProperty {
    private int mCursorModel;
    private int mCursorOffset;
    private int mAfterCursorSize;

    public int getAfterCursorSize() {
        return mAfterCursorSize;
    }

    public int getCursorModel() {
        return mCursorModel;
    }

    public int getCursorOffset() {
        return mCursorOffset;
    }

    public void setAfterCursorSize(int afterCursorSize) {
        mAfterCursorSize = afterCursorSize;
    }

    public void setCursorModel(int cursorModel) {
        mCursorModel = cursorModel;
    }

    public void setCursorOffset(int cursorOffset) {
        mCursorOffset = cursorOffset;
    }

    @Override
    public String toString() {
        // For values 1, 3 and 0 this gives "(cursorModel=1, cursorOffset=3, afterCursorSize=0)",
        // with no class name in front.
        return "(" +
                "cursorModel=" + mCursorModel +
                ", cursorOffset=" + mCursorOffset +
                ", afterCursorSize=" + mAfterCursorSize +
                ')';
    }
}
