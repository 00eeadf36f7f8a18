/*
 * Tests each touch against the content bounds, shifted by the insets and touch slop captured once
 * at construction, and hands the dialog a copied event for touches outside them.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

// Passes touches that land outside the dialog content on to the dialog as outside touches.
public final class OutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;

    public final int insetLeft;
    public final int insetTop;
    public final int touchSlop;

    public OutsideTouchListener(Dialog dialog, Rect windowInsets) {
        this.dialog = dialog;

        insetLeft = windowInsets.left;
        insetTop = windowInsets.top;
        touchSlop = ViewConfiguration.get(dialog.getContext())
                .getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View content = v.findViewById(android.R.id.content);

        // The content's left and top are offset by the window insets so the rectangle lines up
        // with the event coordinates.
        int left = content.getLeft() + insetLeft;
        int right = left + content.getWidth();
        int top = content.getTop() + insetTop;
        int bottom = top + content.getHeight();
        RectF contentRect = new RectF(left, top, right, bottom);

        if (contentRect.contains(event.getX(), event.getY())) {
            return false;
        }

        MotionEvent translated = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            translated.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        // Below API 28 the copy becomes a DOWN at (-slop-1, -slop-1), for a slop of 16 (-17, -17).
        // That point lies past the slop outside the top-left corner, which the window's
        // outside-touch check counts as out of bounds. This replaces ACTION_OUTSIDE on those
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            translated.setAction(MotionEvent.ACTION_DOWN);
            translated.setLocation(-touchSlop - 1, -touchSlop - 1);
        }

        v.performClick();
        return dialog.onTouchEvent(translated);
    }
}
