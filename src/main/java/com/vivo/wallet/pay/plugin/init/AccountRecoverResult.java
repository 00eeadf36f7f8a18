/*
 * Carries the outcome of an account recovery and is the argument IAccountRecover.accountRecover
 * takes. The success flag is set by the constructor and can be changed later, while the user
 * token, open id and error message stay null until their setters are called.
 */
package com.vivo.wallet.pay.plugin.init;

public class AccountRecoverResult
{
    private String mUserToken;

    private String mOpenId;

    private String  mErrorMsg;

    public AccountRecoverResult(boolean isRecoverSuccess)
    {
        this.mIsRecoverSuccess = isRecoverSuccess;
    }

    public String getErrorMsg()
    {
        return mErrorMsg;
    }

    public String getOpenId()
    {
        return mOpenId;
    }

    public String getUserToken()
    {
        return mUserToken;
    }

    public boolean isRecoverSuccess()
    {
        return mIsRecoverSuccess;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.mErrorMsg = errorMsg;
    }

    public void setOpenId(String openId)
    {
        this.mOpenId = openId;
    }

    public void setRecoverSuccess(boolean recoverSuccess)
    {
        this.mIsRecoverSuccess = recoverSuccess;
    }

    public void setUserToken(String userToken)
    {
        this.mUserToken = userToken;
    }

    /**
     * Declared last, but the constructor always assigns it.
     */
    private boolean mIsRecoverSuccess;
}
