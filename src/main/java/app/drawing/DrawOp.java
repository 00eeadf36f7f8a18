package app.drawing;

import android.graphics.Canvas;
import android.graphics.Matrix;

import shadow.paint.ShadowRenderer;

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

    public abstract void draw(Matrix curMatrix, ShadowRenderer shadowRenderer,
                              int shadowColor, Canvas canvas);

}
