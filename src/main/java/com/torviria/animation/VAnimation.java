package com.torviria.animation;

import androidx.dynamicanimation.animation.FloatValueHolder;

import com.torviria.animation.google.DynamicAnimationWrapper;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Spring animations of float holders; a holder has at most one at a time.
 */
public final class VAnimation {
    private static final Map<FloatValueHolder, DynamicAnimationWrapper> ANIMATIONS = new WeakHashMap<>();

    private VAnimation() {
    }

    /** A new spring animation of the holder, replacing (and stopping) its previous one. */
    public static DynamicAnimationWrapper springAt(FloatValueHolder holder) {
        clean(holder);
        DynamicAnimationWrapper wrapper = new DynamicAnimationWrapper(holder);
        ANIMATIONS.put(holder, wrapper);
        return wrapper;
    }

    /** Stops the holder's animation. */
    public static void clean(FloatValueHolder holder) {
        DynamicAnimationWrapper wrapper = ANIMATIONS.remove(holder);
        if (wrapper != null) {
            wrapper.clean();
        }
    }
}
