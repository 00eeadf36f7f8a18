/*
 * Holds the touch, drag and animation state of a dialog window and answers whether a touch falls
 * outside it. Both hit tests ignore touches during the first 550 ms after lastShowTime. After that
 * they compare the event's coordinates, truncated to int, against a rectangle widened on every
 * side by the system's scaled window touch slop. isOutsideWindow uses the decor view's size, and
 * isOutsideView uses a given view's bounds within the window. DialogDimUpdater reads windowParams
 * and window from here to move the dialog.
 */
package app.vdialog;

import android.content.Context;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import anim.FrameTask;
import spring.ReboundSpring;

public final class OutsideTouchHandler {
    public final VDialog dialogView;
    public final Window window;
    public final Context context;
    public boolean tracking = false;
    public boolean enabled = true;
    public boolean dismissed = false;
    public float downX = 0.0f;
    public float downY = 0.0f;
    public int activePointer = 0;
    /**
     * Stays null until assigned, and DialogDimUpdater skips its frame while it is null.
     */
    public WindowManager.LayoutParams windowParams = null;
    public int startY = 0;
    public float velocity = 0.0f;
    public long animStartTime = 0;
    public Choreographer choreographer = null;
    public boolean animating = false;
    public androidx.appcompat.app.d_2 dialogRef = null;
    public long lastShowTime = 0;
    public boolean dismissAnimating = false;
    public boolean touchEnabled = true;
    public VelocityTracker velocityTracker;
    public boolean flinging = false;
    /** The spring that brings the window back to its resting y. */
    public ReboundSpring swipeHelper;
    public int pointerId = -1;
    public boolean consumed = false;
    public int offset = 0;
    /**
     * Scratch buffer that isOutsideView reuses for getLocationInWindow, so each call overwrites
     * it.
     */
    public final int[] location = new int[2];
    public final FrameTask frameCallback = new FrameTask(1, this);

    public OutsideTouchHandler(Context context, Window window, VDialog dialogView) {
        this.dialogView = dialogView;
        this.context = context;
        this.window = window;
    }

    public final boolean isOutsideWindow(Context context, MotionEvent event) {
        // Grace period: a touch 300 ms after lastShowTime counts as inside, whatever its position.
        if (System.currentTimeMillis() - this.lastShowTime < 550) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int scaledWindowTouchSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = this.window.getDecorView();
        // Bounds are inclusive. With a 1000 px wide decor view and a slop of 16, x from -16 to
        // 1016 is inside and 1017 is outside.
        return x < (-scaledWindowTouchSlop) || y < (-scaledWindowTouchSlop) || x > decorView.getWidth() + scaledWindowTouchSlop || y > decorView.getHeight() + scaledWindowTouchSlop;
    }

    public final boolean isOutsideView(Context context, MotionEvent event, View view) {
        if (System.currentTimeMillis() - this.lastShowTime < 550) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int scaledWindowTouchSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        int[] iArr = this.location;
        view.getLocationInWindow(iArr);
        int left = iArr[0];
        // Negates an inclusive inside test against the view's window position, which
        // getLocationInWindow has just written into location.
        return !(x >= left - scaledWindowTouchSlop && y >= iArr[1] - scaledWindowTouchSlop && x <= view.getWidth() + left + scaledWindowTouchSlop && y <= iArr[1] + view.getHeight() + scaledWindowTouchSlop);
    }
}
