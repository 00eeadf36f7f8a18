package fastscroll;

import android.util.IntProperty;
import android.view.View;

/**
 * Animates one View edge: type 0 is top, 1 right, 2 bottom and any other value left.
 */
public final class ViewIntProperty extends IntProperty {
    public final int type;

    @Override // android.util.Property
    public final Object get(Object obj) {
        switch (this.type) {
            case 0:
                return Integer.valueOf(((View) obj).getTop());
            case 1:
                return Integer.valueOf(((View) obj).getRight());
            case 2:
                return Integer.valueOf(((View) obj).getBottom());
            default:
                return Integer.valueOf(((View) obj).getLeft());
        }
    }

    @Override // android.util.IntProperty
    public final void setValue(Object obj, int value) {
        // Setting the edge moves it without requesting layout, so the next layout pass can undo
        // it.
        switch (this.type) {
            case 0:
                ((View) obj).setTop(value);
                return;
            case 1:
                ((View) obj).setRight(value);
                return;
            case 2:
                ((View) obj).setBottom(value);
                return;
            default:
                ((View) obj).setLeft(value);
                return;
        }
    }

    public ViewIntProperty(String str, int type) {
        super(str);
        this.type = type;
    }
}
