/*
 * Serves two kinds of animation, chosen by mode. Mode 0 listens to the fast scroller's thumb
 * animation and gives haptic feedback when it starts. Any other mode treats the target as a
 * BottomSheetDialog: its exitPending flag is true while the animation runs, and at the end the
 * dialog is cancelled if still showing. The target must match the mode, since each branch casts
 * it.
 */
package fastscroll;

import android.animation.Animator;
import android.os.Vibrator;
import android.provider.Settings;

import app.sheet.BottomSheetDialog;
import com.torviria.core.utils.Logger;

import java.lang.reflect.Method;

public final class ScrollbarAnimatorListener implements Animator.AnimatorListener {
    public final Object target;
    public final int mode;

    public ScrollbarAnimatorListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    private void stateA(Animator animator) {
    }

    private void stateB(Animator animator) {
    }

    private void stateC(Animator animator) {
    }

    private void stateD(Animator animator) {
    }

    private void stateE(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // Mode 0 has no effect on cancel, end or repeat; only its start does anything.
        switch (this.mode) {
            case 0:
                stateC(animator);
                return;
            default:
                stateB(animator);
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                stateA(animator);
                return;
            default:
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.target;
                // Cleared before cancelling so the dialog no longer sees its exit as in progress.
                bottomSheetDialog.exitPending = false;
                if (bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.cancel();
                    return;
                }
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
        switch (this.mode) {
            case 0:
                stateD(animator);
                return;
            default:
                stateD(animator);
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                stateE(animator);
                FastScroller scroller = (FastScroller) this.target;
                if (scroller.supportsLra) {
                    Integer defaultValue = -1;
                    Vibrator vibrator = scroller.vibrator;
                    // Feedback needs LRA support, a vibrator, and a non-zero system haptic
                    // setting, which counts as on when the setting is absent.
                    if (vibrator != null && Settings.System.getInt(scroller.context.getContentResolver(), "haptic_feedback_enabled", 1) != 0) {
                        // Haptic feedback through the vibrator's vibratorPro method, looked up reflectively
                        try {
                            // getDeclaredMethod throws NoSuchMethodException when the vibrator
                            // class lacks this method; the catch below logs it and feedback is
                            // skipped.
                            Method declaredMethod = vibrator.getClass().getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
                            if (declaredMethod != null) {
                                declaredMethod.invoke(vibrator, 113, defaultValue, defaultValue);
                            }
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                    }
                }
                return;
            default:
                ((BottomSheetDialog) this.target).exitPending = true;
                return;
        }
    }
}
