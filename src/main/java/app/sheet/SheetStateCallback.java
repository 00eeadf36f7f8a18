/*
 * Sheet callback serving two kinds of owner, chosen by kind. Kind 0 holds a VBottomSheet and
 * records its state history. Any other kind holds a BottomSheetDialog and drives its divider,
 * handle bar, hover effect, cancel and dim fade. Hover calls go through reflection by method name.
 */
package app.sheet;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.torviria.widget.sheet.VBottomSheet;
import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.torviria.widget.sheet.VSheetHandleBar;

import androidx.dynamicanimation.animation.SpringAnimation;
import fastscroll.ScrollbarAnimatorListener;
import view.animation.AnimatorUpdateHandler;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.Logger;
import app.font.DeviceUtils2;

public final class SheetStateCallback extends SheetCallback {
    /**
     * 0 selects the VBottomSheet handling; any other value casts the target to BottomSheetDialog.
     */
    public final int kind;
    public final Object target;

    public SheetStateCallback(final int kind, final Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    private void noopSlide(final View view, final float slideOffset, final int slideX, final int slideY) {
    }

    /**
     * With keepPrevious, the outgoing lastCancelState is saved in targetState before state
     * replaces it. For example, with lastCancelState 4, updateState(3, true) leaves targetState 4
     * and lastCancelState 3; with false, targetState is untouched.
     */
    public void updateState(final int state, final boolean keepPrevious) {
        final BottomSheetDialog target = (BottomSheetDialog) this.target;
        if (keepPrevious) {
            target.targetState = target.lastCancelState;
        }
        target.lastCancelState = state;
    }

    @Override
    public final void onDividerShow(final boolean show) {
        switch (this.kind) {
            case 0: {
                int mode = VBottomSheet.DEFAULT_MODE;
                this.target.getClass();
                this.target.getClass();
                return;
            }
            default: {
                // Without a divider nothing happens; otherwise false maps to INVISIBLE, which
                // keeps the divider's layout space.
                final View divider = ((BottomSheetDialog) this.target).divider;
                if (divider != null) {
                    if (show) {
                        divider.setVisibility(View.VISIBLE);
                        return;
                    }
                    divider.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public final void onDragViewShow(final View view, final boolean show) {
        switch (this.kind) {
            case 0: {
                int mode = VBottomSheet.DEFAULT_MODE;
                this.target.getClass();
                return;
            }
            default: {
                // Same rule for the handle bar.
                final View handleBar = ((BottomSheetDialog) this.target).handleBar;
                if (handleBar != null) {
                    if (show) {
                        handleBar.setVisibility(View.VISIBLE);
                        return;
                    }
                    handleBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public final void onSlide(final View view, final float slideOffset, final int slideX, final int slideY) {
        switch (this.kind) {
            default: {
                return;
            }
            case 0: {
                int mode = VBottomSheet.DEFAULT_MODE;
            }
        }
    }

    @Override
    public final void onStartHide() {
        switch (this.kind) {
            case 0: {
                int mode = VBottomSheet.DEFAULT_MODE;
                return;
            }
            default: {
                final BottomSheetDialog target = (BottomSheetDialog) this.target;
                // The hover pointer is reset reflectively only when hover is enabled and an effect
                // object exists.
                if (target.hoverEnabled) {
                    final Object effect = target.hoverHolder.hoverEffect;
                    if (effect != null) {
                        ReflectUtils.invoke(effect, "resetPointer", new Class[]{Boolean.TYPE},
                                new Object[]{Boolean.FALSE});
                    }
                }
                final SpringAnimation colorHelper = target.colorHelper;
                if (colorHelper != null && colorHelper.isRunning()) {
                    // A running spring is cancelled only on the main looper; on any other thread
                    // this throws instead.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        colorHelper.cancel();
                    } else {
                        throw new AndroidRuntimeException("Animations may only be canceled on the main thread");
                    }
                }
                // A fade already in progress is left alone, so repeated calls do not restart it.
                if (target.hideAnimator != null && target.hideAnimator.isRunning()) {
                    return;
                }
                // A running show animation is stopped so the two animators do not run at once.
                if (target.showAnimator != null && target.showAnimator.isRunning()) {
                    target.showAnimator.cancel();
                }
                (target.hideAnimator = ValueAnimator.ofInt(new int[]{target.dimAlpha, 0})).setDuration(300L);
                target.hideAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
                target.hideAnimator.addUpdateListener(new AnimatorUpdateHandler(5, target));
                target.hideAnimator.addListener(new ScrollbarAnimatorListener(1, target));
                target.hideAnimator.start();
            }
        }
    }

    @Override
    public final void onStateChanged(final View view, final int newState) {
        switch (this.kind) {
            case 0: {
                final VBottomSheet target = (VBottomSheet) this.target;
                // State 5 starts the exit. From ROM version 15 and API 35 on, an id from g_2.a for
                // this process goes to a RefreshRateTask posted 650 ms later, which is skipped
                // when the id is -1.
                if (newState == 5) {
                    target.getClass();
                    if (Logger.enabled) {
                        Logger.debug("VBottomSheetDialog", "vsheet cancel");
                    }
                    if (DeviceUtils2.getRomVersion() >= 15.0f && Build.VERSION.SDK_INT >= 35) {
                        final long requestId = com.torviria.core.utils.g_2.a(android.os.Process.myPid(),
                                "VSheetExit for SystemAnimation");
                        if (Logger.enabled) {
                            Logger.debug("VBottomSheetDialog",
                                    "RefreshRateRequester result =" + requestId);
                        }
                        if (requestId != -1L) {
                            target.handler.postDelayed(new RefreshRateTask(requestId, 0), 650L);
                        }
                    }
                    // A behavior not yet in state 5 is moved there. One already there, without
                    // dismissWithAnimation, hides the sheet layout, reports visibility 4 to
                    // listeners and sets this view GONE.
                    final VBottomSheetBehavior behavior = target.getBehavior();
                    if (behavior.getState() != 5) {
                        behavior.setState(5);
                    } else if (!target.dismissWithAnimation) {
                        target.bottomSheetLayout.setVisibility(4);
                        target.getBehavior().dispatchVisibilityChanged(4);
                        target.setVisibility(8);
                    }
                }
                final int mode = VBottomSheet.DEFAULT_MODE;
                if (Logger.enabled) {
                    Logger.debug("VBottomSheetDialog", "isChangeState" + newState);
                }
                // State 3 arriving from recorded state 4 is dropped unless the last raw state was
                // 2, and this early return also skips updating lastDragState. From any other state
                // but 3 or 0 it marks a change and keeps the old state as lastPeekState; from 6,
                // for example, hasChange is true and lastPeekState is 6.
                if (newState == 3) {
                    final int lastState = target.lastChangeState;
                    if (lastState == 4 && target.lastDragState != 2) {
                        return;
                    }
                    if (3 != lastState && lastState != 0) {
                        target.setHasChange(true);
                        target.lastPeekState = target.lastChangeState;
                        target.lastChangeState = 3;
                    } else {
                        target.lastChangeState = 3;
                    }
                }
                else if (newState == 6) {
                    // State 6 from recorded 4 marks a change; from any other different state, 0
                    // included, it clears the flag. Both save the old state in lastPeekState, and
                    // a repeated 6 changes nothing else.
                    final int lastState = target.lastChangeState;
                    if (6 != lastState && (lastState == 4) && lastState != 0) {
                        target.setHasChange(true);
                        target.lastPeekState = target.lastChangeState;
                        target.lastChangeState = 6;
                    } else if (6 != lastState) {
                        target.setHasChange(false);
                        target.lastPeekState = target.lastChangeState;
                        target.lastChangeState = 6;
                    } else {
                        target.lastChangeState = 6;
                    }
                }
                else {
                    if (newState == 4) {
                        target.setHasChange(false);
                        target.lastPeekState = target.lastChangeState;
                        target.lastChangeState = 4;
                    }
                }
                // Every state reaching this line becomes lastDragState, which the state-3 check
                // reads on the next call.
                target.lastDragState = newState;
                return;
            }
            default: {
                final BottomSheetDialog target2 = (BottomSheetDialog) this.target;
                final HoverEffectHolder hoverEffect = target2.hoverHolder;
                // Mirrors the VBottomSheet rules with lastCancelState and lastState. State 3 from
                // 4 is dropped unless lastState is 2, and lastState is then left as it was. A move
                // from a state other than 3 or 0 sets pendingCancel and keeps the old state as
                // targetState.
                if (newState == 3) {
                    final int current = target2.lastCancelState;
                    if (current != 4 || target2.lastState == 2) {
                        if (3 != current && current != 0) {
                            target2.pendingCancel = true;
                            this.updateState(3, true);
                        }
                        else {
                            this.updateState(3, false);
                        }
                        target2.lastState = 3;
                    }
                } else {
                    // For state 6, pendingCancel becomes true from 4 and false from any other
                    // different state; both keep the old state via updateState.
                    if (newState == 6) {
                        final int current = target2.lastCancelState;
                        if (6 != current && (current == 4) && current != 0) {
                            target2.pendingCancel = true;
                            this.updateState(6, true);
                        }
                        else if (6 != current) {
                            target2.pendingCancel = false;
                            this.updateState(6, true);
                        }
                        else {
                            this.updateState(6, false);
                        }
                    }
                    else if (newState == 4) {
                        target2.pendingCancel = false;
                        this.updateState(4, true);
                    }
                    // Every state except 3 is stored here, including 1, 2 and 5.
                    target2.lastState = newState;
                }
                // Cancelling comes after the bookkeeping, so lastState already holds 5.
                if (newState == 5) {
                    target2.cancel();
                }

                final VSheetHandleBar bar = target2.handleBar;
                if (bar != null) {
                    // The handle bar receives each new state, whichever branch ran.
                    bar.setState(newState);
                }

                // State 1 resets the hover pointer whether or not hover is enabled. Other states,
                // with hover enabled, reflectively update target positions for the handle bar and
                // then for all targets.
                if (newState == 1) {
                    final Object effect = hoverEffect.hoverEffect;
                    if (effect != null) {
                        ReflectUtils.invoke(effect, "resetPointer", new Class[]{Boolean.TYPE},
                                new Object[]{Boolean.FALSE});
                    }
                } else if (target2.hoverEnabled) {
                    final VSheetHandleBar handleBar = target2.handleBar;
                    final Object effect = hoverEffect.hoverEffect;
                    if (effect != null) {
                        ReflectUtils.invoke(effect, "updateTargetsPosition", new Class[]{View.class},
                                new Object[]{handleBar});
                    }
                    final Object allEffect = hoverEffect.hoverEffect;
                    if (allEffect != null) {
                        ReflectUtils.invoke(allEffect, "updateAllTargetsPosition", new Class[0], new Object[0]);
                    }
                }
            }
        }
    }
}
