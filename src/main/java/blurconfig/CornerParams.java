package blurconfig;

/**
 * Corner radii of a blurred area, in px.
 */
public final class CornerParams {
    public float topLeft;
    public float topRight;
    public float bottomLeft;
    public float bottomRight;

    /**
     * Every corner starts at 0, which is square.
     */
    public CornerParams() {
    }

    /**
     * Gives all four corners one radius; for example, 12 px on each.
     */
    public CornerParams(float radius) {
        this.topLeft = radius;
        this.topRight = radius;
        this.bottomLeft = radius;
        this.bottomRight = radius;
    }
}
