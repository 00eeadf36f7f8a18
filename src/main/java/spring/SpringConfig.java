/*
 * Pairs two doubles: the no-argument form (kind 1) serves as a position/velocity holder, and the
 * two-argument form (kind 0) stores tension in velocity and friction in position.
 */
package spring;

public final class SpringConfig {
    public double velocity;
    public double position;
    public final int kind;

    /**
     * Shared mutable default that every new ReboundSpring starts with.
     */
    public static final SpringConfig DEFAULT = new SpringConfig(176, 26);

    public SpringConfig() {
        this.kind = 1;
    }

    public SpringConfig(double tension, double friction) {
        this.kind = 0;
        this.velocity = tension;
        this.position = friction;
    }

    @Override
    public String toString() {
        switch(this.kind) {
            case 0:
                return "tension,friction=[" + this.velocity + "," + this.position + "]stiffness,damping=[0.0,0.0]";
            case 1:
            default:
                return super.toString();
        }
    }
}
