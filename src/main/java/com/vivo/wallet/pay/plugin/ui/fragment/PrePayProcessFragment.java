/*
 * Shows the result page after a pre-pay or signing step. initData reads the order, agreement and
 * starting status from the arguments, then initViews binds the views and calls restorePageState,
 * which shows a success, failure or timeout view, or starts a query. initViews therefore relies on
 * initData having run first. A query uses a pay-result or sign-result service registered on this
 * fragment's lifecycle, and its answer updates payStatus and the page. payStatus is the shared
 * state: 1 success, 2 failure, 3 timeout or pending, 4 still querying. The toolbar back arrow, the
 * confirm button and handleBackPressed turn it into a SignPayResult for the ResultCallback.
 */
package com.vivo.wallet.pay.plugin.ui.fragment;

import com.vivo.wallet.pay.plugin.util.common.NavigationUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.network.ResultHandler;
import app.runtime.AppHelper;

import com.google.gson.Gson;
import com.torviria.widget.button.VButton;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.listener.CashierSignQueryListener;
import com.vivo.wallet.pay.plugin.model.CashierSignQueryResult;
import com.vivo.wallet.pay.plugin.model.PayResponse;
import com.vivo.wallet.pay.plugin.model.PaymentBusinessData;
import com.vivo.wallet.pay.plugin.model.SignPayResult;
import com.vivo.wallet.pay.plugin.model.TransResult;
import com.vivo.wallet.pay.plugin.service.PayResultQueryServiceImpl;
import com.vivo.wallet.pay.plugin.service.SignResultQueryServiceImpl;
import com.vivo.wallet.pay.plugin.ui.activity.CashierPrePayActivity;
import com.vivo.wallet.pay.plugin.ui.view.CashierQueryResultLayout;
import com.vivo.wallet.pay.plugin.util.ReportUtils;
import com.vivo.wallet.pay.plugin.util.VivoPayHelper;
import com.vivo.wallet.pay.plugin.util.common.AppUtils;
import com.vivo.wallet.pay.plugin.util.common.ClickUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.common.StatusBarHelper;

import java.util.HashMap;

/**
 * 前置支付流程处理Fragment
 * 展示支付结果页，处理支付状态查询、签约状态查询等逻辑
 */
