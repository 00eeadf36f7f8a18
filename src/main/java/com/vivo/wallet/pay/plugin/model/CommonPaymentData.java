/*
 * Common device and caller fields carried by payment data: app id, app version, brand, model, SDK
 * version, package name, cashier type and business call time, each with a plain getter and setter.
 * initPartialData fills the device and package fields from the context and build info. App id,
 * cashier type and call time are left for callers to set.
 */
package com.vivo.wallet.pay.plugin.model;

import android.content.Context;
import android.os.Build;

import com.vivo.wallet.pay.plugin.util.common.BaseLib;


public class CommonPaymentData {
    protected String mAppId;
    protected String mAppVersion;
    protected String mMobileBrand;
    protected String mModel;
    protected String mSdkVersion;
    protected String mPackageName;  // 包名
    protected String mCashierTypeEnum;  // 收银台类型
    protected long mBusinessCallTime;

    public String getAppId() {
        return mAppId;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public long getBusinessCallTime() {
        return mBusinessCallTime;
    }

    public String getCashierTypeEnum() {
        return mCashierTypeEnum;
    }

    public String getMobileBrand() {
        return mMobileBrand;
    }

    public String getModel() {
        return mModel;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    /**
     * Does nothing for a null context. Otherwise the package name comes from the context, brand
     * and model from Build, the app version from BaseLib's version code as a string, and the SDK
     * version from a fixed number, overwriting any values set earlier.
     */
    public void initPartialData(Context context) {
        if (context == null) {
            return;
        }

        mPackageName = context.getPackageName();
        mMobileBrand = Build.BRAND;
        mModel = Build.MODEL;
        mAppVersion = String.valueOf(BaseLib.getPackageVersionCode());
        mSdkVersion = String.valueOf(1053);
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public void setBusinessCallTime(long businessCallTime) {
        mBusinessCallTime = businessCallTime;
    }

    public void setCashierTypeEnum(String cashierTypeEnum) {
        mCashierTypeEnum = cashierTypeEnum;
    }

    public void setMobileBrand(String mobileBrand) {
        mMobileBrand = mobileBrand;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setSdkVersion(String sdkVersion) {
        mSdkVersion = sdkVersion;
    }
}
