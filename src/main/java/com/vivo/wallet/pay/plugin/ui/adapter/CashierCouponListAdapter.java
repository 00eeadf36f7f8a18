/*
 * Binds the cashier's coupon list: one row per CouponInfo, followed by a final row for choosing no
 * coupon. The selection is kept in two fields. selectedPosition holds an index, or -1 for none.
 * selectedCouponNo holds a coupon number or the sentinel "noselectcoupon". setItems turns a preset
 * number into a position, bindItem checks the matching radio button, and click handlers update
 * both fields and report the choice to a CouponSelectListener. Each coupon row shows an amount
 * that depends on its type, a validity range, a background chosen by night mode, and usage notes
 * that expand and collapse. These notes use animations handled in updateExpandState. Rows also get
 * spoken descriptions for TalkBack.
 */
package com.vivo.wallet.pay.plugin.ui.adapter;

import app.network.LoginObservable;
import app.network.ResultHandler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torviria.core.utils.FabBackgroundDrawable;
import com.torviria.core.utils.ThemeUtils;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.model.CouponInfo;
import com.vivo.wallet.pay.plugin.ui.view.component.WalletRadioButton;
import com.vivo.wallet.pay.plugin.util.common.AccessibilityUtils;
import com.vivo.wallet.pay.plugin.util.common.AnimatorUtil;
import com.vivo.wallet.pay.plugin.util.common.DateFormatUtils;
import com.vivo.wallet.pay.plugin.util.common.DeviceUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.common.PayUtil;
import com.vivo.wallet.pay.plugin.util.common.ViewPressUtils;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

/**
 * 收银台优惠券列表适配器
 */
public class CashierCouponListAdapter extends BaseListAdapter<CouponInfo> {

    public static final String TAG = "CashierCouponListAdapter";

    /**
     * Compared against CouponInfo.mCouponType in bindItem to choose how the amount is shown; other
     * type values get no amount text.
     */
    private static final int COUPON_TYPE_DISCOUNT = 3; // 折扣券
    private static final int COUPON_TYPE_FULL_REDUCTION = 2; // 满减券

    private static final int TOP_OFFSET_DP = 10; // 顶部偏移量 dp
    /**
     * Counts characters of the trimmed amount string, so "1000.5" (six characters) switches to the
     * smaller size while "100" stays large.
     */
    private static final int AMOUNT_LENGTH_THRESHOLD = 5; // 金额长度达到此值时使用较小字号

    private static final int AMOUNT_TEXT_SIZE_LARGE = 32; // 金额文字较大尺寸
    private static final int AMOUNT_TEXT_SIZE_SMALL = 26; // 金额文字较小尺寸

    // View 类型
    private static final int VIEW_TYPE_COUPON = 0; // 优惠券项
    private static final int VIEW_TYPE_NO_USE = 1; // 不使用优惠券项

    private static final int ELEVATION_DP = 6; // 阴影深度 dp
    private static final float ELEVATION_VALUE = 6.0f; // 阴影深度 float

    private static final float OUTLINE_ALPHA = 0.2f; // 阴影透明度

    private Context context;
    private LayoutInflater inflater;
    /**
     * An index into items, or -1 when no coupon is chosen, which also checks the no-coupon row;
     * set by setItems, bindItem and both click handlers.
     */
    private int selectedPosition = -1;
    private int topOffset;
    private CouponSelectListener listener;
    private final int cornerRadius;
    /**
     * One drawable shared by every bind of the no-coupon row; its color is set again on each bind.
     */
    private final FabBackgroundDrawable backgroundDrawable;
    /**
     * Preset coupon number matched against mUserCouponNo. Both click handlers set it to the
     * sentinel so later binds stop forcing selectedPosition back to the preset coupon.
     */
    private String selectedCouponNo;
    /**
     * View reference from the most recent bind of the no-coupon row, so coupon clicks can uncheck
     * it without a rebind.
     */
    private WalletRadioButton noUseRadioButton;
    /**
     * Radio button of the coupon last bound as checked; the no-coupon click unchecks it directly.
     */
    private WalletRadioButton selectedRadioButton;

    /**
     * 设置默认选中的优惠券编号
     */
    public void setSelectedCouponNo(String selectedCouponNo) {
        this.selectedCouponNo = selectedCouponNo;
        // Choosing "no coupon" up front clears any position so the final row shows checked; other
        // numbers are resolved later in setItems.
        if ("noselectcoupon".equals(selectedCouponNo)) {
            selectedPosition = -1;
        }
    }

