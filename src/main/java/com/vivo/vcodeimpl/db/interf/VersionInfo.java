/*
 * Value type for the five version strings an event was recorded under, compared field by field so
 * equal versions group together.
 */
package com.vivo.vcodeimpl.db.interf;

import android.text.TextUtils;

/**
 * The versions an event was recorded under: system, tracker, implementation and the module's.
 * Events of different versions are uploaded in different batches.
 */
public class VersionInfo {
    private String sys;
    private String sdk;
    private String implVer;
    private String mvn;
    private String mvc;

    public VersionInfo() {
    }

    public VersionInfo(VersionInfo other) {
        // A null source leaves every field null, the same as the empty constructor.
        if (other != null) {
            sys = other.sys;
            sdk = other.sdk;
            implVer = other.implVer;
            mvn = other.mvn;
            mvc = other.mvc;
        }
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getImplVer() {
        return implVer;
    }

    public void setImplVer(String implVer) {
        this.implVer = implVer;
    }

    public String getMvn() {
        return mvn;
    }

    public void setMvn(String mvn) {
        this.mvn = mvn;
    }

    public String getMvc() {
        return mvc;
    }

    public void setMvc(String mvc) {
        this.mvc = mvc;
    }

    @Override
    public boolean equals(Object o) {
        // Also false for null, since instanceof fails on null.
        if (!(o instanceof VersionInfo)) {
            return false;
        }
        VersionInfo other = (VersionInfo) o;
        // TextUtils.equals counts two nulls as equal, so unset fields match each other.
        return TextUtils.equals(sys, other.sys) && TextUtils.equals(sdk, other.sdk)
                && TextUtils.equals(implVer, other.implVer) && TextUtils.equals(mvn, other.mvn)
                && TextUtils.equals(mvc, other.mvc);
    }

    @Override
    public int hashCode() {
        // Null fields render as "null"; equal objects give equal strings, keeping hashCode
        // consistent with equals. Unequal ones may collide: sys "1", sdk "23" and sys "12", sdk
        // "3" both concatenate to "123...".
        return (sys + sdk + implVer + mvn + mvc).hashCode();
    }
}
