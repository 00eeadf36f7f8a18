/*
 * A variant of Config whose builder produces GlobalConfig instances, and whose private constructor
 * leaves GlobalConfig.Builder.build() as the only way to create one. The builder overrides the
 * reporting, power, network, session and identifier-policy setters so that they return
 * GlobalConfig.Builder and keep chains typed. newBuilder copies an existing GlobalConfig's slots
 * back into such a builder.
 */
package com.vivo.analytics.config;

import com.vivo.analytics.SdkCryptoMarker;

@SdkCryptoMarker
public final class GlobalConfig extends Config {
    private GlobalConfig(Builder builder) {
        super(builder);
    }

    /**
     * Copies this instance's slots into a GlobalConfig.Builder, so that editing and calling
     * build() yield a new GlobalConfig rather than a plain Config.
     */
    @Override // com.vivo.analytics.config.Config
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * The url, package-name, encryption, merge-report and identifier-mask setters are not
     * overridden here, so they are inherited and return BuilderImpl. Because build() is
     * overridden, a chain ending in it still creates a GlobalConfig at runtime.
     */
    @SdkCryptoMarker
    public static final class Builder extends BuilderImpl {
        /**
         * Implicitly calls BuilderImpl(), so all slots start unset.
         */
        public Builder() {
        }

        public Builder(GlobalConfig config) {
            super(config);
        }

        @Override
        public GlobalConfig build() {
            return new GlobalConfig(this);
        }

        @Override
        public Builder setBatteryChargingReportOnlyWifi(boolean enable) {
            return (Builder) super.setBatteryChargingReportOnlyWifi(enable);
        }

        @Override
        public Builder setDefaultIdentifiersEnable(boolean enable) {
            return (Builder) super.setDefaultIdentifiersEnable(enable);
        }

        @Override
        public Builder setH5IdentifiersStandardByMainAppId(int versionCode) {
            return (Builder) super.setH5IdentifiersStandardByMainAppId(versionCode);
        }

        @Override
        public Builder setIdTransformEnable(boolean enable) {
            return (Builder) super.setIdTransformEnable(enable);
        }

        @Override
        public Builder setLowPowerThreshold(int threshold) {
            return (Builder) super.setLowPowerThreshold(threshold);
        }

        @Override
        public Builder setOnlyWifiReport(boolean wifiReport) {
            return (Builder) super.setOnlyWifiReport(wifiReport);
        }

        @Override
        public Builder setReportEnable(boolean enable) {
            return (Builder) super.setReportEnable(enable);
        }

        @Override
        public Builder setReportEnableWhenBatteryCharging(boolean enable) {
            return (Builder) super.setReportEnableWhenBatteryCharging(enable);
        }

        @Override
        public Builder setReportEnableWhenLowPower(boolean enable) {
            return (Builder) super.setReportEnableWhenLowPower(enable);
        }

        @Override
        public Builder setReportEnableWhenNetWorkChange(boolean enable) {
            return (Builder) super.setReportEnableWhenNetWorkChange(enable);
        }

        /**
         * Passes straight through to the static NetUtils call; no slot of the built GlobalConfig
         * records this setting.
         */
        @Override
        public Builder setReportEnableWhenNetworkUnavailable(boolean able) {
            return (Builder) super.setReportEnableWhenNetworkUnavailable(able);
        }

        @Override
        public Builder setReportEnableWhenSavePower(boolean enable) {
            return (Builder) super.setReportEnableWhenSavePower(enable);
        }

        @Override
        public Builder setReportEnableWhenScreenOff(boolean enable) {
            return (Builder) super.setReportEnableWhenScreenOff(enable);
        }

        @Override
        public Builder setSharedReport(boolean sharedReport) {
            return (Builder) super.setSharedReport(sharedReport);
        }

        @Override
        public Builder setUseSessionTickets(boolean use) {
            return (Builder) super.setUseSessionTickets(use);
        }
    }
}
