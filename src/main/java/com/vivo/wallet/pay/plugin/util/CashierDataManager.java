/*
 * Keeps per-pay-way discount state for a cashier order: the coupon applied, how much virtual-coin
 * balance covers, and what is left to pay, stored as integer minor units. setPlatformResponse
 * seeds one entry per pay way code except VCOIN. setCurrentPayWay chooses which entry the getters
 * read, and applyCoupon recomputes every entry. getTotalAmount, getVCoinWay and everything built
 * on them read platformResponse, so a response must be set before they are called.
 */
package com.vivo.wallet.pay.plugin.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.vivo.wallet.pay.plugin.model.AbstractOrderProcessData;
import com.vivo.wallet.pay.plugin.model.CashierDiscountData;
import com.vivo.wallet.pay.plugin.model.CouponInfo;
import com.vivo.wallet.pay.plugin.model.IDefaultCoupon;
import com.vivo.wallet.pay.plugin.model.OpenPlatformResponse;
import com.vivo.wallet.pay.plugin.model.PayWay;
import com.vivo.wallet.pay.plugin.util.common.PayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SecDev_Quality_DR_49")
public class CashierDataManager extends AbstractOrderProcessData {
    private static final String TAG = "CashierDataManager";
    /**
     * Entries keyed by pay way code. VCOIN is never a key, so selecting it makes every
     * current-entry getter fall back to its default.
     */
    private Map<String, CashierDiscountData> discountDataByCode = new HashMap();
    private Map<String, List<CouponInfo>> couponsByCode = new HashMap();
    private OpenPlatformResponse platformResponse;
    private String currentPayWayCode;
    private PayWay currentPayWay;
    /**
     * Becomes true once any pay way has a default coupon, and applyCoupon resets it to whether its
     * last coupon was valid.
     */
    private boolean couponSelected;
    private String userSetCouponNo;

    /**
     * Splits an amount between virtual-coin balance and cash. Example with balance 300: need 500
     * uses 300 and leaves 200, need 200 uses 200 and leaves 0. A need of zero or less sets both to
     * 0, which also covers the negative amounts applyCoupon can pass.
     */
    private void applyVCoinUsage(int needPayAmount, CashierDiscountData cashierDiscountData) {
        if (needPayAmount <= 0) {
            cashierDiscountData.mCurrentUseVCoinAmount = 0;
            cashierDiscountData.mNeedPayAmount = 0;
            return;
        }
        int vCoinBalance = getVCoinBalance();
        if (vCoinBalance <= 0) {
            cashierDiscountData.mCurrentUseVCoinAmount = 0;
            cashierDiscountData.mNeedPayAmount = needPayAmount;
        } else if (needPayAmount > vCoinBalance) {
            cashierDiscountData.mCurrentUseVCoinAmount = vCoinBalance;
            cashierDiscountData.mNeedPayAmount = needPayAmount - vCoinBalance;
        } else {
            cashierDiscountData.mCurrentUseVCoinAmount = needPayAmount;
            cashierDiscountData.mNeedPayAmount = 0;
        }
    }

    /**
     * Clamped at zero. Example: total 1000 with coupon 1200 gives 0, not -200.
     */
    private int remainingAmount(int couponAmount) {
        return Math.max(PayUtil.parseIntWithZeroDefault(TAG, getTotalAmount()) - couponAmount, 0);
    }

