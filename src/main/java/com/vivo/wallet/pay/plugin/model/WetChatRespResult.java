/*
 * Immutable holder for a result code, message and success flag, all fixed at construction and
 * exposed only through getters, with no validation, so code and message may be null.
 */
package com.vivo.wallet.pay.plugin.model;

public class WetChatRespResult {
    private final String mResultCode;
    private final String mResultMsg;
    private final boolean mIsSuccess;

    public WetChatRespResult(String code, String msg, boolean isSuccess) {
        mResultCode = code;
        mResultMsg = msg;
        mIsSuccess = isSuccess;
    }

    public String getResultCode() {
        return mResultCode;
    }

    public String getResultMsg() {
        return mResultMsg;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }
}
