package app.drawing;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * Base for one path segment; each subclass appends itself to a shared Path, and the matrix field
 * is scratch space reused on every call.
 */
public abstract class PathOp {

    // INSTANCE GLOBAL VARIABLES ------------------------------------------------------------------------------------

    public final Matrix matrix = new Matrix();

    // ABSTRACT METHODS ---------------------------------------------------------------------------------------------

    /**
     * Adds this operation to the path, in the coordinate space given by curMatrix.
     */
    public abstract void transform(Matrix curMatrix, Path path);

}
