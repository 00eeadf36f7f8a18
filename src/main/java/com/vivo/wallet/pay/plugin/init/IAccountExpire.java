package com.vivo.wallet.pay.plugin.init;

import androidx.fragment.app.FragmentActivity;

/**
 * 支付用账户 token 过期，需要再次唤醒的的接口
 */
public interface IAccountExpire
{
    /**
     * 账户过期时用于再次拉起账户登录
     *
     * @param context     context 当前界面的上下文
     * @param iRecover    再次拉起的回调
     */
    void onAccountExpire(FragmentActivity context, IAccountRecover iRecover);

    /**
     * 取消 过期处理时，应用层关闭弹窗
     *
     * @param context context 当前界面的上下文
     */
    void onCancel(FragmentActivity context);
}
