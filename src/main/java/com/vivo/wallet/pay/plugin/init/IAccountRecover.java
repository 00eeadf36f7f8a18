package com.vivo.wallet.pay.plugin.init;

/**
 * Callback handed to the app in onAccountExpire, used to report how the re-login ended.
 */
public interface IAccountRecover
{
    /**
     * 恢复账号
     *
     * @param result 恢复结果
     */
    void accountRecover(AccountRecoverResult result);
}
