/*
 * Shows the waiting state and result of a payment query: an image that can spin endlessly, a
 * status line and a message line. startLoading and stopLoading share one lazily created animator,
 * so repeated starts never stack animations.
 */
package com.vivo.wallet.pay.plugin.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.wallet.pay.plugin.R;

public class CashierQueryResultLayout extends LinearLayout {
    private Context mContext;
    private ImageView mLoadingIv;
    private TextView mResultStatusTv;
    private TextView mResultMsgTv;
    private ObjectAnimator mArcAnimator;

    public CashierQueryResultLayout(Context context) {
        this(context, null);
    }

    public CashierQueryResultLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CashierQueryResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.pay_plugin_cashier_result_loading, this);
        mLoadingIv = view.findViewById(R.id.query_loading_iv);
        mResultStatusTv = view.findViewById(R.id.result_query_status);
        mResultMsgTv = view.findViewById(R.id.result_query_msg);
    }

    public void setShowImage(int resourceId) {
        mLoadingIv.setImageResource(resourceId);
    }

    /**
     * Empty or null arguments leave the previous text in place, so one line can be updated alone.
     */
    public void showQueryResult(String statusResult, String msgString) {
        if (!TextUtils.isEmpty(statusResult)) {
            mResultStatusTv.setText(statusResult);
        }
        if (!TextUtils.isEmpty(msgString)) {
            mResultMsgTv.setText(msgString);
        }
    }

    /**
     * Builds the animator once, with a full turn per second, a linear pace and a repeat count of
     * -1, which means repeat forever. It is started only if it is not already running.
     */
    public void startLoading() {
       if (mArcAnimator == null) {
           mArcAnimator = ObjectAnimator.ofFloat(mLoadingIv, "rotation", 0, 360);
           mArcAnimator.setInterpolator(new LinearInterpolator());
           mArcAnimator.setDuration(1000);
           mArcAnimator.setRepeatCount(-1);
       }
       if (!mArcAnimator.isRunning()) {
           mArcAnimator.start();
       }
    }

    /**
     * Before the first start there is no animator, so nothing happens. Otherwise the rotation is
     * reset to 0 so the image does not stay tilted.
     */
    public void stopLoading() {
        if (mArcAnimator != null) {
            mArcAnimator.cancel();
            mLoadingIv.setRotation(0);
        }
    }
}
