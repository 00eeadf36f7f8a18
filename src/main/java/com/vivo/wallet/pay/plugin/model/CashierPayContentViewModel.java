/*
 * Holds the state of one cashier payment screen as an AndroidViewModel: app id, order ids and
 * account data from the open request, the prepay response, the pay request being built, the net
 * pay and query results, and a business-data record for reporting. setOpenRequest and
 * setPrePayData copy incoming fields into both the CallTransRequest and the PaymentBusinessData,
 * and updatePayInfoBeforeSubmit pulls coupon, virtual-coin and need-pay amounts from the
 * CashierDataManager into the request before reporting. The request and query service exist only
 * after reset has run initData or a request is set, so setters that guard on them do nothing
 * before then. clearData releases the data manager and query service, and runs from both reset and
 * onCleared.
 */
package com.vivo.wallet.pay.plugin.model;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import com.vivo.wallet.pay.plugin.service.PayResultQueryService;
import com.vivo.wallet.pay.plugin.service.PayResultQueryServiceImpl;
import com.vivo.wallet.pay.plugin.util.CashierDataManager;
import com.vivo.wallet.pay.plugin.util.ReportUtils;
import com.vivo.wallet.pay.plugin.util.common.RequestParamsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台支付界面数据仓库
 */
public class CashierPayContentViewModel extends AndroidViewModel {
    /**
     * Code and message of the network pay call, stored together by setNetPayResult and cleared by
     * reset.
     */
    private String mNetPayCode;
    private String mNetPayMsg;
    /**
     * Stored together with mQueryPayResult by setQueryPayResult; reset returns it to false.
     */
    private boolean mIsQueryResultSuccess;
    private PayResponse mQueryPayResult;
    /**
     * Taken from the prepay response by setPrePayData or set directly, and sent as tradeOrderNo in
     * the coupon request map.
     */
    protected String mTradeOrderNo;
    /**
     * First set from the open request, then overwritten by the prepay response when that response
     * is non-null.
     */
    protected String mTradeType;
    /**
     * When null, the coupon request map sends an empty merchant number.
     */
    private OpenPlatformResponse mPrePayData;
    /**
     * Null until reset runs initData or a caller sets one; reset replaces it with a fresh
     * instance.
     */
    private CallTransRequest mCallTransRequest;

    /**
     * Created only in initData; clearData destroys it and leaves it null.
     */
    private PayResultQueryService mPayResultQueryService;
    /**
     * Supplied from outside; this class clears the instance it holds when it is replaced or
     * released.
     */
    private CashierDataManager mCashierDataManager;

    private String mAppId;
    private String mOutOrderId;
    /**
     * Both timestamps are kept only for callers; nothing in this class reads them.
     */
    private long mClickPayBtnTime;
    private long mFastClickPayStartTime;
    /**
     * Mirrored into the pay request by its setter when a request exists; reset sets it back to 0.
     */
    private int mLoadMarketingUniqueNo;
    /**
     * The initializer gives a usable record before reset, so setOpenRequest and setPrePayData can
     * write to it at any time; initData replaces it with one that also holds device and package
     * details.
     */
    private PaymentBusinessData mBusinessData = new PaymentBusinessData();

    public CashierPayContentViewModel(Application application) {
        super(application);
    }

    /**
     * Called only from reset, after clearData, so the old query service is destroyed before a new
     * one is made; the new business record is filled with device data from the context.
     */
    private void initData(Context context) {
        mCallTransRequest = new CallTransRequest();
        mPayResultQueryService = new PayResultQueryServiceImpl();

        mBusinessData = new PaymentBusinessData();
        mBusinessData.initPartialData(context);
    }

    /**
     * 释放收银台数据管理对象和支付结果查询服务
     */
    public void clearData() {
        // Each resource is released and then nulled, so a second call finds nothing to release.
        if (mCashierDataManager != null) {
            mCashierDataManager.clear();
            mCashierDataManager = null;
        }
        if (mPayResultQueryService != null) {
            mPayResultQueryService.onDestroy();
            mPayResultQueryService = null;
        }
    }

    public String getAppId() {
        return mAppId;
    }

    public PaymentBusinessData getBusinessData() {
        return mBusinessData;
    }

    public CallTransRequest getCallTransRequest() {
        return mCallTransRequest;
    }

    public CashierDataManager getCashierDataManager() {
        return mCashierDataManager;
    }

