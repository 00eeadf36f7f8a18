/*
 * Pairs an error position with a type code from the four constants. Both ints start at 0, which
 * matches no constant until setErrorType is called.
 */
package com.elvoza.puddingvoice.bean;

public class ErrorInfo {
    public static final int EXCHANGER = 4;
    public static final int LEAK = 2;
    public static final int MORE = 3;
    public static final int REPLACE = 1;
    private int errorIndex;
    private int errorType;

    public int getErrorIndex() {
        return errorIndex;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorIndex(int errorIndex) {
        this.errorIndex = errorIndex;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }
}
