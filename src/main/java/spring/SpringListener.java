/*
 * Callback that ReboundSpring.advance invokes on listeners after each integrating call.
 */
package spring;

public abstract class SpringListener {
    public abstract void onSpringUpdate(ReboundSpring spring);
}
