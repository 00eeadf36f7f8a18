/*
 * Integer Property named circularRevealScrimColor that links an animator to a
 * CircularRevealWidget's scrim color; set unboxes the value, so passing null throws a
 * NullPointerException.
 */
package app.circularreveal;

import android.util.Property;

public final class CircularRevealScrimColorProperty extends Property {

    public static final CircularRevealScrimColorProperty SCRIM_COLOR =
            new CircularRevealScrimColorProperty(Integer.class, "circularRevealScrimColor");

    public CircularRevealScrimColorProperty(Class type, String name) {
        super(type, name);
    }

    @Override
    public final Object get(Object view) {
        // The widget returns an int, which is boxed to Integer here.
        return ((CircularRevealWidget) view).getCircularRevealScrimColor();
    }

    @Override
    public final void set(Object view, Object value) {
        ((CircularRevealWidget) view).setCircularRevealScrimColor((Integer) value);
    }

}