    /**
     * Adds entries without clearing old ones, so a second response overwrites matching codes,
     * keeps the others, and for duplicate codes the later pay way wins.
     */
    private void initDiscounts(List<PayWay> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (PayWay payWay : list) {
            if (payWay != null && !"VCOIN".equals(payWay.getPayWayCode())) {
                CashierDiscountData cashierDiscountData = new CashierDiscountData();
                PayWay.DefaultCoupon defaultCoupon = payWay.getDefaultCoupon();
                if (defaultCoupon != null) {
                    // The default coupon starts out as both the current and the default coupon, so
                    // applyCoupon can restore it later.
                    this.couponSelected = true;
                    cashierDiscountData.mCurrentCouponAmount = PayUtil.parseIntWithZeroDefault(defaultCoupon.getCouponAmount());
                    cashierDiscountData.mPayCouponNo = defaultCoupon.getUserCouponNo();
                    PayWay.DefaultCoupon defaultCoupon2 = payWay.getDefaultCoupon();
                    if (defaultCoupon2 != null) {
                        cashierDiscountData.mDefaultCouponAmount = PayUtil.parseIntWithZeroDefault(defaultCoupon2.getCouponAmount());
                        cashierDiscountData.mDefaultPayCouponNo = defaultCoupon2.getUserCouponNo();
                    }
                    applyVCoinUsage(remainingAmount(cashierDiscountData.mCurrentCouponAmount), cashierDiscountData);
                    cashierDiscountData.mPayWayCode = payWay.getPayWayCode();
                    this.discountDataByCode.put(payWay.getPayWayCode(), cashierDiscountData);
                    // The seeded list holds only the default coupon's number. setCurrentCouponList
                    // can replace it later.
                    ArrayList<CouponInfo> arrayList = new ArrayList<>();
                    CouponInfo couponInfo = new CouponInfo();
                    couponInfo.mUserCouponNo = defaultCoupon.getUserCouponNo();
                    arrayList.add(couponInfo);
                    this.couponsByCode.put(payWay.getPayWayCode(), arrayList);
                } else {
                    // With no default coupon the whole total goes through the virtual-coin split.
                    applyVCoinUsage(remainingAmount(0), cashierDiscountData);
                    cashierDiscountData.mPayWayCode = payWay.getPayWayCode();
                    this.discountDataByCode.put(payWay.getPayWayCode(), cashierDiscountData);
                }
            }
        }
    }

    public CashierDiscountData getCurrentDiscountData() {
        return this.discountDataByCode.get(this.currentPayWayCode);
    }

    /**
     * Resets selection and discount state but keeps platformResponse and userSetCouponNo, so
     * getTotalAmount still works afterwards.
     */
    public void clear() {
        this.discountDataByCode.clear();
        this.couponsByCode.clear();
        this.currentPayWay = null;
        this.couponSelected = false;
        this.currentPayWayCode = null;
        this.mPayResponse = null;
    }

    /**
     * Ignored when no pay way is selected or the list is null or empty.
     */
    public void setCurrentCouponList(List<CouponInfo> list) {
        if (!TextUtils.isEmpty(this.currentPayWayCode) && list != null && list.size() > 0) {
            this.couponsByCode.put(this.currentPayWayCode, list);
        }
    }

    /**
     * A null pay way is ignored and the previous selection stays.
     */
    public void setCurrentPayWay(PayWay payWay) {
        if (payWay == null) {
            return;
        }
        this.currentPayWay = payWay;
        this.currentPayWayCode = payWay.getPayWayCode();
    }

    public void setPlatformResponse(OpenPlatformResponse response) {
        if (response == null) {
            return;
        }
        // Must be assigned before initDiscounts, which reads the total through this field.
        this.platformResponse = response;
        if (response.getSelectCoupon() != null) {
            this.userSetCouponNo = response.getSelectCoupon().getUserCouponNo();
        }
        initDiscounts(response.getPayWays());
    }

    /**
     * Only status 1 counts as valid. A null coupon leaves every coupon field alone and only
     * recomputes the coin split. A non-null invalid one strips the coupon from every entry.
     */
    public void applyCoupon(CouponInfo couponInfo) {
        boolean validCoupon;
        CashierDiscountData currentDiscountData = getCurrentDiscountData();
        if (couponInfo == null || couponInfo.mStatus != 1) {
            validCoupon = false;
        } else {
            validCoupon = true;
        }
        for (Map.Entry<String, CashierDiscountData> entry : this.discountDataByCode.entrySet()) {
            CashierDiscountData value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (couponInfo != null) {
                if (validCoupon) {
                    // When no coupon was selected before, every entry first gets its default
                    // coupon back, and then only the current entry takes the chosen one.
                    if (!this.couponSelected) {
                        value.mCurrentCouponAmount = value.mDefaultCouponAmount;
                        value.mPayCouponNo = value.mDefaultPayCouponNo;
                    }
                    if (currentDiscountData != null && currentDiscountData.equals(value)) {
                        value.mCurrentCouponAmount = couponInfo.mCouponAmount;
                        value.mPayCouponNo = couponInfo.mUserCouponNo;
                    }
                } else {
                    value.mPayCouponNo = "";
                    value.mCurrentCouponAmount = 0;
                }
            }
            // The difference is not clamped here, and applyVCoinUsage treats a non-positive amount
            // as nothing left to pay.
            applyVCoinUsage(PayUtil.parseIntWithZeroDefault(TAG, getTotalAmount()) - value.mCurrentCouponAmount, value);
        }
        this.couponSelected = validCoupon;
    }

