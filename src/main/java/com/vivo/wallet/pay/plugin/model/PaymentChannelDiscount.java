/*
 * Holds one payment channel's discount and marketing details as parsed by Gson from the JSON keys
 * named in each @SerializedName, and is Serializable so it can be passed as a Java-serialized
 * object. Besides plain accessors it builds a report. getReportJSONObject copies the activity,
 * code and custom-writing fields into an org.json object, and it flattens each string list into
 * one comma-joined string through combineListReport. getReportString then turns that object into
 * text. Nested sub-discounts are kept in a list of SecondPaymentChannelDiscount but take no part
 * in the report or in toString.
 */
package com.vivo.wallet.pay.plugin.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.pay.plugin.util.common.CollectionUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class PaymentChannelDiscount implements Serializable {
    /**
     * Log tag used when building the report object throws.
     */
    private static final String TAG = "PaymentChannelDiscount";

    @SerializedName("cornerMarkInfoList")
    private List<String> mCornerMarkInfoList;
    @SerializedName("cornerWritingInfoList")
    private List<String> mCornerWritingInfoList;
    @SerializedName("customWritingsContent")
    private String mCustomWritingsContent;
    @SerializedName("customWritingsTitle")
    private String mCustomWritingsTitle;
    @SerializedName("discountCode")
    private String mDiscountCode;
    @SerializedName("marketingRequestId")
    private String mMarketingRequestId;
    @SerializedName("merchantId")
    private String mMerchantId;
    @SerializedName("officialCornerMarks")
    private List<String> mOfficialCornerMarks;
    @SerializedName("payActivityId")
    private String mPayActivityId;
    @SerializedName("payActivityName")
    private String mPayActivityName;
    @SerializedName("paymentCode")
    private String mPaymentCode;

    /**
     * Each entry carries a secondary payment code and its own corner lists; Gson fills it from the
     * "secondPaymentChannelActivityVOS" array and leaves it null when that key is absent.
     */
    @SerializedName("secondPaymentChannelActivityVOS")
    private List<SecondPaymentChannelDiscount> mSecondPaymentChannelDiscountList;

    @Override
    public String toString() {
        // Lists the scalar fields and the three string lists, but not the secondary discount list.
        return "PaymentChannelDiscount{" +
                "mMarketingRequestId='" + mMarketingRequestId + '\'' +
                ", mPayActivityId='" + mPayActivityId + '\'' +
                ", mPayActivityName='" + mPayActivityName + '\'' +
                ", mMerchantId='" + mMerchantId + '\'' +
                ", mDiscountCode='" + mDiscountCode + '\'' +
                ", mPaymentCode='" + mPaymentCode + '\'' +
                ", mCornerMarkInfoList=" + mCornerMarkInfoList +
                ", mCornerWritingInfoList=" + mCornerWritingInfoList +
                ", mOfficialCornerMarks=" + mOfficialCornerMarks +
                ", mCustomWritingsTitle='" + mCustomWritingsTitle + '\'' +
                ", mCustomWritingsContent='" + mCustomWritingsContent + '\'' +
                '}';
    }

    /**
     * Joins the non-empty elements with commas and no spaces, and returns "" rather than null for
     * a null or empty list. For ["a", "", null, "b"] both blank entries are skipped and the result
     * is "a,b".
     */
    private String combineListReport(List<String> listReport) {
        if (CollectionUtils.isEmpty(listReport)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : listReport) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            // Adds a comma only once something has been written, so skipped entries at the start
            // or middle never leave a leading or doubled comma.
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    public List<String> getCornerMarkInfoList() {
        return mCornerMarkInfoList;
    }

    public List<String> getCornerWritingInfoList() {
        return mCornerWritingInfoList;
    }

    public String getCustomWritingsContent() {
        return mCustomWritingsContent;
    }

    public String getCustomWritingsTitle() {
        return mCustomWritingsTitle;
    }

    public String getDiscountCode() {
        return mDiscountCode;
    }

    public String getMarketingRequestId() {
        return mMarketingRequestId;
    }

    public String getMerchantId() {
        return mMerchantId;
    }

    public List<String> getOfficialCornerMarks() {
        return mOfficialCornerMarks;
    }

    public String getPayActivityId() {
        return mPayActivityId;
    }

    public String getPayActivityName() {
        return mPayActivityName;
    }

    public String getPaymentCode() {
        return mPaymentCode;
    }

    /**
     * Builds the report from a fixed subset of fields; merchantId, marketingRequestId and the
     * secondary list are not included. On Android, JSONObject.put with a null value removes the
     * key, so null string fields are absent from the output. The three list keys are always
     * present because combineListReport never returns null; they hold "" when the list is empty.
     */
    public JSONObject getReportJSONObject() {
        try{
            JSONObject reportJSONObject = new JSONObject();
            reportJSONObject.put("payActivityId", mPayActivityId);
            reportJSONObject.put("payActivityName", mPayActivityName);
            reportJSONObject.put("paymentCode", mPaymentCode);
            reportJSONObject.put("discountCode", mDiscountCode);
            reportJSONObject.put("cornerMarkInfoList", combineListReport(mCornerMarkInfoList));
            reportJSONObject.put("cornerWritingInfoList", combineListReport(mCornerWritingInfoList));
            reportJSONObject.put("officialCornerMarks", combineListReport(mOfficialCornerMarks));
            reportJSONObject.put("customWritingsTitle", mCustomWritingsTitle);
            reportJSONObject.put("customWritingsContent", mCustomWritingsContent);

            return reportJSONObject;
        }catch(Exception e){
           // Any exception is logged and the method falls through to return null, so direct
           // callers must handle a null result.
           PLog.e(TAG,"getReportMap error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the report's compact JSON text, or "" when getReportJSONObject gave null, so this
     * method never returns null.
     */
    public String getReportString() {
        String returnString = "";
        JSONObject jsonObject = getReportJSONObject();
        if(jsonObject != null) {
            returnString = jsonObject.toString();
        }
        return returnString;
    }

    public  List<SecondPaymentChannelDiscount> getSecondPaymentChannelDiscountList() {
        return mSecondPaymentChannelDiscountList;
    }

    public void setCornerMarkInfoList(List<String> cornerMarkInfoList) {
        mCornerMarkInfoList = cornerMarkInfoList;
    }

    public void setCornerWritingInfoList(List<String> cornerWritingInfoList) {
        mCornerWritingInfoList = cornerWritingInfoList;
    }

    public void setCustomWritingsContent(String customWritingsContent) {
        mCustomWritingsContent = customWritingsContent;
    }

    public void setCustomWritingsTitle(String customWritingsTitle) {
        mCustomWritingsTitle = customWritingsTitle;
    }

    public void setDiscountCode(String discountCode) {
        mDiscountCode = discountCode;
    }

    public void setMarketingRequestId(String marketingRequestId) {
        mMarketingRequestId = marketingRequestId;
    }

    public void setMerchantId(String merchantId) {
        mMerchantId = merchantId;
    }

    public void setOfficialCornerMarks(List<String> officialCornerMarks) {
        mOfficialCornerMarks = officialCornerMarks;
    }

    public void setPayActivityId(String payActivityId) {
        mPayActivityId = payActivityId;
    }

    public void setPayActivityName(String payActivityName) {
        mPayActivityName = payActivityName;
    }

    public void setPaymentCode(String paymentCode) {
        mPaymentCode = paymentCode;
    }

    public void setSecondPaymentChannelDiscountList(List<SecondPaymentChannelDiscount> secondPaymentChannelDiscountList) {
        mSecondPaymentChannelDiscountList = secondPaymentChannelDiscountList;
    }
}
