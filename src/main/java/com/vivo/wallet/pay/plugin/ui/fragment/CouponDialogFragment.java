/*
 * Shows the order's coupons in a bottom sheet and reports the user's pick. onAttach keeps the
 * context, onCreate parses the list and preselected coupon number from the arguments, and
 * onCreateDialog builds the BottomSheetDialog and then the RecyclerView. It needs that order
 * because the dialog is built with attachedContext and the list setup reads couponNo and
 * couponList. Choosing a row dispatches "selectCoupon" with the full list and the chosen coupon,
 * then closes the sheet after a short delay. Configuration changes re-theme the sheet, rebind the
 * rows and refresh the fast scroller's drawables.
 */
package com.vivo.wallet.pay.plugin.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sheet.BottomSheetDialog;

import com.torviria.core.utils.Logger;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.model.CouponInfo;
import com.vivo.wallet.pay.plugin.model.CouponInfoNotifyData;
import com.vivo.wallet.pay.plugin.model.NotifyData;
import com.vivo.wallet.pay.plugin.ui.adapter.CashierCouponListAdapter;
import com.vivo.wallet.pay.plugin.util.common.CollectionUtils;
import com.vivo.wallet.pay.plugin.util.common.NavigationUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;

import fastscroll.FastScroller;
import fastscroll.FastScrollerFactory;
import fastscroll.RecyclerViewHost;
import fastscroll.ScrollHost;

import java.util.List;

public class CouponDialogFragment extends BaseSheetFragment {
    public static final String TAG = "CouponDialogFragment";

    private RecyclerView recyclerView;
    private CashierCouponListAdapter adapter;
    private FastScrollerFactory fastScrollerHelper;
    private BottomSheetDialog couponDialog;
    /**
     * Placeholder entry with mStatus 2. It is used when the adapter reports a null coupon or no
     * coupon number matches.
     */
    private CouponInfo noCoupon;
    private String couponNo;

    private Context attachedContext;
    private List<CouponInfo> couponList;
    private CouponInfo selectedCoupon;

