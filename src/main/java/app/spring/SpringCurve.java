package app.spring;

import app.sybenix.SybeNixLog;

public abstract class SpringCurve {
  // Number of sample intervals. Responsible for resolution.
  static final int NUM_INTERVALS = 16;

  // Position values that are sampled at the start of each tick.
  public final float[] samples;

  // 动画的持续时间
  public float duration;

  public final SpringEstimator config;

  public SpringCurve(SpringEstimator stc) {
    duration = 0;
    samples = new float[NUM_INTERVALS + 1];
    config = stc;
  }

  public abstract float getDuration();

  /**
   * Returns the position of the spring at the specified time.
   *
   * @param time The time at which the spring position should be evaluated at.
   * @return The position of the spring at the specified time.
   */
  public abstract float positionAt(float time);

  /**
   * Returns the velocity of the spring at the specified time.
   *
   * @param time The time at which the spring velocity should be evaluated at.
   * @return The velocity of the spring at the specified time.
   */
  public abstract float velocityAt(float time);

  /**
   * Uses sampling and interpolation to find the primal root (the time at which the spring crosses the
   * threshold position) in a root-bracketing interval, then refines it with Newton's method. The
   * primal root will be the first root encountered in traversing the interval from t0 to t1.
   */
  public final float findRoot(float t0, float t1) {
    // The span is divided by NUM_INTERVALS, so the samples cover t0 to t1.
    float delta = (t1 - t0) / NUM_INTERVALS;

    float lowerThreshold = config.tolerance;
    boolean hasRoot = false;
    for (int i = 0; i <= NUM_INTERVALS; ++i) {
      samples[i] = positionAt((i * delta) + t0);
    }

    for (int i = 1; i <= NUM_INTERVALS; ++i) {
      // A sign change of (sample - threshold) between neighbours brackets a crossing of
      // +tolerance.
      if ((samples[i - 1] - lowerThreshold) * (samples[i] - lowerThreshold) < 0) {
        hasRoot = true;
        break;
      } else if ((samples[i - 1] + lowerThreshold) * (samples[i] + lowerThreshold) < 0) {
        // A crossing of -tolerance is handled by flipping the threshold sign, so later
        // interpolation targets the negative level.
        lowerThreshold = -lowerThreshold;
        hasRoot = true;
        break;
      }
    }

    // With no crossing in the sampled span, t0 itself is returned.
    if (!hasRoot) {
      return t0;
    }

    float x0 = interpolateRoot(lowerThreshold, t0, t1);
    float _t0 = t0;
    float _t1 = t1;
    float _x0 = x0;

    // While the estimate already lies inside the tolerance band, the interval is narrowed to end
    // at it and resampled, looking for an earlier crossing; it stops once the span is below
    // 0.0625.
    while (Math.abs(positionAt(_x0)) < config.tolerance &&
        _t1 - _x0 >= 0.0625F) {
      _t0 = t0;
      _t1 = _x0;

      delta = (_t1 - _t0) / NUM_INTERVALS;

      for (int i = 0; i <= NUM_INTERVALS; ++i) {
        samples[i] = positionAt((i * delta) + _t0);
      }

      _x0 = interpolateRoot(lowerThreshold, _t0, _t1);
    }

    // newton's method
    float x = _x0;
    float xp = positionAt(x);
    float xpp = velocityAt(x);
    int i = 0;
    // Newton iteration on position; it divides by velocity, so a zero velocity yields an infinite
    // or NaN step.
    while (!(Math.abs(xp) <= config.tolerance)) {
      if (i++ >= 999) {
        break;
      }
      x = x - (xp / xpp);
      xp = positionAt(x);
      xpp = velocityAt(x);
    }

    // After 1000 failed steps i reaches 1000 and -1 is returned as the failure marker.
    return i <= 999 ? x : -1;
  }

  // Performs a linear interpolation on the discrete root samples to
  // determine the time at which the spring would have crossed the threshold.
  public final float interpolateRoot(float upperThreshold, float t0, float t1) {
    // Must use the same delta as the sampling in findRoot so sample indices map back to the same
    // times.
    float delta = (t1 - t0) / NUM_INTERVALS;
    SybeNixLog.verbose("SpringEstimateUtils", "delta=" + delta);
    // The mid-interval velocity sign decides whether to look for the first sample at or above the
    // threshold, or at or below it.
    boolean isPos = velocityAt((t1 + t0) / 2) > 0;
    for (int i = 1; i <= NUM_INTERVALS; ++i) {
      float x1 = samples[i];
      float x0 = samples[i - 1];
      float diff = x1 - x0;
      if (isPos && !(x1 < upperThreshold)) {
        // Linear interpolation inside interval i-1; for example x0=0.2, x1=0.6, threshold 0.3
        // gives index 1.25 when i is 2.
        return (diff != 0 ? (i - 1) + (upperThreshold - x0) / diff : (i - 1)) * delta + t0;
      } else if (!isPos && x1 <= upperThreshold) {
        return (diff != 0 ? i - (x1 - upperThreshold) / diff : (i - 1)) * delta + t0;
      }
    }

    // If no sample reaches the threshold, the interval end is returned.
    return t1;
  }
}
