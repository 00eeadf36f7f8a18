/*
 * Shows a cashier's payment methods as a single-choice list and tracks the selected one.
 * setPayWays copies the list and drops VCOIN entries. It keeps the previous selection if its code
 * is still present, otherwise the first default-flagged item, otherwise the first item.
 * setListener reports that choice with isInitial true, and each row tap reports the new choice
 * with false. Binding a row resets it, fills discount tags and a corner mark looked up through
 * MarketingLoader for the adapter's scene, then logo, name, radio and divider, building a spoken
 * summary. Discount dialogs are built once per pay way code and cached.
 */
package com.vivo.wallet.pay.plugin.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torviria.widget.dividerline.VDivider;
import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.model.PayWay;
import com.vivo.wallet.pay.plugin.model.PaymentChannelDiscount;
import com.vivo.wallet.pay.plugin.ui.view.component.WalletRadioButton;
import com.vivo.wallet.pay.plugin.util.MarketingLoader;
import com.vivo.wallet.pay.plugin.util.common.AccessibilityUtils;
import com.vivo.wallet.pay.plugin.util.common.ClickUtils;
import com.vivo.wallet.pay.plugin.util.common.CollectionUtils;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.common.PayUtil;
import com.vivo.wallet.pay.plugin.util.common.PayWidgetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vclick.selector.ClickSelectorDrawable;
import app.vdialog.AlertParams;
import app.vdialog.VDialog;
import app.vdialog.VDialogBuilder;

/**
 * 收银台-支付方式选择列表 - 适配器
 */
public class CashierPayAdapter extends RecyclerView.Adapter {

    public static final String TAG = "CashierPayAdapter";

    /**
     * Value of getIsDefault() that marks a pay way as the default choice.
     */
    private static final String DEFAULT_FLAG = "1";

    private final List<PayWay> payWays = new ArrayList<>();
    /**
     * Discount dialogs keyed by pay way code; each dialog is built on its first request and reused
     * after that.
     */
    private final Map<String, VDialog> dialogs = new HashMap<>();

    private final Context context;
    private final Resources resources;
    /**
     * Passed with each pay way code to MarketingLoader.getDiscount to find that row's tags and
     * corner mark.
     */
    private final int scene;

    private PayWay selectedPayWay;
    /**
     * Survives setPayWays calls and alone decides which radio is checked; selectedPayWay holds the
     * matching object from the list.
     */
    private String selectedPayWayCode;

    /**
     * When true the last row gets no bottom padding in applyItemPadding.
     */
    private boolean bottomPaddingEnabled;

    private OnPayWaySelectedListener listener;

    public CashierPayAdapter(Context context, int scene) {
        this.context = context;
        this.resources = context.getResources();
        this.scene = scene;
    }

    public interface OnPayWaySelectedListener {
        void onPayWaySelected(PayWay payWay, boolean isInitial);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setPayWays(List<PayWay> payWays) {
        // Null leaves the current list and selection untouched.
        if (payWays == null) {
            return;
        }
        this.payWays.clear();
        this.payWays.addAll(payWays);

        String defaultPayWayCode = "";
        String firstPayWayCode = "";
        boolean isSelectedPayWayExist = false;
        // The loop walks the argument list while VCOIN items are removed from the internal copy.
        // remove drops the first equal element.
        for (PayWay item : payWays) {
            if (item == null) {
                continue;
            }
            if ("VCOIN".equals(item.getPayWayCode())) {
                this.payWays.remove(item);
                continue;
            }

            // The first non-null, non-VCOIN item with a non-empty code becomes the fallback
            // selection.
            if (TextUtils.isEmpty(firstPayWayCode)) {
                firstPayWayCode = item.getPayWayCode();
            }

            // The previous selection is still offered, so it is kept.
            if (!TextUtils.isEmpty(selectedPayWayCode)
                    && selectedPayWayCode.equals(item.getPayWayCode())) {
                isSelectedPayWayExist = true;
            }

            if (DEFAULT_FLAG.equals(item.getIsDefault())) {
                // Only the first default-flagged item counts.
                if (TextUtils.isEmpty(defaultPayWayCode)) {
                    defaultPayWayCode = item.getPayWayCode();
                }
            }
        }

        // Example: previous code absent and list [A, B(default), C] selects B; with no default
        // flag it selects A. If every code is empty the selection code stays empty and no radio is
        // checked.
        if (!isSelectedPayWayExist) {
            selectedPayWayCode = TextUtils.isEmpty(defaultPayWayCode)
                    ? firstPayWayCode : defaultPayWayCode;
        }

        // 获取存在已选
        for (PayWay item : this.payWays) {
            // Assigned only on a match, so when nothing matches selectedPayWay keeps its earlier
            // value.
            if (!TextUtils.isEmpty(selectedPayWayCode)
                    && item != null && selectedPayWayCode.equals(item.getPayWayCode())) {
                selectedPayWay = item;
            }
        }

        notifyDataSetChanged();
    }


