package com.vivo.springkit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.OverScroller;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the vendor spring library's view pager (no registry serves it): a plain ViewPager.
 * It plays no spring settle of its own, so {@link #m0} stays false and the settle scroller
 * ({@link #x0}), its animator ({@link #v0}) and listener ({@link #y0}) stay unset.
 */
public class VivoViewPager extends ViewPager {
    /** Whether the spring settle animation runs. */
    public boolean m0;
    public OverScroller x0;
    public ValueAnimator v0;
    public ValueAnimator.AnimatorUpdateListener y0;
    /** The scroll position within the page, as its listener last reported it. */
    public float u0;

    public VivoViewPager(Context context) {
        super(context);
    }

    public VivoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
