/*
 * Gson data model for one signing response JSON object. Each field is read from a snake_case key
 * by @SerializedName, and the getters and setters only read and write those fields.
 */
package com.vivo.wallet.pay.plugin.netpay;

import com.google.gson.annotations.SerializedName;

public class AliSignResponse {

    /**
     * Gson matches on the annotation value, so only changes to these key strings affect which JSON
     * key fills a field. The m-prefixed Java names do not matter on the wire.
     */
    @SerializedName("app_id")
    private String mAppId;

    @SerializedName("auth_app_id")
    private String mAuthAppId;

    @SerializedName("charset")
    private String mCharset;

    @SerializedName("code")
    private String mCode;

    /**
     * This field, mExternalLogonId and mPersonalProductCode are deserialized and reachable through
     * getters, but toString does not print them.
     */
    @SerializedName("external_agreement_no")
    private String mExternalAgreementNo;

    @SerializedName("external_logon_id")
    private String mExternalLogonId;

    @SerializedName("msg")
    private String mMsg;

    @SerializedName("personal_product_code")
    private String mPersonalProductCode;

    @SerializedName("sign_scene")
    private String mSignScene;

    @SerializedName("sub_code")
    private String mSubCode;

    @SerializedName("sub_msg")
    private String mSubMsg;

    @SerializedName("timestamp")
    private String mTimestamp;

    /**
     * Prints nine of the twelve fields in a fixed order that differs from their declarations.
     */
    @Override
    public String toString() {
        return "AliSignResponse{" +
                "mAppId='" + mAppId + '\'' +
                ", mAuthAppId='" + mAuthAppId + '\'' +
                ", mCharset='" + mCharset + '\'' +
                ", mCode='" + mCode + '\'' +
                ", mSubCode='" + mSubCode + '\'' +
                ", mMsg='" + mMsg + '\'' +
                ", mSubMsg='" + mSubMsg + '\'' +
                ", mTimestamp='" + mTimestamp + '\'' +
                ", mSignScene='" + mSignScene + '\'' +
                '}';
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public String getAuthAppId() {
        return mAuthAppId;
    }

    public void setAuthAppId(String authAppId) {
        this.mAuthAppId = authAppId;
    }

    public String getCharset() {
        return mCharset;
    }

    public void setCharset(String charset) {
        this.mCharset = charset;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public String getExternalAgreementNo() {
        return mExternalAgreementNo;
    }

    public void setExternalAgreementNo(String externalAgreementNo) {
        this.mExternalAgreementNo = externalAgreementNo;
    }

    public String getExternalLogonId() {
        return mExternalLogonId;
    }

    public void setExternalLogonId(String externalLogonId) {
        this.mExternalLogonId = externalLogonId;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public String getPersonalProductCode() {
        return mPersonalProductCode;
    }

    public void setPersonalProductCode(String personalProductCode) {
        this.mPersonalProductCode = personalProductCode;
    }

    public String getSignScene() {
        return mSignScene;
    }

    public void setSignScene(String signScene) {
        this.mSignScene = signScene;
    }

    public String getSubCode() {
        return mSubCode;
    }

    public void setSubCode(String subCode) {
        this.mSubCode = subCode;
    }

    public String getSubMsg() {
        return mSubMsg;
    }

    public void setSubMsg(String subMsg) {
        this.mSubMsg = subMsg;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String timestamp) {
        this.mTimestamp = timestamp;
    }
}
