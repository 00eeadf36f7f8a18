package blurconfig;

/**
 * Parameters of a gradient blur, accepted by the blur linear layout.
 */
public final class GradientBlurParams {
}
