/*
 * Keeps a registry from each float holder to its current spring wrapper, so starting a spring on a
 * holder stops the one already running. The map's keys are weak and its values are WeakReferences,
 * so it keeps neither holder nor wrapper alive.
 */
package com.torviria.animation;

import androidx.dynamicanimation.animation.FloatValueHolder;

import com.torviria.animation.google.DynamicAnimationWrapper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Spring animations of float holders; a holder has at most one at a time.
 */
public final class VAnimation {
    private static final Map<FloatValueHolder, WeakReference<DynamicAnimationWrapper>> ANIMATIONS = new WeakHashMap<>();

    private VAnimation() {
    }

    /** A new spring animation of the holder, replacing (and stopping) its previous one. */
    public static DynamicAnimationWrapper springAt(FloatValueHolder holder) {
        // The old entry is removed and stopped before the new wrapper is registered.
        clean(holder);
        DynamicAnimationWrapper wrapper = new DynamicAnimationWrapper(holder);
        ANIMATIONS.put(holder, new WeakReference<>(wrapper));
        return wrapper;
    }

    /** Stops the holder's animation. */
    public static void clean(FloatValueHolder holder) {
        WeakReference<DynamicAnimationWrapper> ref = ANIMATIONS.remove(holder);
        DynamicAnimationWrapper wrapper = ref != null ? ref.get() : null;
        if (wrapper != null) {
            wrapper.clean();
        }
    }
}
