package app.sheet;

import androidx.dynamicanimation.animation.DynamicAnimation;

import android.content.DialogInterface;

/**
 * Immutable pair of an integer kind and an untyped payload. As an animation's end listener, kind 1
 * dismisses the dialog (its payload) whose window was flung out.
 */
public final class TaggedValue implements DynamicAnimation.OnAnimationEndListener {
    public final int kind;
    public final Object payload;

    public TaggedValue(final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        if (kind == 1) {
            ((DialogInterface) payload).dismiss();
        }
    }
}
