/*
 * Builds and resizes Lottie animation icons for toolbar menu items. setLottieDrawable starts an
 * asset load into a fresh drawable, carrying over the old drawable's progress and play state when
 * the animation is the same. updateLottieDrawableLandstyle rescales an existing Lottie icon, or
 * falls back to setLottieDrawable when there is none.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.widget.view.VMenuItemView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

import util.ObjectUtils;

public class VToolBarLottieDrawableUtils {

    // 返回LottieDrawable
    public static LottieDrawable setLottieDrawable(VMenuItemView itemView, String animationName, int targetSize, boolean isLandStyle) {
        LottieDrawable lottieDrawable = null;
        if (itemView == null || ObjectUtils.isEmpty(animationName)) {
            return lottieDrawable;
        }
        Drawable drawable = itemView.getIcon();
        float progress = 0;
        // 只有同一animation才复制其progress和播放状态
        boolean isPlayAnimation = false;
        // Progress and play state carry over only when the current icon is a LottieDrawable and
        // the item's stored iconName equals the requested animation. Otherwise the new drawable
        // starts at progress 0 with no animation playing.
        if (drawable instanceof LottieDrawable) {
            if (!ObjectUtils.isEmpty(itemView.getItemData().iconName) && TextUtils.equals(animationName, itemView.getItemData().iconName)) {
                LottieDrawable ld = (LottieDrawable) drawable;
                progress = ld.getProgress();
                isPlayAnimation = ld.isAnimating();
            }
        }
        // 使用新的 LottieDrawable 来显示动画
        lottieDrawable = new LottieDrawable();

        Context context = itemView.getContext();
        // The composition is delivered through LottieLoadListener, so the returned drawable may
        // still be empty when this method returns.
        LottieCompositionFactory.fromAsset(context, animationName).addListener(
            new LottieLoadListener(itemView, isLandStyle, lottieDrawable, targetSize, progress, isPlayAnimation));

        return lottieDrawable;
    }

    // 设置LottieDrawable Scale，只支持等比缩放
    public static void setScaleLottieDrawable(int targetSize, int lottieWidth, int lottieHeigth, LottieDrawable lottieDrawable) {
        // Scaling only shrinks and keeps the aspect ratio. For example, a target of 24 with a
        // 48x36 animation gives scale min(0.5, 0.667) = 0.5 and bounds of 24x18. Bounds already
        // within the target are left untouched.
        if (lottieWidth > targetSize || lottieHeigth > targetSize) {
            if (null != lottieDrawable) {
                float scale = Math.min(targetSize / (float) lottieWidth, targetSize / (float) lottieHeigth);
                lottieDrawable.setBounds(0, 0, Math.round(lottieWidth * scale), Math.round(lottieHeigth * scale));
            }
        }
    }

    public static void updateLottieDrawableLandstyle(VMenuItemView itemView, String animationName, boolean isLandStyle) {
        // Rescales from the drawable's current bounds to the target size for the requested
        // orientation and stores it for that orientation. Because scaling only shrinks, bounds
        // smaller than the new target are kept as they are.
        if (itemView.getIcon() instanceof LottieDrawable) {
            LottieDrawable lottieDrawable = (LottieDrawable) itemView.getIcon();
            int lottiewidth = lottieDrawable.getBounds().width();
            int lottieHeight = lottieDrawable.getBounds().height();
            int targeticonSize = itemView.getTargetIconSize(isLandStyle);
            setScaleLottieDrawable(targeticonSize, lottiewidth, lottieHeight, lottieDrawable);
            itemView.getItemData().setIconDrawable(lottieDrawable, isLandStyle);
        } else {
            // Without an existing Lottie icon, a new drawable is built with targetSize 0.
            setLottieDrawable(itemView, animationName, 0, isLandStyle);
        }
    }
}
