/*
 * Runs a cashier payment session: initData reads the "prepayparam" request from the intent, sends
 * a pre-pay order request through the presenter and starts a marketing pay-channel request. The
 * presenter answers through the CashierView callbacks; onOrderCreated stores the pre-pay data and
 * shows the cashier fragment, or tries account recovery, one retry dialog, or reports failure. The
 * child fragments send user actions back through handleNotifyData, which routes them to coupon
 * queries, pay and net-pay requests, switching to the order-process page, or returning a final
 * result. Pay outcomes arrive through onPayResult2, onNetPayResult and a NetPayManager callback,
 * which report timings from the shared businessData and either query the result, launch a
 * third-party app or show an error. Handler messages reach resultHelper only while the activity is
 * alive.
 */
package com.vivo.wallet.pay.plugin.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.VivoPayManager;
import com.vivo.wallet.pay.plugin.init.AccountRecoverResult;
import com.vivo.wallet.pay.plugin.init.IAccountRecover;
import com.vivo.wallet.pay.plugin.model.BaseActivityConfig;
import com.vivo.wallet.pay.plugin.model.CashierCouponListResponse;
import com.vivo.wallet.pay.plugin.model.CashierPayContentViewModel;
import com.vivo.wallet.pay.plugin.model.CouponInfo;
import com.vivo.wallet.pay.plugin.model.CouponInfoNotifyData;
import com.vivo.wallet.pay.plugin.model.NotifyData;
import com.vivo.wallet.pay.plugin.model.NotifyListener;
import com.vivo.wallet.pay.plugin.model.OpenPayRequest;
import com.vivo.wallet.pay.plugin.model.OpenPlatformResponse;
import com.vivo.wallet.pay.plugin.model.OrderProcessNotifyData;
import com.vivo.wallet.pay.plugin.model.PayResponse;
import com.vivo.wallet.pay.plugin.model.PayWay;
import com.vivo.wallet.pay.plugin.model.PaymentBusinessData;
import com.vivo.wallet.pay.plugin.model.WetChatRespResult;
import com.vivo.wallet.pay.plugin.mvp.CashierPayPresenter;
import com.vivo.wallet.pay.plugin.mvp.CashierView;
import com.vivo.wallet.pay.plugin.netpay.NetPayManager;
import com.vivo.wallet.pay.plugin.netpay.NetPayResponseV2;
import com.vivo.wallet.pay.plugin.netpay.PayResultCallBack;
import com.vivo.wallet.pay.plugin.network.HttpManager;
import com.vivo.wallet.pay.plugin.ui.fragment.CashierOrderProcessFragment;
import com.vivo.wallet.pay.plugin.ui.fragment.CashierPayFragment;
import com.vivo.wallet.pay.plugin.ui.fragment.CouponDialogFragment;
import com.vivo.wallet.pay.plugin.util.CashierDataManager;
import com.vivo.wallet.pay.plugin.util.CashierPayResultHelper;
import com.vivo.wallet.pay.plugin.util.LifecycleRunnableHelper;
import com.vivo.wallet.pay.plugin.util.LoadingDialogHelper;
import com.vivo.wallet.pay.plugin.util.MarketingLoader;
import com.vivo.wallet.pay.plugin.util.ReportUtils;
import com.vivo.wallet.pay.plugin.util.common.ContextUtils;
import com.vivo.wallet.pay.plugin.util.common.DeviceUtils;
import com.vivo.wallet.pay.plugin.util.common.NavigationUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.common.PayUtil;
import com.vivo.wallet.pay.plugin.util.common.PayWidgetUtil;

import app.vdialog.DialogController;
import app.vdialog.OutsideTouchHandler;
import app.vdialog.VDialog;
import app.vdialog.VDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the CashierView the presenter calls back and as the NotifyListener every child fragment
 * reports to; all collaborators are built in initData, so no member may be used before onCreate
 * has run.
 */