public class PrePayProcessFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = "PrePayProcessFragment";
    private LinearLayout upContentLayout;
    private RelativeLayout amountInfoLayout;
    private TextView productDescView;
    private TextView symbolView;
    private TextView payAmountView;
    private VToolbar headerToolbar;
    private TextView originPriceView;
    private RelativeLayout discountLayout;
    private VButton confirmButton;
    private CashierQueryResultLayout queryResultLayout;
    private ScrollView contentScroll;
    private TextView successDescView;
    /**
     * Result state read by sendResultToListener to pick the result code. It is set from the
     * arguments, then by restorePageState, the query callbacks and queryPayResult.
     */
    private int payStatus;
    private VButton tryCheckButton;
    /**
     * Selects the query path. Type 9 queries the sign service by agreement number and type 4
     * queries it by trade order number; any other value uses the pay-result service. Defaults to 3
     * when the argument is absent.
     */
    private int payType;
    private String appId;
    private String tradeAmount;
    private String tradeOrderNo;
    private String agreementNo;
    private String commodityDesc;
    private String agreementDesc;
    /**
     * Gson JSON of the latest query response. It is returned as response data only when payStatus
     * is 1.
     */
    private String queryResultJson;
    private String paymentWayCode;
    private CashierSignQueryResult signQueryResult;
    private View viewLine;
    private View processingLayout;
    private View transView;
    /**
     * Starts true and becomes false only when a sign query reports sign status "0". With payType 9
     * this switches the page to the sign-only pending texts.
     */
    private boolean signed = true;
    /**
     * Filled only from a failed pay-result response. Returned as error code and message by the
     * failure branch of sendResultToListener.
     */
    private String payResultCode;
    private String payErrorMsg;
    private ResultCallback resultCallback;
    private boolean checkRequested;
    private long payStartQueryTime;

    /**
     * Receives the SignPayResult built when the user leaves the page, or when a success needs no
     * result page.
     */
    public interface ResultCallback {
        void onResult(SignPayResult result);
    }

    /**
     * Static bridge that lets code outside this class hand a pay-result response to the private
     * handlePayResponse.
     */
    public static void invokeHandlePayResponse(PrePayProcessFragment fragment, boolean isSuccess, PayResponse response) {
        fragment.handlePayResponse(isSuccess, response);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_plugin_cashier_result_page;
    }

    @Override
    public void initViews(View view) {
        // A clickable root consumes touches, so they do not reach views beneath this page.
        view.setClickable(true);
        processingLayout = view.findViewById(R.id.ll_order_processing);
        transView = view.findViewById(R.id.trans_view);
        symbolView = view.findViewById(R.id.symbol);
        payAmountView = view.findViewById(R.id.pay_amount);
        AppUtils.applyHYQiHeiFont(symbolView, getContext());
        AppUtils.applyHYQiHeiFont(payAmountView, getContext());
        confirmButton = view.findViewById(R.id.pay_btn_confirm);
        successDescView = view.findViewById(R.id.pay_success_desc);
        queryResultLayout = view.findViewById(R.id.query_loading_layout);
        contentScroll = view.findViewById(R.id.content_scroll_layout);
        AppHelper.applySpringEffect(getActivity(), contentScroll);
        upContentLayout = view.findViewById(R.id.up_content);
        productDescView = view.findViewById(R.id.pay_product_desc);
        amountInfoLayout = view.findViewById(R.id.amountinfolayout);
        tryCheckButton = view.findViewById(R.id.pay_btn_try_check);

        confirmButton.setOnClickListener(this);
        tryCheckButton.setOnClickListener(this);
        viewLine = view.findViewById(R.id.view_line);
        discountLayout = view.findViewById(R.id.cashier_discount_layout);
        originPriceView = view.findViewById(R.id.origin_price_tv);
        headerToolbar = view.findViewById(R.id.head_title_view);
        headerToolbar.setNavigationIcon(3859);
        headerToolbar.setNavigationContentDescription(getString(R.string.pay_plugin_return_to_upper_level));
        headerToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow reports the current payStatus, just like the confirm
                // button.
                sendResultToListener();
            }
        });
        StatusBarHelper.setStatusBarViewLayout(view.findViewById(R.id.trans_view));
        viewLine.setVisibility(View.GONE);
        // Needs the views bound above and the fields read by initData. It may start a network
        // query at once.
        restorePageState();
        // Colours are applied last, and applied again on every configuration change.
        applyThemeColors();
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // A failure partway through is logged. Fields after the failing read keep their
            // defaults, such as null strings and payType 0.
            try {
                // isSignSuccess maps to 1 (success) or 4 (still querying). A missing key reads as
                // false, so it maps to 4.
                payStatus = args.getBoolean("isSignSuccess") ? 1 : 4;
                payType = args.getInt("payType", 3);
                appId = args.getString("appId");
                tradeAmount = args.getString("tradeAmount");
                tradeOrderNo = args.getString("tradeOrderNo");
                agreementNo = args.getString("agreementNo");
                commodityDesc = args.getString("commodityDesc");
                agreementDesc = args.getString("agreementDesc");
                queryResultJson = args.getString("queryResponse");
                paymentWayCode = args.getString("paymentWayCode");
                payStartQueryTime = args.getLong("PAY_START_QUERY_TIME", -1);
                signQueryResult = args.getParcelable("signqueryresult");
            } catch (Exception e) {
                PLog.e(TAG, "initData error:", e);
            }
        }
    }

    /**
     * While visible, reports the current result and returns false. When not visible, returns true
     * without reporting.
     */
    public boolean handleBackPressed(){
        if(isVisible()){
            sendResultToListener();
            return false;
        }
        return true;
    }

    /**
     * 恢复页面状态
     */
    private void restorePageState() {
        // A success passed in the arguments shows the success page directly, with no query.
        if (payStatus == 1) {
            showSuccessPage();
            return;
        }
        // Only payType 9 with a prefetched sign result that has data is decided here: "closed"
        // means failure (2) and "pending" means timeout (3). Any other status, or no result, falls
        // through to a fresh query.
        if (payType == 9 && signQueryResult != null && signQueryResult.getData() != null) {
            if ("closed".equals(signQueryResult.getData().getTradeStatus())) {
                payStatus = 2;
                showSignFailure(signQueryResult);
                return;
            }
            if ("pending".equals(signQueryResult.getData().getTradeStatus())) {
                payStatus = 3;
                // Sign status "0" clears signed, so the timeout page shows the sign-only texts.
                if ("0".equals(signQueryResult.getData().getSignStatus())) {
                    signed = false;
                }
                showTimeoutResult();
                return;
            }
        }
        queryPayResult();
    }

    private void showSignFailure(CashierSignQueryResult signQueryResult) {
        upContentLayout.setVisibility(View.GONE);
        queryResultLayout.setVisibility(View.VISIBLE);
        queryResultLayout.stopLoading();
        confirmButton.setText(getString(R.string.pay_plugin_pay_finish));
        queryResultLayout.setShowImage(R.drawable.pay_plugin_result_query_fail_icon);
        String msg = "";
        if (payType == 9) {
            // Callers pass a result with non-null data here only when payType is 9. Other types
            // show and report the generic failure text.
            queryResultLayout.showQueryResult(getString(R.string.pay_plugin_result_failed), signQueryResult.getData().getFailMsg());
            msg = signQueryResult.getData().getFailMsg();
        } else {
            queryResultLayout.showQueryResult(getString(R.string.pay_plugin_result_failed), getString(R.string.pay_plugin_process_result_failed));
            msg = getString(R.string.pay_plugin_process_result_failed);
        }
        // Report status 2 matches payStatus 2 set by every caller.
        reportPayStatus(2, msg);
    }

    private void showTimeoutResult() {
        // Reports status 3 first. The generic timeout texts set below are overwritten by one of
        // the two branches after them when that branch applies.
        reportPayStatus(3, "");
        upContentLayout.setVisibility(View.GONE);
        queryResultLayout.setVisibility(View.VISIBLE);
        queryResultLayout.stopLoading();
        confirmButton.setText(getString(R.string.pay_plugin_pay_finish));
        queryResultLayout.setShowImage(R.drawable.pay_plugin_result_query_timeout_icon);
        queryResultLayout.showQueryResult(getString(R.string.pay_plugin_result_deal_timeout),
                getString(R.string.pay_plugin_result_tip_deal_timeout));
        // An unsigned payType 9 gets the sign-only titles. It also gets the retry button, and
        // confirm is restyled as a secondary button.
        if (isSignPendingOnly()) {
            queryResultLayout.showQueryResult(getString(R.string.pay_plugin_result_timeout_only_sign_title),
                    getString(R.string.pay_plugin_result_timeout_only_sign_sub_title));
            tryCheckButton.setVisibility(View.VISIBLE);
            confirmButton.setDrawType(3);
            confirmButton.setFillColor(getActivity().getColor(R.color.pay_plugin_common_light_blue_btn_bg));
            confirmButton.setTextColor(getActivity().getColor(R.color.pay_plugin_dialog_hard_button_text));
        }
        // This branch excludes the previous one because it needs signed. It covers a signed
        // payType 9 or any payType 4, shows the retry button and uses the pay timeout tip.
        if ((signed && payType == 9) || payType == 4) {
            tryCheckButton.setVisibility(View.VISIBLE);
            confirmButton.setDrawType(3);
            confirmButton.setFillColor(getActivity().getColor(R.color.pay_plugin_common_light_blue_btn_bg));
            confirmButton.setTextColor(getActivity().getColor(R.color.pay_plugin_dialog_hard_button_text));
            queryResultLayout.showQueryResult(getString(R.string.pay_plugin_result_deal_timeout),
                    getString(R.string.pay_plugin_result_tip_pay_deal_timeout));
        }
    }

    /**
     * True only for payType 9 after a sign status of "0" has cleared signed.
     */
    private boolean isSignPendingOnly() {
        return payType == 9 && !signed;
    }

    /**
     * 应用主题颜色
     */
    private void applyThemeColors() {
        processingLayout.setBackgroundColor(getResources().getColor(R.color.pay_plugin_cashier_light_white));
        transView.setBackgroundColor(getResources().getColor(R.color.pay_plugin_cashier_light_white));
        StatusBarHelper.setStatusBarBgColor(getActivity(), getResources().getColor(R.color.pay_plugin_cashier_light_white));
        successDescView.setTextColor(getResources().getColor(R.color.pay_plugin_dialog_title_primary_text));
        symbolView.setTextColor(getResources().getColor(R.color.pay_plugin_dialog_title_primary_text));
        payAmountView.setTextColor(getResources().getColor(R.color.pay_plugin_dialog_title_primary_text));
        originPriceView.setTextColor(getResources().getColor(R.color.pay_plugin_pre_order_common_black));
    }

    private void queryPayResult() {
        // Marks the result as unknown, so leaving the page during the query reports code 20011.
        payStatus = 4;
        boolean isSignStatusQuery = payType == 4;
        boolean isSignPayQuery = payType == 9;
        // Plain payments (neither 4 nor 9) use the pay-result service keyed by trade order number.
        // A query already pending for that order is not restarted; the listener is still attached.
        if (!isSignPayQuery && !isSignStatusQuery) {
            PayResultQueryServiceImpl payQueryService = new PayResultQueryServiceImpl();
            if (!payQueryService.isPending(tradeOrderNo)) {
                payQueryService.startQuery(appId, tradeOrderNo, "CashierPrePayActivity", true);
            }
            // As a lifecycle observer, the service receives this fragment's lifecycle events.
            getLifecycle().addObserver(payQueryService);
            payQueryService.setResultListener(new ResultHandler(this));
        } else {
            // Example: payType 9 queries agreementNo with query type 3, and payType 4 queries
            // tradeOrderNo with type 1. Both numbers go into the start parameters either way.
            String queryNo = isSignPayQuery ? agreementNo : tradeOrderNo;
            int queryType = isSignPayQuery ? 3 : 1;
            SignResultQueryServiceImpl signResultQueryService = new SignResultQueryServiceImpl();
            signResultQueryService.setQueryParams(queryType, queryNo);
            // As in the pay branch, an already pending sign query is reused, not restarted; the
            // listener is still attached below.
            if (!signResultQueryService.isPending(queryNo)) {
                HashMap<String, String> signInfo= new HashMap<>();
                signInfo.put("tradeOrderNo",tradeOrderNo);
                signInfo.put("agreementNo",agreementNo);
                signResultQueryService.startQuery(signInfo,"CashierPrePayActivity", true);
            }
            getLifecycle().addObserver(signResultQueryService);
            signResultQueryService.setResultListener(new CashierSignQueryListener() {
                @Override
                public void onSignQueryResult(boolean isSuccess, CashierSignQueryResult queryResult) {
                    // A null result or null result data leaves payStatus at 4 and the loading
                    // view running.
                    if(null != queryResult && null != queryResult.getData()) {
                        try {
                            queryResultJson = new Gson().toJson(queryResult);
                        } catch (Exception e) {
                            PLog.e(TAG,"result to QueryResultJson error:",e);
                        }
                        // Set before the pending check; a pending outcome changes it to 3
                        // below.
                        payStatus = isSuccess ? 1 : 2;
                        // Only "0" means unsigned; any other value, including null, leaves signed
                        // true.
                        signed = !"0".equals(queryResult.getData().getSignStatus());
                        if (isSuccess) {
                            // A success shows the result page only when showResultPage is 1.
                            // Otherwise the result goes straight to the callback with payStatus 1
                            // and code 20000.
                            if(1 == queryResult.getData().getShowResultPage()){
                                showSuccessPage();
                            } else {
                                sendResultToListener();
                            }
                        } else {
                            // A pending trade, or an unsigned payType 9, counts as a timeout (3)
                            // rather than a failure. This uses the signed value just updated from
                            // this answer.
                            if ("pending".equals(queryResult.getData().getTradeStatus()) || isSignPendingOnly()) {
                                payStatus = 3;
                                showTimeoutResult();
                                return;
                            }
                            showSignFailure(queryResult);
                        }
                    }
                }
            });
        }
        // The loading view is set once the service is started or reused and the listener attached.
        // A later answer replaces it. On a retry, signed from the previous answer picks the
        // sign-specific loading texts.
        upContentLayout.setVisibility(View.GONE);
        queryResultLayout.setVisibility(View.VISIBLE);
        queryResultLayout.setShowImage(R.drawable.pay_plugin_result_query_loading_icon);
        queryResultLayout.showQueryResult(
                getString(isSignPendingOnly() ? R.string.pay_plugin_sign_query_processing : R.string.pay_plugin_order_processing),
                getString(isSignPendingOnly() ? R.string.pay_plugin_sign_query_processing_msg : R.string.pay_plugin_order_processing_tips)
        );
        queryResultLayout.startLoading();
    }

    /**
     * 处理支付结果查询的响应
     */
    private void handlePayResponse(boolean isSuccess, PayResponse response) {
        // A null response is ignored, which leaves payStatus 4 and the loading view running.
        if (response != null) {
            TransResult data = response.getData();
            try {
                queryResultJson = new Gson().toJson(response);
            } catch (Exception e) {
                PLog.e(TAG, "payResponse to json error:", e);
            }
            int status;
            if (isSuccess) {
                status = 1;
            } else {
                // The error code and message come from the response data when present, otherwise
                // from the response's own code and message.
                payResultCode = data != null ? data.getPayResult() : response.getCode();
                payErrorMsg = data != null ? data.getPayErrorMsg() : response.getMessage();
                // A pay result of "0" counts as a timeout (3); any other failure, or missing data,
                // is a failure (2). Example: a failed response whose data has payResult "0" gives
                // status 3, the timeout page and report status 3.
                if (data != null && "0".equals(data.getPayResult())) {
                    status = 3;
                } else {
                    status = 2;
                }
            }
            payStatus = status;
            // A success with showResultPage 0 skips the page and reports code 20000 directly. A
            // success with no data still shows the page.
            if (status == 1 && data != null && data.getShowResultPage() == 0) {
                sendResultToListener();
            } else {
                showPayResult(status);
            }
        }
    }

    /**
     * 显示支付结果
     */
    private void showPayResult(int status) {
        // Returns without touching views when detached, since the getString calls below need a
        // context.
        if (getContext() == null) {
            return;
        }
        if (status == 1) {
            showSuccessPage();
            return;
        }
        upContentLayout.setVisibility(View.GONE);
        queryResultLayout.setVisibility(View.VISIBLE);
        queryResultLayout.stopLoading();
        confirmButton.setText(getString(R.string.pay_plugin_pay_finish));
        // The report status follows the page shown: 3 with an empty message for a timeout, or 2
        // with the failure text.
        int reportStatus = 3;
        String msg;
        if (status == 3) {
            queryResultLayout.setShowImage(R.drawable.pay_plugin_result_query_timeout_icon);
            queryResultLayout.showQueryResult(getString(R.string.pay_plugin_result_deal_timeout),
                    getString(R.string.pay_plugin_result_tip_deal_timeout));
            msg = "";
        } else {
            queryResultLayout.setShowImage(R.drawable.pay_plugin_result_query_fail_icon);
            queryResultLayout.showQueryResult(getString(R.string.pay_plugin_pay_result_failed),
                    getString(R.string.pay_plugin_process_result_failed));
            msg = getString(R.string.pay_plugin_process_result_failed);
            reportStatus = 2;
        }
        reportPayStatus(reportStatus, msg);
    }

    /**
     * 上报状态
     */
    private void reportPayStatus(int target, String msg) {
        // Reporting needs the host's business data, so it only happens inside
        // CashierPrePayActivity. The consume time is milliseconds since the business call time;
        // for example, 1500 ms later it is "1500".
        if(getActivity() instanceof CashierPrePayActivity){
            PaymentBusinessData data = ((CashierPrePayActivity) getActivity()).getBusinessData();
            String consumeTime = String.valueOf(System.currentTimeMillis() - data.getBusinessCallTime());
            ReportUtils.reportAgreementStatus(data, String.valueOf(target), msg, consumeTime);
        }
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * 发送结果给调用方
     */
    private void sendResultToListener() {
        // Builds a new result on each call, carrying both the agreement and the trade order
        // number.
        SignPayResult result = new SignPayResult();
        result.setAgreementNo(agreementNo);
        result.setTradeOrderNo(tradeOrderNo);
        int code;
        String msg = null;
        // Maps payStatus to a code: 1 gives 20000 with the query JSON, 3 gives 20009, 4 gives
        // 20011, and any other value gives 20001 with the stored pay error code and message.
        if (payStatus == 1) {
            code = 20000;
            result.setResponseData(queryResultJson);
        } else if (payStatus == 3) {
            code = 20009;
            msg = "签约结果查询超时";
        } else if (payStatus == 4) {
            code = 20011;
            msg = "未完成结果查询";
        } else {
            code = 20001;
            msg = payErrorMsg;
            result.setErrorCode(payResultCode);
        }
        result.setResultCode(code);
        // Every status except 1 also carries an error message. For the failure branch this may be
        // null when no failed response was received.
        if (payStatus != 1) {
            result.setErrorMsg(msg);
        }
        // Without a registered callback the result is built and dropped.
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    /**
     * 显示成功页
     */
    @SuppressLint("SetTextI18n")
    private void showSuccessPage() {
        // Returns early when detached. Each call reports status 1 again.
        Context context = getContext();
        if(context == null){
            return;
        }
        reportPayStatus(1, "");
        upContentLayout.setVisibility(View.VISIBLE);
        queryResultLayout.setVisibility(View.GONE);
        confirmButton.setText(getString(R.string.pay_plugin_pay_finish));
        amountInfoLayout.setVisibility(View.VISIBLE);
        discountLayout.setVisibility(View.VISIBLE);
        // tradeAmount is formatted by formatFenStringToYuan and shown as the origin price with the
        // currency symbol, and again as the paid amount.
        originPriceView.setText(context.getString(R.string.pay_plugin_cashier_symbol) + VivoPayHelper.formatFenStringToYuan(tradeAmount));
        originPriceView.setContentDescription(VivoPayHelper.formatFenStringToYuan(tradeAmount) + "元");
        payAmountView.setText(VivoPayHelper.formatFenStringToYuan(tradeAmount));
        productDescView.setText(commodityDesc);
    }

    public void onClick(View v) {
        // Fast repeated clicks on the same view id are ignored.
        if (!ClickUtils.isFastDoubleClick(v.getId())) {
            if (v.getId() == R.id.pay_btn_confirm) {
                sendResultToListener();
            } else if (v.getId() == R.id.pay_btn_try_check){
                // Retry hides itself and restores confirm's primary styling and label. It then
                // re-runs the query, which resets payStatus to 4 and shows the loading view.
                tryCheckButton.setVisibility(View.GONE);
                confirmButton.setFillColor(getActivity().getColor(R.color.pay_plugin_dialog_hard_button_text));
                confirmButton.setTextColor(getActivity().getColor(R.color.pay_plugin_wallet_common_white));
                confirmButton.setText(getString(R.string.pay_plugin_confirm));
                queryPayResult();
                checkRequested = true;
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the colour resources so that a configuration change updates them in place.
        applyThemeColors();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start sets the host's navigation bar to the common white colour resource.
        NavigationUtils.setNavigationBarColor(getActivity(), getResources().getColor(R.color.pay_plugin_wallet_common_white, null));
    }
}