    /**
     * 重置选中状态
     */
    public void clearSelection() {
        // Resets to no selection before the base class empties the list.
        selectedPosition = -1;
        clear();
    }

    /**
     * 优惠券选择监听器
     */
    public interface CouponSelectListener {
        void onCouponSelected(CouponInfo coupon, int position);
    }

    public CashierCouponListAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // This radius is reused by every outline and background drawable the adapter builds.
        cornerRadius = this.context.getResources()
                .getDimensionPixelOffset(R.dimen.pay_plugin_dimen_dp_8);
        backgroundDrawable = new FabBackgroundDrawable(cornerRadius, this.context.getResources()
                .getColor(R.color.pay_plugin_wallet_common_white), 0);
        backgroundDrawable.smoothCorners = true;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        // The type comes from getItemViewType, so only the final index inflates the no-coupon
        // layout.
        if (viewType == VIEW_TYPE_COUPON) {
            // 使用新的布局
            layoutId = R.layout.pay_plugin_cashier_coupon_new_item;
        } else {
            layoutId = R.layout.pay_plugin_no_use_coupon_item;
        }
        View view = inflater.inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        // Layouts are chosen per view type in onCreateViewHolder, not through this value.
        return 0;
    }

    @Override
    public void setItems(Collection<CouponInfo> items) {
        super.setItems(items);
        // 如果设置了默认选中的优惠券编号，则根据 mUserCouponNo 查找对应的位置
        if (!TextUtils.isEmpty(selectedCouponNo) && items != null && items.size() > 0) {
            // The counter is increased for every element, including null and unusable ones, so it
            // stays equal to the list index; only a coupon with mStatus 1 can match.
            int selectedPosition = 0;
            for (CouponInfo couponInfo : items) {
                if (couponInfo != null && couponInfo.mStatus == 1 && selectedCouponNo
                        .equals(couponInfo.mUserCouponNo)) {
                    this.selectedPosition = selectedPosition;
                    break;
                }
                selectedPosition++;
            }
        }
    }

    public void setTopOffset(int offset) {
        // A non-positive offset while the stored one is already zero or less changes nothing, so
        // the refresh is skipped.
        if (topOffset <= 0 && offset <= 0) {
            return;
        }

        if (offset > 0) {
            // Integer division, e.g. offset 30 gives dp2px(10) + 10 pixels, and offset 7 adds only
            // 2.
            topOffset = PayUtil.dp2px(context, TOP_OFFSET_DP) + (offset / 3);
        } else {
            topOffset = 0;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra row sits at index items.size(), after all coupons.
        return super.getItemCount() + 1; // 加上"不使用优惠券"项
    }

    @Override
    public int getItemViewType(int position) {
        // With a null list every position reports the coupon type.
        if (getItems() != null && position == getItems().size()) {
            return VIEW_TYPE_NO_USE;
        }
        return VIEW_TYPE_COUPON;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // With an empty list, even the no-coupon row is left unbound.
        if (items == null || items.isEmpty() || position < 0) {
            return;
        }
        // Press animation is enabled here and turned off again below for unusable coupons.
        ViewPressUtils.setClickAnimByTouchListener(holder.itemView, 1);
        if (getItemViewType(position) == VIEW_TYPE_NO_USE) {
            // 不使用优惠券项
            if (listener != null) {
                // The whole no-coupon row is set up only when a listener exists, which is why the
                // click handler calls the listener without a null check.
                TextView textTitle = holder.findView(R.id.tv_no_use_coupon);
                textTitle.setTextColor(context.getColor(R.color.pay_plugin_cashier_amount_black));
                noUseRadioButton = holder.findView(R.id.cb_give_up_selected);
                noUseRadioButton
                        .setRadioBackgroundColor(context.getColor(R.color.pay_plugin_dialog_hard_button_text));

                RelativeLayout totalLayout = holder.findView(R.id.no_use_coupon);
                backgroundDrawable.setColor(context
                        .getColor(R.color.pay_plugin_common_secondary_dialog_bg));
                totalLayout.setBackground(backgroundDrawable);
                // The shadow outline extends ELEVATION_DP beyond the left, right and bottom edges,
                // with the shared corner radius and 0.2 alpha.
                totalLayout.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(
                                new Rect(-ELEVATION_DP, 0, view.getWidth() + ELEVATION_DP,
                                        view.getHeight() + ELEVATION_DP), cornerRadius);
                        outline.setAlpha(OUTLINE_ALPHA);
                    }
                });
                totalLayout.setClipToOutline(true);
                totalLayout.setElevation(ELEVATION_VALUE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears both the index and the preset number, unchecks the last checked
                        // coupon and reports null with items.size(), the index of this row.
                        selectedPosition = -1;
                        selectedCouponNo = "noselectcoupon";
                        if (selectedRadioButton != null) {
                            selectedRadioButton.setChecked(false);
                        }
                        if (noUseRadioButton != null) {
                            noUseRadioButton.setChecked(true);
                        }
                        listener.onCouponSelected(null, items.size());
                    }
                });
                // Checked on bind when nothing is selected, e.g. after setSelectedCouponNo with
                // the sentinel or when no preset coupon matched.
                if (selectedPosition == -1 && noUseRadioButton != null) {
                    noUseRadioButton.setChecked(true);
                }
                //TalkBack无障碍
                AccessibilityUtils
                        .setViewSelectStatusContentDesc(holder.itemView, textTitle.getText()
                                .toString(), noUseRadioButton);
            }
        } else if (getItemViewType(position) == VIEW_TYPE_COUPON) {
            // Collects the app name, amount, type, name and intro, joined with "，", as the spoken
            // description for the row.
            StringBuilder couponContent = new StringBuilder();

            // 处理总布局的阴影
            RelativeLayout totalLayout = holder.findView(R.id.total_layout);
            totalLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(new Rect(-ELEVATION_DP, 0, view.getWidth() + ELEVATION_DP,
                            view.getHeight() + ELEVATION_DP), cornerRadius);
                    outline.setAlpha(OUTLINE_ALPHA);
                }
            });
            totalLayout.setClipToOutline(true);
            totalLayout.setElevation(ELEVATION_VALUE);

            // 初始化视图
            TextView appNameTV = holder.findView(R.id.coupon_type); // 显示应用名称 mAppName 字段
            TextView tvRmb = holder.findView(R.id.tv_money_sign); // 显示人民币符号
            TextView tvCouponAmount = holder.findView(R.id.tv_coupon_amount); // 显示金额
            TextView tvDiscount = holder.findView(R.id.tv_coupon_zhekou);
            TextView tvType = holder.findView(R.id.tv_coupon_type_des);
            TextView couponTitleTv = holder.findView(R.id.coupon_title);
            TextView couponSubTitleTv = holder.findView(R.id.coupon_sub_title);
            TextView totalTimeTV = holder.findView(R.id.coupon_time_des);
            TextView useInfoTv = holder.findView(R.id.use_info_tv);

            // 设置文本颜色
            couponTitleTv
                    .setTextColor(context.getColor(R.color.pay_plugin_cashier_amount_black));
            couponSubTitleTv
                    .setTextColor(context
                            .getColor(R.color.pay_plugin_dialog_item_sub_desc_text));
            totalTimeTV
                    .setTextColor(context
                            .getColor(R.color.pay_plugin_dialog_item_sub_desc_text));
            useInfoTv.setTextColor(context
                    .getColor(R.color.pay_plugin_dialog_item_sub_desc_text));

            // 获取优惠券信息及可用状态
            final CouponInfo couponInfo = (CouponInfo) items.get(position);
            // Only mStatus 1 counts as usable. Other values disable pressing, selection, expanding
            // and clicking, and show the grey overlay.
            final boolean valid = couponInfo.mStatus == 1;
            if (!valid) {
                ViewPressUtils.setClickAnimByTouchListener(holder.itemView, 0);
            }
            ImageView imgView = holder.findView(R.id.coupon_item_total_bg);
            ImageView expandImgView = holder.findView(R.id.coupon_item_total_expand_bg);

            float radis = cornerRadius;
            boolean needScale = ThemeUtils.globalBlurEnabled;
            if (imgView != null) {
                ThemeUtils.setClipRadius(imgView, radis);
                imgView.setClipToOutline(true);
            }

            float radisExpand = cornerRadius;
            if (expandImgView != null) {
                ThemeUtils.setClipRadius(expandImgView, radisExpand);
                expandImgView.setClipToOutline(true);
            }

            // Night mode uses bundled drawables. Otherwise Glide loads mBgUrl and falls back to
            // the bundled background while loading or on error.
            if (DeviceUtils.isNightMode(context)) {
                imgView.setImageDrawable(context
                        .getDrawable(R.drawable.pay_plugin_cashier_coupon_item_night_total_bg));
                expandImgView
                        .setImageDrawable(context
                                .getDrawable(R.drawable.pay_plugin_cashier_coupon_expand_item_night_bg));
            } else {
                String bgUrl = couponInfo.mBgUrl;
                Glide.with(context).load(bgUrl)
                        .placeholder(R.drawable.pay_plugin_cashier_coupon_item_total_bg)
                        .error(R.drawable.pay_plugin_cashier_coupon_item_total_bg).into(imgView);
                expandImgView.setImageDrawable(context
                        .getDrawable(R.drawable.pay_plugin_cashier_coupon_expand_item_bg));
            }

            // 设置应用名称
            if (!TextUtils.isEmpty(couponInfo.mAppName)) {
                appNameTV.setText(couponInfo.mAppName);
                appNameTV.setVisibility(View.VISIBLE);
                couponContent.append(couponInfo.mAppName);
            } else {
                appNameTV.setVisibility(View.GONE);
            }

            couponTitleTv.setText(couponInfo.mCouponName);
            couponSubTitleTv.setText(couponInfo.mCouponIntro);

            View valueAnimView = couponTitleTv;
            resetView(valueAnimView);
            valueAnimView = couponSubTitleTv;
            resetView(valueAnimView);

            // 有效期
            StringBuilder totalSb = new StringBuilder();
            // Times are parsed as epoch milliseconds. If the begin value fails to parse, nothing
            // is appended. If only the end fails, the text ends at "begin-". A null side leaves
            // that side empty.
            try {
                totalSb.append(couponInfo.mBeginTime == null ? ""
                        : formatDate(Long.parseLong(couponInfo.mBeginTime)));
                totalSb.append("-");
                totalSb.append(couponInfo.mEndTime == null ? ""
                        : formatDate(Long.parseLong(couponInfo.mEndTime)));
            } catch (NumberFormatException e) {
                PLog.i(TAG, "parse time exception" + e.getMessage());
            }
            totalTimeTV.setText(totalSb.toString());
            // Recycled rows may carry the small size, so the large size is restored before the
            // type check.
            tvCouponAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AMOUNT_TEXT_SIZE_LARGE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvCouponAmount
                    .getLayoutParams();

            // 显示优惠金额（和图标）
            if (COUPON_TYPE_FULL_REDUCTION == couponInfo.mCouponType) {
                // 满 减
                tvRmb.setVisibility(View.VISIBLE);
                tvCouponAmount.setVisibility(View.VISIBLE);
                tvDiscount.setVisibility(View.GONE);
                // The amount is stored in fen. It is converted to yuan and its trailing zeros are
                // trimmed before the length check chooses the font size.
                String couponAmount = trimDecimalZeros(
                        PayUtil.fenToYuan(String.valueOf(couponInfo.mCouponAmount)));
                if (!TextUtils.isEmpty(couponAmount) && couponAmount.length() >= AMOUNT_LENGTH_THRESHOLD) {
                    tvCouponAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AMOUNT_TEXT_SIZE_SMALL);
                }
                tvCouponAmount.setText(couponAmount);
                tvType.setText(R.string.pay_plugin_coupon_manjian);
                params.leftMargin = context.getResources()
                        .getDimensionPixelOffset(R.dimen.pay_plugin_dimen_dp_20);
                tvCouponAmount.setLayoutParams(params);
                couponContent.append(couponAmount)
                        .append(context.getString(R.string.pay_plugin_common_rmb)).append("，")
                        .append(context.getString(R.string.pay_plugin_coupon_manjian));
            } else if (COUPON_TYPE_DISCOUNT == couponInfo.mCouponType) {
                PLog.i(TAG, "discount " + couponInfo.mDiscount);
                // The discount is drawn only when it parses above zero. It is multiplied by ten,
                // so "0.85" becomes 8.50, which trims to "8.5", and "0.8" becomes 8.0, which trims
                // to "8".
                if (PayUtil.parseDouble(TAG, couponInfo.mDiscount) > 0) {
                    BigDecimal discount = new BigDecimal(couponInfo.mDiscount);
                    BigDecimal finalDiscount = discount.multiply(new BigDecimal(10));
                    String discountString = trimDecimalZeros(finalDiscount.toString());
                    tvRmb.setVisibility(View.GONE);
                    tvCouponAmount.setVisibility(View.VISIBLE);
                    tvDiscount.setVisibility(View.VISIBLE);
                    tvCouponAmount.setText(discountString);
                    tvType.setText(R.string.pay_plugin_coupon_zhekou);
                    params.leftMargin = context.getResources()
                            .getDimensionPixelOffset(R.dimen.pay_plugin_dimen_dp_10);
                    tvCouponAmount.setLayoutParams(params);
                    couponContent.append(discountString)
                            .append(tvDiscount.getText().toString()).append("，")
                            .append(context.getString(R.string.pay_plugin_coupon_zhekou));
                }
            }
            // Name and intro are always appended, even when no amount branch ran.
            couponContent.append("，").append(couponInfo.mCouponName).append("，")
                    .append(couponInfo.mCouponIntro);

            // 展开使用须知
            RelativeLayout expandLayout = holder.findView(R.id.unexpand_layout);
            ImageView openUseInfoIv = holder.findView(R.id.open_use_info_iv);
            expandLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The rectangle reaches ELEVATION_DP below the view. The smooth rounded
                    // outline is tried first, and a plain round rect is used when that call
                    // returns false.
                    Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight() + ELEVATION_DP);
                    if (!ThemeUtils.setSmoothRoundRect(outline, rect.left, rect.top, rect.right, rect.bottom,
                            cornerRadius, view)) {
                        outline.setRoundRect(rect, cornerRadius);
                    }
                    outline.setAlpha(OUTLINE_ALPHA);
                }
            });
            // The next call applies the expanded or collapsed state stored on CouponInfo without
            // animation, so recycled rows show the state of their own coupon.
            expandLayout.setClipToOutline(true);

            // 更新展开状态
            updateExpandState(useInfoTv, openUseInfoIv, expandLayout, couponInfo, false);

            // Parse errors from Html.fromHtml are only logged, and the padding below is still
            // applied.
            if (!TextUtils.isEmpty(couponInfo.mUseIntro)) {
                try {
                    useInfoTv.setText(Html.fromHtml(couponInfo.mUseIntro));
                } catch (Exception e1) {
                    PLog.e(TAG, "Html.fromHtml error");
                }
                Resources res = context.getResources();
                // The bottom padding is 0 when the HTML ends with "</p>", otherwise 15dp.
                useInfoTv.setPadding(res.getDimensionPixelOffset(R.dimen.pay_plugin_dimen_dp_20),
                        res.getDimensionPixelOffset(R.dimen.pay_plugin_dimen_dp_20),
                        res.getDimensionPixelOffset(R.dimen.pay_plugin_dimen_dp_16),
                        couponInfo.mUseIntro.endsWith("</p>") ? 0 : res
                                .getDimensionPixelOffset(R.dimen.pay_plugin_dimen_dp_15));
            }

            RelativeLayout openLayout = holder.findView(R.id.coupon_open_layout);
            View valueAnimView1 = openLayout;
            resetView(valueAnimView1);
            ViewPressUtils.setClickAnimByTouchListener(openLayout, 1);
            // The description is built from the validity text already set above, plus an expand or
            // collapse hint.
            String totalTimeTVForOpen = totalTimeTV.getText().toString();
            setLayoutContentDescription(openLayout, totalTimeTVForOpen, couponInfo, valid);
            openLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unusable coupons cannot expand. The flag lives on CouponInfo, so the state
                    // survives rebinding.
                    if (!valid) {
                        PLog.i(TAG, "openIv valid is false");
                        return;
                    }
                    couponInfo.mIsShowUseIntro = !couponInfo.mIsShowUseIntro;
                    updateExpandState(useInfoTv, openUseInfoIv, expandLayout, couponInfo, true);
                    setLayoutContentDescription(openLayout,
                            totalTimeTV.getText().toString(), couponInfo, valid);
                }
            });

            // 添加不可用蒙层
            ImageView overView = holder.findView(R.id.coupon_item_over_bg);
            // The grey overlay is shown only for unusable coupons.
            overView.setVisibility(valid ? View.GONE : View.VISIBLE);

            // 处理选中状态
            final WalletRadioButton couponRadioButton = holder
                    .findView(R.id.coupon_way_selected);
            // 设置radio选中与边框颜色
            couponRadioButton.setRadioBackgroundAndFrameColor(
                    context.getColor(R.color.pay_plugin_theme_color),
                    context.getColor(R.color.pay_plugin_radio_frame_color));

            // 处理点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 清除「不使用优惠券」的选中状态
                    if (noUseRadioButton != null) {
                        noUseRadioButton.setChecked(false);
                    }
                    // Once the user clicks, the preset number no longer steers bindItem, so the
                    // index alone decides which row is checked.
                    selectedCouponNo = "noselectcoupon";

                    // A second click on the checked coupon clears the selection in place, without
                    // a full rebind.
                    if (couponRadioButton.isChecked()) {
                        // 已选中，取消选中
                        selectedPosition = -1;
                        couponRadioButton.setChecked(false);
                    } else {
                        // 未选中，选中当前项
                        selectedPosition = position;
                        // A full rebind unchecks every other row, because each coupon bind first
                        // clears its radio, and checks only this position.
                        notifyDataSetChanged();
                    }
                    if (listener != null) {
                        // When the selection is cleared, the listener gets null with items.size(),
                        // the same values the no-coupon row reports.
                        if (selectedPosition == -1) {
                            listener.onCouponSelected(null, items.size());
                        } else {
                            listener.onCouponSelected(couponInfo, position);
                        }
                    }
                }
            });

            // Recycled radio buttons start unchecked, and only the selected, usable row is checked
            // again.
            couponRadioButton.setChecked(false);
            // A preset number match sets the index even for an unusable coupon, but the radio
            // below is checked only when the coupon is usable.
            if (selectedCouponNo != null && selectedCouponNo.equals(couponInfo.mUserCouponNo)) {
                selectedPosition = position;
            }
            if (selectedPosition == position && valid) {
                PLog.i(TAG, "select item position" + selectedPosition);
                selectedRadioButton = couponRadioButton;
                couponRadioButton.setChecked(true);
            }

            // 无障碍文本说明
            if (!valid) {
                // Unusable rows lose their click action. The overlay becomes the TalkBack target
                // and reads the collected description.
                holder.itemView.setClickable(false);
                AccessibilityUtils.clearViewAccessibilityActionClick(holder.itemView);
                //释放此控件给TalkBack识别
                AccessibilityUtils.setViewTalkbackType(overView, View.class.getName());
                overView.setContentDescription(couponContent);
            } else {
                //TalkBack无障碍
                AccessibilityUtils
                        .setViewSelectStatusContentDesc(holder.itemView, couponContent
                                .toString(), couponRadioButton);
            }
        }

    }

    private void setLayoutContentDescription(RelativeLayout layout, String expireTime,
            CouponInfo couponInfo, boolean valid) {
        if (layout != null && couponInfo != null) {
            // Usable coupons get "点击" followed by "收起" when expanded or "展开" when collapsed.
            // Unusable ones get only the validity text.
            layout.setContentDescription(new StringBuilder(expireTime)
                    .append(valid ? "点击" + (couponInfo.mIsShowUseIntro ? "收起" : "展开") : "")
                    .toString());
        }
    }

    private void resetView(View view) {
    }

    /**
     * 供箭头动画回调恢复箭头图标
     */
    public static void updateArrowBackground(CashierCouponListAdapter adapter, ImageView arrowView,
            CouponInfo couponInfo) {
        // Lets static callback code reach the instance method, which needs context to load the
        // arrow drawable.
        adapter.setArrowBackground(arrowView, couponInfo);
    }

    /**
     * 供收起动画回调隐藏使用须知
     */
    public static void hideUseInfo(TextView view) {
        hideView(view);
    }

    private void setArrowBackground(ImageView arrowView, CouponInfo couponInfo) {
        // Rotation is reset to 0 so the static up or down drawable matching mIsShowUseIntro
        // replaces the rotated arrow.
        arrowView.setRotation(0.0f);
        arrowView.setBackground(context
                .getDrawable(couponInfo.mIsShowUseIntro ? R.drawable.pay_plugin_notif_arrow_up
                        : R.drawable.pay_plugin_notif_arrow_down));
    }

    private static void hideView(TextView view) {
        view.setVisibility(View.GONE);
    }

    /**
     * 格式化日期为 yyyy/M/d
     */
    private String formatDate(long timestamp) {
        // The long is taken as milliseconds since the epoch, the unit java.util.Date expects.
        return DateFormatUtils.formatChinaDate(new Date(timestamp), "yyyy/M/d");
    }

    /**
     * 去除小数末尾多余的零
     */
    private String trimDecimalZeros(String str) {
        // At most two characters are removed. "12.50" becomes "12.5", "12.00" and "12.0" become
        // "12", "3.000" becomes "3.00", and strings without "." are returned unchanged.
        if (!TextUtils.isEmpty(str) && str.contains(".") && str.endsWith("0")) {
            str = str.substring(0, str.length() - 1);
            if (str.endsWith(".0") && str.length() > 2) {
                str = str.substring(0, str.length() - 2);
            } else if (str.endsWith(".") && str.length() > 1) {
                str = str.substring(0, str.length() - 1);
            }
        }
        return str;
    }

    /**
     * 更新展开/收起状态
     */
    private void updateExpandState(final TextView useInfoTv, final ImageView openUseInfoIv,
            final RelativeLayout expandLayout, final CouponInfo couponInfo, boolean animated) {
        if (animated) {
            // 执行动画
            AnimatorUtil.arrowRationAnimate(openUseInfoIv,
                    new LoginObservable(this, openUseInfoIv, couponInfo),
                    couponInfo.mIsShowUseIntro);
            if (couponInfo.mIsShowUseIntro) {
                useInfoTv.setVisibility(View.VISIBLE);
                // The tag being a Boolean marks that this layout has already expanded once. On the
                // first expansion the animation waits for the next pre-draw so the text view has
                // been measured.
                if (expandLayout.getTag() == null || !(expandLayout
                        .getTag() instanceof Boolean)) {
                    useInfoTv.getViewTreeObserver()
                            .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // The listener removes itself so it fires once. Returning
                                    // false skips this frame so the animation starts from its own
                                    // first frame.
                                    useInfoTv.getViewTreeObserver().removeOnPreDrawListener(this);
                                    AnimatorUtil.viewExpandAnimate(useInfoTv, -1, false);
                                    expandLayout.setTag(true);
                                    return false;
                                }
                            });
                } else {
                    AnimatorUtil.viewExpandAnimate(useInfoTv, -1, false);
                }
            } else {
                // Collapse calls the collapse animation with a ResultHandler wrapping the text
                // view; this method does not change the view's visibility here.
                AnimatorUtil.viewCollapseAnimate(useInfoTv, 0, false, new ResultHandler(useInfoTv));
            }
        } else {
            // 无动画
            useInfoTv.setVisibility(couponInfo.mIsShowUseIntro ? View.VISIBLE : View.GONE);
            // Without animation the arrow drawable is swapped directly, with no rotation.
            openUseInfoIv.setBackground(context
                    .getDrawable(couponInfo.mIsShowUseIntro ? R.drawable.pay_plugin_notif_arrow_up
                            : R.drawable.pay_plugin_notif_arrow_down));
        }

        // A new drawable is built on each call, so rows do not share this background.
        FabBackgroundDrawable backgroundDrawable = new FabBackgroundDrawable(
                cornerRadius, context.getResources()
                .getColor(R.color.pay_plugin_wallet_common_white), 0);
        backgroundDrawable.smoothCorners = true;
        backgroundDrawable.configure(true, true);

        float elevationValue = 0;
        // Visibility is read after the branches above. Visible notes get a color chosen by night
        // mode and an elevation of 6, and hidden notes get 0.
        if (useInfoTv.getVisibility() == View.VISIBLE) {
            if (DeviceUtils.isNightMode(context)) {
                backgroundDrawable.setColor(context.getResources().getColor(
                        R.color.pay_plugin_cashier_coupon_list_item_night_bg));
            } else {
                backgroundDrawable.setColor(context.getResources().getColor(
                        R.color.pay_plugin_wallet_common_white));
            }
            useInfoTv.setBackground(backgroundDrawable);
            elevationValue = ELEVATION_VALUE;
        }
        expandLayout.setElevation(elevationValue);
    }

    public void setOnCouponSelectListener(CouponSelectListener listener) {
        // Needed before the no-coupon row can bind its contents and click handler; coupon rows
        // check for null before notifying.
        this.listener = listener;
    }
}
