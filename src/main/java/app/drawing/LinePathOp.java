/*
 * Extends a path whose points are stored after curMatrix is applied: the path is mapped back by
 * the inverse, extended locally, then mapped forward again.
 */
package app.drawing;

import android.graphics.Matrix;
import android.graphics.Path;

public final class LinePathOp extends PathOp {

    // INSTANCE VARIABLES -------------------------------------------------------------------------------------------

    public float x;
    public float y;

    // PUBLIC METHODS -----------------------------------------------------------------------------------------------

    @Override public void transform(Matrix curMatrix, Path path) {
        curMatrix.invert(matrix);
        path.transform(matrix);
        // So x and y are in the space before curMatrix is applied.
        path.lineTo(x, y);
        path.transform(curMatrix);
    }

}
