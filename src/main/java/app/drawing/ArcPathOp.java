package app.drawing;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Appends an arc whose bounds are given in the local space of the current matrix.
 */
public final class ArcPathOp extends PathOp {

    // STATIC FINAL VARIABLES ---------------------------------------------------------------------------------------

    public static final RectF tempRect = new RectF();

    // FINAL INSTANCE VARIABLES -------------------------------------------------------------------------------------

    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    // INSTANCE VARIABLES -------------------------------------------------------------------------------------------

    public float startAngle;
    public float sweepAngle;

    // CONSTRUCTORS -------------------------------------------------------------------------------------------------

    /**
     * @param left Arc rectangle left.
     * @param top Arc rectangle top.
     * @param right Arc rectangle right.
     * @param bottom Arc rectangle bottom.
     */
    public ArcPathOp(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    // PUBLIC METHODS -----------------------------------------------------------------------------------------------

    @Override public void transform(Matrix curMatrix, Path path) {
        // The path is taken back into local space, the arc is added with local bounds, then the
        // path is mapped forward again, so only the new arc is given in local coordinates. If
        // curMatrix is not invertible, invert fails and matrix keeps its old value.
        curMatrix.invert(matrix);
        path.transform(matrix);
        tempRect.set(left, top, right, bottom);
        // false keeps the current contour open, so a line joins the last point to the arc start.
        path.arcTo(tempRect, startAngle, sweepAngle, false);
        path.transform(curMatrix);
    }

}
