/*
 * Property named circularReveal that reads and writes a CircularRevealWidget's CircleInfo, so an
 * animator can drive the reveal; get and set cast the target to CircularRevealWidget.
 */
package app.circularreveal;

import android.util.Property;

public final class CircularRevealProperty extends Property {

    public static final CircularRevealProperty CIRCULAR_REVEAL = new CircularRevealProperty(CircleInfo.class, "circularReveal");

    public CircularRevealProperty(Class type, String name) {
        super(type, name);
    }

    @Override
    public final Object get(Object view) {
        return ((CircularRevealWidget) view).getRevealInfo();
    }

    @Override
    public final void set(Object view, Object value) {
        ((CircularRevealWidget) view).setRevealInfo((CircleInfo) value);
    }

}
