package com.vivo.analytics.config;

import com.vivo.analytics.SdkCryptoMarker;

/**
 * Config of one appId (its report urls); its builder keeps the AppIdConfig type.
 */
@SdkCryptoMarker
public final class AppIdConfig extends Config {
    /**
     * Private, so an AppIdConfig comes only from its Builder.
     */
    private AppIdConfig(Builder builder) {
        super(builder);
    }

    /**
     * The builder starts from this config's values, and its build() gives an AppIdConfig again,
     * not a plain Config.
     */
    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    @SdkCryptoMarker
    public static final class Builder extends BuilderImpl {
        public Builder() {
        }

        public Builder(AppIdConfig config) {
            super(config);
        }

        @Override
        public AppIdConfig build() {
            return new AppIdConfig(this);
        }
    }
}
