package com.torviria.animation.google;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

/**
 * A spring animation of a float holder, configured in chained calls: either by a duration or by
 * the rebound (tension and friction) parameters. The unused first argument of each call names the
 * animated property; the holder is the only one here.
 */
public final class DynamicAnimationWrapper {
    private final SpringAnimation animation;

    public DynamicAnimationWrapper(FloatValueHolder holder) {
        animation = new SpringAnimation(holder);
    }

    /** A critically damped spring reaching finalValue in about duration seconds. */
    public DynamicAnimationWrapper animWithDuration(Object property, float finalValue, float duration, float bounce) {
        SpringForce force = new SpringForce(finalValue);
        // a critically damped spring settles in about 2 * pi / omega, so omega = 2 * pi / duration
        double omega = 2 * Math.PI / Math.max(duration, 0.01f);
        force.setStiffness((float) (omega * omega));
        force.setDampingRatio(Math.max(0.1f, 1f - bounce));
        animation.setSpring(force);
        return this;
    }

    /** A spring of the rebound model: tension is the stiffness, friction the damping. */
    public DynamicAnimationWrapper animWithRebound(Object property, float finalValue, float tension, float friction) {
        SpringForce force = new SpringForce(finalValue);
        force.setStiffness(tension);
        force.setDampingRatio((float) (friction / (2 * Math.sqrt(tension))));
        animation.setSpring(force);
        return this;
    }

    public DynamicAnimationWrapper setStartVelocity(Object property, float velocity, boolean perSecond) {
        animation.setStartVelocity(velocity);
        return this;
    }

    public DynamicAnimationWrapper setMinimumVisibleChange(Object property, float change) {
        animation.setMinimumVisibleChange(change);
        return this;
    }

    public DynamicAnimationWrapper addUpdateListener(Object property, DynamicAnimation.OnAnimationUpdateListener listener) {
        animation.addUpdateListener(listener);
        return this;
    }

    public DynamicAnimationWrapper addEndListener(Object property, DynamicAnimation.OnAnimationEndListener listener) {
        animation.addEndListener(listener);
        return this;
    }

    public void start() {
        animation.start();
    }

    public boolean isRunning() {
        return animation.isRunning();
    }

    /** Stops the animation where it is. */
    public void clean() {
        if (animation.isRunning()) {
            animation.cancel();
        }
    }
}
