package com.torviria.widget.toolbar;

import android.graphics.Rect;

import androidx.appcompat.widget.view.VMenuItemView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

/**
 * Puts a loaded Lottie animation into a menu item: the drawable gets the composition, is scaled
 * down to the target size (the item's own icon size when 0), takes the progress and play state
 * carried over from the item's previous animation, and becomes the item's icon.
 */
public final class LottieLoadListener implements LottieListener<LottieComposition> {
    public final VMenuItemView itemView;
    public final boolean isLandStyle;
    public final LottieDrawable lottieDrawable;
    public final int targetSize;
    public final float progress;
    public final boolean isPlayAnimation;

    public LottieLoadListener(VMenuItemView itemView, boolean isLandStyle, LottieDrawable lottieDrawable,
                              int targetSize, float progress, boolean isPlayAnimation) {
        this.itemView = itemView;
        this.isLandStyle = isLandStyle;
        this.lottieDrawable = lottieDrawable;
        this.targetSize = targetSize;
        this.progress = progress;
        this.isPlayAnimation = isPlayAnimation;
    }

    @Override
    public void onResult(LottieComposition composition) {
        // The composition must be set before the bounds and scale, which read its size.
        lottieDrawable.setComposition(composition);
        Rect bounds = composition.getBounds();
        // Bounds start at the composition's natural size, which the scaling then reduces to the
        // target.
        lottieDrawable.setBounds(0, 0, bounds.width(), bounds.height());
        // A target size of 0 means the item's own icon size for the current orientation.
        int size = targetSize != 0 ? targetSize : itemView.getTargetIconSize(isLandStyle);
        VToolBarLottieDrawableUtils.setScaleLottieDrawable(size, bounds.width(), bounds.height(), lottieDrawable);
        // Progress is set before the drawable becomes the icon, so the icon first appears at the
        // carried-over frame.
        lottieDrawable.setProgress(progress);
        itemView.getItemData().setIconDrawable(lottieDrawable, isLandStyle);
        // Playback starts only after the drawable is installed as the icon.
        if (isPlayAnimation) {
            lottieDrawable.playAnimation();
        }
    }
}