    CashierCouponListAdapter.CouponSelectListener itemSelectListener =
            new CashierCouponListAdapter.CouponSelectListener() {
                @Override
                public void onCouponSelected(CouponInfo coupon, int index) {
                    // A null selection is replaced by the placeholder, so the "selectCoupon" data
                    // always carries a coupon object once parseArguments has built it.
                    if (coupon == null) {
                        coupon = noCoupon;
                    }
                    selectedCoupon = coupon;
                    dispatchNotifyData(
                            new NotifyData(
                                    "selectCoupon",
                                    new CouponInfoNotifyData(
                                            CouponDialogFragment.this.couponList,
                                            CouponDialogFragment.this.selectedCoupon)));
                    if (recyclerView != null) {
                        // The sheet is cancelled 200 ms after the dispatch, and only if it is
                        // still showing, since the user may have closed it during the delay.
                        recyclerView.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (couponDialog != null && couponDialog.isShowing()) {
                                            couponDialog.cancel();
                                        }
                                    }
                                },
                                200);
                    }
                }
            };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View mainView =
                getLayoutInflater().inflate(R.layout.pay_plugin_cashier_coupon_list, null, false);
        // Built with the context saved in onAttach, so onAttach must have run before the dialog is
        // created.
        couponDialog = new BottomSheetDialog(attachedContext);
        couponDialog.setContentView(mainView);
        couponDialog.setTitle(R.string.pay_plugin_select_coupon);
        couponDialog.fitsSystemWindows = true;
        // The sheet window goes fullscreen only when the navigation bar is raised.
        if (NavigationUtils.isNavBarRaised()) {
            couponDialog.fullscreenWindow = true;
        }
        couponDialog.setupViews();
        couponDialog.closeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        couponDialog.cancel();
                    }
                });
        couponDialog.setOnKeyListener(
                new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(
                            DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back is consumed only on key-up and only while the fragment has an
                        // activity. Key-down and other keys return false.
                        if (getActivity() != null) {
                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && event.getAction() == KeyEvent.ACTION_UP) {
                                couponDialog.cancel();
                                return true;
                            }
                        }
                        return false;
                    }
                });
        initRecyclerView(mainView);
        return couponDialog;
    }

    private FastScroller initFastScroller(RecyclerView recyclerView) {
        // The factory is kept in fastScrollerHelper so onConfigurationChanged can later reach its
        // host and thumb controller.
        FastScrollerFactory fastScrollerFactory = new FastScrollerFactory(recyclerView);
        this.fastScrollerHelper = fastScrollerFactory;
        fastScrollerFactory.initDefaults();
        return fastScrollerFactory.build();
    }

    public void initRecyclerView(View rootView) {
        rootView.setClickable(true);
        this.recyclerView = rootView.findViewById(R.id.rv_cashier_coupon_list);
        FastScroller provideFastScroller = initFastScroller(this.recyclerView);
        // The RecyclerView's own vertical scrollbar is turned off, leaving the fast scroller as
        // the visible thumb.
        recyclerView.setVerticalScrollBarEnabled(false);
        provideFastScroller.horizontalEnabled = true;
        // Horizontal touch is enabled in a posted task, so it runs after the view is attached and
        // laid out.
        recyclerView.post(() -> enableFastScroller(provideFastScroller));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // An existing adapter is reused. The listener and the preselected coupon number are set
        // again each time the list is built.
        if (adapter == null) {
            adapter = new CashierCouponListAdapter(getContext());
        }
        adapter.setOnCouponSelectListener(itemSelectListener);
        adapter.setSelectedCouponNo(couponNo);
        this.recyclerView.setAdapter(adapter);
        refreshCoupons();
    }

    private static void enableFastScroller(FastScroller fastScroller) {
        fastScroller.setHorizontalTouchEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateTheme(newConfig);
        // Recreate the colors
        FastScrollerFactory fastScrollerFactory = fastScrollerHelper;
        // Only a RecyclerViewHost gets updated: it is marked dirty and its thumb drawables are
        // rebuilt for the new uiMode. Any other host is only logged.
        if (fastScrollerFactory != null) {
            ScrollHost scrollHost = fastScrollerFactory.host;
            if (scrollHost != null && scrollHost instanceof RecyclerViewHost) {
                RecyclerViewHost recyclerViewHost = (RecyclerViewHost) scrollHost;
                if (Logger.enabled) {
                    Logger.debug(
                            "onRecyclerviewConfigurationChanged isDarkMode = "
                                    + ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)
                                    == Configuration.UI_MODE_NIGHT_YES));
                }
                recyclerViewHost.dirty = true;
                if (recyclerViewHost.thumbController != null) {
                    recyclerViewHost.thumbController.refreshDrawables();
                    recyclerViewHost.thumbController.cancelHide();
                }
            } else {
                Logger.info(
                        "VFastScrollerBuilder",
                        "onConfigurationChanged mFastViewHelper !instanceof RecyclerViewHelper");
            }
        }
    }

    public void parseArguments() {
        Bundle bundle = getArguments();
        // With no bundle, the lists stay null and the placeholder is still built. A missing or
        // empty list dismisses the fragment and returns before noCoupon is created, so noCoupon
        // stays null in that case.
        if (bundle != null) {
            couponList = bundle.getParcelableArrayList("cashiercouponlist");
            couponNo = bundle.getString("cashiercouponno");
            if (couponList == null || couponList.size() == 0) {
                PLog.e(TAG, "CouponInfoList is not null");
                dismiss();
                return;
            }
        }
        noCoupon = new CouponInfo();
        noCoupon.mStatus = 2;
    }

    // update sheet theme
    private void updateTheme(Configuration newConfig) {
        // Uses couponDialog, so it must have been created by onCreateDialog. Rows are rebound only
        // when the list has items, so their colors follow the new theme.
        couponDialog.onConfigurationChanged(newConfig);
        if (CollectionUtils.isNotEmpty(couponList)) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    private CouponInfo findCouponByNo(String couponNo) {
        // Scans the list and returns the first coupon whose mUserCouponNo equals couponNo.
        // Example: a null couponNo, an empty list or no match all return the placeholder.
        if (couponList == null || couponList.size() <= 0) {
            return noCoupon;
        }
        for (CouponInfo coupon : couponList) {
            if (couponNo != null && couponNo.equals(coupon.mUserCouponNo)) {
                return coupon;
            }
        }
        return noCoupon;
    }

    private void refreshCoupons() {
        // Sets the current selection from the preselected number. The adapter gets items only when
        // the list is non-empty.
        selectedCoupon = findCouponByNo(couponNo);
        if (couponList != null && couponList.size() > 0) {
            adapter.setItems(couponList);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved so onCreateDialog can build the sheet with the attached context.
        attachedContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The adapter's selection is cleared when the fragment is destroyed.
            adapter.clearSelection();
        }
    }
}
