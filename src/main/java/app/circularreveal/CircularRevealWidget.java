package app.circularreveal;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * The contract that the reveal properties and the evaluator read and write through.
 */
public interface CircularRevealWidget {

    void destroyCircularRevealCache();

    void buildCircularRevealCache();

    void draw(Canvas canvas);

    /** Draws the widget's own content, under the reveal clip. */
    void drawContent(Canvas canvas);

    /** Whether the widget's own content is opaque. */
    boolean isContentOpaque();

    boolean isOpaque();

    CircleInfo getRevealInfo();

    void setRevealInfo(CircleInfo revealInfo);

    void setCircularRevealScrimColor(int color);

    int getCircularRevealScrimColor();

    void setCircularRevealOverlayDrawable(Drawable drawable);

}
