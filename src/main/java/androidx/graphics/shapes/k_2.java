package androidx.graphics.shapes;

import java.util.ArrayList;

/**
 * A holder told apart by kind; kind 4 is the registry of image header parsers (r), kind 2 a
 * constraint layout's auto layout (r its constraints).
 */
public final class k_2 implements autolayout.AutoLayout {
    public final int kind;
    /**
     * The raw list starts empty and takes any object, whatever the kind.
     */
    public final ArrayList r = new ArrayList();

    public k_2(int kind) {
        this.kind = kind;
    }
}