    public long getClickPayBtnTime() {
        return mClickPayBtnTime;
    }

    /**
     * Builds the coupon query parameters: a fixed terminal value "3", the current order number,
     * the given pay-way code, the merchant number from the prepay response or "" when none has
     * arrived, and the app id. Order number and app id are null if setPrePayData and
     * setOpenRequest have not run.
     */
    public Map<String, String> getCouponDataRequestMap(String paymentWayCode) {
        Map<String, String> map = new HashMap<>();
        map.put("terminal", "3");
        map.put("tradeOrderNo", getTradeOrderNo());
        map.put("paymentWayCode", paymentWayCode);
        if (mPrePayData != null) {
            map.put("merchantNo", mPrePayData.getMerchantNo());
        } else {
            map.put("merchantNo", "");
        }
        map.put("appId", mAppId);
        return map;
    }

    public long getFastClickPayStartTime() {
        return mFastClickPayStartTime;
    }

    public int getLoadMarketingUniqueNo() {
        return mLoadMarketingUniqueNo;
    }

    public String getNetPayCode() {
        return mNetPayCode;
    }

    public String getNetPayMsg() {
        return mNetPayMsg;
    }

    public String getOutOrderId() {
        return mOutOrderId;
    }

    public PayResultQueryService getPayResultQueryService() {
        return mPayResultQueryService;
    }

    public OpenPlatformResponse getPrePayData() {
        return mPrePayData;
    }

    public PayResponse getQueryPayResult() {
        return mQueryPayResult;
    }

    public String getTradeOrderNo() {
        return mTradeOrderNo;
    }

    public String getTradeType() {
        return mTradeType;
    }

    public boolean isQuryResultSuccess() {
        return mIsQueryResultSuccess;
    }

    /**
     * Runs when the owning scope is finished with this view model, releasing the data manager and
     * query service.
     */
    @Override
    public void onCleared() {
        clearData();
    }

    /**
     * Copies open id and user token into the pay request and into the query service's extras; each
     * step is skipped when its target is null, so before reset only a set request is updated.
     */
    public void refreshAccountInfo(OpenPayRequest openPayRequest) {
        if (openPayRequest == null) {
            return;
        }
        if (mCallTransRequest != null) {
            mCallTransRequest.setOpenId(openPayRequest.getOpenId());
            mCallTransRequest.setUserToken(openPayRequest.getUserToken());
        }
        if (mPayResultQueryService != null) {
            Map<String, String> extrasMap = new HashMap<>();
            // Null or empty values are sent as "", so the extras map always carries both the
            // openid and userToken keys.
            String openId = "";
            if (!TextUtils.isEmpty(openPayRequest.getOpenId())) {
                openId = openPayRequest.getOpenId();
            }
            extrasMap.put("openid", openId);

            String userToken = "";
            if (!TextUtils.isEmpty(openPayRequest.getUserToken())) {
                userToken = openPayRequest.getUserToken();
            }
            extrasMap.put("userToken", userToken);

            mPayResultQueryService.setExtras(extrasMap);
        }
    }

    /**
     * 请求号为空时生成一个 CallTransRequest 请求号
     */
    public void refreshSubmitRequestNo() {
        // Only an empty request number is replaced, so repeated calls keep one number per request
        // until reset makes a new request.
        if (mCallTransRequest != null && TextUtils.isEmpty(mCallTransRequest.getRequestNo())) {
            String requestNo = RequestParamsUtil.generateRequestNo();
            mCallTransRequest.setRequestNo(requestNo);
        }
    }

    /**
     * 清除相关标记信息
     *
     * @param context 上下文
     */
    public void reset(Context context) {
        // clearData must run first so the old manager and query service are released before
        // initData builds new ones. App id, out order id and both click timestamps survive the
        // reset, while the data manager stays null until set again.
        clearData();
        mNetPayCode = null;
        mNetPayMsg = null;
        mIsQueryResultSuccess = false;
        mQueryPayResult = null;
        mTradeOrderNo = null;
        mTradeType = null;
        mPrePayData = null;
        mCallTransRequest = null;
        mLoadMarketingUniqueNo = 0;

        initData(context);
    }

    public void setCallTransRequest(CallTransRequest callTransRequest) {
        mCallTransRequest = callTransRequest;
    }

