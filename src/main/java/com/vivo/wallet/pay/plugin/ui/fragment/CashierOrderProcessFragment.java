/*
 * Shows the outcome of a cashier payment. initData copies shared state from the activity's
 * CashierPayContentViewModel: the stored query result, pre-pay data, order data and the result
 * query service. initViews then reads that state, so initData must run first. If the stored result
 * already succeeded, the success content appears at once; otherwise a loading layout shows, a
 * result query starts unless one is pending, and this fragment becomes the listener so
 * onPayResponse can switch to success, timeout or failure content. resultStatus then decides what
 * the confirm button, the toolbar arrow and back presses send as "returnFromOrderProcess": code 0
 * with a success string, or code 1 with a timeout or failure string.
 */
package com.vivo.wallet.pay.plugin.ui.fragment;

import com.vivo.wallet.pay.plugin.util.common.NavigationUtils;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.runtime.AppHelper;

import com.torviria.widget.button.VButton;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.listener.PayResponseListener;
import com.vivo.wallet.pay.plugin.model.AbstractOrderProcessData;
import com.vivo.wallet.pay.plugin.model.CashierPayContentViewModel;
import com.vivo.wallet.pay.plugin.model.NotifyData;
import com.vivo.wallet.pay.plugin.model.OpenPlatformResponse;
import com.vivo.wallet.pay.plugin.model.OrderProcessNotifyData;
import com.vivo.wallet.pay.plugin.model.PayResponse;
import com.vivo.wallet.pay.plugin.model.TransResult;
import com.vivo.wallet.pay.plugin.service.PayResultQueryService;
import com.vivo.wallet.pay.plugin.ui.view.CashierDiscountLayout;
import com.vivo.wallet.pay.plugin.ui.view.CashierQueryResultLayout;
import com.vivo.wallet.pay.plugin.util.ReportUtils;
import com.vivo.wallet.pay.plugin.util.common.AccessibilityUtils;
import com.vivo.wallet.pay.plugin.util.common.ClickUtils;
import com.vivo.wallet.pay.plugin.util.common.ContextUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.common.PayUtil;
import com.vivo.wallet.pay.plugin.util.common.StatusBarHelper;
import com.vivo.wallet.pay.plugin.util.common.WalletEdgeToEdgeUtils;

/**
 * Shows the processing state and the result of a cashier order.
 */
