/*
 * Simulates a damped spring that pulls a position toward a target, integrating in fixed 1 ms steps
 * and blending for leftover time. Callers set a config and a target with setCurrentPosition, then
 * call advance with each frame's elapsed seconds; each call that integrates notifies every
 * registered SpringListener. The three SpringConfig fields are reused as position/velocity pairs,
 * and the static maxDeltaTimeSec cap is shared by all springs.
 */
package spring;

import android.content.Context;

import app.util.DeviceProps;
import app.sybenix.SybeNixLog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ReboundSpring {
    /**
     * Upper bound on the seconds one advance call integrates, shared by every instance;
     * setMaxDeltaTimeSec may change it from the display refresh rate.
     */
    public static double maxDeltaTimeSec = 0.064;
    public static int instanceCount = 0;

    public double accumulatedTime;
    public double currentDistance;
    public double distanceThreshold;
    public double speedThreshold;
    public boolean wasAtRest;

    public final CopyOnWriteArraySet listeners;
    /**
     * Holds the intermediate position and velocity of the last step, carried into the next step
     * and the next advance call.
     */
    public final SpringConfig solverState;
    public final SpringConfig currentState;
    public final SpringConfig savedState;

    public SpringConfig springConfig;
    public WeakReference contextReference;

    public boolean overshootClamping;

    public ReboundSpring() {
        this.contextReference = null;
        this.wasAtRest = true;
        this.speedThreshold = 0.005;
        this.distanceThreshold = 0.005;
        this.listeners = new CopyOnWriteArraySet();
        this.currentState = new SpringConfig();
        this.savedState = new SpringConfig();
        this.solverState = new SpringConfig();
        this.accumulatedTime = 0.0;
        this.overshootClamping = true;

        instanceCount += 1;
        this.springConfig = SpringConfig.DEFAULT;
    }

    public final void advance(double deltaTime) {
        boolean atRest = isAtRest();
        // Runs unless the spring is at rest now and was at rest after the previous call, so a
        // settled spring stops notifying listeners until its target or state changes.
        if (!atRest || !this.wasAtRest) {
            // Caps large frame gaps: at the default 0.064, a 0.2 s stall integrates only 64 steps,
            // so the spring moves less rather than jumping.
            deltaTime = Math.min(deltaTime, maxDeltaTimeSec);
            this.accumulatedTime += deltaTime;
            // The config's velocity field holds tension and its position field holds friction, as
            // set by SpringConfig's two-argument constructor.
            double tension = this.springConfig.velocity;
            double friction = this.springConfig.position;

            double position = this.currentState.position;
            double velocity = this.currentState.velocity;
            double tempPosition = this.solverState.position;
            double tempVelocity = this.solverState.velocity;

            // Fixed 1 ms steps of a Runge-Kutta (RK4) integration
            while (this.accumulatedTime >= 0.001) {
                this.accumulatedTime -= 0.001;
                // True only before the last step of this call, so savedState receives the state
                // that step starts from.
                if (this.accumulatedTime < 0.001) {
                    this.savedState.position = position;
                    this.savedState.velocity = velocity;
                }

                // Acceleration is tension times distance to the target minus friction times
                // velocity; this first sample takes its displacement from the solver state's
                // position.
                double aAcceleration = (this.currentDistance - tempPosition) * tension - friction * velocity;
                double bVelocity = aAcceleration * 0.001 * 0.5 + velocity;
                double bAcceleration = (this.currentDistance - (velocity * 0.001 * 0.5 + position)) * tension - friction * bVelocity;
                double cVelocity = bAcceleration * 0.001 * 0.5 + velocity;
                double cAcceleration = (this.currentDistance - (bVelocity * 0.001 * 0.5 + position)) * tension - friction * cVelocity;

                tempPosition = cVelocity * 0.001 + position;
                tempVelocity = cAcceleration * 0.001 + velocity;
                // RK4 weighting: (a + 2b + 2c + d) / 6 of the sampled rates, over one 0.001 s
                // step.
                position = ((bVelocity + cVelocity) * 2.0 + velocity + tempVelocity) * 0.16666666666666666 * 0.001 + position;
                velocity += ((bAcceleration + cAcceleration) * 2.0 + aAcceleration + ((this.currentDistance - tempPosition) * tension - friction * tempVelocity)) * 0.16666666666666666 * 0.001;
            }

            this.solverState.position = tempPosition;
            this.solverState.velocity = tempVelocity;
            this.currentState.position = position;
            this.currentState.velocity = velocity;
            if (this.accumulatedTime > 0.0) {
                // Blend between the last two steps for the leftover time
                double interpolation = this.accumulatedTime / 0.001;
                this.currentState.position = this.savedState.position * (1.0 - interpolation) + position * interpolation;
                this.currentState.velocity = this.savedState.velocity * (1.0 - interpolation) + velocity * interpolation;
            }

            if (this.isAtRest()) {
                // With clamping and positive tension the position snaps onto the target; otherwise
                // the target moves to where the spring stopped, so both agree afterwards.
                if (this.overshootClamping && tension > 0.0) {
                    this.currentState.position = this.currentDistance;
                } else {
                    this.currentDistance = this.currentState.position;
                }

                this.setVelocity(0.0);
                atRest = true;
            }

            // Together with the next check this leaves wasAtRest equal to atRest for the following
            // call.
            if (this.wasAtRest) {
                this.wasAtRest = false;
            }

            if (atRest) {
                this.wasAtRest = true;
            }

            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                SpringListener listener = (SpringListener)iterator.next();
                listener.onSpringUpdate(this);
            }

        }
    }

    public final boolean isAtRest() {
        SybeNixLog.verbose("ReboundSpring", "SpeedThreshold =" + (Math.abs(this.currentState.velocity) <= this.speedThreshold) + " , DistanceThreshold =" + (Math.abs(this.currentDistance - this.currentState.position) <= this.distanceThreshold));
        SybeNixLog.verbose("ReboundSpring", "mCurrentState.velocity =" + Math.abs(this.currentState.velocity) + " , mCurrentDistance =" + Math.abs(this.currentDistance - this.currentState.position));
        // Zero tension means no pull toward the target, so low speed alone counts as rest.
        return Math.abs(this.currentState.velocity) <= this.speedThreshold && (Math.abs(this.currentDistance - this.currentState.position) <= this.distanceThreshold || this.springConfig.velocity == 0.0);
    }

    public final void removeAllListeners() {
        this.listeners.clear();
    }

    /**
     * Makes the current position the target and zeroes velocity, so the spring reads as at rest
     * with no motion pending.
     */
    public final void resetState() {
        SpringConfig state = this.currentState;
        double position = state.position;
        this.currentDistance = position;
        this.solverState.position = position;
        this.currentState.velocity = 0.0;
    }

    /**
     * Moves the spring to position and resets it; only with a live context does it set the shared
     * cap from the refresh rate, e.g. 120 Hz gives 0.032 s, at most 32 steps per call.
     */
    public final void setMaxDeltaTimeSec(double position) {
        currentState.position = position;
        resetState();
        SybeNixLog.verbose("ReboundSpring", "setMaxDeltaTimeSec");
        if (null == this.contextReference){
            SybeNixLog.verbose("ReboundSpring", "null == mContextWeakReference");
            return;
        }
        Context context = (Context)this.contextReference.get();
        if (null == context){
            SybeNixLog.verbose("ReboundSpring", "null == context");
            return;
        }
        int hz = DeviceProps.getRefreshRate(context);
        switch(hz)
        {
            case 30:
                maxDeltaTimeSec = (double)0.125;
                break;
            case 60:
                maxDeltaTimeSec = (double)0.064;
                break;
            case 72:
                maxDeltaTimeSec = (double)0.052;
                break;
            case 90:
                maxDeltaTimeSec = (double)0.041;
                break;
            case 120:
                maxDeltaTimeSec = (double)0.032;
                break;
            case 144:
                maxDeltaTimeSec = (double)0.026;
                break;
            default:
                break;
        }
        SybeNixLog.verbose("ReboundSpring", "MAX_DELTA_TIME_SEC=" + maxDeltaTimeSec);
    }

    public final void setCurrentPosition(double position) {
        // A new target farther than distanceThreshold makes isAtRest false, so the next advance
        // integrates again.
        if (this.currentDistance != position || !this.isAtRest()) {
            this.currentDistance = position;
        }
    }

    public final void setSpringConfig(SpringConfig springConfig) {
        if (springConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        } else {
            this.springConfig = springConfig;
        }
    }

    public final void setVelocity(double velocity) {
        if (velocity != this.currentState.velocity) {
            this.currentState.velocity = velocity;
        }
    }

}
