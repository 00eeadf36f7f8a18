/*
 * Animator update listener that fades a range of a Spannable by recoloring it on each frame with
 * the text view's spanColor at the animated alpha. Each frame first removes the span added on the
 * previous frame, which is tracked in lastSpan, and then adds a new one. Only one of these spans
 * covers start..end at any time.
 */
package vclick.selector;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.torviria.widget.vclickdrawable.ClickableSpanTextView;

public final class SpanAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * All four branches of the switch run the same code, so the value of type does not change the
     * result.
     */
    public final int type;

    public final ClickableSpanTextView textView;

    public final Spannable spannable;

    public final int start;

    public final int end;

    /**
     * Null until the first frame; after that, the span this listener set most recently.
     */
    private ForegroundColorSpan lastSpan;

    public SpanAlphaUpdateListener(ClickableSpanTextView textView, Spannable spannable, int start, int end, int type) {
        this.type = type;
        this.textView = textView;
        this.spannable = spannable;
        this.start = start;
        this.end = end;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Without this removal, one span would pile up per frame over the same range.
        if (this.lastSpan != null) {
            this.spannable.removeSpan(this.lastSpan);
        }
        switch (this.type) {
            case 0:
                // A new span replaces the previous one over start..end on every frame. 18 is
                // Spanned.SPAN_INCLUSIVE_INCLUSIVE, so text inserted at either edge also takes the
                // color. The animator must supply "alpha" as a Float.
                this.spannable.setSpan(this.lastSpan = new ForegroundColorSpan(ClickableSpanTextView.withAlpha(this.textView.spanColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue())), this.start, this.end, 18);
                break;
            case 1:
                this.spannable.setSpan(this.lastSpan = new ForegroundColorSpan(ClickableSpanTextView.withAlpha(this.textView.spanColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue())), this.start, this.end, 18);
                break;
            case 2:
                this.spannable.setSpan(this.lastSpan = new ForegroundColorSpan(ClickableSpanTextView.withAlpha(this.textView.spanColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue())), this.start, this.end, 18);
                break;
            default:
                this.spannable.setSpan(this.lastSpan = new ForegroundColorSpan(ClickableSpanTextView.withAlpha(this.textView.spanColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue())), this.start, this.end, 18);
                break;
        }
    }
}
