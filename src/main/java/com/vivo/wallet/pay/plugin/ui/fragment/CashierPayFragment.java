/*
 * Runs the full-screen cashier page: initData pulls the prepay response, the amount manager and
 * the report data from an activity-scoped view model, and initViews builds the pay-way list, the
 * discount area, the price and the order countdown from them. Choosing a pay way, changing a
 * coupon or folding the list goes through cashierDataManager first, and then the price text and
 * confirm-button text are reread from its need-pay amount. The confirm button leads to one of
 * three things: the expired-order dialog, a "startNetPay" notify after anti-double-click and
 * WeChat checks, or a "toOrderProcess"/"directPay" message. The countdown end, onResume and onStop
 * share order state through orderExpired and statusInfo.
 */
package com.vivo.wallet.pay.plugin.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.vdialog.VDialogBuilder;

import blur.BlurListener;

import com.torviria.widget.dividerline.VDivider;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.model.CashierPayContentViewModel;
import com.vivo.wallet.pay.plugin.model.CashierStatusInfo;
import com.vivo.wallet.pay.plugin.model.CouponInfo;
import com.vivo.wallet.pay.plugin.model.CouponInfoNotifyData;
import com.vivo.wallet.pay.plugin.model.NotifyData;
import com.vivo.wallet.pay.plugin.model.OpenPlatformResponse;
import com.vivo.wallet.pay.plugin.model.PayWay;
import com.vivo.wallet.pay.plugin.model.PaymentBusinessData;
import com.vivo.wallet.pay.plugin.service.PayResultQueryService;
import com.vivo.wallet.pay.plugin.ui.adapter.CashierPayAdapter;
import com.vivo.wallet.pay.plugin.ui.view.CashierDiscountLayout;
import com.vivo.wallet.pay.plugin.ui.view.component.WalletButton;
import com.vivo.wallet.pay.plugin.ui.view.component.WalletDivider;
import com.vivo.wallet.pay.plugin.ui.view.component.countdownview.CountdownView;
import com.vivo.wallet.pay.plugin.util.CashierDataManager;
import com.vivo.wallet.pay.plugin.util.MarketingLoader;
import com.vivo.wallet.pay.plugin.util.ReportUtils;
import com.vivo.wallet.pay.plugin.util.common.AccessibilityUtils;
import com.vivo.wallet.pay.plugin.util.common.AnimatorUtil;
import com.vivo.wallet.pay.plugin.util.common.ClickUtils;
import com.vivo.wallet.pay.plugin.util.common.CollectionUtils;
import com.vivo.wallet.pay.plugin.util.common.ContextUtils;
import com.vivo.wallet.pay.plugin.util.common.DeviceUtils;
import com.vivo.wallet.pay.plugin.util.common.NavigationUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.common.PayUtil;
import com.vivo.wallet.pay.plugin.util.common.RequestParamsUtil;
import com.vivo.wallet.pay.plugin.util.common.StatusBarHelper;
import com.vivo.wallet.pay.plugin.util.common.ThreadPool;
import com.vivo.wallet.pay.plugin.util.common.ViewPressUtils;
import com.vivo.wallet.pay.plugin.util.common.WalletBlurUtil;
import com.vivo.wallet.pay.plugin.util.common.WalletEdgeToEdgeUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class CashierPayFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "CashierPayFragment";
    /**
     * 订单最长失效时间，时间单位：秒
     */
    protected static final int MAX_COUNTDOWN_SECONDS = 30 * 60;
    /**
     * 防快速点击的时间间隔（单位：ms）
     * 点击两次支付之间的间隔小于此值，不允许支付
     */
    protected static final int FAST_CLICK_INTERVAL_MS = 450;
    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance other fragments of
     * that activity get; it supplies the prepay data, amount manager, business data, result-query
     * service and the last pay-click time.
     */
    protected CashierPayContentViewModel viewModel;
    protected CashierPayAdapter payWayAdapter;
    protected OpenPlatformResponse prePayResponse;
    /**
     * Code of the last non-null pay way passed to onPayWaySelected.
     */
    protected String selectedPayWayCode;
    /**
     * Number of list rows while folded, captured just before expanding; the collapse animation
     * shrinks back to this count.
     */
    protected int unfoldedItemCount;
    protected CashierDataManager cashierDataManager;
    protected String pendingAction;
    /**
     * Holds arrival time, expire seconds and the stopped/normal-jump flags; refreshOrderState
     * reads the remaining order time from it on each resume.
     */
    protected CashierStatusInfo statusInfo = new CashierStatusInfo();
    /**
     * Guards reportMarketingOnce so the pay-way info report is sent at most once per fragment
     * instance.
     */
    protected boolean marketingReported = false;
    /**
     * Set true when the countdown ends and replaced from statusInfo on resume; while true,
     * onConfirmPay only shows the expired dialog.
     */
    protected boolean orderExpired = false;
    /**
     * Seconds-to-milliseconds factor, e.g. 900 expire seconds become 900,000 ms for the countdown.
     */
    protected long millisPerSecond = 1000;
    /**
     * Set in onAttach, so it is null before attachment; showOrderExpiredDialog checks for that.
     */
    protected Context context;
    private View rootView;
    private RecyclerView payListView;
    private PaymentBusinessData businessData;
    private TextView countDownText;
    private TextView countDownTipText;
    private NestedScrollView scrollView;
    private WalletButton confirmButton;
    private ImageView titleIcon;
    private TextView symbolText;
    private TextView priceText;
    private CountdownView countdownView;
    private LinearLayout payMethodLayout;
    private LinearLayout showHideMoreLayout;
    private LinearLayout countdownLayout;
    private TextView moreText;
    private ImageView moreImage;
    private TextView productDescText;
    private ImageView closeButton;
    private CashierDiscountLayout discountLayout;
    private VDivider titleDivider;
    private NestedScrollLayout scrollLayout;
    private View bottomGradientBg;
    private WalletDivider bottomDivider;
    private View placeholderView;
    private RelativeLayout titleLayout;
    private View allLayout;
    private View transView;
    /**
     * Result of updateScrollDivider; lets the bottom divider stay visible when the blur listener
     * reports alpha 0 but the content can still scroll.
     */
    private boolean canScroll = false;
    /**
     * Latest milliseconds left as reported by the countdown; used only to build the accessibility
     * description.
     */
    private long remainingMillis;

    /**
     * Re-reads colors and drawables from resources onto already-built views;
     * onConfigurationChanged calls it so a day/night switch takes effect without re-inflating the
     * layout.
     */
    private void applyThemeColors() {
        transView.setBackgroundColor(getResources().getColor(R.color.pay_plugin_cashier_light_white));
        StatusBarHelper.setStatusBarBgColor(getActivity(), getResources().getColor(R.color.pay_plugin_cashier_light_white));
        allLayout.setBackgroundColor(getContext().getColor(R.color.pay_plugin_cashier_light_white));
        payMethodLayout.setBackground(getActivity().getDrawable(R.drawable.pay_plugin_cashier_method_layout_bg));
        // Rebinds the list so its rows are redrawn under the new configuration.
        payWayAdapter.notifyDataSetChanged();
        closeButton.setImageDrawable(getActivity().getDrawable(R.drawable.pay_plugin_header_back));

        if (PayUtil.isShowLargeFont()) {
            titleIcon.setImageDrawable(getActivity().getDrawable(R.drawable.pay_plugin_cashier_large_title_wallet_icon));
        } else {
            titleIcon.setImageDrawable(getActivity().getDrawable(R.drawable.pay_plugin_cashier_title_wallet_icon));
        }

        updateBottomGradient();

        countDownTipText.setTextColor(getActivity().getColor(R.color.pay_plugin_cashier_product_desc_gray));
        countDownText.setTextColor(getActivity().getColor(R.color.pay_plugin_cashier_product_desc_gray));
        confirmButton.setFillColor(getActivity().getColor(R.color.pay_plugin_common_dialog_hard_button_text));
        productDescText.setTextColor(getActivity().getColor(R.color.pay_plugin_cashier_product_desc_gray));
        symbolText.setTextColor(getActivity().getColor(R.color.pay_plugin_black_order_finish));
        priceText.setTextColor(getActivity().getColor(R.color.pay_plugin_cashier_amount_black));
        moreText.setTextColor(getActivity().getColor(R.color.pay_plugin_cashier_product_desc_gray));
        // The fold state is inferred from moreText: while it still reads the show-more string the
        // list is folded, so the down arrow is used.
        if (getString(R.string.pay_plugin_cashier_show_more_text).equals(moreText.getText().toString())) {
            moreImage.setImageDrawable(getActivity().getDrawable(R.drawable.pay_plugin_text_arrow_down));
        } else {
            moreImage.setImageDrawable(getActivity().getDrawable(R.drawable.pay_plugin_text_arrow_up));
        }
        discountLayout.nightModeAdaption();
        NavigationUtils.setNavigationBarColor(getActivity(), getResources().getColor(R.color.pay_plugin_cashier_light_white, null));
    }

    /**
     * Night mode gets a flat background color, day mode the gradient drawable; both
     * applyThemeColors and initViews call this so the choice tracks the current mode.
     */
    private void updateBottomGradient() {
        if (DeviceUtils.isNightMode(getActivity())) {
            bottomGradientBg.setBackgroundColor(getActivity().getColor(R.color.pay_plugin_cashier_light_white));
        } else {
            bottomGradientBg.setBackground(getActivity().getDrawable(R.drawable.pay_plugin_cashier_bottom_gradient_bg));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-applies the navigation bar color each time the fragment becomes visible.
        NavigationUtils.setNavigationBarColor(getActivity(), getResources().getColor(R.color.pay_plugin_cashier_light_white, null));
    }

    /**
     * 展示订单失效dialog
     */
    public void showOrderExpiredDialog() {
        // Without an attached context and a live activity no dialog is built and the call does
        // nothing.
        if (context == null || getActivity() == null) {
            return;
        }
        String dialogContent = getString(R.string.pay_plugin_order_expired);
        VDialogBuilder builder = new VDialogBuilder(context, -2);
        builder.setTitle(dialogContent);
        // Not cancelable, so the only way out is the confirm button, which runs
        // onExpireDialogCancel and dispatches "orderExpire".
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.pay_plugin_tip_confirm),
                (dialog, which) -> onExpireDialogCancel(dialog, which));
        builder.create().show();
    }

    public void scrollToTop(View view) {
        if (scrollView != null) {
            // Scrolls by the negative of the current offsets so it ends at the top, e.g. scrollY
            // 420 gives smoothScrollBy(0, -420); wired to taps on the title bar.
            scrollView.smoothScrollBy(0 - scrollView.getScrollX(), 0 - scrollView.getScrollY());
        }
    }

    /**
     * 重新开始计数订单倒计时
     */
    private void refreshOrderState() {
        // Negative values skip the restart; startCountdown also ignores the call while the
        // countdown is already visible, so resuming does not restart a running countdown.
        long orderExpiredTime = statusInfo.remainingOrderTime();
        if (orderExpiredTime > -1) {
            startCountdown(orderExpiredTime);
        }
        // Clears the flags onStop and markNormalJump set, so each resume starts from a clean
        // state.
        statusInfo.setHasOnStoped(false);

        statusInfo.setNormalJump(false);
        // orderExpired is overwritten with statusInfo's verdict on every resume.
        orderExpired = statusInfo.isOrderExpire();
    }

    /**
     * 大字体适配
     */
    private void applyLargeFontStyle() {
        // Only in large-font mode: swaps the title icon and pads the fold toggle 17 dp on top and
        // 4 dp below, converted to pixels (at density 3 that is 51 px and 12 px).
        if (!PayUtil.isShowLargeFont()) {
            return;
        }
        titleIcon.setImageDrawable(context.getDrawable(R.drawable.pay_plugin_cashier_large_title_wallet_icon));

        int statusBarHeight = 17;//单位 dp
        int titlePaddingBottom = 4;//单位 dp
        int topPadding = PayUtil.dp2px(context, statusBarHeight);
        int bottomPadding = PayUtil.dp2px(getActivity(), titlePaddingBottom);
        showHideMoreLayout.setPadding(0, topPadding, 0, bottomPadding);
    }

    /**
     * 设置无障碍支持
     */
    private void setupTalkback() {
        // Price read-out is handled by PayUtil; the fold toggle is announced as a button, and its
        // description mirrors moreText, which onClick updates again after each toggle.
        PayUtil.handlePriceTvTalkBack(priceText);
        AccessibilityUtils.setViewTalkbackType(showHideMoreLayout, Button.class.getName());
        showHideMoreLayout.setContentDescription(moreText.getText().toString());
    }

    /**
     * 配置滚动分隔线动画
     */
    private void setupDividerListener() {
        // One-shot layout listener: it removes itself on the first callback, so the measurement
        // below runs once, after the views have real heights.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Space below the placeholder minus 66, clamped at 0; e.g. a 2000 px scroll layout
                // with the placeholder at y 1500 gives 434.
                int maxHeight = (int) (scrollLayout.getHeight() - placeholderView.getY() - 66);
                if (maxHeight < 0) {
                    maxHeight = 0;
                }
                WalletBlurUtil.dividerLineListenerWhileScrolling(titleLayout, bottomGradientBg, scrollView, scrollLayout, maxHeight, new BlurListener() {
                    @Override
                    public void onScrollTopCalculated(float alpha) {
                        // The title divider appears on the first scroll callback and its alpha
                        // then follows the scroll position.
                        if (titleDivider.getVisibility() != View.VISIBLE) {
                            titleDivider.setVisibility(View.VISIBLE);
                        }
                        titleDivider.setAlpha(alpha);
                    }

                    @Override
                    public void onScrollBottomCalculated(float alpha) {
                        // At alpha 0 the bottom divider still shows when the content can scroll;
                        // otherwise it shows only for a positive alpha.
                        if (alpha == 0 && canScroll) {
                            bottomDivider.setVisibility(View.VISIBLE);
                        } else {
                            bottomDivider.setVisibility(alpha > 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        });
        // Sets an initial bottom-divider state right away, before the layout listener has fired.
        updateScrollDivider();
    }

    /**
     * End callback of the arrow rotation: rotation goes back to 0 and the up drawable is swapped
     * in, so the final look does not depend on the rotation.
     */
    void showArrowUp() {
        moreImage.setRotation(0);
        moreImage.setImageResource(R.drawable.pay_plugin_text_arrow_up);
    }

    void showArrowDown() {
        moreImage.setRotation(0);
        moreImage.setImageResource(R.drawable.pay_plugin_text_arrow_down);
    }

    /**
     * End callback of the collapse animation: puts the folded subset back and reselects the
     * adapter's selection, so the price and button match the visible rows.
     */
    void refreshUnfoldedPayWays() {
        payWayAdapter.setPayWays(prePayResponse.getUnfoldedPayWays());
        onPayWaySelected(payWayAdapter.getSelectedPayWay());
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_plugin_full_cashier;
    }

    @Override
    public void initViews(View view) {
        WalletEdgeToEdgeUtils.adapterNavigationBar(getActivity(), view);

        // With no prepay data the host activity is finished and no view is set up.
        if (prePayResponse == null) {
            PLog.i(TAG, "prePayResponse is null");
            finishHostActivity();
            return;
        }
        rootView = view;
        
        allLayout = rootView.findViewById(R.id.all_layout);
        titleLayout = rootView.findViewById(R.id.cashier_pay_title);
        transView = rootView.findViewById(R.id.trans_view);
        adjustViewHeight(getContext(), titleLayout);
        titleLayout.setOnClickListener(view1 -> scrollToTop(view1));

        scrollLayout = rootView.findViewById(R.id.cashier_scroll_layout);
        scrollView = rootView.findViewById(R.id.cashier_scroll_view);
        bottomGradientBg = rootView.findViewById(R.id.cashier_bottom_gradient_bg);

        confirmButton = rootView.findViewById(R.id.pay_btn_confirm);
        confirmButton.setOnClickListener(this);
        titleIcon = rootView.findViewById(R.id.pay_cashier_title);
        AccessibilityUtils.setViewTalkbackType(titleIcon, View.class.getName());
        symbolText = rootView.findViewById(R.id.symbol);
        priceText = rootView.findViewById(R.id.product_price);
        discountLayout = rootView.findViewById(R.id.cashier_discount_layout);
        // The discount area gets the amount manager and the trade amount to compute its own
        // discount display.
        discountLayout.setData(cashierDataManager, prePayResponse.getTradeAmount());
        discountLayout.setFixUserCoupon(prePayResponse.shouldFixUserCouponNo());
        discountLayout.setNotifyListener(notifyListener);
        discountLayout.setFromOrderSuccess(false);

        countdownView = rootView.findViewById(R.id.tv_time_count);
        countdownLayout = rootView.findViewById(R.id.ll_time_count_layout);
        payMethodLayout = rootView.findViewById(R.id.pay_method_layout);

        showHideMoreLayout = rootView.findViewById(R.id.cashier_show_hide_more_layout);
        showHideMoreLayout.setOnClickListener(this);
        ViewPressUtils.setClickAnimByTouchListener(showHideMoreLayout, 1);

        moreText = rootView.findViewById(R.id.cashier_more_text);
        moreImage = rootView.findViewById(R.id.cashier_more_image);
        // The fold toggle exists only when the response reports folded pay methods.
        showHideMoreLayout.setVisibility(prePayResponse.isPayMethodFolded() ? View.VISIBLE : View.GONE);
        productDescText = rootView.findViewById(R.id.product_desc);
        productDescText.setText(prePayResponse.getCommodityDes());

        closeButton = rootView.findViewById(R.id.pay_btn_close);
        closeButton.setOnClickListener(this);
        closeButton.setOnTouchListener(touchListener);

        titleDivider = rootView.findViewById(R.id.pay_title_divider);
        bottomGradientBg = rootView.findViewById(R.id.cashier_bottom_gradient_bg);
        bottomDivider = rootView.findViewById(R.id.pay_bottom_divider);
        placeholderView = rootView.findViewById(R.id.pay_placeholder_view);

        payListView = rootView.findViewById(R.id.rl_paylist);
        // The custom layout manager refreshes the confirm-button text after every layout pass.
        payListView.setLayoutManager(new CashierLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        payWayAdapter = new CashierPayAdapter(context, viewModel.getLoadMarketingUniqueNo());
        payWayAdapter.setHasStableIds(true);
        payWayAdapter.setBottomPaddingEnabled(prePayResponse.isPayMethodFolded());
        // A folded response starts with the unfolded subset; otherwise the full list is shown and
        // the toggle stays hidden.
        payWayAdapter.setPayWays(prePayResponse.isPayMethodFolded() ? prePayResponse.getUnfoldedPayWays() : prePayResponse.getPayWays());
        // An empty list after adapter processing finishes the host activity, since nothing could
        // be paid.
        if (payWayAdapter.getItemCount() <= 0) {
            PLog.i(TAG, "data after handle is null and return");
            finishHostActivity();
            return;
        }
        payWayAdapter.setListener(new CashierPayAdapter.OnPayWaySelectedListener() {
            @Override
            public void onPayWaySelected(PayWay payWay, boolean isResetPayFlow) {
                CashierPayFragment.this.onPayWaySelected(payWay);
                AccessibilityUtils.interruptAccessibility(getContext());
                // Selections made while resetting the pay flow are not reported.
                if (!isResetPayFlow) {
                    ReportUtils.reportPayWaySelected(businessData);
                }
            }
        });
        payListView.setAdapter(payWayAdapter);

        countDownTipText = rootView.findViewById(R.id.tv_count_down_tip);
        countDownText = rootView.findViewById(R.id.tv_count_down);
        // A missing or unparsable value becomes 0, and startCountdown ignores 0, so no countdown
        // appears; "900" becomes 900,000 ms.
        int orderExpireSecs = PayUtil.parseIntWithZeroDefault(TAG, prePayResponse.getExpireSecs());
        statusInfo.setOrderExpireSecs(orderExpireSecs);
        startCountdown(orderExpireSecs * millisPerSecond);

        setupTalkback();
        discountLayout.hideBottomLineView();
        StatusBarHelper.setStatusBarViewLayout(view.findViewById(R.id.trans_view));

        applyLargeFontStyle();
        // These steps run only after every view above has been found, because each of them touches
        // those views.
        refreshCurrentPayType();
        setupDividerListener();
        updateBottomGradient();
    }

    @Override
    public void initData() {
        // Uses the activity as owner so the fragment shares the view model, and its prepay data,
        // with the host; initViews depends on the fields filled here.
        viewModel = new ViewModelProvider(getActivity()).get(CashierPayContentViewModel.class);
        prePayResponse = viewModel.getPrePayData();
        cashierDataManager = viewModel.getCashierDataManager();
        businessData = viewModel.getBusinessData();
        // Wall-clock time of reaching the cashier, kept in statusInfo.
        statusInfo.setArriveCashierTime(System.currentTimeMillis());
    }

    /**
     * 确认按钮点击回调
     */
    public void onConfirmPay() {
        // An expired order only shows the dialog. Otherwise a new flow id is made and reported; if
        // the query service already tracks this order the message is "toOrderProcess", a non-zero
        // need-pay amount goes to onPayClicked, and a zero amount (e.g. a coupon covering the
        // whole price) sends "directPay".
        if (orderExpired) {
            showOrderExpiredDialog();
            return;
        }
        String actionType = "directPay";
        // A fresh flow id on every confirm, set before reportPaymentParams so the report carries
        // it.
        businessData.setPayFlowId(RequestParamsUtil.generateRequestNo());
        reportPaymentParams();
        PayResultQueryService queryService = viewModel.getPayResultQueryService();
        if (queryService != null && prePayResponse != null && queryService.isCurrentOrder(prePayResponse.getTradeOrderNo())) {
            actionType = "toOrderProcess";
        } else if (cashierDataManager.getNeedPayAmount() != 0) {
            onPayClicked();
            return;
        }
        sendNotifyMessage(actionType);
    }

    /**
     * Hides the root and all its descendants from accessibility services; showForAccessibility
     * undoes it.
     */
    public void hideFromAccessibility() {
        if (rootView != null) {
            rootView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    private void startCountdown(long remainingTime) {
        // Skips when already running, when the time is zero or negative, or above 30 minutes, e.g.
        // 1,900,000 ms exceeds 1,800,000 and shows no countdown.
        if (countdownLayout.getVisibility() == View.VISIBLE || remainingTime <= 0 ||
                remainingTime > MAX_COUNTDOWN_SECONDS * millisPerSecond) {
            return;
        }
        countdownLayout.setVisibility(View.VISIBLE);
        countdownView.start(remainingTime);
        this.remainingMillis = remainingTime;

        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onProcess(long remainingTime) {
                // Each tick stores the time left and refreshes the spoken description.
                CashierPayFragment.this.remainingMillis = remainingTime;
                updateCountdownDescription();
            }

            @Override
            public void onEnd(CountdownView cv) {
                // On expiry the tip switches to the expired text, descriptions follow it, and the
                // running digits are hidden.
                orderExpired = true;
                countDownTipText.setText(R.string.pay_plugin_order_expired);
                countdownView.setContentDescription(CashierPayFragment.this.getString(R.string.pay_plugin_order_expired));
                countdownLayout.setContentDescription(CashierPayFragment.this.getString(R.string.pay_plugin_order_expired));
                countdownView.setVisibility(View.GONE);
                countDownText.setVisibility(View.GONE);
            }
        });
        updateCountdownDescription();
    }

    public String formatCountdownText(long remainingTime) {
        // For 3,725,000 ms: day = 3,725,000 / 3,600,000 = 1, hour = 125,000 / 60,000 = 2, minute =
        // 5,000 / 1000 = 5; zero leading parts are omitted, while the last part is always written.
        int day = (int) (remainingTime % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
        int hour = (int) (remainingTime % (60 * 60 * 1000) / (60 * 1000));
        int minute = (int) (remainingTime % (60 * 1000) / 1000);
        StringBuilder builder = new StringBuilder();
        return builder.append(getString(R.string.pay_plugin_cashier_time_tip))
                .append(day > 0 ? (day + getString(R.string.pay_plugin_hour)) : "")
                .append(hour > 0 ? (hour + getString(R.string.pay_plugin_min)) : "")
                .append(minute)
                .append(getString(R.string.pay_plugin_second)).append("内")
                .append(getString(R.string.pay_plugin_cashier_finish_pay_tip)).toString();
    }

    public void scrollToBottomForTalkback(NestedScrollView scrollView, View anchorView) {
        // Does nothing unless TalkBack is on.
        if (scrollView == null || anchorView == null || !AccessibilityUtils.isTalkbackTurnOn(getContext())) {
            return;
        }
        // After 300 ms the view scrolls down by its own height, then after another 300 ms on the
        // main thread focus is reset onto the anchor; each step first checks the activity is still
        // valid because the fragment may be gone by then.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ContextUtils.isContextValid(getActivity())) {
                    return;
                }
                scrollView.smoothScrollBy(0, scrollView.getHeight());
                ThreadPool.executeOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextUtils.isContextValid(getActivity())) {
                            return;
                        }
                        AccessibilityUtils.resetSwitchTalkback(anchorView);
                    }
                }, 300);
            }
        }, 300);
    }

    public void onPayWaySelected(PayWay payWay) {
        // A null pay way is ignored. The manager is updated before updatePayWay because the price
        // and button text are read from it.
        if (payWay == null) {
            return;
        }
        selectedPayWayCode = payWay.getPayWayCode();
        cashierDataManager.setCurrentPayWay(payWay);
        updatePayWay(payWay);
    }

    public void hideDiscountProgress(int progressType) {
        discountLayout.hideProgressBar(progressType);
    }

    /**
     * Closes the dialog and dispatches "orderExpire" so the host can end the order.
     */
    void onExpireDialogCancel(DialogInterface dialog, int which) {
        dialog.cancel();
        NotifyData notifyData = new NotifyData("orderExpire");
        dispatchNotifyData(notifyData);
    }

    public void onCouponChanged(CouponInfoNotifyData result) {
        CouponInfo couponInfo = result.mSelectCouponInfo;
        // A negative coupon amount is rejected with a toast and nothing changes; a null coupon
        // passes this check and is applied as is.
        if (couponInfo != null && couponInfo.mCouponAmount < 0) {
            PayUtil.toastShow(R.string.pay_plugin_coupon_unuseable);
            return;
        }
        // The coupon is applied before the price and button are refreshed, since both read the
        // manager's new need-pay amount.
        cashierDataManager.applyCoupon(couponInfo);
        cashierDataManager.setCurrentCouponList(result.mCouponInfos);

        discountLayout.refreshCouponShow(couponInfo);
        payWayAdapter.notifyDataSetChanged();
        refreshConfirmButtonText();
        priceText.setText(cashierDataManager.getNeedPayYuan());
    }

    /**
     * Refreshes the discount area, price and button for the chosen pay way, then stores it in the
     * view model.
     */
    public void updatePayWay(PayWay payWay) {
        if (payWay == null) {
            return;
        }
        discountLayout.refreshPayType(payWay);
        priceText.setText(cashierDataManager.getNeedPayYuan());
        refreshConfirmButtonText();
        viewModel.setPayWay(payWay);
    }

    private void refreshConfirmButtonText() {
        String tipText;
        // A zero need-pay amount gets the no-price text; otherwise the fen amount is turned into
        // yuan for the template, e.g. 1999 fen is 19.99 yuan.
        if (cashierDataManager.getNeedPayAmount() == 0) {
            tipText = getString(R.string.pay_plugin_confirm_select_no_price);
        } else {
            tipText = MessageFormat.format(getString(R.string.pay_plugin_cashier_confirm_tips),
                    PayUtil.fenToYuan(cashierDataManager.getNeedPayAmount()));
        }
        confirmButton.setText(tipText);
    }

    private void updateCountdownDescription() {
        // Skipped once onEnd has hidden the digits, so the expired description is not overwritten.
        if (remainingMillis > 0 && countdownView.getVisibility() == View.VISIBLE) {
            countdownLayout.setContentDescription(formatCountdownText(remainingMillis));
        }
    }

    /**
     * Rebinds the list and points the discount area at the manager's current pay way.
     */
    private void refreshCurrentPayType() {
        payWayAdapter.notifyDataSetChanged();
        discountLayout.refreshPayType(cashierDataManager.getCurrentCashierPayWay());
    }

    /**
     * Hooks the end of every list layout to refresh the confirm-button text, so it follows list
     * changes such as folding and unfolding.
     */
    class CashierLayoutManager extends LinearLayoutManager {
        public CashierLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            refreshConfirmButtonText();
        }
    }

    private void updateScrollDivider() {
        // The bottom divider shows only when the scroll view can still scroll past the placeholder
        // height.
        canScroll = PayUtil.canScroll(scrollView, placeholderView.getHeight());
        bottomDivider.setVisibility(canScroll ? View.VISIBLE : View.GONE);
    }

    private void reportMarketingOnce() {
        int batchNo = viewModel.getLoadMarketingUniqueNo();
        // Sends only once the marketing loader has a result for this batch number; onResume and
        // refreshPayListIfReady both call it, so whichever comes after the result sends the single
        // report.
        if (MarketingLoader.getInstance().hasResult(batchNo) && !marketingReported) {
            ReportUtils.reportPayWayInfo(businessData, batchNo);
            marketingReported = true;
        }
    }

    private void reportPaymentParams() {
        HashMap<String, String> reportParams = new HashMap<>();
        ReportUtils.addCouponInfo(reportParams, cashierDataManager.getCurrentCouponList());
        List<String> discountCodes = cashierDataManager.getDiscountCodes();
        String discountCodeValue = "";
        String isCombineValue = "0";
        // Codes ["A","B"] give combined_payments ["A","B"] as a JSON array and is_combined_payment
        // "1"; one code gives "0"; no codes give an empty string and "0".
        if (!CollectionUtils.isEmpty(discountCodes)) {
            discountCodeValue = new JSONArray(discountCodes).toString();
            if (discountCodes.size() > 1) {
                isCombineValue = "1";
            }
        }
        reportParams.put("combined_payments", discountCodeValue);
        reportParams.put("is_combined_payment", isCombineValue);
        ReportUtils.reportPayFlow(businessData, reportParams);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the attached context for dialogs and the adapter.
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Repeated clicks on the same view id within the ClickUtils window are dropped before any
        // branch runs.
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            PLog.i(TAG, "cashierPayFragment fastDoubleClick");
            return;
        }

        int id = v.getId();
        if (id == R.id.pay_btn_confirm) {
            onConfirmPay();
        } else if (id == R.id.pay_btn_close) {
            sendNotifyMessage("showGiveUpDialog");
        } else if (id == R.id.cashier_show_hide_more_layout) {
            // Showing the show-more text means the list is folded, so this branch expands it.
            if (getString(R.string.pay_plugin_cashier_show_more_text).equals(moreText.getText().toString())) {
                moreText.setText(getString(R.string.pay_plugin_cashier_hide_more_text));
                AnimatorUtil.arrowRationAnimate(moreImage, () -> showArrowUp(), true);

                // Captured before the full list replaces the subset; the collapse branch animates
                // back to this count.
                unfoldedItemCount = payWayAdapter.getItemCount();
                payWayAdapter.setPayWays(prePayResponse.getPayWays());
                AnimatorUtil.recyclerViewExpandAnimate(payListView, unfoldedItemCount, true);
                // The selection is reapplied after the data swap so the price follows the
                // adapter's current choice.
                onPayWaySelected(payWayAdapter.getSelectedPayWay());

                ReportUtils.reportButtonClick(businessData, getString(R.string.pay_plugin_cashier_show_more_text));
                // The divider is recomputed after 400 ms, when the expanded list has its new
                // height.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateScrollDivider();
                    }
                }, 400);
            } else {
                moreText.setText(getString(R.string.pay_plugin_cashier_show_more_text));
                AnimatorUtil.arrowRationAnimate(moreImage, () -> showArrowDown(), false);
                // The subset is restored only in the animation's end callback, after the rows have
                // collapsed.
                AnimatorUtil.recyclerViewCollapseAnimate(payListView, unfoldedItemCount, true, () -> refreshUnfoldedPayWays());

                ReportUtils.reportButtonClick(businessData, getString(R.string.pay_plugin_cashier_hide_more_text));
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateScrollDivider();
                    }
                }, 400);
            }
            // The description follows the new toggle text, and TalkBack users are scrolled to the
            // toggle.
            showHideMoreLayout.setContentDescription(moreText.getText().toString());
            scrollToBottomForTalkback(scrollView, showHideMoreLayout);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyThemeColors();
        refreshCurrentPayType();
        setupDividerListener();
    }

    @Override
    public void onResume() {
        // The pay-start report is sent on every resume, while marketing is reported at most once.
        super.onResume();
        ReportUtils.reportPayStart(businessData);
        reportMarketingOnce();
        refreshOrderState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the page stopped; the next refreshOrderState clears the flag.
        statusInfo.setHasOnStoped(true);
    }

    public void refreshPayListIfReady() {
        // A no-op before initViews has made the adapter, or when the list is empty.
        if (payWayAdapter == null) {
            return;
        }
        if (payWayAdapter.getItemCount() <= 0) {
            return;
        }
        reportMarketingOnce();
        payWayAdapter.notifyDataSetChanged();
    }

    public void onPayClicked() {
        long prevClickTimestamp = viewModel.getFastClickPayStartTime();
        // The previous time lives in the shared view model; e.g. previous 10,000 ms and now 10,300
        // ms gives 300 < 450, so the tap is dropped, while a previous time of 0 never blocks.
        long intervalTime = Math.abs(SystemClock.elapsedRealtime() - prevClickTimestamp);
        PLog.i(TAG, " pay click fastPayTime:" + prevClickTimestamp + " intervalTime:" + intervalTime);
        if (prevClickTimestamp > 0 && intervalTime < FAST_CLICK_INTERVAL_MS) {
            PLog.i(TAG, "pay click fast!!");
            return;
        }

        // Recorded before the checks below, so a tap that stops on a missing pay way or WeChat
        // still starts a new interval.
        viewModel.setClickPayBtnTime(SystemClock.elapsedRealtime());

        PayWay payWay = payWayAdapter.getSelectedPayWay();
        if (payWay == null) {
            PLog.i(TAG, "cashierPayType is null");
            return;
        }

        String payWayCode = payWay.getPayWayCode();
        Context activity = getActivity();
        // WeChat pay needs the app installed; the WeChat SDK check shows a toast and stops the
        // flow when it is missing.
        if ("WECHAT_APP".equals(payWayCode) && activity != null) {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, null);
            boolean isWeChatInstalled = iwxapi.isWXAppInstalled();
            if (!isWeChatInstalled) {
                PayUtil.toastShow(activity.getString(R.string.pay_plugin_toast_weixin_not_installed));
                return;
            }
        }

        // Hands the payment start to the host through a "startNetPay" notify.
        NotifyData notifyData = new NotifyData("startNetPay");
        dispatchNotifyData(notifyData);
    }

    /**
     * Sets the normal-jump flag in statusInfo; the next refreshOrderState clears it.
     */
    public void markNormalJump() {
        statusInfo.setNormalJump(true);
    }

    public void showForAccessibility() {
        if (rootView != null) {
            rootView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }
}
