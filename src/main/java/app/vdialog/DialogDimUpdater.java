/*
 * Moves a dialog window and fades its dim together while an animation runs. Each frame's value
 * becomes the window's y position, the dim amount is interpolated from that value, and both are
 * written back through the window held by the OutsideTouchHandler.
 */
package app.vdialog;

import android.view.WindowManager;

import androidx.dynamicanimation.animation.DynamicAnimation;

public final class DialogDimUpdater implements DynamicAnimation.OnAnimationUpdateListener {
    public final OutsideTouchHandler touchHandler;
    public final float startDim;
    public final int startY;
    public final int endY;

    public DialogDimUpdater(OutsideTouchHandler handler, float startDim, int startY, int endY) {
        this.touchHandler = handler;
        this.startDim = startDim;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public final void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        int fromY = this.startY;
        // This maps y to dim linearly: startDim at startY and zero at endY. With startDim 0.6,
        // startY 0 and endY 1000, a value of 500 gives 0.3.
        float calDimAmount = this.startDim - (((fromY - value) * (this.startDim - 0.0f)) / (fromY - this.endY));
        OutsideTouchHandler touchHandler = this.touchHandler;
        WindowManager.LayoutParams layoutParams = touchHandler.windowParams;
        if (layoutParams != null) {
            layoutParams.y = (int) value;
            layoutParams.dimAmount = calDimAmount;
            touchHandler.window.setAttributes(layoutParams);
        }
    }
}
