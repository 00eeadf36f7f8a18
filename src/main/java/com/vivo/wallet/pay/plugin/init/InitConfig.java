/*
 * Configuration read by VivoPayManager.init. Builder copies its current account-expiry handler
 * into a new InitConfig on each build. A config built without a handler makes init clear any
 * handler stored earlier.
 */
package com.vivo.wallet.pay.plugin.init;

public class InitConfig
{
    public IAccountExpire getIAccountExpire()
    {
        return mIAccountExpire;
    }


    private IAccountExpire mIAccountExpire;

    public static class Builder
    {
        public InitConfig build()
        {


            InitConfig initConfig = new InitConfig();

            // Each build returns a separate object, so later changes to the Builder do not affect
            // configs already built.
            initConfig.mIAccountExpire = mIAccountExpire;

            return initConfig;
        }

        private IAccountExpire mIAccountExpire;

        public IAccountExpire getIAccountExpire()
        {
            return mIAccountExpire;
        }

        public Builder setIAccountExpire(IAccountExpire accountExpire)
        {
            this.mIAccountExpire = accountExpire;

            return this;
        }


    }
}
