package app.drawing;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A drawing operation applied to a Canvas.
 */
public abstract class DrawOp {

    // STATIC FINAL VARIABLES ---------------------------------------------------------------------------------------

    public static final Matrix identityMatrix = new Matrix();

    // INSTANCE GLOBAL VARIABLES ------------------------------------------------------------------------------------

    public final Matrix matrix = new Matrix();

    // CONSTRUCTORS -------------------------------------------------------------------------------------------------

    public DrawOp() {
    }

    // ABSTRACT METHODS ---------------------------------------------------------------------------------------------

    public abstract void draw(Matrix curMatrix, b6.a_2 shadowRenderer,
                              int shadowColor, Canvas canvas);

}