public class CashierOrderProcessFragment extends BaseFragment
        implements View.OnClickListener, PayResponseListener {
    public static final String TAG = "CashierOrderProcessFragment";

    /**
     * Values for resultStatus. The same numbers are also sent as strings to
     * ReportUtils.reportCashierResult, e.g. "3" for a timeout.
     */
    private static final int STATUS_PAY_UNKNOWN = 0;
    private static final int STATUS_PAY_SUCCESS = 1;
    private static final int STATUS_PAY_FAILED = 2;
    private static final int STATUS_PAY_TIMEOUT = 3;

    private PayResultQueryService payResultQueryService;
    private AbstractOrderProcessData orderProcessData;

    private RelativeLayout processingLayout;
    private LinearLayout upContentLayout;

    private TextView amountView;
    private TextView currencySymbolView;
    private VButton confirmButton;
    private TextView payDescView;
    private TextView productDescView;
    private RelativeLayout amountInfoLayout;
    private CashierDiscountLayout discountLayout;
    private PayResponse payResponse;

    private CashierQueryResultLayout queryResultLayout;
    private VToolbar toolbar;
    private View transView;
    private OpenPlatformResponse prePayResponse;
    /**
     * Overwritten by initData and again by every onPayResponse call. FAILED and UNKNOWN lead
     * handleBack down different paths.
     */
    private int resultStatus = 0;
    private VDivider dividerLine;

    private CashierPayContentViewModel viewModel;

    @Override
    public void initViews(View cashierPayFragment) {
        WalletEdgeToEdgeUtils.adapterNavigationBar(getActivity(), cashierPayFragment);

        cashierPayFragment.setClickable(true);
        transView = cashierPayFragment.findViewById(R.id.trans_view);

        processingLayout = cashierPayFragment.findViewById(R.id.ll_order_processing);
        queryResultLayout = cashierPayFragment.findViewById(R.id.query_loading_layout);

        ScrollView scrollView = cashierPayFragment.findViewById(R.id.content_scroll_layout);
        AppHelper.applySpringEffect(getActivity(), scrollView);

        upContentLayout = cashierPayFragment.findViewById(R.id.up_content);
        payDescView = cashierPayFragment.findViewById(R.id.pay_success_desc);
        toolbar = cashierPayFragment.findViewById(R.id.head_title_view);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(
                getString(R.string.pay_plugin_return_to_upper_level));
        toolbar.setNavigationOnClickListener(v -> onConfirmClick(v));
        currencySymbolView = cashierPayFragment.findViewById(R.id.symbol);
        amountView = cashierPayFragment.findViewById(R.id.pay_amount);
        confirmButton = cashierPayFragment.findViewById(R.id.pay_btn_confirm);
        productDescView = cashierPayFragment.findViewById(R.id.pay_product_desc);
        amountInfoLayout = cashierPayFragment.findViewById(R.id.amountinfolayout);

        discountLayout = cashierPayFragment.findViewById(R.id.new_cashier_discount_layout);
        dividerLine = cashierPayFragment.findViewById(R.id.view_line);
        // Reads the trade amount from prePayResponse, so the view model must already hold pre-pay
        // data when the views are built.
        discountLayout.setData(orderProcessData, prePayResponse.getTradeAmount());
        discountLayout.setFromOrderSuccess(true);
        discountLayout.setCouponLayoutDisable(true);
        discountLayout.hideBottomLineView();
        // A null orderProcessData counts as having a discount. The divider is hidden only when the
        // order data exists and reports no discount.
        boolean isHaveDiscount = orderProcessData == null || orderProcessData.isHaveDiscount();
        if (!isHaveDiscount) {
            dividerLine.setVisibility(View.GONE);
        }

        confirmButton.setOnClickListener(this);
        StatusBarHelper.setStatusBarViewLayout(cashierPayFragment.findViewById(R.id.trans_view));
        if (resultStatus == STATUS_PAY_SUCCESS) {
            PLog.i(TAG, "success show view");
            // The stored response is attached to the order data before showPaySuccess, because
            // that method reads the current pay way from orderProcessData.
            orderProcessData.setPayResponse(payResponse);
            showPaySuccess(payResponse);
        } else {
            if (payResultQueryService != null) {
                // If a query for this trade order is already running, it is reused rather than
                // started twice. The listener and lifecycle observer below are still attached, so
                // that query's result reaches this fragment.
                if (!payResultQueryService.isPending(viewModel.getTradeOrderNo())) {
                    payResultQueryService.startQuery(
                            viewModel.getAppId(),
                            viewModel.getTradeOrderNo(),
                            "CashierPayActivity",
                            true);
                }
                // 让查询服务和页面的生命周期绑定
                getLifecycle().addObserver(payResultQueryService);
                payResultQueryService.setResultListener(this);
            }
            // Until a result arrives, only the loading layout is visible and the amount content
            // stays hidden.
            upContentLayout.setVisibility(View.GONE);
            queryResultLayout.setVisibility(View.VISIBLE);
            queryResultLayout.startLoading();
        }
        initAccessibility();
    }

    private void showPaySuccess(PayResponse response) {
        // Returns when the fragment has no context or the activity is no longer valid, because the
        // rest calls getString and dp2px, which need a live context.
        if (getContext() == null || !ContextUtils.isContextValid(getActivity())) {
            return;
        }
        upContentLayout.setVisibility(View.VISIBLE);
        queryResultLayout.setVisibility(View.GONE);

        confirmButton.setText(getString(R.string.pay_plugin_finish));
        amountInfoLayout.setVisibility(View.VISIBLE);
        discountLayout.refreshPayType(orderProcessData.getCurrentCashierPayWay());
        // Product text and amount are filled only when the response carries TransResult data. The
        // amount is passed through PayUtil.fenToYuan before display.
        if (response != null && response.getData() != null) {
            TransResult result = response.getData();
            productDescView.setText(result.getProductDesc());
            amountView.setText(PayUtil.fenToYuan(result.getAmount()));
        }
        ViewGroup.LayoutParams layoutParams = confirmButton.getLayoutParams();
        // The 20dp top margin is applied only when the button's parent is a LinearLayout, since
        // only those params can be cast to set topMargin.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams)
                    .topMargin = PayUtil.dp2px(getContext(), 20.0F);
            confirmButton.setLayoutParams(layoutParams);
        }
        // Reports the success status as "1" each time the success content is shown, including when
        // onPayResponse shows it.
        ReportUtils.reportCashierResult(
                viewModel.getBusinessData(), String.valueOf(STATUS_PAY_SUCCESS));
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_plugin_cashier_result_page;
    }

    public void onConfirmClick(View v) {
        handleBack();
    }

    @Override
    public void initData() {
        // The provider is scoped to the activity, so this fragment reads the same view model
        // instance the activity's other screens fill.
        viewModel = new ViewModelProvider(getActivity()).get(CashierPayContentViewModel.class);
        payResponse = viewModel.getQueryPayResult();
        // Any stored result that is not a success starts as FAILED, not UNKNOWN. Until a query
        // answers, a back press therefore shows the paying tip instead of leaving.
        resultStatus =
                viewModel.isQuryResultSuccess() ? STATUS_PAY_SUCCESS : STATUS_PAY_FAILED;
        prePayResponse = viewModel.getPrePayData();
        orderProcessData = viewModel.getCashierDataManager();
        payResultQueryService = viewModel.getPayResultQueryService();
    }

    /**
     * When visible, back is routed to handleBack and false is returned. When not visible, true is
     * returned and handleBack is not run.
     */
    public boolean onBackPressedHandled() {
        if (isVisible()) {
            handleBack();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view id within the fast-click window are dropped, so one tap
        // cannot dispatch the notify data twice.
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            PLog.i(TAG, "click double");
            return;
        }
        // Only the confirm button acts here. processingLayout also uses this listener under
        // TalkBack, but its clicks fall through with no action.
        if (v.getId() == confirmButton.getId()) {
            // A success with a response returns code 0 and the success string, the same as
            // handleBack does.
            if (resultStatus == STATUS_PAY_SUCCESS && this.payResponse != null) {
                dispatchNotifyData(
                        new NotifyData(
                                "returnFromOrderProcess",
                                new OrderProcessNotifyData(
                                        0,
                                        this.getString(R.string.pay_plugin_zfcgstr),
                                        this.payResponse)));

            } else {
                // In every other case the hide message is sent first. The code 1 result follows
                // only when no query is pending for prePayResponse's trade order number; while one
                // is pending, only the hide message goes out.
                sendNotifyMessage("hideProcessFragment");
                if (payResultQueryService != null
                        && !payResultQueryService.isPending(prePayResponse.getTradeOrderNo())) {
                    dispatchNotifyData(
                            new NotifyData(
                                    "returnFromOrderProcess",
                                    new OrderProcessNotifyData(
                                            1,
                                            resultStatus == STATUS_PAY_TIMEOUT
                                                    ? this.getString(R.string.pay_plugin_zflxcs)
                                                    : this.getString(
                                                            R.string.pay_plugin_zflxsb),
                                            this.payResponse)));
                }
            }
        }
    }

    @Override
    public void onPayResponse(boolean success, PayResponse response) {
        // Results that arrive after the fragment is detached are ignored, since the code below
        // needs resources and views from an attached fragment.
        if (!isAdded()) {
            return;
        }
        payResponse = response;
        // A failed result first maps to UNKNOWN, and becomes TIMEOUT below only when payResult is
        // "0". Either way, handleBack later returns code 1 rather than showing the paying tip.
        resultStatus = success ? STATUS_PAY_SUCCESS : STATUS_PAY_UNKNOWN;
        orderProcessData.setPayResponse(response);
        if (success) {
            // A success whose response does not ask for the result page skips the success content
            // and returns code 0 straight away.
            boolean showResultPage = response != null && response.isShowResultPage();
            if (showResultPage) {
                showPaySuccess(response);
            } else {
                dispatchNotifyData(
                        new NotifyData(
                                "returnFromOrderProcess",
                                new OrderProcessNotifyData(
                                        0,
                                        getString(R.string.pay_plugin_zfcgstr),
                                        payResponse)));
            }
        } else {
            if (getContext() == null) {
                return;
            }
            upContentLayout.setVisibility(View.GONE);
            queryResultLayout.setVisibility(View.VISIBLE);
            queryResultLayout.stopLoading();
            // This branch reads response.getData() without a null check, so a failed callback must
            // carry data. Example: payResult "0" gives the timeout icon and texts and reports "3";
            // any other value gives the failure texts and reports "2", while resultStatus stays
            // UNKNOWN.
            if ("0".equals(response.getData().getPayResult())) {
                resultStatus = STATUS_PAY_TIMEOUT;
                queryResultLayout.setShowImage(R.drawable.pay_plugin_cashier_result_query_timeout_icon);
                String timeOutTitle = getString(R.string.pay_plugin_result_deal_timeout);
                String timeOutStr = getString(R.string.pay_plugin_result_tip_deal_timeout);
                queryResultLayout.showQueryResult(timeOutTitle, timeOutStr);
                ReportUtils.reportCashierResult(
                        viewModel.getBusinessData(), String.valueOf(STATUS_PAY_TIMEOUT));
            } else {
                queryResultLayout.setShowImage(R.drawable.pay_plugin_cashier_result_query_fail_icon);
                String failTitle = getString(R.string.pay_plugin_result_failed);
                String failStr = getString(R.string.pay_plugin_process_result_failed);
                queryResultLayout.showQueryResult(failTitle, failStr);
                ReportUtils.reportCashierResult(
                        viewModel.getBusinessData(), String.valueOf(STATUS_PAY_FAILED));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Colors are set once from resources, so after a configuration change such as a night-mode
        // switch they are read again and reapplied.
        refreshColors();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The navigation bar is set to white each time the fragment starts.
        NavigationUtils.setNavigationBarColor(
                getActivity(),
                getResources().getColor(R.color.pay_plugin_wallet_common_white, null));
    }

    /**
     * 刷新颜色资源
     */
    private void refreshColors() {
        transView.setBackgroundColor(getResources().getColor(R.color.pay_plugin_cashier_light_white));
        processingLayout.setBackgroundColor(getResources().getColor(R.color.pay_plugin_cashier_light_white));
        StatusBarHelper.setStatusBarBgColor(getActivity(), getResources().getColor(R.color.pay_plugin_cashier_light_white));
        toolbar.setNavigationIcon(3859);
        payDescView.setTextColor(getActivity().getColor(R.color.pay_plugin_dialog_title_primary_text));
        productDescView.setTextColor(getActivity().getColor(R.color.pay_plugin_cashier_result_product_desc_gray));
        currencySymbolView.setTextColor(getActivity().getColor(R.color.pay_plugin_cashier_amount_black));
        amountView.setTextColor(getActivity().getColor(R.color.pay_plugin_cashier_amount_black));
        confirmButton.setFillColor(getActivity().getColor(R.color.pay_plugin_common_dialog_hard_button_text));
        discountLayout.nightModeAdaption();
    }

    public void handleBack() {
        // the notify code is 0 for a successful payment and 1 otherwise
        if (this.resultStatus == STATUS_PAY_SUCCESS) {
            dispatchNotifyData(
                    new NotifyData(
                            "returnFromOrderProcess",
                            new OrderProcessNotifyData(
                                    0,
                                    this.getString(R.string.pay_plugin_zfcgstr),
                                    this.payResponse)));
        } else {
            if (resultStatus != STATUS_PAY_UNKNOWN && resultStatus != STATUS_PAY_TIMEOUT) {
                showMessage(
                        getResources().getString(R.string.pay_plugin_paying_tips),
                        getResources().getString(R.string.pay_plugin_tip_confirm));
            } else {
                dispatchNotifyData(
                        new NotifyData(
                                "returnFromOrderProcess",
                                new OrderProcessNotifyData(
                                        1,
                                        resultStatus == STATUS_PAY_TIMEOUT
                                                ? this.getString(R.string.pay_plugin_zflxcs)
                                                : this.getString(R.string.pay_plugin_zflxsb),
                                        this.payResponse)));
            }
        }
    }

    private void initAccessibility() {
        // The description joins the amount text as it is when initViews runs with the currency
        // word from resources.
        amountView.setContentDescription(amountView.getText().toString() + getString(R.string.pay_plugin_common_rmb));
        // Only when TalkBack is on, processingLayout gets a click listener and an empty
        // description, and its click accessibility action is cleared.
        if (AccessibilityUtils.isTalkbackTurnOn(getContext())) {
            processingLayout.setOnClickListener(this);
            processingLayout.setContentDescription("");
            AccessibilityUtils.clearViewAccessibilityActionClick(processingLayout);
        }
    }
}
