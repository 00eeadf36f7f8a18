/*
 * Shows the discount section of the payment cashier: the original price row, the coupon row, the
 * VCoin row and a default-coupon badge. setData must supply the order data and trade amount first,
 * because refreshPayType, refreshCouponShow and a visible nightModeAdaption read them directly.
 * refreshPayType and refreshCouponShow then redraw every row from that data. Tapping the coupon
 * row shows a spinner and sends a "toCouponFragment" notification through the NotifyListener; the
 * next redraw of the coupon row hides the spinner and sends "cancelRequest". The order-success
 * flag and the fixed-user-coupon flag switch the coupon row into read-only forms.
 */
package com.vivo.wallet.pay.plugin.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.model.AbstractOrderProcessData;
import com.vivo.wallet.pay.plugin.model.CouponInfo;
import com.vivo.wallet.pay.plugin.model.IDefaultCoupon;
import com.vivo.wallet.pay.plugin.model.IPayWay;
import com.vivo.wallet.pay.plugin.model.NotifyData;
import com.vivo.wallet.pay.plugin.model.NotifyListener;
import com.vivo.wallet.pay.plugin.util.common.ClickUtils;
import com.vivo.wallet.pay.plugin.util.common.PayUtil;

import java.text.MessageFormat;

import vclick.selector.ClickSelectorDrawable;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

public class CashierDiscountLayout extends LinearLayout implements View.OnClickListener {
    public static final String TAG = "CashierDiscountLayout";
    /**
     * Query type that hideProgressBar treats as a coupon query; any other value leaves the spinner
     * showing.
     */
    public static final int COUPON_DISCOUNT_TYPE = 1;

    private LinearLayout mOrderLayout;
    private TextView mOriginPrice;
    private TextView mOrderPriceLabel;

    /**
     * Order state that every redraw reads; it is replaced only through setData.
     */
    private AbstractOrderProcessData mOrderProcessCashierData;
    private LinearLayout mCouponLayout;
    private TextView mCouponAmountLabel;
    private TextView mCouponAmount;
    private TextView mVCoinAmount;
    private LinearLayout mVCoinLayout;

    private ImageView mCouponArrow;
    private NotifyListener mNotifyListener;

    /**
     * Trade amount string, passed through PayUtil.fenToYuan for the original-price row.
     */
    private String mTradeAmount;
    /**
     * Last non-null pay way given to refreshPayType; it is attached as the object of the
     * toCouponFragment notification.
     */
    private IPayWay mCurrentPayType;
    private VProgressBar mCouponProgressBar;
    private View mBottomLineView;
    /**
     * Pressed background color for the coupon row. initAttrs reads it from the layout attributes,
     * and reSetAttr reads it again from the theme only.
     */
    private int mItemPressedColor;
    /**
     * True on the paid-order screen, where rows become read-only and rows with nothing used are
     * hidden.
     */
    private boolean mIsFromOrderSuccess = false;
    private TextView mSelectDefaultCoupon;
    private TextView mSelectDeFaultCouponElder;
    private TextView mVCoinTitleTv;
    private Context mContext;
    /**
     * When true, the coupon row is locked while the current coupon is the one the user set.
     */
    private boolean mIsFixUserCoupon;

    public CashierDiscountLayout(Context context) {
        this(context, null);
    }