public class CashierPayActivity extends BaseActivity implements CashierView,
        NotifyListener {
    public static final String TAG = "CashierPayActivity";

    /**
     * 账号已过期，
     */
    private static final String ACCOUNT_EXPIRED_CODE = "20002";

    /**
     * Set to this instance's hashCode in initData; it tags marketing requests so that results for
     * other cashier instances are ignored, and it is used again to cancel the request in
     * onDestroy.
     */
    private int marketingUniqueNo;
    private VDialog giveUpDialog;
    /**
     * Number of server-error retry dialogs still allowed for the pre-pay request; starting at 1,
     * onOrderCreated offers at most one retry per activity before falling through to
     * handlePrepayError.
     */
    protected int retryCount = 1;

    /**
     * Shared with the presenter and resultHelper; its messages are forwarded to resultHelper only
     * while the activity is neither finishing nor destroyed.
     */
    protected CashierPayActivityHandler handler;

    private CashierPayPresenter presenter;

    protected CashierPayContentViewModel contentViewModel;

    /**
     * Read from the intent extras in initData; after an account recovery its openId and userToken
     * are overwritten in place before the pre-pay request is sent again.
     */
    private OpenPayRequest payRequest;

    /**
     * Taken from the view model; its request and call timestamps are the start points for every
     * duration string passed to ReportUtils in this class.
     */
    private PaymentBusinessData businessData;

    private LoadingDialogHelper loadingHelper;

    private LifecycleRunnableHelper lifecycleHelper;
    private CashierPayResultHelper resultHelper;

    private CashierPayFragment cashierPayFragment;

    private CouponDialogFragment couponDialogFragment;

    /**
     * Built with the activity so initData can hand it to the view model; showCoupons reads the
     * current coupon number from it.
     */
    protected CashierDataManager cashierDataManager = new CashierDataManager();

    private CashierOrderProcessFragment orderProcessFragment;

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 监听营销支付方式请求结果，收到本页面的结果后刷新支付方式列表
     */
    private final MarketingLoader.MarketingListener payChannelListener =
            new MarketingLoader.MarketingListener() {
                @Override
                public void onResult(int marketingNo) {
                    if (ContextUtils.isContextValid(cashierPayFragment)
                            && marketingNo == marketingUniqueNo) {
                        // 刷新收银台支付方式列表
                        cashierPayFragment.refreshPayListIfReady();
                    }
                }
            };

    /**
     * 启动第三方支付
     *
     * @param tradeOrderNo     订单号
     * @param paymentWayCode   支付渠道
     * @param payParam         支付参数
     */
    private void launchThirdPartyPay(String tradeOrderNo, String paymentWayCode, String payParam) {
        // Only these two exact codes launch a third-party app; any other payment way code,
        // including null, does nothing here.
        if ("ALIPAY_APP".equals(paymentWayCode)) {
            // 支付宝
            presenter.startAliPay(tradeOrderNo, payParam);
        } else if ("WECHAT_APP".equals(paymentWayCode)) {
            // 微信
            presenter.startWechatPay(tradeOrderNo, payParam);
        }
    }

    /**
     * 付款失败结果返回
     *
     * @param msg 失败信息
     */
    private void reportPayFailure(String msg) {
        // Hands code 20001 with the message to returnPayResultMessage, then reports status "2"
        // with the time since businessCallTime, for example a call time of 1000 ms and a current
        // time of 4500 ms gives "3500".
        returnPayResultMessage(
                20001,
                msg,
                ""
        );
        ReportUtils.reportAgreementStatus(
                businessData,
                String.valueOf(2),
                msg,
                String.valueOf(System.currentTimeMillis() - businessData.getBusinessCallTime())
        );
    }

    @Override
    public void hideProgress() {
        loadingHelper.postDismissLoading();
    }

    /**
     * The dialog is created once and reused, but its buttons are set again on every call so the
     * quit report carries the latest reason: "1" when a fragment asks for the dialog and "2" when
     * the back key is pressed on the cashier page.
     */
    public void showGiveUpDialog(final String giveUpReason) {
        if (giveUpDialog == null) {
            giveUpDialog = new VDialogBuilder(this, -2).create();
        }
        String title = getString(R.string.pay_plugin_giveup_dialog_title);
        // The text goes into both the controller field and the message view when that view exists,
        // which covers the case where the view is still null.
        DialogController controller = giveUpDialog.viewHolder;
        controller.messageText = title;
        TextView messageView = controller.messageView;
        if (messageView != null) {
            messageView.setText(title);
        }
        giveUpDialog.setButton(
                DialogInterface.BUTTON_POSITIVE,
                getString(R.string.pay_plugin_continue_pay_tip),
                this::cancelGiveUpDialog
        );
        giveUpDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.pay_plugin_giveup_tip),
                (dialog, which) -> {
                    // The quit is reported only when the give-up button is tapped; the continue
                    // button and a cancel just close the dialog without a result.
                    ReportUtils.reportCashQuit(businessData, giveUpReason);
                    returnPayResultMessage(
                            20002,
                            getString(R.string.pay_plugin_yhqxzf),
                            ""
                    );
                }
        );
        giveUpDialog.setOnCancelListener(dialog -> giveUpDialog.dismiss());
        // Guards against showing the same reused dialog twice when back is pressed repeatedly.
        if (!giveUpDialog.isShowing()) {
            giveUpDialog.show();
        }
        PayWidgetUtil.refreshDialogPosBtn(giveUpDialog, this);
    }

    @Override
    public void showRetryHint() {
        // A Throwable is logged so the call stack shows which path asked for the switch.
        PLog.i(TAG, "toOrderProcessFragment", new Throwable());
        // Despite its name this switches the container to the order-process fragment, deferred
        // until the activity is resumed so the transaction is not run while it is paused.
        lifecycleHelper.runWhenResumed(() -> {
            Bundle lastArgs = orderProcessFragment.getArguments();
            // Debounces switches: with a stored stamp of 10000 ms, a call at 10200 ms (difference
            // 200) is dropped, while one at 10400 ms proceeds; a missing or zero stamp never
            // blocks.
            if (lastArgs != null && lastArgs.getLong("cashierFragmentUpdateTime") > 0L
                    && Math.abs(SystemClock.elapsedRealtime() - lastArgs.getLong("cashierFragmentUpdateTime")) <= 300L) {
                // 300毫秒内重复切换到订单处理页时忽略
                PLog.e(TAG, "toOrderProcessFragment to fast!!!");
                return;
            }
            // A fresh Bundle replaces the arguments each time, so only the latest switch time is
            // kept for the next check.
            Bundle args = new Bundle();
            args.putLong("cashierFragmentUpdateTime", SystemClock.elapsedRealtime());
            orderProcessFragment.setArguments(args);
            replaceFragment("CashierOrderProcessFragment", orderProcessFragment);
        });
    }

    @Override
    public BaseActivityConfig getActivityConfig() {
        return new BaseActivityConfig.Builder()
                .setAdapterStatusBar(false)
                .setAdapterNavigationBar(false)
                .build();
    }

    /**
     * 服务器异常弹框，点击继续支付后重新预下单
     *
     * @param dialog  弹框
     * @param which   按钮序号
     */
    void retryPrePay(DialogInterface dialog, int which) {
        dialog.cancel();
        // Sets the loading text for the retry before the new request is sent.
        presenter.setPayType(R.string.pay_plugin_retry_request_loading_tip);
        requestPrePay();
    }

    @Override
    public void showProgress() {
        // Shows the cashier fragment rather than a progress indicator, deferred until resumed like
        // the other fragment switches.
        lifecycleHelper.runWhenResumed(new Runnable() {
            @Override
            public void run() {
                PLog.i(TAG, "real showPayCashierDialog");
                replaceFragment("CashierPayFragment", cashierPayFragment);
            }
        });
    }

    /**
     * 互联网服务器异常，提示是否退出
     */
    private void showServerErrorRetryDialog(final OpenPlatformResponse response) {
        // A new dialog is built for each server error; back can cancel it, but outside touches and
        // the slide gesture are turned off so it cannot be dismissed by accident.
        VDialog builder =
                new VDialogBuilder(CashierPayActivity.this, -2).create();
        String message = getString(R.string.pay_plugin_server_error_and_retry_tip);
        DialogController controller = builder.viewHolder;
        controller.messageText = message;
        TextView messageView = controller.messageView;
        if (messageView != null) {
            messageView.setText(message);
        }
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(false);
        OutsideTouchHandler slideHelper = builder.slideHelper;
        if (slideHelper != null) {
            slideHelper.touchEnabled = false;
        }
        builder.setButton(
                DialogInterface.BUTTON_POSITIVE,
                getString(R.string.pay_plugin_continue_pay_tip),
                this::retryPrePay
        );
        builder.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.pay_plugin_giveup_tip),
                (dialog, which) -> onPrepayErrorConfirm(response, dialog, which)
        );
        builder.show();
        PayWidgetUtil.refreshDialogPosBtn(builder, this);
    }

    @Override
    public void onPayResult2(PayResponse response, boolean success) {
        // Callbacks that arrive after the activity is no longer valid are dropped without any
        // report.
        if (!ContextUtils.isContextValid(this)) {
            return;
        }
        long callbackTime = System.currentTimeMillis();
        if (success) {
            // success
            ReportUtils.reportPayFailure(
                    businessData,
                    true,
                    "",
                    "",
                    String.valueOf(callbackTime - businessData.getPaySubmitRequestTime())
            );
            // On success the final state is not known yet, so resultHelper queries the pay result.
            resultHelper.queryPayResult();
        } else {
            // failure
            ReportUtils.reportPayFailure(
                    businessData,
                    false,
                    response != null ? response.getReportErrorCode() : "",
                    response != null ? response.getReportErrorMsg() : "",
                    String.valueOf(callbackTime - businessData.getPaySubmitRequestTime())
            );
            // The shown message falls back in order: the data's pay error message, then the
            // response message, then a generic network toast; a null response or null data goes
            // straight to the toast.
            if (response != null && response.getData() != null) {
                String noticeMsg = response.getData().getPayErrorMsg();
                if (TextUtils.isEmpty(noticeMsg)) {
                    noticeMsg = response.getMessage();
                }
                if (TextUtils.isEmpty(noticeMsg)) {
                    PayUtil.toastShow(R.string.pay_plugin_network_exception);
                } else {
                    showSimpleMessage(
                            noticeMsg,
                            getString(R.string.pay_plugin_tip_confirm)
                    );
                }
            } else {
                PayUtil.toastShow(R.string.pay_plugin_network_exception);
            }
        }
    }

    @Override
    public void showCouponList(CashierCouponListResponse response) {
        if (!ContextUtils.isContextValid(this)) {
            return;
        }
        if (cashierPayFragment != null) {
            // The discount spinner is stopped before either the list or the failure toast is
            // shown.
            cashierPayFragment.hideDiscountProgress(1);
        }
        // A null response, null data, null list or empty list all end in the failure toast instead
        // of an empty dialog.
        if (response != null && response.mData != null && response.mData.mList != null
                && response.mData.mList.size() != 0) {
            showCoupons(response.mData.mList);
        } else {
            PayUtil.toastShow(R.string.pay_plugin_get_coupon_failed);
        }
    }

    /**
     * The business message wins over the general message, and the general message is not toasted
     * when the code is "20014"; either way code 20001 and a status "2" report follow.
     */
    private void handlePrepayError(OpenPlatformResponse response) {
        if (response != null) {
            if (!TextUtils.isEmpty(response.getBizMsg())) {
                PayUtil.toastShow(response.getBizMsg());
            } else if (!TextUtils.isEmpty(response.getMessage()) && !"20014".equals(response.getCode())) {
                PayUtil.toastShow(response.getMessage());
            }
        }
        returnPayResultMessage(
                20001,
                getString(R.string.pay_plugin_prepay_request_error),
                ""
        );
        ReportUtils.reportAgreementStatus(
                businessData,
                String.valueOf(2),
                getString(R.string.pay_plugin_prepay_request_error),
                String.valueOf(System.currentTimeMillis() - businessData.getBusinessCallTime())
        );
    }

    /**
     * 替换fragment，
     *
     * @param tag         当前页面提供的tag值
     * @param newFragment 新的fragment
     */
    private void replaceFragment(String tag, Fragment newFragment) {
        // Does nothing once the activity is inactive; otherwise a fragment is added into
        // R.id.fragment and its tag registered only the first time, an added but hidden fragment
        // is shown, and one already visible gets no committed change.
        if (isActivityActive()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.addToBackStack(tag);
            if (!newFragment.isAdded()) {
                // 首次添加该fragment
                ft.add(R.id.fragment, newFragment, tag);
                ft.commit();
                registerFragmentTag(tag);
            } else if (!newFragment.isVisible()) {
                ft.show(newFragment);
                ft.commit();
            }
            // Switching to the order-process page marks the cashier fragment's exit as a normal
            // jump.
            if ("CashierOrderProcessFragment".equals(tag)) {
                if (cashierPayFragment != null) {
                    cashierPayFragment.markNormalJump();
                }
            }
        }
    }

    /**
     * 放弃支付弹框中点击继续支付，关闭弹框
     *
     * @param dialog 弹窗
     * @param which  按钮序号
     */
    void cancelGiveUpDialog(DialogInterface dialog, int which) {
        // Ignores its arguments and cancels the shared give-up dialog, whose cancel listener then
        // dismisses it.
        giveUpDialog.cancel();
    }

    /**
     * 点击放弃支付，按预下单失败处理
     *
     * @param dialog   弹框
     * @param which    按钮序号
     */
    void onPrepayErrorConfirm(
            OpenPlatformResponse response,
            DialogInterface dialog,
            int which
    ) {
        // The dialog is closed first so the error toast and result are not issued behind it.
        dialog.cancel();
        handlePrepayError(response);
    }

    @Override
    public void showConfirmDialog(
            String notice,
            String title,
            String reportMsg,
            boolean isSuccess,
            int durationSeconds
    ) {
        // Returns 20000 with the success text when isSuccess is true and 20001 with the failure
        // text otherwise, attaching the queried pay result from the view model; the report status
        // follows the same choice as "1" or "2".
        returnPayResult(
                isSuccess ? 20000 : 20001,
                getString(
                        isSuccess
                                ? R.string.pay_plugin_zfcgstr
                                : R.string.pay_plugin_zfjkdysb
                ),
                contentViewModel.getQueryPayResult()
        );
        ReportUtils.reportAgreementStatus(
                businessData,
                String.valueOf(isSuccess ? 1 : 2),
                reportMsg,
                String.valueOf(System.currentTimeMillis() - businessData.getBusinessCallTime())
        );
    }

    @Override
    public void onNetPayResult(NetPayResponseV2 response, boolean success) {
        // One timestamp serves both the report and, on success, payChannelPullTime, from which the
        // NetPayManager callback later measures the third-party round trip.
        long parseTime = System.currentTimeMillis();
        if (success) {
            // success
            businessData.setPayChannelPullTime(parseTime);
            ReportUtils.reportPayFailure(
                    businessData,
                    true,
                    "",
                    "",
                    String.valueOf(parseTime - businessData.getPaySubmitRequestTime())
            );
            // The success path reads data and the selected payment info without null checks, so a
            // successful response must carry both.
            NetPayResponseV2.Data responseData = response.getData();
            NetPayResponseV2.PaymentInfo paymentInfo = responseData.getSelectPaymentInfo();
            String paymentType = paymentInfo.getPaymentWayCode();
            launchThirdPartyPay(
                    responseData.getTradeOrderNo(),
                    paymentType,
                    paymentInfo.getPayParam()
            );
            ReportUtils.reportAgreementSign(businessData);
        } else {
            // failure
            ReportUtils.reportPayFailure(
                    businessData,
                    false,
                    response != null ? response.getReportErrorCode() : "",
                    response != null ? response.getReportErrorMsg() : "",
                    String.valueOf(parseTime - businessData.getPaySubmitRequestTime())
            );
            if (response == null) {
                PayUtil.toastShow(R.string.pay_plugin_network_exception);
            } else {
                NetPayResponseV2.Data data = response.getData();
                String confirmTxt = getResources().getString(R.string.pay_plugin_tip_confirm);
                // Code "0" with data means the business server rejected the pay, so its pay error
                // message is shown; any other case shows the top-level message.
                if (data != null && "0".equals(response.getCode())) {
                    // 业务服务器报错
                    showSimpleMessage(data.getPayErrorMsg(), confirmTxt);
                } else {
                    showSimpleMessage(response.getMessage(), confirmTxt);
                }
            }
        }
    }

    @Override
    public void onOrderCreated(final OpenPlatformResponse response, boolean success) {
        if (!ContextUtils.isContextValid(this)) {
            return;
        }
        if (success) {
            // 保存预下单数据
            contentViewModel.setPrePayData(response);

            ReportUtils.reportAgreementFailure(
                    businessData,
                    true,
                    "",
                    "",
                    String.valueOf(System.currentTimeMillis() - businessData.getPayInitRequestTime())
            );
            // 记录营销请求参数，用于收银台营销支付方式拉取
            MarketingLoader.getInstance().recordRequest(marketingUniqueNo,
                    contentViewModel.getTradeOrderNo());
            // 显示收银台
            showProgress();
        } else if (response != null && ACCOUNT_EXPIRED_CODE.equals(response.getCode())
                && !TextUtils.isEmpty(payRequest.getAppId()) && !TextUtils.isEmpty(payRequest.getUserToken())) {
            // When the manager declines to handle the expiry it returns false and the failure is
            // reported at once; otherwise the outcome arrives later in accountRecover.
            boolean result = VivoPayManager.getInstance().handleAccountExpired(CashierPayActivity.this, new IAccountRecover() {
                @Override
                public void accountRecover(AccountRecoverResult accountRecoverResult) {
                    boolean isSuccess = (accountRecoverResult != null && accountRecoverResult.isRecoverSuccess());
                    PLog.i(TAG, "prePayResult accountRecover isSuccess:" + isSuccess);
                    if (isSuccess) {
                        String newOpenId = accountRecoverResult.getOpenId();
                        String newUserToken = accountRecoverResult.getUserToken();
                        // Empty or null recovered values are stored as "" rather than null.
                        payRequest.setOpenId(TextUtils.isEmpty(newOpenId) ? "" : newOpenId);
                        payRequest.setUserToken(TextUtils.isEmpty(newUserToken) ? "" : newUserToken);
                        // The view model is refreshed with the new account before the pre-pay is
                        // sent again, so the next request carries the recovered identity.
                        contentViewModel.refreshAccountInfo(payRequest);
                        requestPrePay();
                    } else {
                        String errorMsg = getString(R.string.pay_plugin_prepay_account_expire);
                        // Only a recovery-specific error message is toasted; the default
                        // account-expired text is only reported.
                        if (accountRecoverResult != null && !TextUtils.isEmpty(accountRecoverResult.getErrorMsg())) {
                            errorMsg = accountRecoverResult.getErrorMsg();
                            PayUtil.toastShow(errorMsg);
                        }
                        reportPayFailure(errorMsg);
                    }
                }
            });
            if (!result) {
                reportPayFailure(getString(R.string.pay_plugin_prepay_account_expire));
            }
        } else {
            // With retryCount 1 a retryable failure shows the dialog and drops it to 0; the next
            // failure, or one PayUtil does not treat as retryable, goes to handlePrepayError and
            // the failure report.
            if (retryCount >0 && PayUtil.needRetryOrderRequest(response)) {
                retryCount--;
                showServerErrorRetryDialog(response);
            } else {
                handlePrepayError(response);
                ReportUtils.reportAgreementFailure(
                        businessData,
                        false,
                        (response != null ? response.reportErrorCode() : ""),
                        (response != null ? response.reportErrorMessage() : ""),
                        String.valueOf(System.currentTimeMillis() - businessData.getPayInitRequestTime())
                );
            }
        }
    }

    @Override
    public void showCoupons(final List<CouponInfo> coupons) {
        // Deferred until resumed because showing a DialogFragment while paused would fail; the
        // list and current coupon number travel in the arguments under fixed keys.
        lifecycleHelper.runWhenResumed(() -> {
            Bundle coupondata = new Bundle();
            coupondata.putParcelableArrayList(
                    "cashiercouponlist",
                    (ArrayList<? extends Parcelable>) coupons
            );
            coupondata.putString(
                    "cashiercouponno",
                    cashierDataManager.getCurrentCouponNo()
            );
            couponDialogFragment.setArguments(coupondata);
            couponDialogFragment.show(getSupportFragmentManager(), "CouponDialogFragment");
        });
    }

    @Override
    public void showErrorMessage(int stringId, boolean isShowProgress) {
        // Shows a loading indicator rather than an error: with the given text when isShowProgress
        // is true, the default one otherwise.
        if (isShowProgress) {
            loadingHelper.postShowLoading(getString(stringId));
        } else {
            loadingHelper.postShowDefaultLoading();
        }
    }

    private void requestPrePay() {
        // Stamps the start time that onOrderCreated uses for its duration reports, on the first
        // request and on every retry.
        businessData.setPayInitRequestTime(System.currentTimeMillis());
        ReportUtils.reportAgreementNo(businessData);
        presenter.requestOpenPlatformOrder(getNetworkTag(), payRequest);
    }

    private void initData() {
        // The same hashCode keys this instance's NetPayManager callback, which onDestroy removes
        // with hashCode again.
        marketingUniqueNo = hashCode();
        contentViewModel = new ViewModelProvider(this).get(CashierPayContentViewModel.class);
        contentViewModel.reset(this);
        contentViewModel.setCashierDataManager(cashierDataManager);
        contentViewModel.setLoadMarketingUniqueNo(marketingUniqueNo);
        businessData = contentViewModel.getBusinessData();
        NetPayManager.getInstance().addPayResultCallBack(hashCode(), new PayResultCallBack() {
            @Override
            public void onPayResult(String newCouponNo, String chnlType, boolean payResult) {
                // The manager can outlive the activity, so late callbacks after destruction are
                // skipped.
                if (!ContextUtils.isContextValid(CashierPayActivity.this)) {
                    // 页面已失效时不再处理回调
                    return;
                }
                ReportUtils.reportAgreementDetail(
                        businessData,
                        newCouponNo,
                        chnlType,
                        payResult,
                        chnlType,
                        String.valueOf(System.currentTimeMillis() - businessData.getPayChannelPullTime()));
                resultHelper.handleWechatResult(new WetChatRespResult(
                        newCouponNo,
                        chnlType,
                        payResult
                ));
            }
        });
        // Handler and loading helpers are built before resultHelper and the presenter, which take
        // them, and before requestPrePay can trigger any callback.
        handler = new CashierPayActivityHandler(this);
        loadingHelper = new LoadingDialogHelper(this);
        lifecycleHelper = new LifecycleRunnableHelper(this);
        resultHelper = new CashierPayResultHelper(this, handler, contentViewModel);
        cashierPayFragment = new CashierPayFragment();
        couponDialogFragment = new CouponDialogFragment();
        orderProcessFragment = new CashierOrderProcessFragment();
        cashierPayFragment.setNotifyListener(this);
        couponDialogFragment.setNotifyListener(this);
        orderProcessFragment.setNotifyListener(this);
        presenter = new CashierPayPresenter(this, handler);
        // Registered before requestMarketing below so a result that arrives is not missed.
        MarketingLoader.getInstance().addListener(payChannelListener);
        // A null extras bundle, a missing request or any failure while starting the requests lands
        // in the catch and is returned as a pre-pay info error.
        try {
            // 读取启动参数
            Bundle extraData = getIntent().getExtras();
            payRequest = extraData.getParcelable("prepayparam");
            callerWaiting = payRequest.isChildProcess();
            contentViewModel.setOpenRequest(payRequest,
                    extraData.getLong("business_call_pay_time"));
            requestPrePay();
            // 请求营销支付方式，异步返回结果由listener处理
            MarketingLoader.getInstance().requestMarketing(marketingUniqueNo,
                    payRequest.getAppId(), payRequest.getBizContent());
        } catch (Exception e) {
            PLog.e(TAG, "initData：", e);
            reportPayFailure(getString(R.string.pay_plugin_prepay_info_error));
        }
    }

    @Override
    public void handleNotifyData(NotifyData data) {
        PLog.i(TAG, "CashierPayActivity handleNotifyData data:" + data);
        // Action types not listed fall to default and are ignored.
        switch (data.getActionType()) {
            case "cancelRequest":
                if (!TextUtils.isEmpty(data.getMsg())) {
                    // The message carries the tag of the HTTP request to cancel; an empty tag
                    // cancels nothing.
                    HttpManager.getInstance().cancelRequest(data.getMsg());
                }
                break;
            case "toCouponFragment":
                // 支付方式切换，去查询切换方式后对应订单金额可用的优惠券
                if (data.getObject() instanceof PayWay) {
                    PayWay newPayWay = (PayWay) data.getObject();
                    // Coupons are queried for the order amount under the new pay way, tagged so a
                    // later "cancelRequest" can stop it.
                    presenter.requestCouponList("CouponDialogFragment",
                            contentViewModel.getCouponDataRequestMap(newPayWay.getPayWayCode()));
                }
                break;
            case "directPay":
                // 直接支付
                contentViewModel.updatePayInfoBeforeSubmit();
                presenter.requestPay(getNetworkTag(), contentViewModel.getCallTransRequest());
                break;
            case "startNetPay":
                // 用户点击去支付，发起网络支付请求
                contentViewModel.refreshSubmitRequestNo();
                contentViewModel.updatePayInfoBeforeSubmit();
                presenter.requestNetPay(getNetworkTag(), contentViewModel.getCallTransRequest());
                break;
            case "toOrderProcess":
                // 切换到订单处理页
                showRetryHint();
                break;
            case "orderExpire":
                // 订单超时到期，
                reportPayFailure(getString(R.string.pay_plugin_order_expired));
                break;
            case "selectCoupon":
                // 选择优惠券后刷新收银台
                if (data.getObject() instanceof CouponInfoNotifyData) {
                    CouponInfoNotifyData couponVoByNotify = (CouponInfoNotifyData) data.getObject();
                    cashierPayFragment.onCouponChanged(couponVoByNotify);
                }
                break;
            case "showGiveUpDialog":
                // 弹出是否继续支付的弹框，
                showGiveUpDialog("1");
                break;
            case "returnFromOrderProcess":
                // 结果页返回数据
                if (data.getObject() instanceof OrderProcessNotifyData) {
                    OrderProcessNotifyData resultData = (OrderProcessNotifyData) data.getObject();
                    // A cashier result of 0 means success and returns 20000; any other value
                    // returns 20001 with the result message.
                    boolean paySuccess = (resultData.mCashierResult == 0);
                    returnPayResult(
                            paySuccess
                                    ? 20000
                                    : 20001,
                            resultData.mResultMsg,
                            contentViewModel.getQueryPayResult()
                    );
                    ReportUtils.reportAgreementStatus(
                            businessData,
                            String.valueOf(paySuccess ? 1 : 2),
                            resultData.mResultMsg,
                            String.valueOf(System.currentTimeMillis() - businessData.getBusinessCallTime())
                    );
                }
                break;
            case "hideProcessFragment":
                // If the cashier fragment is present the order-process fragment goes through
                // addFragment; otherwise it is removed and the cashier shown, after which the
                // cashier is announced for accessibility in both cases.
                if (cashierPayFragment.isAdded()) {
                    // 收银台已添加
                    addFragment(orderProcessFragment);
                } else {
                    // 收银台未添加，移除结果页并显示收银台
                    removeFragment(orderProcessFragment);
                    showProgress();
                }
                cashierPayFragment.showForAccessibility();
                break;
            default:
                break;
        }
    }

    @Override
    public String getNetworkTag() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        // The order-process fragment can veto the back key, in which case it is swallowed
        // entirely.
        if (!orderProcessFragment.onBackPressedHandled()) {
            PLog.i(TAG, "onBackPressed isCanBackPressed return");
            return;
        }
        // Back on the cashier page asks whether to give up instead of leaving; elsewhere it falls
        // through to the default handling.
        if (isFragmentForeground("CashierPayFragment")) {
            showGiveUpDialog("2");
        } else {
            PLog.i(TAG, "super onBackPressed");
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before R.id.fragment is looked up, and initData runs last because
        // it may already start fragment switches.
        setContentView(R.layout.pay_plugin_trans_activity_cashier);
        DeviceUtils.setTransCashierActivityFullScreen(this);
        adaptNavigationBar(findViewById(R.id.fragment), false,
                R.color.pay_plugin_common_transparent, R.color.pay_plugin_wallet_common_white);
        NavigationUtils.setNavGestureBarColor(this);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every registration made in initData with the same keys, so the singletons stop
        // calling back into this instance.
        NetPayManager.getInstance().removePayResultCallBack(hashCode());
        VivoPayManager.getInstance().handleAccountExpiredCancel(this);
        MarketingLoader.getInstance().removeListener(payChannelListener);
        MarketingLoader.getInstance().cancelRequest(marketingUniqueNo);
        if (contentViewModel != null) {
            contentViewModel.clearData();
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public void refreshCashierPayFragment() {
        // Only refreshes when the fragment reports it is ready, as with the marketing listener.
        cashierPayFragment.refreshPayListIfReady();
    }

    /**
     * Holds the activity only weakly, so a pending message does not keep a finished activity
     * reachable.
     */
    public static class CashierPayActivityHandler extends Handler {

        private final WeakReference<CashierPayActivity> activityRef;

        private CashierPayActivityHandler(CashierPayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CashierPayActivity activity = activityRef.get();
            // Messages for a finishing or destroyed activity are dropped before they reach
            // resultHelper.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                super.handleMessage(msg);
                activity.resultHelper.handleMessage(msg);
            }
        }
    }
}
