/*
 * Gives the critically damped displacement x(t) = (c1 + c2·t)·e^(rate·t) and its derivative;
 * SpringEstimator.solve sets c1, c2, rate and duration before the curve is read.
 */
package app.spring;

public final class CriticallyDampedSpring extends SpringCurve {
  public float c1;
  public float c2;
  public float rate;

  public CriticallyDampedSpring(SpringEstimator stc) {
    super(stc);
  }

  @Override
  public final float getDuration() {
    return duration;
  }

  @Override
  public final float positionAt(float t) {
    return (float) ((c1 + c2 * t) * Math.pow(Math.E, rate * t));
  }

  @Override
  public final float velocityAt(float t) {
    // Product-rule derivative of positionAt.
    return rate * (c1 + t * c2) * (float) Math.pow(Math.E, rate * t) +
        c2 * (float) Math.pow(Math.E, rate * t);
  }
}
