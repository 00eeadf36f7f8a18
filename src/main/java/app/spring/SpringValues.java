/*
 * Mutable holder for one animation's start, end, velocity, duration and elapsed time.
 */
package app.spring;

public final class SpringValues {

    public float startValue;

    public float endValue;

    public float velocity;

    public float duration;

    public float elapsedTime;
}