    public void setListener(OnPayWaySelectedListener listener) {
        this.listener = listener;
        if (listener != null) {
            // Reports immediately with isInitial true. Before any setPayWays call the reported pay
            // way is null.
            listener.onPayWaySelected(selectedPayWay, true);
        }
    }

    public void setBottomPaddingEnabled(boolean bottomPaddingEnabled) {
        this.bottomPaddingEnabled = bottomPaddingEnabled;
    }

    public PayWay getSelectedPayWay() {
        return selectedPayWay;
    }

    @Override
    public int getItemCount() {
        return payWays.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CashierViewHolder(LayoutInflater.from(context).inflate(R.layout.pay_plugin_item_cashier, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final CashierViewHolder viewHolder = (CashierViewHolder) holder;
        // A new pressed-state background is created on every bind.
        holder.itemView.setBackground(new ClickSelectorDrawable(context, context.getResources().getColor(R.color.pay_plugin_common_item_pressed_bg_color)));

        final PayWay payWay = payWays.get(position);
        // A null entry returns before the reset, so the recycled holder keeps whatever it last
        // showed.
        if (payWay == null) {
            return;
        }

        // Order matters. The reset clears leftovers from a recycled row. The copy-writing and
        // corner-mark steps fill summaryText and cornerMarkText before bindPayWay prepends the
        // name and mark to the summary.
        resetItemViews(viewHolder);

        bindCopyWriting(viewHolder, payWay);

        bindCornerMark(viewHolder, payWay);

        bindPayWay(viewHolder, payWay, position);
        bindClickListener(viewHolder, payWay, position);
        bindRadio(viewHolder, payWay.getPayWayCode());

        updateDivider(viewHolder, position);

        // The summary reads name, mark, then tags. For name X, mark M and tags T1, T2 it is
        // "X，M，T1，T2". It becomes the row's accessibility description together with the radio
        // state.
        AccessibilityUtils.setViewSelectStatusContentDesc(holder.itemView, viewHolder.summaryText.toString(), viewHolder.selectedRadio, true);

        // Rows whose tag line is visible use the 74dp minimum height, others the 62dp one.
        viewHolder.payInfoLayout.setMinimumHeight((int) (viewHolder.copyWritingLayout.getVisibility() == View.VISIBLE ? context.getResources().getDimension(R.dimen.pay_plugin_dimen_dp_74) : context.getResources().getDimension(R.dimen.pay_plugin_dimen_dp_62)));
    }

    /**
     * Recycled holders carry the previous row's state, so every optional view is hidden and the
     * divider shown before binding.
     */
    private void resetItemViews(final CashierViewHolder viewHolder) {
        viewHolder.summaryText = new StringBuilder();
        viewHolder.cornerMarkText = "";
        viewHolder.cornerMarkView.setVisibility(View.GONE);
        viewHolder.copyWritingLayout.setVisibility(View.GONE);
        viewHolder.copyWritingFirst.setVisibility(View.GONE);
        viewHolder.copyWritingSecond.setVisibility(View.GONE);
        viewHolder.introduceIcon.setVisibility(View.GONE);
        viewHolder.divider.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定双标签文案及说明弹窗入口
     */
    private void bindCopyWriting(final CashierViewHolder viewHolder, final PayWay payWay) {
        PaymentChannelDiscount discount =
                MarketingLoader.getInstance().getDiscount(scene, payWay.getPayWayCode());
        // At most the first two entries are shown: index 0 in the first tag, index 1 in the
        // second.
        List<String> cornerWritingInfoList = discount != null ? discount.getCornerWritingInfoList() : null;

        if (cornerWritingInfoList != null && cornerWritingInfoList.size() > 0) {
            if (!TextUtils.isEmpty(cornerWritingInfoList.get(0))) {
                viewHolder.copyWritingLayout.setVisibility(View.VISIBLE);
                viewHolder.copyWritingFirst.setVisibility(View.VISIBLE);
                viewHolder.copyWritingFirst.setTextColor(context.getColor(R.color.pay_plugin_cashier_label_background_color));
                viewHolder.copyWritingFirst.setBackground(context.getDrawable(R.drawable.pay_plugin_red_stoke_bg));
                viewHolder.copyWritingFirst.setText(cornerWritingInfoList.get(0));
                viewHolder.summaryText.append(cornerWritingInfoList.get(0));
                // The info icon needs a non-empty first tag and non-empty custom writing content.
                boolean isShowIconBool = false;
                if (discount != null && !TextUtils.isEmpty(discount.getCustomWritingsContent())) {
                    isShowIconBool = true;
                }
                viewHolder.introduceIcon.setVisibility(isShowIconBool ? View.VISIBLE : View.GONE);
                if (viewHolder.introduceIcon.getVisibility() == View.VISIBLE) {
                    viewHolder.introduceIcon.setImageResource(PayUtil.isShowLargeFont() ?
                            R.drawable.pay_plugin_cashier_copy_writing_introduce_large_icon :
                            R.drawable.pay_plugin_cashier_copy_writing_introduce_icon);
                }
            }

            if (cornerWritingInfoList.size() > 1 && !TextUtils.isEmpty(cornerWritingInfoList.get(1))) {
                viewHolder.copyWritingSecond.setVisibility(View.VISIBLE);
                viewHolder.copyWritingSecond.setTextColor(context.getColor(R.color.pay_plugin_cashier_label_background_color));
                viewHolder.copyWritingSecond.setBackground(context.getDrawable(R.drawable.pay_plugin_red_stoke_bg));
                viewHolder.copyWritingSecond.setText(cornerWritingInfoList.get(1));
                // The second tag joins the summary after a full-width comma.
                viewHolder.summaryText.append("，");
                viewHolder.summaryText.append(cornerWritingInfoList.get(1));
            }
        }

        // Set on every bind, even when the icon is hidden. Rapid repeat taps are dropped by
        // ClickUtils, keyed on the view id.
        viewHolder.introduceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                showDiscountDialog(payWay, discount);
            }
        });

        // 大字纯文字防止溢出
        if (viewHolder.totalLayout != null && viewHolder.introduceIcon.getVisibility() == View.VISIBLE && PayUtil.isShowLargeFont()) {
            final boolean isBothTag = viewHolder.copyWritingSecond.getVisibility() == View.VISIBLE;
            // Widths are only known after layout, so a one-shot listener, removed on its first
            // call, caps the tag widths then.
            viewHolder.totalLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewHolder.totalLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int maxWidth = viewHolder.totalLayout.getWidth();
                    int limitWidth = context.getResources().getDimensionPixelSize(R.dimen.pay_plugin_dimen_dp_60);
                    if (maxWidth > limitWidth) {
                        // Example: a 500px layout and a 180px limit leave 320px. With both tags
                        // each gets at most 160px; with one tag it gets 320px. A layout no wider
                        // than the limit leaves widths unchanged.
                        int pureTitleMaxWidth = (maxWidth - limitWidth) / (isBothTag ? 2 : 1);
                        viewHolder.copyWritingFirst.setMaxWidth(pureTitleMaxWidth);
                        if (isBothTag) {
                            viewHolder.copyWritingSecond.setMaxWidth(pureTitleMaxWidth);
                        }
                    }
                }
            });
        }
    }

    private void bindCornerMark(final CashierViewHolder viewHolder, final PayWay payWay) {
        PaymentChannelDiscount discount =
                MarketingLoader.getInstance().getDiscount(scene, payWay.getPayWayCode());
        String cornerMark = "";
        // Only the first corner-mark entry is used.
        if (discount != null && CollectionUtils.isNotEmpty(discount.getCornerMarkInfoList())) {
            cornerMark = discount.getCornerMarkInfoList().get(0);
        }
        if (!TextUtils.isEmpty(cornerMark)) {
            viewHolder.cornerMarkView.setVisibility(View.VISIBLE);
            viewHolder.cornerMarkView.setBackground(context.getDrawable(R.drawable.pay_plugin_red_fill_bg));
            viewHolder.cornerMarkView.setTextColor(context.getColor(R.color.pay_plugin_cashier_label_background_color));
            viewHolder.cornerMarkView.setText(cornerMark);
            // Kept for bindPayWay's summary; the reset sets it back to empty for rows without a
            // mark.
            viewHolder.cornerMarkText = cornerMark;
        }
    }

    private void bindPayWay(final CashierViewHolder viewHolder, final PayWay payWay, int position) {
        // Sets the row's top and bottom padding from its position in the list.
        applyItemPadding(viewHolder.rootView, resources.getDimensionPixelOffset(R.dimen.pay_plugin_dimen_dp_62), position);

        // 设置支付方式名称
        viewHolder.nameView.setTextColor(context.getColor(R.color.pay_plugin_list_item_main_title));
        String logoURL = payWay.getLogoURL();
        // ALIPAY_APP and WECHAT_APP logos load with a bundled placeholder and error image. Other
        // codes load their logo URL without a placeholder.
        int defaultDrawableId = 0;
        if ("ALIPAY_APP".equals(payWay.getPayWayCode())) {
            defaultDrawableId = R.drawable.pay_plugin_alipay_logo;
        } else if ("WECHAT_APP".equals(payWay.getPayWayCode())) {
            defaultDrawableId = R.drawable.pay_plugin_wechatpay_logo;
        }
        if (defaultDrawableId != 0) {
            Glide.with(context)
                    .load(logoURL)
                    .placeholder(defaultDrawableId)
                    .error(defaultDrawableId)
                    .into(viewHolder.logoView);
        } else {
            Glide.with(context)
                    .load(logoURL)
                    .into(viewHolder.logoView);
        }
        viewHolder.nameView.setText(payWay.getPayWayName());

        // Both inserts go to index 0, so the second one, the name, ends up first.
        viewHolder.summaryText.insert(0, viewHolder.cornerMarkText + "，");
        viewHolder.summaryText.insert(0, payWay.getPayWayName() + "，");
    }

    private void bindClickListener(final CashierViewHolder viewHolder, final PayWay payWay, int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code and the object are updated together so bindRadio and getSelectedPayWay
                // agree. Tapping the already selected row still notifies the listener. The full
                // rebind at the end refreshes every radio.
                selectedPayWayCode = payWay.getPayWayCode();
                selectedPayWay = payWay;

                if (listener != null) {
                    listener.onPayWaySelected(payWay, false);
                }
                // 同步选中通知
                AccessibilityUtils.announceAccessibilityDelayed(viewHolder.itemView, "已选中");

                notifyDataSetChanged();
            }
        });
    }

    private void updateDivider(CashierViewHolder holder, int position) {
        // The last row hides its divider; resetItemViews shows it again when the holder is reused.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        }
    }

    private void applyItemPadding(View rootView, int smallPadding, int position) {
        // 10dp goes on top of the first row and under the last row unless bottomPaddingEnabled. A
        // single row is both first and last and may get both. Middle rows get zero top and bottom
        // padding.
        int padding = PayUtil.dp2px(context, 10.0f);
        if (position == 0 || position == getItemCount() - 1) {
            boolean useTopPadding = position == 0;
            boolean useBottomPadding = position == getItemCount() - 1 && !bottomPaddingEnabled;
            rootView.setPadding(rootView.getPaddingLeft(),
                    useTopPadding ? padding : 0,
                    rootView.getPaddingRight(),
                    useBottomPadding ? padding : 0);
            return;
        }
        rootView.setPadding(rootView.getPaddingLeft(), 0, rootView.getPaddingRight(), 0);
    }

    private void bindRadio(CashierViewHolder holder, String payWayCode) {
        holder.selectedRadio.setRadioBackgroundAndFrameColor(context.getColor(R.color.pay_plugin_theme_color), context.getColor(R.color.pay_plugin_radio_frame_color));
        // Checked only when the row's code equals the non-empty selected code.
        holder.selectedRadio.setChecked(!TextUtils.isEmpty(selectedPayWayCode) && selectedPayWayCode.equals(payWayCode));
    }

    /**
     * The HTML is parsed only to look for line breaks. Multi-line text becomes one TextView per
     * non-empty line in a padded vertical layout, set as the custom view. Otherwise the original
     * string, not the parsed text, is set as the message.
     */
    private void bindDialogMessage(VDialogBuilder customBuilder, String message) {
        String htmlData = "";
        try {
            htmlData = Html.fromHtml(message).toString();
        } catch (Exception e) {
            // A parse failure is logged and leaves htmlData empty, which leads to the plain
            // message branch.
            PLog.e(TAG, "setMsgView：", e);
        }
        if (!TextUtils.isEmpty(htmlData) && htmlData.contains("\n")) {
            String[] msgs = htmlData.split("\n");
            LinearLayout wrapLayout = new LinearLayout(context);
            wrapLayout.setOrientation(LinearLayout.VERTICAL);
            int contentPadding = context.getResources().getDimensionPixelSize(R.dimen.pay_plugin_dimen_dp_28);
            wrapLayout.setPadding(contentPadding, 0, contentPadding, 0);
            for (String msg : msgs) {
                if (TextUtils.isEmpty(msg)) {
                    continue;
                }
                TextView itemTextView = new TextView(context);
                itemTextView.setTextColor(context.getColor(R.color.pay_plugin_copy_writing_dialog_msg_color));
                itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                itemTextView.setText(msg);
                wrapLayout.addView(itemTextView);
            }
            // 多行文案使用自定义视图
            customBuilder.flags |= 0x80000;
            ((AlertParams) customBuilder.builder.s).customView = wrapLayout;
        } else {
            customBuilder.flags |= 0x10;
            ((AlertParams) customBuilder.builder.s).message = message;
        }
    }

    private void showDiscountDialog(PayWay payWay, PaymentChannelDiscount discount) {
        // Needs custom content and a pay way code; the code is also the cache key.
        if (payWay == null || discount == null ||
                TextUtils.isEmpty(discount.getCustomWritingsContent()) ||
                TextUtils.isEmpty(payWay.getPayWayCode())) {
            return;
        }
        // A cached dialog keeps the content it was built with; the discount is read only when no
        // dialog exists yet for this code.
        VDialog dialog = dialogs.get(payWay.getPayWayCode());
        if (dialog == null) {
            VDialogBuilder customBuilder =
                    new VDialogBuilder(context, -2);
            // 按钮“我知道了”，点击关闭弹窗
            customBuilder.flags |= 0x400000;
            AlertParams buttonParams = (AlertParams) customBuilder.builder.s;
            buttonParams.buttonText = buttonParams.context.getText(R.string.pay_plugin_i_know);
            buttonParams.buttonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            bindDialogMessage(customBuilder, discount.getCustomWritingsContent());
            // A title is set only when the discount supplies one.
            if (!TextUtils.isEmpty(discount.getCustomWritingsTitle())) {
                customBuilder.flags |= 0x1;
                ((AlertParams) customBuilder.builder.s).title = discount.getCustomWritingsTitle();
            }
            dialog = customBuilder.create();

            dialogs.put(payWay.getPayWayCode(), dialog);
        }
        // Avoids showing a dialog that is already visible; the button refresh below runs in both
        // cases.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        PayWidgetUtil.refreshDialogPosBtn(
                dialog, context);
    }

    /**
     * Inner, non-static class because its constructor reads the adapter's context for the radio
     * colors. summaryText and cornerMarkText are per-bind values rebuilt by resetItemViews.
     */
    public class CashierViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView logoView;
        ImageView introduceIcon;
        WalletRadioButton selectedRadio;
        TextView cornerMarkView;
        LinearLayout copyWritingLayout;
        TextView copyWritingFirst;
        TextView copyWritingSecond;
        View rootView;
        View payInfoLayout;
        VDivider divider;
        StringBuilder summaryText;
        String cornerMarkText;
        LinearLayout totalLayout;
        LinearLayout wayNameLayout;

        private CashierViewHolder(View view) {
            super(view);
            rootView = view;
            payInfoLayout = view.findViewById(R.id.pay_info_layout);
            logoView = view.findViewById(R.id.pay_cashier_way_logo);
            nameView = view.findViewById(R.id.pay_cashier_way_name);
            selectedRadio = view.findViewById(R.id.pay_cashier_way_selected);
            selectedRadio.setRadioBackgroundAndFrameColor(context.getColor(R.color.pay_plugin_theme_color), context.getColor(R.color.pay_plugin_radio_frame_color));

            cornerMarkView = view.findViewById(R.id.common_copy_writing_text);
            copyWritingLayout = view.findViewById(R.id.copy_writing_text_layout);
            copyWritingFirst = view.findViewById(R.id.copy_writing_text_first);
            copyWritingSecond = view.findViewById(R.id.copy_writing_text_second);
            introduceIcon = view.findViewById(R.id.introduce_icon_iv);
            totalLayout = view.findViewById(R.id.pay_total_layout);
            wayNameLayout = view.findViewById(R.id.ll_pay_cashier_way_name);

            divider = view.findViewById(R.id.pay_cashier_way_divider);
        }
    }
}