    public CashierDiscountLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttrs has to run before initView, because initView ends in setClickAnim, which builds
     * the pressed background from mItemPressedColor.
     */
    public CashierDiscountLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        initAttrs(mContext, attrs);
        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.pay_plugin_cashier_discount, this);
        mOrderLayout = view.findViewById(R.id.rl_order_layout);
        mOriginPrice = view.findViewById(R.id.origin_price_tv);
        mOrderPriceLabel = view.findViewById(R.id.order_price_label);
        // The original price starts struck through; showOriginLayout clears the strike when
        // nothing is deducted.
        mOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mCouponLayout = view.findViewById(R.id.rl_coupon_layout);
        mCouponAmountLabel = view.findViewById(R.id.tv_coupon_title);
        mCouponAmount = view.findViewById(R.id.tv_coupon_discount_info);
        mCouponProgressBar = view.findViewById(R.id.coupon_iv_progressbar);
        // clear the progress bar's flag and let it refresh itself
        if (mCouponProgressBar.L) {
            mCouponProgressBar.L = false;
            mCouponProgressBar.m();
        }
        mVCoinLayout = view.findViewById(R.id.rl_vcoin_layout);
        mVCoinTitleTv = view.findViewById(R.id.tv_vcoin_title);
        mVCoinAmount = view.findViewById(R.id.tv_vcoin_amount);
        mSelectDefaultCoupon = view.findViewById(R.id.tv_select_default);
        mSelectDeFaultCouponElder = view.findViewById(R.id.tv_select_default_elder);
        mCouponArrow = view.findViewById(R.id.iv_arrow);
        // Only the coupon row is clickable, so onClick handles only its id.
        mCouponLayout.setOnClickListener(this);
        mBottomLineView = view.findViewById(R.id.bottom_line);
        initAmountInfoTalkBack();
        setClickAnim();
    }

    /**
     * 配置资源的变化
     */
    private void reSetAttr() {
        // A null attribute set means only theme values and the default resource apply, so a
        // changed configuration such as night mode is picked up.
        TypedArray typedArray = mContext.obtainStyledAttributes(null,
                R.styleable.CashierDiscountLayout, 0, 0);
        mItemPressedColor = typedArray.getColor(R.styleable.CashierDiscountLayout_cashier_item_pressed_color,
                mContext.getColor(R.color.pay_plugin_common_item_pressed_bg_color));
        typedArray.recycle();
    }

    /**
     * Does nothing while this panel is hidden. The VCoin amount is first set grey, then red or
     * grey again depending on whether VCoin is used. The coupon amount turns red only if its text
     * contains the renminbi symbol string.
     */
    public void nightModeAdaption() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        mOrderPriceLabel.setTextColor(getContext().getColor(R.color.pay_plugin_cashier_discount_text_gray));
        mOriginPrice.setTextColor(getContext().getColor(R.color.pay_plugin_cashier_discount_amount_text_grey_v2));
        mCouponAmountLabel.setTextColor(getContext().getColor(R.color.pay_plugin_cashier_discount_text_gray));
        mCouponArrow.setImageResource(R.drawable.pay_plugin_subtitle_arrow_right);
        mVCoinTitleTv.setTextColor(getContext().getColor(R.color.pay_plugin_cashier_discount_text_gray));
        mVCoinAmount.setTextColor(getContext().getColor(R.color.pay_plugin_cashier_discount_amount_text_grey_v2));
        if (mOrderProcessCashierData.haveUseVCoin()) {
            mVCoinAmount.setTextColor(mContext.getColor(R.color.pay_plugin_cashier_discount_text_red));
        } else {
            mVCoinAmount.setTextColor(mContext.getColor(R.color.pay_plugin_cashier_discount_amount_text_grey_v2));
        }
        if (mCouponAmount.getText().toString().contains(mContext.getString(R.string.pay_plugin_renminbi_symbol))) {
            mCouponAmount.setTextColor(mContext.getColor(R.color.pay_plugin_cashier_discount_text_red));
        } else {
            mCouponAmount.setTextColor(mContext.getColor(R.color.pay_plugin_cashier_discount_amount_text_grey_v2));
        }
        mSelectDefaultCoupon.setBackground(mContext.getDrawable(R.drawable.pay_plugin_common_writing_text_bg));
        // The color is re-read before setClickAnim because the drawable takes the color when it is
        // built.
        reSetAttr();
        setClickAnim();
    }


    /*初始化自定义属性*/
    private void initAttrs(Context context, AttributeSet attrs) {
        // Reads the layout XML attributes, falling back to the common pressed color when the
        // attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CashierDiscountLayout);
        mItemPressedColor = typedArray.getColor(R.styleable.CashierDiscountLayout_cashier_item_pressed_color,
                context.getColor(R.color.pay_plugin_common_item_pressed_bg_color));
        typedArray.recycle();
    }

    private void initAmountInfoTalkBack() {
        initAmountTvTalkBack(mCouponAmount);
        initAmountTvTalkBack(mVCoinAmount);
    }


    /**
     * The delegate reads the text each time a node is built, so later setText calls are reflected
     * without installing it again. Only text that contains '-' gets a custom description: every
     * '-' is replaced with a Chinese word for deduction, so "-5.00" is spoken as that word
     * followed by 5.00.
     */
    private void initAmountTvTalkBack(TextView amountTv) {
        if (amountTv == null) {
            return;
        }
        ViewCompat.setAccessibilityDelegate(amountTv, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (amountTv.getText() != null) {
                    String couponAmountTalkBack = amountTv.getText().toString();
                    if (!TextUtils.isEmpty(couponAmountTalkBack) && couponAmountTalkBack.contains("-")) {
                        couponAmountTalkBack = couponAmountTalkBack.replace("-", "抵扣");
                        info.setContentDescription(couponAmountTalkBack);
                    }
                }
            }
        });
    }

    /**
     * True only when both coupon numbers are non-empty and equal; for example, set "A1" and
     * current "A1" gives true, while an empty current number gives false.
     */
    private boolean isUserSetCouponSupportCurrent() {
        if (TextUtils.isEmpty(mOrderProcessCashierData.getUserSetCouponNo())
                || TextUtils.isEmpty(mOrderProcessCashierData.getCurrentCouponNo())) {
            return false;
        }
        return mOrderProcessCashierData.getUserSetCouponNo().equals(
                mOrderProcessCashierData.getCurrentCouponNo());
    }

    private void setClickAnim() {
        ClickSelectorDrawable drawable = new ClickSelectorDrawable(mContext, mItemPressedColor);
        mCouponLayout.setBackground(drawable);
    }

    private void setCouponLayout(boolean isUsed, int couponAmount, boolean isHaveCoupon) {
        // A visible spinner means a coupon request started in onClick is still pending. This
        // redraw ends it by restoring the arrow and sending cancelRequest with the message
        // CouponDialogFragment, using the listener from setNotifyListener.
        if (mCouponProgressBar.getVisibility() == View.VISIBLE) {
            mCouponProgressBar.setVisibility(View.GONE);
            mCouponArrow.setVisibility(View.VISIBLE);
            NotifyData refreshPayTypeNotifyData = new NotifyData("cancelRequest");
            refreshPayTypeNotifyData.setMsg("CouponDialogFragment");
            mNotifyListener.handleNotifyData(refreshPayTypeNotifyData);
        }
        // 无订单查询结果，显示优惠券信息
        // 已经收银
        if ((mOrderProcessCashierData.getPayResponse() != null || mIsFromOrderSuccess) && !isUsed) {
            mCouponLayout.setVisibility(View.GONE);
        } else {
            mCouponLayout.setVisibility(isHaveCoupon ? View.VISIBLE : View.GONE);
            // Three texts are possible: a used coupon shows its amount in discount_rule format, an
            // available but unused coupon shows the no-use tip, and no coupon shows the
            // no-available tip.
            if (isHaveCoupon) {
                mCouponAmount.setText(isUsed ? MessageFormat.format(
                        mContext.getString(R.string.pay_plugin_discount_rule),
                        PayUtil.fenToYuan(couponAmount)) : mContext.getString(R.string.pay_plugin_no_use_discount_tips));
            } else {
                mCouponAmount.setText(mContext.getString(R.string.pay_plugin_no_available_discount_tips));
            }
            // Red only when a coupon is both available and used.
            mCouponAmount.setTextColor(isUsed && isHaveCoupon ? mContext.getColor(R.color.pay_plugin_cashier_discount_text_red)
                    : mContext.getColor(R.color.pay_plugin_cashier_discount_amount_text_grey_v2));
            // 如果用户有指定卷，并且当前使用的券和指定券是同一张券
            boolean isUseCouponDisable = mIsFixUserCoupon && isUserSetCouponSupportCurrent();
            // This also re-enables the arrow, clicks and the accessibility click action when the
            // row is not locked.
            setCouponLayoutDisable(isUseCouponDisable);

            //支付完成界面，隐藏优惠箭头和点击动效
            if (mIsFromOrderSuccess) {
                mCouponArrow.setVisibility(View.GONE);
                updateCouponLayoutDesc(false);
                mCouponLayout.setEnabled(false);
            }
        }
    }

    /**
     * Hides the row when the order has no VCoin. The amount is shown red when VCoin is used and
     * grey with the no-use tip when it is not. Before payment, the plain title is replaced with a
     * balance title and a spoken balance description. After payment, the row stays only if VCoin
     * was used.
     */
    private void setVCoinLayout() {
        if (!mOrderProcessCashierData.isHaveVCoin()) {
            mVCoinLayout.setVisibility(View.GONE);
            return;
        }

        mVCoinLayout.setVisibility(View.VISIBLE);
        mVCoinTitleTv.setText(mContext.getString(R.string.pay_plugin_order_vcoin));
        if (mOrderProcessCashierData.haveUseVCoin()) {
            mVCoinAmount.setText(MessageFormat.format(mContext.getString(R.string.pay_plugin_discount_rule),
                    PayUtil.fenToYuan(mOrderProcessCashierData.getCurrentSelectedVCoinAmount())));
            mVCoinAmount.setTextColor(mContext.getColor(R.color.pay_plugin_cashier_discount_text_red));
        } else {
            mVCoinAmount.setText(mContext.getString(R.string.pay_plugin_no_use_discount_tips));
            mVCoinAmount.setTextColor(mContext.getColor(R.color.pay_plugin_cashier_discount_amount_text_grey_v2));
        }

        if (!mIsFromOrderSuccess) {
            //未收银，更新标题
            mVCoinTitleTv.setText(MessageFormat.format(mContext.getString(R.string.pay_plugin_vcoin_elder_balance_tips),
                    PayUtil.fenToYuan(String.valueOf(mOrderProcessCashierData.getVCoinBalance()))));
            mVCoinTitleTv.setContentDescription(MessageFormat.format(mContext.getString(R.string.pay_plugin_vcoin_balance_accessibility_tip),
                    PayUtil.fenToYuan(String.valueOf(mOrderProcessCashierData.getVCoinBalance()))));
        } else {
            if (!mOrderProcessCashierData.haveUseVCoin()) {
                mVCoinLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The badge shows only when a default coupon exists with a non-empty number equal to
     * currentCouponNo. Large-font mode uses the elder variant and hides the normal one, so at most
     * one of the two badges is visible.
     */
    private void setDefaultCouponTip(String currentCouponNo) {
        IDefaultCoupon defaultCoupon = mOrderProcessCashierData.getDefaultCoupon();
        if (defaultCoupon != null) {
            mCouponAmount.getPaint().setTextSize(mCouponAmount.getTextSize());
            if (!PayUtil.isShowLargeFont()) {
                mSelectDefaultCoupon.setVisibility(!TextUtils.isEmpty(defaultCoupon.getUserCouponNo())
                        && defaultCoupon.getUserCouponNo().equals(currentCouponNo) ? View.VISIBLE : View.GONE);
                mSelectDeFaultCouponElder.setVisibility(View.GONE);
            } else {
                mSelectDeFaultCouponElder.setVisibility(!TextUtils.isEmpty(defaultCoupon.getUserCouponNo())
                        && defaultCoupon.getUserCouponNo().equals(currentCouponNo) ? View.VISIBLE : View.GONE);
                mSelectDefaultCoupon.setVisibility(View.GONE);
            }

        } else {
            mSelectDefaultCoupon.setVisibility(View.GONE);
            mSelectDeFaultCouponElder.setVisibility(View.GONE);
        }
    }

    public void hideBottomLineView() {
        mBottomLineView.setVisibility(View.GONE);
    }

    /**
     * Lets the caller end the spinner for a coupon query without the notification that
     * setCouponLayout sends.
     */
    public void hideProgressBar(int unavailableCouponQueryType) {
        if (unavailableCouponQueryType == COUPON_DISCOUNT_TYPE) {
            mCouponProgressBar.setVisibility(View.GONE);
            mCouponArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Strike-through is kept only when the amount to pay differs from the total parsed by
     * PayUtil.parseIntWithZeroDefault. With a total of "1000" and an amount to pay of 1000, the
     * flags are cleared; anti-aliasing is then set again because setFlags(0) turns it off too.
     */
    private void showOriginLayout() {
        mOrderLayout.setVisibility(View.VISIBLE);
        mOriginPrice.setText(mContext.getString(R.string.pay_plugin_cashier_symbol)
                + PayUtil.fenToYuan(mTradeAmount));
        if (mOrderProcessCashierData.getNeedPayAmount()
                == PayUtil.parseIntWithZeroDefault(TAG,
                mOrderProcessCashierData.getTotalAmount())) {
            mOriginPrice.getPaint().setFlags(0);
            mOriginPrice.getPaint().setAntiAlias(true);
        } else {
            mOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    private void updateCouponLayoutDesc(boolean hasDiscount) {
        // Each call replaces the previous delegate. Without a discount the click action is
        // removed, and on the success screen the node is still reported enabled even though the
        // row was disabled. The class name is reported as plain View in both cases.
        ViewCompat.setAccessibilityDelegate(mCouponLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (hasDiscount) {
                    info.addAction(AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(true);
                } else {
                    info.removeAction(AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                    if (mIsFromOrderSuccess) {
                        info.setEnabled(true);
                    }
                }
                info.setClassName(View.class.getName());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Guards run in order: a fast double tap, no listener, no coupon, then a request already
        // pending, which the visible spinner shows.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (mNotifyListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_coupon_layout) {
            if (!mOrderProcessCashierData.isHaveCoupon()) {
                return;
            }
            if (mCouponProgressBar.getVisibility() == View.VISIBLE) {
                return;
            }
            // INVISIBLE rather than GONE keeps the arrow's space, so the row does not shift while
            // the spinner shows.
            mCouponArrow.setVisibility(View.INVISIBLE);
            mCouponProgressBar.setVisibility(View.VISIBLE);
            NotifyData notifyData = new NotifyData("toCouponFragment");
            notifyData.setObject(mCurrentPayType);
            mNotifyListener.handleNotifyData(notifyData);
        }
    }

    /**
     * Only stores the values; nothing is redrawn until refreshPayType or refreshCouponShow runs.
     */
    public void setData(AbstractOrderProcessData data, String tradeAmount) {
        mTradeAmount = tradeAmount;
        mOrderProcessCashierData = data;
    }

    public void setFromOrderSuccess(boolean fromOrderSuccess) {
        mIsFromOrderSuccess = fromOrderSuccess;
    }

    /**
     * A status of 1 counts as used, and a coupon is always treated as available here. The price
     * row is redrawn last, after the coupon and VCoin rows.
     */
    public void refreshCouponShow(CouponInfo couponInfo) {
        if (couponInfo == null) {
            return;
        }
        setCouponLayout(couponInfo.mStatus == 1, couponInfo.mCouponAmount, true);
        setDefaultCouponTip(couponInfo.mUserCouponNo);
        setVCoinLayout();
        showOriginLayout();
    }


    public void refreshPayType(IPayWay payWay) {
        if (payWay == null) {
            return;
        }
        mCurrentPayType = payWay;

        // When there is no discount on the success screen, the current visibility is left
        // unchanged.
        if (mOrderProcessCashierData.isHaveDiscount()) {
            // 获取优惠时展示优惠布局
            setVisibility(View.VISIBLE);
        } else if (!mIsFromOrderSuccess) {
            // 未获取到优惠时，非支付成功页隐藏优惠布局
            setVisibility(View.GONE);
        }

        showOriginLayout();

        int currentCouponAmount = mOrderProcessCashierData.getCurrentCouponAmount();
        setCouponLayout(currentCouponAmount > 0, currentCouponAmount,
                mOrderProcessCashierData.isHaveCoupon());

        setVCoinLayout();

        setDefaultCouponTip(mOrderProcessCashierData.getCurrentCouponNo());
    }

    /**
     * Locking hides the arrow, stops clicks and removes the accessibility click action; unlocking
     * restores all three.
     */
    public void setCouponLayoutDisable(boolean isUseCouponDisable) {
        if (isUseCouponDisable) {
            mCouponArrow.setVisibility(View.GONE);
            mCouponLayout.setClickable(false);
            updateCouponLayoutDesc(false);
        } else {
            mCouponArrow.setVisibility(View.VISIBLE);
            mCouponLayout.setClickable(true);
            updateCouponLayoutDesc(true);
        }
    }

    public void setNotifyListener(NotifyListener notifyListener) {
        mNotifyListener = notifyListener;
    }

    /**
     * Takes effect only at the next redraw of the coupon row.
     */
    public void setFixUserCoupon(boolean fixUserCoupon) {
        this.mIsFixUserCoupon = fixUserCoupon;
    }
}
