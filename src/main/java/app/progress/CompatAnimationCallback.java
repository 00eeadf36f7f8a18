package app.progress;

import com.torviria.widget.drawable.animated.Animatable2Compat;

/**
 * It declares no overrides, so all callback methods keep their inherited behavior.
 */
public final class CompatAnimationCallback extends Animatable2Compat.AnimationCallback {

}
