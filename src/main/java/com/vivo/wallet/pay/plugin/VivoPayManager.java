/*
 * Keeps one process-wide manager that stores the account-expiry handler taken from the config
 * passed to init. The two handle methods forward to that handler only when one is stored and the
 * activity passes ContextUtils.isContextValid; otherwise they do nothing. init therefore has to
 * run before expiry handling can work. A later init call replaces the handler only when it is
 * given a non-null config.
 */
package com.vivo.wallet.pay.plugin;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.vivo.wallet.pay.plugin.init.IAccountExpire;
import com.vivo.wallet.pay.plugin.init.IAccountRecover;
import com.vivo.wallet.pay.plugin.init.InitConfig;
import com.vivo.wallet.pay.plugin.util.ErrorPayPluginException;
import com.vivo.wallet.pay.plugin.util.common.BaseLib;
import com.vivo.wallet.pay.plugin.util.common.ContextUtils;

public class VivoPayManager
{


    /**
     * IAccountExpire：账户过期，再次唤醒的接口
     */
    private IAccountExpire accountExpireHandler;

    /**
     * 单例内部类
     */
    public static class SingletonHolder
    {
        /**
         * Built when the holder class is first loaded, which happens on the first getInstance
         * call, so only one manager exists.
         */
        private static final VivoPayManager INSTANCE = new VivoPayManager();

        private SingletonHolder()
        {
        }

        public static VivoPayManager getInstance()
        {
            return INSTANCE;
        }
    }

    /**
     * 单例化
     */
    public static VivoPayManager getInstance()
    {
        return SingletonHolder.getInstance();
    }

    /**
     * 第三方调用此接口，用于处理账户过期的回调
     *
     * @param context          当前界面的上下文
     * @param iAccountRecover  应用层账户再唤醒的接口
     * @return 是否处理成功 如果没有传入回调接口，就返回失败
     */
    public boolean handleAccountExpired(FragmentActivity context, IAccountRecover iAccountRecover)
    {
        // Returns false without calling anything when no handler was stored or the activity is not
        // valid, so the caller learns that nothing handled the expiry.
        if (null != accountExpireHandler && ContextUtils.isContextValid(context))
        {
            accountExpireHandler.onAccountExpire(context, iAccountRecover);
            return true;
        }

        return false;
    }

    /**
     * 第三方调用此接口，用于 处理 弹窗 账户过期后的回调，取消后也要调用
     *
     * @param context 当前界面的上下文
     */
    public void handleAccountExpiredCancel(FragmentActivity context)
    {
        // Unlike handleAccountExpired, gives no signal when it skips the call.
        if (null != accountExpireHandler && ContextUtils.isContextValid(context))
        {

            accountExpireHandler.onCancel(context);
        }
    }

    /**
     * 第三方调用此接口，用于支付插件的初始化
     *
     * @param context    初始化上下文
     * @param initConfig 初始化配置
     */
    public void init(Context context, InitConfig initConfig) throws ErrorPayPluginException
    {
        if(context == null){
            throw  new ErrorPayPluginException("context is null");
        }
        // The null check above throws before BaseLib or the handler is touched, so a failed init
        // leaves the earlier state as it was.
        BaseLib.init(context);

        // A null config keeps the handler from an earlier init, while a config built without a
        // handler sets it to null.
        if(initConfig != null){
            accountExpireHandler = initConfig.getIAccountExpire();
        }
    }


    // 非单例不允许new出来
    private VivoPayManager()
    {

    }


}
