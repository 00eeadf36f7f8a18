/*
 * Carries a pre-pay order request between components as a Parcelable: package name, app id,
 * signature, method, timestamp, business content and pay-way code. It checks and starts that
 * request through the IPayRequest methods. setBizContent parses the business JSON to fill the
 * merchant order and agreement numbers, and checkParamValid rejects requests missing required
 * fields. tryToStartPay either reports an unavailable wallet app through VivoPayTask or hands the
 * request to StartPayImpl.startPrePay. The Parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.vivo.wallet.pay.plugin.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.VivoPayTask;
import com.vivo.wallet.pay.plugin.util.ErrorPayPluginException;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.StartPayImpl;
import com.vivo.wallet.pay.plugin.util.VivoPayHelper;

import org.json.JSONObject;

public class PrePayRequest implements Parcelable, IPayRequest {

    /**
     * Rebuilds requests through the Parcel constructor, so unparcelling depends on its read order.
     */
    public static final Creator<PrePayRequest> CREATOR = new Creator<PrePayRequest>() {
        @Override
        public PrePayRequest createFromParcel(Parcel in) {
            return new PrePayRequest(in);
        }

        @Override
        public PrePayRequest[] newArray(int size) {
            return new PrePayRequest[size];
        }
    };
    protected String mPackageName;
    protected String mVersion;
    protected String mAppid;
    protected String mSign;
    protected String mSignType;
    /**
     * Default method name for a newly constructed request; the Parcel constructor overwrites it
     * with whatever was written, including null.
     */
    protected String mMethod = "vivo.pay.wallet.trade.create";
    protected String mTimestamp;
    protected String mBizContent;
    protected String mPayWayCode;
    private String mOutOrderId;
    private String mOutAgreementNo;
    /**
     * Crosses a Parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean mIsChildProcess;

    public PrePayRequest() {
    }

    /**
     * Reads eleven strings and then one byte in exactly the order writeToParcel writes them.
     * Adding, removing or reordering a field in one method but not the other shifts every later
     * value into the wrong field.
     */
    public PrePayRequest(Parcel in) {
        mPackageName = in.readString();
        mVersion = in.readString();
        mAppid = in.readString();
        mSign = in.readString();
        mSignType = in.readString();
        mMethod = in.readString();
        mTimestamp = in.readString();
        mBizContent = in.readString();
        mPayWayCode = in.readString();
        mOutOrderId = in.readString();
        mOutAgreementNo = in.readString();
        mIsChildProcess = in.readByte() != 0;
    }

    @Override
    public void checkParamValid() throws ErrorPayPluginException {
        if (TextUtils.isEmpty(getVersion())) {
            throw new ErrorPayPluginException("payRequest version cannot be null");
        } else if (TextUtils.isEmpty(getAppId())) {
            throw new ErrorPayPluginException("payRequest appId cannot be null");
        } else if (TextUtils.isEmpty(getMethod())) {
            throw new ErrorPayPluginException("payRequest method cannot be null");
        } else if (TextUtils.isEmpty(getSign())) {
            throw new ErrorPayPluginException("payRequest sign cannot be null");
        } else if (TextUtils.isEmpty(getSignType())) {
            throw new ErrorPayPluginException("payRequest signType cannot be null");
        } else if (TextUtils.isEmpty(getBizContent())) {
            throw new ErrorPayPluginException("payRequest bizContent cannot be null");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getAppId() {
        return mAppid;
    }

    @Override
    public String getBizContent() {
        return mBizContent;
    }

    @Override
    public String getMethod() {
        return mMethod;
    }

    @Override
    public String getOutAgreementNo() {
        return mOutAgreementNo;
    }

    @Override
    public String getOutOrderId() {
        return mOutOrderId;
    }

    /**
     * 支付请求所在应用包名
     */
    public String getPackageName() {
        return mPackageName;
    }

    public String getPayWayCode() {
        return mPayWayCode;
    }

    public String getSign() {
        return mSign;
    }

    public String getSignType() {
        return mSignType;
    }

    @Override
    public String getTimestamp() {
        return mTimestamp;
    }

    public String getVersion() {
        return mVersion;
    }

    @Override
    public boolean isChildProcess() {
        return mIsChildProcess;
    }

    public void setAppId(String appId) {
        mAppid = appId;
    }

    /**
     * Stores the raw content first, then reads the merchant order and agreement numbers from its
     * JSON; optString yields "" for a missing key. If parsing fails, the content is still stored
     * and the error is logged, while both numbers keep their earlier values. A later call to
     * setOutOrderId or setOutAgreementNo overrides what was parsed.
     */
    public void setBizContent(String bizContent) {
        mBizContent = bizContent;
        try {
            JSONObject bizObj = new JSONObject(bizContent);
            mOutOrderId = bizObj.optString("merchantOrderNo");
            mOutAgreementNo = bizObj.optString("merchantAgreementNo");
        } catch (Exception e) {
            PLog.e("PrePayRequest", "parse data error: ", e);
        }
    }

    public void setChildProcess(boolean childProcess) {
        mIsChildProcess = childProcess;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public void setOutAgreementNo(String outAgreementNo) {
        mOutAgreementNo = outAgreementNo;
    }

    public void setOutOrderId(String outOrderId) {
        mOutOrderId = outOrderId;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setPayWayCode(String payWayCode) {
        mPayWayCode = payWayCode;
    }

    public void setSign(String sign) {
        mSign = sign;
    }

    public void setSignType(String signType) {
        mSignType = signType;
    }

    public void setTimestamp(String timestamp) {
        mTimestamp = timestamp;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    @Override
    public void tryToStartPay(Activity activity, StartPayImpl impl, int requestCode) {
        if (VivoPayHelper.isAlipayContractUnavailable(activity, mPayWayCode, requestCode)) {
            Toast.makeText(activity, activity.getString(R.string.pay_plugin_alipay_uninstall_tips), Toast.LENGTH_SHORT).show();
            VivoPayTask.getInstance().returnResult(
                    new PayResultCodeInfo(20001, "alipay_uninstall", ""));
        } else if (VivoPayHelper.isWechatUnavailable(activity, mPayWayCode, requestCode)) {
            Toast.makeText(activity, activity.getString(R.string.pay_plugin_wechat_uninstall_tips), Toast.LENGTH_SHORT).show();
            VivoPayTask.getInstance().returnResult(
                    new PayResultCodeInfo(20001, "wechat_uninstall", ""));
        } else {
            if (impl != null) {
                impl.startPrePay(activity, this, requestCode);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field, ending with the boolean
        // written as a byte.
        dest.writeString(mPackageName);
        dest.writeString(mVersion);
        dest.writeString(mAppid);
        dest.writeString(mSign);
        dest.writeString(mSignType);
        dest.writeString(mMethod);
        dest.writeString(mTimestamp);
        dest.writeString(mBizContent);
        dest.writeString(mPayWayCode);
        dest.writeString(mOutOrderId);
        dest.writeString(mOutAgreementNo);
        dest.writeByte((byte) (mIsChildProcess ? 1 : 0));
    }
}
