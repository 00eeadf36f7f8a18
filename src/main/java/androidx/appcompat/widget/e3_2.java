package androidx.appcompat.widget;

import android.util.Property;

import androidx.core.graphics.ColorUtils;

import app.progress2.CircularAnimator;
import app.progress2.LinearAnimator;
import vclick.selector.OpacityEffect;

/**
 * Animated properties told apart by kind: 8 a press highlight's opacity (OpacityEffect); 13 the
 * circular indicator's rotation and 14 its completion (CircularAnimator); 16 the linear
 * indicator's sweep (LinearAnimator). Setting one moves the indicator's segments and redraws.
 */
public final class e3_2 extends Property {
    public final int kind;

    public e3_2(Class type, String name, int kind) {
        super(type, name);
        this.kind = kind;
    }

    @Override
    public Object get(Object target) {
        switch (kind) {
            case 8:
                return ((OpacityEffect) target).opacity;
            case 13:
                return ((CircularAnimator) target).rotationOffset;
            case 14:
                return ((CircularAnimator) target).progressOffset;
            // Any kind other than 8, 13 and 14 is treated as the linear indicator.
            default:
                return ((LinearAnimator) target).startFraction;
        }
    }

    @Override
    public void set(Object target, Object value) {
        switch (kind) {
            case 8: {
                OpacityEffect effect = (OpacityEffect) target;
                effect.opacity = (Integer) value;
                // Invalidating the owner drawable shows the new opacity on its next draw.
                effect.owner.invalidateSelf();
                return;
            }
            case 13:
            case 14: {
                // Both kinds recompute both ends from the two fields, so the order of their
                // updates does not matter. For example, rotation 0.25 with progress 0.5 gives 0.25
                // to 0.75; with progress 0 both ends are 2.25.
                CircularAnimator animator = (CircularAnimator) target;
                if (kind == 13) {
                    animator.rotationOffset = (Float) value;
                } else {
                    animator.progressOffset = (Float) value;
                }
                // While completing, a plain arc grows from the rotation to the full circle;
                // before, the gradient arc (fractions from 2 up) spins with the rotation.
                float start = animator.rotationOffset;
                boolean completing = animator.progressOffset > 0;
                animator.b[0] = completing ? start : start + 2;
                animator.b[1] = completing ? start + animator.progressOffset : start + 2;
                animator.a.invalidateSelf();
                return;
            }
            default: {
                LinearAnimator animator = (LinearAnimator) target;
                animator.startFraction = (Float) value;
                // A new loop takes the next colour; the block sweeps from 2 (left) to 3 (right).
                if (animator.restarting) {
                    // The alpha comes from the drawable, so the new colour keeps its current
                    // transparency.
                    animator.c[0] = ColorUtils.setAlphaComponent(
                            animator.spec.colors[animator.segmentIndex], animator.a.alpha);
                    // Cleared after use, so the colour changes once per loop, not on every frame.
                    animator.restarting = false;
                }
                // Both ends are equal: startFraction 0.4 gives 2.4 for each.
                animator.b[0] = animator.startFraction + 2;
                animator.b[1] = animator.startFraction + 2;
                animator.a.invalidateSelf();
            }
        }
    }
}
