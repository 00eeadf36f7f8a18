/*
 * Turns a spring config and a start/target pair into a settling-time estimate. solve clamps
 * stiffness and damping and treats the displacement targetValue − startValue as decaying to zero
 * with unit mass. The sign of damping² − 4·stiffness picks a critically damped, overdamped or
 * underdamped curve. solve then fits the curve's constants to the start displacement and velocity,
 * searches for the time the position enters the tolerance band, and stores that curve with its
 * duration in solver. getDurationMillis reads this result, so solve must run first.
 */
package app.spring;

import android.content.Context;
import android.os.SystemClock;

import app.sybenix.SybeNixLog;
import app.util.DeviceProps;

import spring.SpringConfig;

import java.lang.ref.WeakReference;

public final class SpringEstimator {
  /**
   * Curve built by the last solve call; it is null until solve has run.
   */
  public SpringCurve solver;
  public float startValue;
  public float currentVelocity;
  public float targetValue;
  public float stiffness;
  public float damping;
  public float initialVelocity;
  /**
   * Size of the band around zero that counts as settled; solve stores the absolute value of its
   * argument.
   */
  public float tolerance;
  /**
   * Used only in the underdamped search: a zero crossing counts as at rest once |velocity| there
   * is at most this value.
   */
  public float restTolerance;
  /**
   * Held weakly, so the estimator does not keep a Context alive; setMaxDeltaTimeSec skips its
   * update when this reference or the Context it points to is null.
   */
  public WeakReference<Context> mContextWeakReference;
  /**
   * Set to about 1000 divided by the refresh rate, e.g. 60 Hz gives 16 and 72 Hz gives 14; other
   * refresh rates leave the previous value in place.
   */
  public float frameDeltaSec;

  // Estimates the spring profile, which is done by finding the time at which
  // position and velocity are within the equilibrium range, assuming it is
  // within the alloted bounds.
  private static final float EPSILON = 0.0F;
  private static final String TAG = "SpringEstimateUtils";

  public SpringEstimator() {
  }

  private void setMaxDeltaTimeSec() {
    SybeNixLog.verbose(TAG, "setMaxDeltaTimeSec");
    if (null == mContextWeakReference) {
      SybeNixLog.verbose(TAG, "null == mContextWeakReference");
      return;
    }
    final Context context = mContextWeakReference.get();
    if (null == context) {
      SybeNixLog.verbose(TAG, "null == context");
      return;
    }
    switch (DeviceProps.getRefreshRate(context)) {
      case 30: {
        frameDeltaSec = 33.0F;
        break;
      }
      case 60:
        frameDeltaSec = 16.0F;
        break;
      case 72:
        frameDeltaSec = 14.0F;
        break;
      case 90:
        frameDeltaSec = 11.0F;
        break;
      case 120:
        frameDeltaSec = 8.0F;
        break;
      case 144:
        frameDeltaSec = 7.0F;
        break;
      default:
        break;
    }
    SybeNixLog.verbose(TAG, "DELTA_TIME_SEC=" + frameDeltaSec);
  }

