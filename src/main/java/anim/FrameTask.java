package anim;

import android.view.Choreographer;
import android.view.WindowManager;

import app.vdialog.OutsideTouchHandler;
import spring.ReboundSpring;

/**
 * Frame callbacks told apart by kind. Kind 1 moves a dragged dialog window back along its spring
 * (target: the dialog's OutsideTouchHandler), one step per frame until the spring rests.
 */
public final class FrameTask implements Choreographer.FrameCallback {
    public final int kind;
    public final Object target;
    private long lastFrameNanos;

    public FrameTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        OutsideTouchHandler handler = (OutsideTouchHandler) target;
        ReboundSpring spring = handler.swipeHelper;
        // With no spring the callback is not posted again, so the frames stop here.
        if (spring == null) {
            return;
        }
        // A first frame has no earlier time, so it assumes 0.016 s, about one 60 Hz frame. Frames
        // 16,700,000 ns apart give 0.0167 s.
        double deltaSec = lastFrameNanos == 0 ? 0.016 : (frameTimeNanos - lastFrameNanos) / 1.0e9;
        lastFrameNanos = frameTimeNanos;
        spring.advance(deltaSec);
        WindowManager.LayoutParams params = handler.window.getAttributes();
        params.y = (int) spring.currentState.position;
        handler.window.setAttributes(params);
        if (spring.isAtRest()) {
            // Reset so the next run starts with the assumed step, not a stale gap since the last
            // run.
            lastFrameNanos = 0;
        } else {
            handler.choreographer.postFrameCallback(this);
        }
    }
}
