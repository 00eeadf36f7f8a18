/*
 * Gives the position and velocity of a spring displacement that decays toward zero, in one of two
 * forms chosen by solutionType: a sum of two real exponentials, or an exponentially decaying
 * sinusoid. SpringEstimator.solve fills in the constants and the duration before the curve is
 * used.
 */
package app.spring;

public final class DampedSpring extends SpringCurve {
  /**
   * 0 selects the real-root form; any other value selects the oscillating form, where r1 is the
   * decay rate and r2 the angular frequency.
   */
  public final int solutionType;
  public float c1;
  public float c2;
  public float r1;
  public float r2;

  public DampedSpring(SpringEstimator stc, int solutionType) {
    super(stc);
    this.solutionType = solutionType;
  }

  @Override
  public final float getDuration() {
    switch (solutionType) {
      case 0:
      case 1:
        return duration;
    }
    return duration;
  }

  @Override
  public final float positionAt(float t) {
    switch (solutionType) {
      case 0:// RealRoots - case r > 0
        return c1 * (float) Math.pow(Math.E, r1 * t) + c2 * (float) Math.pow(Math.E, r2 * t);
      default:// ComplexRoots : e^(rt)[v1cos(wt)+v2sin(wt)]
        return (float) Math.pow(Math.E, r1 * t) * (c1 * (float) Math.cos(r2 * t) + c2 * (float) Math.sin(r2 * t));
    }
  }

  @Override
  public final float velocityAt(float t) {
    switch (solutionType) {
      case 0:
        return c1 * r1 * (float) Math.pow(Math.E, r1 * t) + c2 * r2 * (float) Math.pow(Math.E, r2 * t);
      default:
        // Decay factor's derivative times the sinusoid, plus the decay factor times the sinusoid's
        // derivative.
        return r1 * (float) Math.pow(Math.E, r1 * t) * (c1 * (float) Math.cos(r2 * t) + c2 * (float) Math.sin(
            r2 * t)) + (float) Math.pow(Math.E, r1 * t) * (c1 * (-r2 * (float) Math.sin(r2 * t)) + c2 * r2 * (float) Math
            .cos(r2 * t));
    }
  }
}