    public void setCashierDataManager(CashierDataManager cashierDataManager) {
        // 替换前清空上一个数据管理对象
        if (mCashierDataManager != null) {
            // Passing the same instance again still clears it before keeping it.
            mCashierDataManager.clear();
        }
        mCashierDataManager = cashierDataManager;
    }

    public void setClickPayBtnTime(long clickPayBtnTime) {
        mClickPayBtnTime = clickPayBtnTime;
    }

    public void setFastClickPayStartTime(long fastClickPayStartTime) {
        mFastClickPayStartTime = fastClickPayStartTime;
    }

    public void setLoadMarketingUniqueNo(int loadMarketingUniqueNo) {
        mLoadMarketingUniqueNo = loadMarketingUniqueNo;
        if (mCallTransRequest != null) {
            mCallTransRequest.setLoadMarketingUniqueNo(loadMarketingUniqueNo);
        }
    }

    public void setNetPayResult(String netPayCode, String netPayMsg) {
        mNetPayCode = netPayCode;
        mNetPayMsg = netPayMsg;
    }

    /**
     * Records app id, trade type and out order id, pushes account data on, and fills the business
     * record with them, a fixed cashier type "0" and the given call time; a null request changes
     * nothing.
     */
    public void setOpenRequest(OpenPayRequest openPayRequest, long businessCallTime) {
        if (openPayRequest == null) {
            return;
        }
        mAppId = openPayRequest.getAppId();
        mTradeType = openPayRequest.getTradeType();
        mOutOrderId = openPayRequest.getOutOrderId();
        refreshAccountInfo(openPayRequest);

        mBusinessData.setAppId(mAppId);
        mBusinessData.setCashierTypeEnum("0");
        mBusinessData.setOutOrderId(mOutOrderId);
        mBusinessData.setBusinessCallTime(businessCallTime);
    }

    public void setPayWay(PayWay payWay) {
        // Both must be non-null, otherwise neither the request nor the business record records the
        // pay way.
        if (mCallTransRequest != null && payWay != null) {
            mCallTransRequest.setPayWay(payWay);
            mBusinessData.setPayWay(payWay.getPayWayCode());
        }
    }

    /**
     * A non-null response sets order number and trade type, copies order number and trade amount
     * into the request, and stores the order number in the business record as cashier order
     * number. The data manager receives the response even when it is null, which leaves the order
     * fields here untouched.
     */
    public void setPrePayData(OpenPlatformResponse prePayData) {
        mPrePayData = prePayData;
        if (mPrePayData != null) {
            mTradeOrderNo = mPrePayData.getTradeOrderNo();
            mTradeType = mPrePayData.getTradeType();
            if (mCallTransRequest != null) {
                mCallTransRequest.setTradeOrderNo(prePayData.getTradeOrderNo());
                mCallTransRequest.setTotalAmount(prePayData.getTradeAmount());
            }
            mBusinessData.setCashierOrderNo(mTradeOrderNo);
        }
        if (mCashierDataManager != null) {
            mCashierDataManager.setPlatformResponse(prePayData);
        }
    }

    public void setQueryPayResult(boolean isSuccess, PayResponse payResponse) {
        mIsQueryResultSuccess = isSuccess;
        mQueryPayResult = payResponse;
    }

    public void setTradeOrderNo(String tradeOrderNo) {
        mTradeOrderNo = tradeOrderNo;
    }

    public void setTradeType(String tradeType) {
        mTradeType = tradeType;
    }

    /**
     * 提交前根据收银台数据更新支付请求参数，并上报业务数据
     */
    public void updatePayInfoBeforeSubmit() {
        // Without a request nothing is updated or reported. Otherwise coupon amount, coupon
        // number, virtual-coin amount and need-pay amount come from the data manager, with coupon
        // and need-pay amounts turned into strings.
        if (mCallTransRequest == null) {
            return;
        }
        mCallTransRequest.setPayCouponAmount(String.valueOf(mCashierDataManager.getCurrentCouponAmount()));
        mCallTransRequest.setPayCouponNo(mCashierDataManager.getCurrentCouponNo());
        mCallTransRequest.setVcoinAmount(mCashierDataManager.getCurrentSelectedVCoinAmount());
        mCallTransRequest.setPayAmount(String.valueOf(mCashierDataManager.getNeedPayAmount()));

        // Stamped just before reporting so the report carries the moment of submit.
        mBusinessData.setPaySubmitRequestTime(System.currentTimeMillis());
        ReportUtils.reportPayOrder(mBusinessData);
    }
}
