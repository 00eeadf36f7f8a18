/*
 * Collects the state of one cashier pay request: order and request numbers, amounts as strings,
 * the chosen PayWay, the V-coin amount, the coupon and the user identity. getPayAmountParams turns
 * this into a string map, building a paymentInfos JSON array with one entry each for the pay way,
 * V coins and a usable coupon. Building that array also caches it in mPaymentInfos, which
 * getCombinedPayWays reads back. So getCombinedPayWays returns an empty list until
 * getPayAmountParams has run with a pay way set.
 */
package com.vivo.wallet.pay.plugin.model;

import android.text.TextUtils;

import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.common.PayUtil;
import com.vivo.wallet.pay.plugin.util.MarketingLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class  CallTransRequest
{
    /**
     * Stored as the coupon number when the user chooses no coupon; getPaymentInfos skips the
     * coupon entry when it finds this marker.
     */
    private static final String NO_SELECT_COUPON = "noselectcoupon";
    private static final String TAG = "CallTransRequest";

    public PayWay getCashierPayType()
    {
        return mPayWay;
    }

    public List<String> getCombinedPayWays()
    {
        // Parses the cached array and collects each entry's paymentWayCode in order, for example
        // the pay way code, then VCOIN, then COUPON; a missing code becomes an empty string.
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(mPaymentInfos))
        {
            try
            {
                JSONArray jsonArray = new JSONArray(mPaymentInfos);

                for (int index = 0; index < jsonArray.length(); index++)
                {
                    // A non-object element makes this cast throw; the catch logs it and returns
                    // the codes gathered so far.
                    JSONObject jsonObject = (JSONObject) jsonArray.get(index);

                    String ele = jsonObject.optString("paymentWayCode");

                    result.add(ele);
                }
            }
            catch(Exception e)
            {
                PLog.e(TAG, e.getMessage());
            }
        }

        return result;
    }

    public PayWay.DefaultCoupon getDefaultCoupon()
    {
        return mDefaultCoupon;
    }

    public int getLoadMarketingUniqueNo()
    {
        return mLoadMarketingUniqueNo;
    }

    public String getOpenId()
    {
        return mOpenId;
    }

    public String getPayAmount()
    {
        return mPayAmount;
    }

    public Map<String, String> getPayAmountParams()
    {
        // 没有收银台支付方式 则返回null
        if (mPayWay == null)
        {
            return null;
        }

        Map<String, String> params = new HashMap<>();

        params.put("requestNo", mRequestNo);

        params.put("tradeOrderNo", mTradeOrderNo);

        params.put("totalAmount", mTotalAmount);

        // totalPayAmount is sent equal to totalAmount and couponAmount is fixed at "0", whatever
        // coupon or V coins the paymentInfos array contains.
        params.put("totalPayAmount", mTotalAmount);

        params.put("couponAmount", "0");

        // This call also refreshes the mPaymentInfos cache.
        params.put("paymentInfos", getPaymentInfos());

        // A null or empty open id or token is sent as an empty string, never as null.
        params.put("openid", !TextUtils.isEmpty(mOpenId) ? mOpenId : "");

        params.put("userToken", !TextUtils.isEmpty(mUserToken) ? mUserToken : "");

        return params;
    }

    public String getPayCouponAmount()
    {
        return mPayCouponAmount;
    }

    public String getPayCouponNo()
    {
        return mPayCouponNo;
    }

    public String getRequestNo()
    {
        return mRequestNo;
    }

    public String getSelectToPayWayCode()
    {
        if (mPayWay != null)
        {
            return mPayWay.getPayWayCode();
        }
        // Returns an empty string rather than null when no pay way is chosen.
        return "";
    }

    public String getTotalAmount()
    {
        return mTotalAmount;
    }

    public String getTradeOrderNo()
    {
        return mTradeOrderNo;
    }

    public String getUserToken()
    {
        return mUserToken;
    }

    public int getVcoinAmount()
    {
        return mVcoinAmount;
    }

    public void initPayCoupon(String payCouponNo, String payCouponAmount)
    {
        mPayCouponNo = payCouponNo;

        mPayCouponAmount = payCouponAmount;

        // Only the first coupon that has both a number and an amount becomes the default coupon;
        // later calls update the pay coupon fields but never replace it.
        if (mDefaultCoupon == null && !TextUtils.isEmpty(payCouponNo) && !TextUtils.isEmpty(payCouponAmount))
        {
            mDefaultCoupon = new PayWay.DefaultCoupon();

            mDefaultCoupon.setUserCouponNo(payCouponNo);

            mDefaultCoupon.setCouponAmount(payCouponAmount);
        }
    }

    public void setLoadMarketingUniqueNo(int loadMarketingUniqueNo)
    {
        mLoadMarketingUniqueNo = loadMarketingUniqueNo;
    }

    public void setOpenId(String openId)
    {
        mOpenId = openId;
    }

    public void setPayAmount(String payAmount)
    {
        mPayAmount = payAmount;
    }

    /**
     * 设置支付优惠券，没有则传null
     */
    public void setPayCoupon(CouponInfo selectedCouponInfo)
    {
        // No coupon clears both fields to empty strings, so getPaymentInfos adds no coupon entry.
        if (selectedCouponInfo == null)
        {
            mPayCouponNo = "";

            mPayCouponAmount = "";
        }
        else
        {
            // 有优惠券信息
            mPayCouponAmount = String.valueOf(selectedCouponInfo.mCouponAmount);

            // Status 1 uses the coupon's own number, status 2 stores the no-coupon marker, and any
            // other status stores an empty number; in the last two cases the amount is still set,
            // but no coupon entry is built.
            if (selectedCouponInfo.mStatus == 1)
            {
                mPayCouponNo = selectedCouponInfo.mUserCouponNo;
            }
            else if (selectedCouponInfo.mStatus == 2)
            {
                //若 选择了不用优惠券
                mPayCouponNo = NO_SELECT_COUPON;
            }
            else
            {
                mPayCouponNo = "";
            }
        }
    }

    public void setPayCouponAmount(String payCouponAmount)
    {
        this.mPayCouponAmount = payCouponAmount;
    }

    public void setPayCouponNo(String payCouponNo)
    {
        this.mPayCouponNo = payCouponNo;
    }

    public void setPayWay(PayWay payWay)
    {
        mPayWay = payWay;
    }

    public void setRequestNo(String requestNo)
    {
        mRequestNo = requestNo;
    }

    public void setTotalAmount(String totalAmount)
    {
        mTotalAmount = totalAmount;
    }

    public void setTradeOrderNo(String tradeOrderNo)
    {
        mTradeOrderNo = tradeOrderNo;
    }

    public void setUserToken(String userToken)
    {
        mUserToken = userToken;
    }

    public void setVcoinAmount(int vcoinAmount)
    {
        this.mVcoinAmount = vcoinAmount;
    }

    private PayWay.DefaultCoupon mDefaultCoupon;

    private int    mLoadMarketingUniqueNo;

    private String mOpenId;

    private String mPayAmount;

    private String mPayCouponAmount;

    private String mPayCouponNo;

    /**
     * Written only by getPaymentInfos and null until it first runs.
     */
    private String mPaymentInfos;

    private String mRequestNo;

    private String mTotalAmount;

    private String mTradeOrderNo;

    private String mUserToken;

    /**
     * Kept as an int and taken from the total when the coupon covers the remaining amount.
     */
    private int mVcoinAmount;

    /**
     * Null means no cashier pay way: getPayAmountParams then returns null and getPaymentInfos
     * returns an empty string.
     */
    private PayWay mPayWay;

    /**
     * @return 当前支付方式的编码，没有支付方式时为空字符串
     */
    private String getCashierTypePaymentCode()
    {
        // 如果没有支付方式，则返回空字符串
        if (null == mPayWay)
        {
            return "";
        }

        return mPayWay.getPayWayCode();
    }


    private String getPaymentInfos()
    {
        if (mPayWay == null)
        {
            return "";
        }

        try
        {
            JSONArray jsonArray = new JSONArray();

            // 有选择某种支付方式
            int payAmount = PayUtil.parseIntWithZeroDefault(TAG, mPayAmount);

            // The pay way entry is added only when mPayAmount parses to a value above zero.
            if (payAmount > 0)
            {
                // 根据选择支付方式拼接json数组
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("payType", mPayWay.getPayType());


                jsonObject.put("paymentWayCode", getCashierTypePaymentCode());

                jsonObject.put("payAmount", mPayAmount);
                // 营销逻辑
                String confirmJson = MarketingLoader.getInstance().getConfirmDiscountJson(mLoadMarketingUniqueNo,
                                                                                          getCashierTypePaymentCode());

                // Marketing params are attached only when MarketingLoader returns non-empty JSON
                // for this load number and pay way code.
                if (!TextUtils.isEmpty(confirmJson))
                {
                    jsonObject.put("marketingParams", confirmJson);
                }

                jsonArray.put(jsonObject);
            }
            // V币支付部分
            if (mVcoinAmount > 0)
            {
                // V coins get their own entry with payType "5" and code VCOIN, and the amount is
                // put as an int rather than a string.
                JSONObject subObject = new JSONObject();

                subObject.put("payType", "5");

                subObject.put("paymentWayCode", "VCOIN");

                subObject.put("payAmount", mVcoinAmount);

                jsonArray.put(subObject);
            }

            // The coupon entry needs a real coupon number, neither empty nor the no-coupon marker,
            // and a non-empty amount.
            if (!TextUtils.isEmpty(mPayCouponNo) && !NO_SELECT_COUPON.equals(mPayCouponNo) && !TextUtils.isEmpty(
                    mPayCouponAmount))
            {
                JSONObject jsonObject2 = new JSONObject();

                jsonObject2.put("payType", "4");

                jsonObject2.put("paymentWayCode", "COUPON");

                int parsedPayAmount = PayUtil.parseIntWithZeroDefault(TAG, mPayAmount);
                // With a positive pay amount the coupon is charged its own amount; otherwise it
                // covers the total minus V coins, for example a total of 1000 with 300 V coins
                // gives "700".
                String actAmount = String.valueOf(
                        parsedPayAmount > 0 ? mPayCouponAmount :
                        PayUtil.parseIntWithZeroDefault(TAG, mTotalAmount) - mVcoinAmount);


                jsonObject2.put("payAmount", actAmount);

                String paymentWayCode = getCashierTypePaymentCode();
                // restInfo, which links the coupon to the pay way code, is added only when that
                // code is non-empty.
                if (!TextUtils.isEmpty(paymentWayCode))
                {
                    JSONObject subejct = new JSONObject();

                    subejct.put("comboPaymentWayCode", paymentWayCode);

                    subejct.put("userCouponNo", mPayCouponNo);

                    jsonObject2.put("restInfo", subejct);
                }

                jsonArray.put(jsonObject2);
            }

            // Cached for getCombinedPayWays; when no entries qualify, the cache holds "[]".
            mPaymentInfos = jsonArray.toString();

            return jsonArray.toString();
        }
        catch(Exception e)
        {
            // Any JSON error clears the cache and returns an empty string, so a partly built array
            // is never returned.
            mPaymentInfos = "";

            return "";
        }
    }


}
