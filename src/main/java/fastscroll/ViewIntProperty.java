/*
 * Exposes one View edge as an int property chosen by type: 0 top, 1 right, 2 bottom and any other
 * value left, so animations can move that edge. get boxes the current coordinate and setValue
 * writes it straight to the view, where a later layout pass may overwrite it.
 */
package fastscroll;

import android.util.IntProperty;
import android.view.View;

public final class ViewIntProperty extends IntProperty {
    public final int type;

    @Override // android.util.Property
    public final Object get(Object view) {
        switch (this.type) {
            case 0:
                return Integer.valueOf(((View) view).getTop());
            case 1:
                return Integer.valueOf(((View) view).getRight());
            case 2:
                return Integer.valueOf(((View) view).getBottom());
            default:
                return Integer.valueOf(((View) view).getLeft());
        }
    }

    @Override // android.util.IntProperty
    public final void setValue(Object view, int value) {
        switch (this.type) {
            case 0:
                ((View) view).setTop(value);
                return;
            case 1:
                ((View) view).setRight(value);
                return;
            case 2:
                ((View) view).setBottom(value);
                return;
            default:
                ((View) view).setLeft(value);
                return;
        }
    }

    public ViewIntProperty(String name, int type) {
        super(name);
        this.type = type;
    }
}
