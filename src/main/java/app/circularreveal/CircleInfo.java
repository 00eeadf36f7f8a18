package app.circularreveal;

/** A reveal circle: its centre and radius. */
public final class CircleInfo {
    public float centerX;
    public float centerY;
    public float radius;

    public CircleInfo() {
    }

    /**
     * Copies the three values, so later changes to other do not show here.
     */
    public CircleInfo(CircleInfo other) {
        this.centerX = other.centerX;
        this.centerY = other.centerY;
        this.radius = other.radius;
    }
}