    /**
     * Order is COUPON, then VCOIN, then the current pay way code, each added only when present.
     */
    public List<String> getDiscountCodes() {
        ArrayList arrayList = new ArrayList();
        if (getCurrentCouponAmount() > 0) {
            arrayList.add("COUPON");
        }
        if (getCurrentSelectedVCoinAmount() > 0) {
            arrayList.add("VCOIN");
        }
        if (getCurrentPayWayCode() != null) {
            arrayList.add(getCurrentPayWayCode());
        }
        return arrayList;
    }

    public List<CouponInfo> getCurrentCouponList() {
        return this.couponsByCode.get(this.currentPayWayCode);
    }

    public String getCurrentPayWayCode() {
        return this.currentPayWayCode;
    }

    /**
     * Anything not above zero returns the literal "0" instead of a converted amount.
     */
    public String getNeedPayYuan() {
        int needPayAmount = getNeedPayAmount();
        if (needPayAmount > 0) {
            return PayUtil.fenToYuan(needPayAmount);
        }
        return "0";
    }

    @Override
    public PayWay getCurrentCashierPayWay() {
        return this.currentPayWay;
    }

    @Override
    public IDefaultCoupon getDefaultCoupon() {
        PayWay payWay = this.currentPayWay;
        if (payWay != null && payWay.getDefaultCoupon() != null) {
            return this.currentPayWay.getDefaultCoupon();
        }
        return null;
    }

    /**
     * Scans every pay way, so with several VCOIN entries the last one wins.
     */
    public PayWay getVCoinWay() {
        PayWay vCoinWay = null;
        for (PayWay payWay : this.platformResponse.getPayWays()) {
            if ("VCOIN".equals(payWay.getPayWayCode())) {
                vCoinWay = payWay;
            }
        }
        return vCoinWay;
    }

    @Override
    public String getTotalAmount() {
        return this.platformResponse.getTradeAmount();
    }

    @Override
    public String getUserSetCouponNo() {
        return this.userSetCouponNo;
    }

    @Override
    public boolean isHaveCoupon() {
        PayWay payWay = this.currentPayWay;
        if (payWay == null) {
            return false;
        }
        PayWay.DefaultCoupon defaultCoupon = payWay.getDefaultCoupon();
        // A default coupon with a zero or unparsable amount does not count.
        return defaultCoupon != null
                && PayUtil.parseIntWithZeroDefault(TAG, defaultCoupon.getCouponAmount()) > 0;
    }

    @Override
    public int getCurrentCouponAmount() {
        CashierDiscountData currentDiscountData = getCurrentDiscountData();
        if (currentDiscountData != null) {
            return currentDiscountData.mCurrentCouponAmount;
        }
        return 0;
    }

    @Override
    public String getCurrentCouponNo() {
        CashierDiscountData currentDiscountData = getCurrentDiscountData();
        if (currentDiscountData != null) {
            return currentDiscountData.mPayCouponNo;
        }
        return "";
    }

    @Override
    public boolean isHaveVCoin() {
        return getVCoinBalance() > 0;
    }

    @Override
    public int getVCoinBalance() {
        PayWay vCoinWay = getVCoinWay();
        if (vCoinWay != null) {
            return PayUtil.parseIntWithZeroDefault(TAG, vCoinWay.getBalance());
        }
        return 0;
    }

    @Override
    public boolean haveUseVCoin() {
        return getCurrentSelectedVCoinAmount() > 0;
    }

    @Override
    public int getCurrentSelectedVCoinAmount() {
        CashierDiscountData currentDiscountData = getCurrentDiscountData();
        if (currentDiscountData != null) {
            return currentDiscountData.mCurrentUseVCoinAmount;
        }
        return 0;
    }

    @Override
    public int getNeedPayAmount() {
        // With no entry for the current code the full order total is returned, with no coin or
        // coupon deducted.
        CashierDiscountData currentDiscountData = getCurrentDiscountData();
        if (currentDiscountData == null) {
            return PayUtil.parseIntWithZeroDefault(TAG, getTotalAmount());
        }
        return currentDiscountData.mNeedPayAmount;
    }

    @Override
    public boolean isHaveDiscount() {
        return isHaveCoupon() || isHaveVCoin();
    }
}
