/*
 * Shows a minutes:seconds countdown driven by a CountDownTimer ticking each second. Only one timer
 * runs at a time: start cancels the old one first, and detaching from the window cancels it too.
 * Ticks update the text and pass the remaining milliseconds to the listener; the end shows 00:00
 * and reports the view.
 */
package com.vivo.wallet.pay.plugin.ui.view.component.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时控件：按秒显示剩余的 分:秒
 */
public class CountdownView extends TextView {
    private CountDownTimer mTimer;
    private OnCountdownEndListener mListener;

    public interface OnCountdownEndListener {
        void onProcess(long remainingTime);

        void onEnd(CountdownView cv);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mListener = listener;
    }

    public void start(long millis) {
        stop();
        show(millis);
        mTimer = new CountDownTimer(millis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
                if (mListener != null) {
                    mListener.onProcess(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // The last tick need not land on zero, so the text is forced to 00:00 here.
                show(0);
                if (mListener != null) {
                    mListener.onEnd(CountdownView.this);
                }
            }
        }.start();
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void show(long millis) {
        // Integer division drops the partial second and minutes are not capped: 90500 ms gives 90
        // s, shown as 01:30, and 3700000 ms gives 61:40.
        long seconds = millis / 1000L;
        setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
