/*
 * Draws clickable spans in a theme-derived color and fades the touched span's color alpha on press
 * and release, while LinkMovementMethod still runs the span's click. On ACTION_DOWN, onTouchEvent
 * finds the ClickableSpan under the finger and keeps it in touchedSpans. A DOWN then starts a 200
 * ms fade toward alpha 0.3, and UP or CANCEL starts a 250 ms fade back to 1. Whichever animator
 * starts cancels the other and begins from its current alpha, and both write through the shared
 * animatedSpan so only one animated color span sits on the range. dispatchTouchEvent turns a
 * finger leaving the view into one CANCEL, and onVisibilityChanged reapplies the color from
 * getSystemColor.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.Logger;

import vclick.selector.TextViewColorAdapter;

public abstract class ClickableSpanTextView extends TextView {

    /**
     * Full-strength color for clickable ranges. The fade listeners read this field on every frame,
     * so changing it also changes a fade that is already running.
     */
    public int spanColor;
    public int defaultColor;
    /**
     * Passed to VThemeIconUtils.applySystemColor in getSystemColor.
     */
    public boolean followSystemColor = true;
    /**
     * Each animator is created on first use and then reused, and its update listener is replaced
     * on every start.
     */
    public ValueAnimator pressAnimator, releaseAnimator;
    /**
     * Spans under the finger at the last ACTION_DOWN. They are kept so the later UP or CANCEL
     * fades the same span back.
     */
    public ClickableSpan[] touchedSpans;
    /**
     * The ForegroundColorSpan written by the most recent fade frame. The next frame, from either
     * animator, removes it first.
     */
    private ForegroundColorSpan animatedSpan;

    public ClickableSpanTextView(Context context) {
        this(context, null);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // 设置 TextView 使用 LinkMovementMethod 来处理 Span 中的点击事件
        setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod selects the link on press, and a transparent highlight hides that
        // selection so only the alpha fade shows.
        setHighlightColor(Color.TRANSPARENT);

        // 获取默认颜色
        defaultColor = VThemeIconUtils.getSystemPrimaryColor(getContext());
        spanColor = defaultColor;
        setSpanColor(defaultColor);
    }

    /**
     * Scales the existing alpha and keeps RGB. For example, 0xFF3366CC with 0.3 gives (int)(255 ×
     * 0.3) = 76 = 0x4C, so the result is 0x4C3366CC.
     */
    public static int withAlpha(int originalColor, float alpha) {
        int alphaColor = (int) (Color.alpha(originalColor) * alpha);
        return (originalColor & 0x00FFFFFF) | (alphaColor << 24);
    }

    /**
     * Set once a CANCEL has been sent for the current trip outside the view, and cleared when the
     * pointer is back inside.
     */
    public boolean	cancelSent;
    public final Context context;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int width = getWidth();
        int height = getHeight();
        // The edges count as outside, so x == 0 or x == width is out of bounds. Outside events
        // return false without reaching super, and only the first one produces the synthetic
        // CANCEL.
        if (event.getX() <= 0 || event.getX() >= width || event.getY() <= 0 || event.getY() >= height) {

            if (!cancelSent) {
                // the first time after the click leaves the TextView we send a CANCEL event to the TextView
                MotionEvent eventCancel = MotionEvent.obtain(event);
                // The copy keeps the original coordinates and only changes the action.
                // onTouchEvent therefore runs its CANCEL branch and fades the span back.
                eventCancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(eventCancel);
                cancelSent = true;
            }
            return false;
        } else {
            // Re-arms the flag so a later exit sends another CANCEL.
            cancelSent = false;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns the spanColor field as read after applySystemColor runs with an adapter over this
     * view. Any change that call makes through the adapter is therefore included.
     */
    public int getSystemColor() {
        VThemeIconUtils.applySystemColor(getContext(), followSystemColor, new TextViewColorAdapter(this),0);
        int getsystemcolor = spanColor;

        return getsystemcolor;
    }

    /**
     * Each concrete subclass must implement this. It is separate from getSystemColor, which is the
     * method onVisibilityChanged calls.
     */
    public abstract int getsystemcolor();


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // super runs first so LinkMovementMethod sees every event, including the UP that fires the
        // click. Its result is returned whenever this method does not claim the event.
        boolean superRet = super.onTouchEvent(event);
        int action = event.getAction();

        if (getText() instanceof Spannable) {// 判断 TextView 的文本是否是 Spannable 对象
            Spannable buffer = (Spannable) getText();

            if (action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();// 获取当前手指触摸的x坐标
                int y = (int) event.getY();// 获取当前手指触摸的y坐标
                x -= getTotalPaddingLeft(); // 减去 TextView 左侧的内边距
                y -= getTotalPaddingTop(); // 减去 TextView 顶侧的内边距
                x = x + getScrollX(); // 加上 TextView 水平滚动的偏移量
                y = y + getScrollY(); // 加上 TextView 垂直滚动的偏移量
                Layout layout = getLayout(); // 获取 TextView 的布局对象
                int line = layout.getLineForVertical(y); // 获取当前手指触摸点所在的行
                int off = layout.getOffsetForHorizontal(line, x); // 获取当前手指触摸点所在的字符偏移量

                // 如果触摸点位于文本结尾之后，则返回 superRet
                if (off >= getText().length() && off == layout.getOffsetForHorizontal(line, x - getTextSize() )) {
                    return superRet;
                }




                touchedSpans = buffer.getSpans(off, off, ClickableSpan.class);// 获取当前触摸点位于的 ClickableSpan 对象数组

                Logger.debug("vclickdrawable_6.0.0.5", "OffsetForHorizontal off=" + off);

            }


            if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
                if(touchedSpans != null && touchedSpans.length > 0) {

                    // When spans overlap, only the first one found is faded.
                    ClickableSpan link = touchedSpans[0];

                    int start = buffer.getSpanStart(link);
                    int end = buffer.getSpanEnd(link);


                    // If the span has been removed from the text since ACTION_DOWN, getSpanStart
                    // and getSpanEnd return -1 and the gesture is left to super.
                    if (start < 0 || end < 0 || end < start) {
                        return superRet;
                    }
                    // The listeners below capture start, end and spannable. Because the listener
                    // is replaced on every press and release, each fade colors the range touched
                    // in the current gesture.
                    Spannable spannable = buffer;

                    if (action == MotionEvent.ACTION_DOWN) {
                        ForegroundColorSpan span = new ForegroundColorSpan(withAlpha(spanColor, 0.3f));

                        // The first press builds the animator with its 200 ms duration and
                        // interpolator. Later presses reuse it, keep those settings, and only swap
                        // the update listener.
                        if(pressAnimator == null) {
                            pressAnimator = new ValueAnimator();
                        pressAnimator.setDuration(200);
                        pressAnimator.setInterpolator(pressInterpolator);
                        pressAnimator.removeAllUpdateListeners();
                        pressAnimator.addUpdateListener(animation1 -> {
                            // Each frame replaces the previous frame's ForegroundColorSpan over the
                            // range.
                            int alpha = (int) (Color.alpha(spanColor) * (float) animation1.getAnimatedValue("alpha"));
                            // The frame color is spanColor with its alpha scaled by the animated
                            // value, as in withAlpha. At 0.3, an opaque spanColor gives alpha 76.
                            int color = (spanColor & 0x00FFFFFF) | (alpha << 24);
                            ForegroundColorSpan span1 = new ForegroundColorSpan(color);

                            if (start >= 0 && end >= start) {
                                // Removing the previous frame's span before adding the new one
                                // keeps a single animated span on the range. Because animatedSpan
                                // is shared, a handoff also removes the other animator's last
                                // span.
                                spannable.removeSpan(animatedSpan);
                                animatedSpan = span1;
                                // With INCLUSIVE_EXCLUSIVE, text inserted at start takes the color
                                // and text inserted at end does not.
                                spannable.setSpan(span1, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            }
                        });
                        } else {
                            // The old listener captured the previous gesture's range, so it is
                            // dropped before the new one is added.
                            pressAnimator.removeAllUpdateListeners();
                            pressAnimator.addUpdateListener(animation1 -> {
                                int alpha = (int) (Color.alpha(spanColor) * (float) animation1.getAnimatedValue("alpha"));
                                int color = (spanColor & 0x00FFFFFF) | (alpha << 24);
                                ForegroundColorSpan span1 = new ForegroundColorSpan(color);

                                if (start >= 0 && end >= start) {
                                    spannable.removeSpan(animatedSpan);
                                    animatedSpan = span1;
                                    spannable.setSpan(span1, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                }
                            });
                        }

                        // A press normally starts from full alpha.
                        float orgAlpha = 1f;

                        if(releaseAnimator != null && releaseAnimator.isRunning()) {//当松手动画还没执行完，又出发了按下，那么就取消动画，并且将目前的值作为按压动画起始值
                            orgAlpha = (float) releaseAnimator.getAnimatedValue("alpha");
                            releaseAnimator.cancel();
                        }

                        // The name "alpha" must match what the listeners and the handoff code read
                        // with getAnimatedValue. With a different name those lookups return null.
                        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", orgAlpha, 0.3f);
                        pressAnimator.setValues(alpha);
                        pressAnimator.start();




                        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                            ForegroundColorSpan span = new ForegroundColorSpan(spanColor);

                            // The release animator is built once with a 250 ms duration and a
                            // curve with the same control points as the press.
                            if(releaseAnimator == null) {
                                releaseAnimator = new ValueAnimator();
                                releaseAnimator.setDuration(250);
                                releaseAnimator.setInterpolator(releaseInterpolator);
                                releaseAnimator.removeAllUpdateListeners();
                                releaseAnimator.addUpdateListener(animation1 -> {
                                    int alpha = (int) (Color.alpha(spanColor) * (float) animation1.getAnimatedValue("alpha"));
                                    int color = (spanColor & 0x00FFFFFF) | (alpha << 24);
                                    ForegroundColorSpan span1 = new ForegroundColorSpan(color);

                                    if (start >= 0 && end >= start) {
                                        spannable.removeSpan(animatedSpan);
                                        animatedSpan = span1;
                                        spannable.setSpan(span1, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    }
                                });
                            } else {
                                releaseAnimator.removeAllUpdateListeners();
                                releaseAnimator.addUpdateListener(animation1 -> {
                                    int alpha = (int) (Color.alpha(spanColor) * (float) animation1.getAnimatedValue("alpha"));
                                    int color = (spanColor & 0x00FFFFFF) | (alpha << 24);
                                    ForegroundColorSpan span1 = new ForegroundColorSpan(color);

                                    if (start >= 0 && end >= start) {
                                        spannable.removeSpan(animatedSpan);
                                        animatedSpan = span1;
                                        spannable.setSpan(span1, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    }
                                });
                            }


                            // A release normally starts from 0.3, where a finished press leaves
                            // the alpha. If the press is still running, its current value is used
                            // instead: a press cancelled at 0.6 fades from 0.6 to 1 rather than
                            // jumping to 0.3.
                            float orgAlpha = 0.3f;

                            if(pressAnimator != null && pressAnimator.isRunning()) {
                                orgAlpha = (float) pressAnimator.getAnimatedValue("alpha");
                                pressAnimator.cancel();
                            }

                            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", orgAlpha, 1f);
                            releaseAnimator.setValues(alpha);
                            releaseAnimator.start();
                        }


                }

                // DOWN, UP and CANCEL are claimed whenever a span was touched, so the view keeps
                // receiving the gesture. Otherwise this returns false regardless of superRet.
                return touchedSpans != null && touchedSpans.length != 0;
            }
        }





        return superRet;
    }

    /**
     * Cubic Bezier curve with control points (0.25, 0.45) and (0.3, 1). Press and release each
     * have their own instance with the same points.
     */
    public final PathInterpolator pressInterpolator = new PathInterpolator(0.25F, 0.45F, 0.3F, 1F);

    public final PathInterpolator releaseInterpolator = new PathInterpolator(0.25F, 0.45F, 0.3F, 1F);

    /**
     * Each visibility change reads the color again through getSystemColor and applies it to every
     * clickable range.
     */
    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        setSpanColor(getSystemColor());
    }

    /**
     * Only stored here. It takes effect the next time getSystemColor runs, which in this class is
     * on a visibility change.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
    }

    /**
     * Only stores the value and does not recolor any spans.
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * Requires getText() to be a SpannableString, since it is cast directly. With empty text no
     * spans are found and only the field changes.
     */
    public void setSpanColor(int spanColor) {
        this.spanColor = spanColor;
        ForegroundColorSpan span = new ForegroundColorSpan(spanColor);
        // 获取 TextView 的文本
        SpannableString spannableString = (SpannableString) getText();

        // 获取文本中的所有 ClickableSpan
        int textLength = spannableString.length();
        ClickableSpan[] clickableSpans = spannableString.getSpans(0, textLength, ClickableSpan.class);
        // 遍历所有 ClickableSpan 并更改它们的颜色
        for (ClickableSpan clickableSpan : clickableSpans) {
            // Each new ForegroundColorSpan covers exactly the ClickableSpan's range. It is set
            // SPAN_INCLUSIVE_INCLUSIVE, so text typed at either edge also takes the color.
            int start = spannableString.getSpanStart(clickableSpan);
            int end = spannableString.getSpanEnd(clickableSpan);

            // 创建一个新的 ForegroundColorSpan 对象
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(spanColor);

            // 在原始的 ClickableSpan 的起始位置和结束位置上，插入新的 ForegroundColorSpan 对象
            spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }
}