  /**
   * 弹簧系数设置
   *
   * @param targetValue    目标位置
   * @param startValue     开始位置
   * @param initialVelocity  初始速度
   * @param stringConfig spring config
   * @param tolerance tolerance
   * @param restTolerance restTolerance
   */
  public final void solve(float targetValue, float startValue, int initialVelocity,
             SpringConfig stringConfig, float tolerance, float restTolerance) {
    setMaxDeltaTimeSec();
    double friction = stringConfig.position;
    double tension = stringConfig.velocity;
    // Damping is read from the config's position field and stiffness from its velocity field.
    // Stiffness is clamped to [1, 999] and damping to [1, 99], e.g. a value of 1500 becomes 999.
    // The lower bound of 1 keeps every root below zero, so every curve decays.
    this.stiffness = Math.min(Math.max(1.0F, (float)tension), 999.0F);
    this.damping = Math.min(Math.max(1.0F, (float)friction), 99.0F);
    this.solver = null;
    this.targetValue = targetValue;
    this.startValue = startValue;
    this.initialVelocity = initialVelocity;
    this.tolerance = Math.abs(tolerance);
    this.restTolerance = restTolerance;
    // Position is measured as displacement from the target, so each curve starts at s and settles
    // toward zero.
    float s = this.targetValue - this.startValue;
    float velocity = this.initialVelocity;
    SybeNixLog.verbose(TAG, "solve : s=" + s + " , velocity=" + velocity);
    // Despite its name, this local holds the discriminant damping² − 4·stiffness, which the
    // overdamped roots use.
    float stiffness = this.damping * this.damping - 4.0F * this.stiffness;
    // Zero selects the critically damped case and a positive result the overdamped case; a
    // negative result falls through to the underdamped default. For example, damping 20 is
    // critical with stiffness 100 and overdamped with stiffness 64.
    int compare = Float.compare(this.damping * this.damping, 4.0F * this.stiffness);
    SybeNixLog.verbose(TAG, "compare=" + compare);
    SpringCurve solution;
    switch (compare) {
      case 0: {// -b/2m , Critically damped
        float r = -this.damping / 2.0F;
        float c1 = s;
        // These constants give x(0) = s and x'(0) = v. For example, damping 20, s = 100 and v = 0
        // give r = −10, c1 = 100 and c2 = 1000.
        float c2 = velocity - r * s;
        CriticallyDampedSpring spring = new CriticallyDampedSpring(this);
        solution = spring;
        SybeNixLog.verbose(TAG, "Solution3 c1=" + c1 + " , c2=" + c2 + " , r=" + r);
        spring.c1 = c1;
        spring.c2 = c2;
        spring.rate = r;

        // This is the time at which x'' is zero, the velocity peak: with the numbers above, −(100
        // + 2000/−10)/1000 = 0.1. A negative, infinite or NaN result falls back to 0.
        float durationUpperBound = -(c1 + (c2 * 2 / r)) / c2;
        int i = 0;
        if (durationUpperBound < 0 || Float.isInfinite(durationUpperBound)
                || Float.isNaN(durationUpperBound)) {
          durationUpperBound = 0;
        } else {
          float curve = spring.positionAt(durationUpperBound);
          // Halves the start point while the curve is already inside the band, so that Newton's
          // method starts outside the crossing; with EPSILON at 0 each step is a plain halving.
          while (Math.abs(curve) < this.tolerance - EPSILON) {
            if (++i > 999) {
              break;
            }
            durationUpperBound = (durationUpperBound + EPSILON) / 2;
            curve = spring.positionAt(durationUpperBound);
          }

          // If the start point never leaves the band within 999 halvings, the small bound becomes
          // the duration and solve returns at once.
          if (i > 999) {
            spring.duration = durationUpperBound;
            solver = spring;
            SystemClock.elapsedRealtime();
            return;
          }
        }

        // newton's method
        float duration = durationUpperBound;
        float curve1 = spring.positionAt(duration);
        currentVelocity = spring.velocityAt(duration);
        SybeNixLog.verbose(TAG, "Solution1 curVelocity=" + currentVelocity);
        float xp = curve1;
        float xppp = currentVelocity;
        // Newton steps t ← t − x(t)/x'(t) run until |x(t)| is within tolerance. A step that lands
        // below zero or on a non-finite value stops the search with duration 0.
        for (i = 0; Math.abs(xp) > this.tolerance - EPSILON;
             xp = spring.positionAt(duration), xppp = spring.velocityAt(duration)) {
          if (++i > 999) {
            break;
          }
          duration -= xp / xppp;
          if (duration < 0 || Float.isNaN(duration) || Float.isInfinite(duration)) {
            duration = 0;
            break;
          }
        }

        // Running past 999 steps stores −1, which getDurationMillis turns into 500.
        if (i > 999) {
          spring.duration = -1.0F;
          break;
        }
        spring.duration = duration;
        break;
      }
      case 1: {// b^2 - 4mk . over damped
        // Both roots are negative, because the square root of the discriminant is less than
        // damping. For example, damping 20 and stiffness 64 give a discriminant of 144, r1 = −16
        // and r2 = −4.
        float r1 = (float) (((-(double) this.damping) - Math.sqrt(stiffness)) / 2);
        float r2 = (float) (((Math.sqrt(stiffness)) - this.damping) / 2);
        // Solves x(0) = s and x'(0) = v; with s = 100 and v = 0 this gives c2 = 1600/12 ≈ 133.3
        // and c1 ≈ −33.3.
        float c2 = (velocity - r1 * s) / (r2 - r1);
        float c1 = s - c2;
        DampedSpring spring = new DampedSpring(this, 0);
        solution = spring;
        SybeNixLog.verbose(TAG, "Solution2 c1=" + c1 + " , c2=" + c2 + " , r1=" + r1 + " , r2="
                + r2);
        spring.c1 = c1;
        spring.c2 = c2;
        spring.r1 = r1;
        spring.r2 = r2;
        SybeNixLog.verbose(TAG, "Solution2 doEstimateDuration");
        // This is the time at which the acceleration terms c1·r1²·e^(r1·t) and c2·r2²·e^(r2·t)
        // have equal size, so x'' can be zero there. With the numbers above, ln(8533/2133)/12 = ln
        // 4/12 ≈ 0.116.
        float durationUpperBound = ((float) Math.log(Math.abs(spring.c1 * spring.r1 * spring.r1))
                - (float) Math.log(Math.abs(-spring.c2 * spring.r2 * spring.r2)))
                / (spring.r2 - spring.r1);
        int i = 0;
        // The same fallback, halving, early return and Newton refinement as in the critical case,
        // applied to the two-exponential curve.
        if (durationUpperBound < 0 || Float.isInfinite(durationUpperBound)
                || Float.isNaN(durationUpperBound)) {
          durationUpperBound = 0;
        } else {
          float curve = spring.positionAt(durationUpperBound);
          while (Math.abs(curve) < this.tolerance - EPSILON) {
            if (++i > 999) {
              break;
            }
            durationUpperBound = (durationUpperBound + EPSILON) / 2;
            curve = spring.positionAt(durationUpperBound);
          }

          if(i > 999) {
            spring.duration = durationUpperBound;
            solver = spring;
            SystemClock.elapsedRealtime();
            return;
          }
        }

        // newton's method
        float duration = durationUpperBound;
        float curve1 = spring.positionAt(duration);
        currentVelocity = spring.velocityAt(duration);
        SybeNixLog.verbose(TAG, "Solution2 curVelocity=" + currentVelocity);
        float xp = curve1;
        float xppp = currentVelocity;
        for (i = 0; Math.abs(xp) > this.tolerance - EPSILON;
             xp = spring.positionAt(duration), xppp = spring.velocityAt(duration)) {
          if (++i > 999) {
            break;
          }
          duration -= xp / xppp;
          if (duration < 0 || Float.isNaN(duration) || Float.isInfinite(duration)) {
            duration = 0;
            break;
          }
        }

        if (i > 999) {
          spring.duration = -1.0F;
          break;
        }
        spring.duration = duration;
        break;
      }
      default: {// b^2 - 4mk < 0 under damped
        // r2 = sqrt(4·stiffness − damping²)/2 and r1 = −damping/2; c1 = s and c2 = (v − r1·s)/r2
        // match the start position and velocity.
        float r2 = (float) (Math.sqrt((double) (4.0F * this.stiffness) - this.damping * this.damping) / 2);
        float r1 = -this.damping / 2;
        float c2 = (velocity - r1 * s) / r2;
        float c1 = s;
        DampedSpring spring = new DampedSpring(this, 1);
        solution = spring;
        spring.c1 = c1;
        spring.c2 = c2;
        spring.r2 = r2;
        spring.r1 = r1;
        SybeNixLog.verbose(TAG, "Solution3 doEstimateDuration");
        float zeta =
                (float) Math.sqrt((this.damping * this.damping) / (4.0F * this.stiffness));
        float omega0 = (float) Math.sqrt(this.stiffness / 1.0F);
        float omegadamped =
                (float) Math.sqrt(1.0F - zeta * zeta) * omega0;
        // Half an oscillation cycle: the spacing between successive zero crossings, and between
        // successive peaks.
        float period = 3.1415927F / omegadamped;
        // Phase of c1·cos + c2·sin written as a single cosine. It is NaN when c2/c1 is 0/0, e.g.
        // when s and v are both 0, and that case returns duration 0 at once.
        float delta = (float) Math.atan(c2 / c1);
        float ts;
        if (!Float.isNaN(delta)) {
          // First time at which the oscillating factor is zero, i.e. the position crosses the
          // target. π/2 + delta lies in (0, π), so the remainder keeps this time within the first
          // half cycle.
          ts = ((float) Math.acos(0.0) + delta) % 3.1415927F / r2;
        } else {
          spring.duration = 0;
          solver = spring;
          SystemClock.elapsedRealtime();
          return;
        }
        float curVelocity = spring.velocityAt(ts);
        currentVelocity = curVelocity;
        SybeNixLog.verbose(TAG, "Solution3 curVelocity=" + currentVelocity);
        // First time at which the velocity is zero, i.e. a peak of the position. It uses the same
        // phase, shifted by atan(omegadamped/(zeta·omega0)).
        float crossUpper = ((float) Math.atan(omegadamped / (zeta * omega0)) + (float) Math
                .acos(0.0) + delta) % 3.1415927F / omegadamped;
        float cross = 0.0F;

        int i = 0;
        // Steps from one zero crossing to the next until the speed at a crossing is within
        // restTolerance or 999 steps have passed. The peak time and the running offset cross move
        // forward by the same half period.
        while (!(Math.abs(curVelocity) <= this.restTolerance)) {
          if (i++ >= 999) {
            break;
          }
          ts += period;
          curVelocity = spring.velocityAt(ts);
          cross += period;
          crossUpper += period;
        }

        // Running out of steps gives −1. Otherwise, a peak at or before the final crossing means
        // searching the half period after that peak. A peak after the crossing means searching the
        // half period that ends at the peak, clamped at 0.
        if (i >= 999) {
          spring.duration = -1.0F;
          break;
        } else if ((cross <= crossUpper && crossUpper < ts) || cross == ts) {
          // findRoot returns where the curve first reaches the tolerance band in that interval. It
          // returns t0 when no sampled crossing is found, and −1 when Newton's method does not
          // converge.
          spring.duration = spring.findRoot(crossUpper, crossUpper + period);
          SybeNixLog.verbose(TAG, "res=" + spring.duration);
        } else if (cross < ts && ts < crossUpper) {
          spring.duration = spring.findRoot(Math.max(0.0F, crossUpper - period), crossUpper);
        } else {
          spring.duration = -1.0F;
        }
        break;
      }
    }

    // Publishes the curve; its duration may be −1.
    solver = solution;
    SystemClock.elapsedRealtime();
  }

  /**
   * Multiplies the stored duration by 1000, e.g. 0.25 becomes 250, and maps −1 to a fixed 500.
   */
  public final float getDurationMillis() {
    float duration = solver.getDuration();
    return Float.compare(duration, -1.0F) == 0 ? 500 : duration * 1000;
  }
}
