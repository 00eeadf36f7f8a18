/*
 * Keeps one shared AnotherDayManager, created as the class loads.
 */
package anotherday;

public abstract class AnotherDayManagerHolder {
    public static final AnotherDayManager INSTANCE = new AnotherDayManager();
}
