/*
 * Animatable2Compat callback that overrides nothing, so every event keeps the base-class default
 * behaviour.
 */
package app.progress;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

public final class CompatAnimationCallback extends Animatable2Compat.AnimationCallback {

}
