package fabhelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.torviria.widget.button.fab.VFabButton;
import com.torviria.widget.button.fab.VFabShadowView;

import app.ui.shared.ViewDelegate;

/**
 * The blurred look of a floating action button, made when the system offers blur: the ambient
 * light around it (drawn by its shadow view), the border highlight ring and the inner border, and
 * the vibrancy shader of its fill.
 */
public class AbsFabButtonHelper {
    public Context context;
    public int borderColor;
    public int innerColor;
    public View blurTarget;
    public ViewDelegate vibrancyShader;
    public boolean vibrancyEnabled;
    /** Changes are applied without the ambient light's animation. */
    public boolean skipAnimation;
    public boolean ambientShown;
    public boolean borderShown = true;
    public boolean innerBorderShown = true;
    private View borderView;
    private View innerBorderView;

    public boolean isBlurEnabled() {
        return vibrancyEnabled;
    }

    /** The ambient light: a shadow of the colour, blurred by limit, offset by dx/dy, around a size-wide circle. */
    public void serAmbientLight(VFabButton button, float limit, int color, int size, float dy, float dx) {
        VFabShadowView shadow = button.shadowView;
        if (shadow == null) {
            return;
        }
        shadow.shadowColor = color;
        // The casts drop the fraction toward zero: dx 2.7 gives 2, and -2.7 gives -2.
        shadow.shadowDx = (int) dx;
        shadow.shadowDy = (int) dy;
        // The shadow circle's radius is half the size: 56 gives 28.
        shadow.radius = size / 2.0f;
        serAmbientBlurRadius(button, limit);
        // This uses the stored show state, so setting the light does not by itself turn it on.
        shadow.setEnableFabShadow(ambientShown);
    }

    public void serAmbientBlurRadius(VFabButton button, float limit) {
        VFabShadowView shadow = button.shadowView;
        // There is nothing to redraw until a positive radius has been set.
        if (shadow != null && shadow.radius > 0) {
            shadow.invalidate();
        }
    }

    public void setAmbientLightShow(VFabButton button, boolean show) {
        // Kept so that a later serAmbientLight keeps this choice.
        ambientShown = show;
        if (button.shadowView != null) {
            button.shadowView.setEnableFabShadow(show);
        }
    }

    /** The border highlight: a one-pixel ring of the border colour on the view. */
    public void serBorders(View view) {
        borderView = view;
        // The ring takes borderColor as it is now; a later colour change needs another serBorders
        // call.
        view.setBackground(ring(view, borderColor));
        view.setVisibility(borderShown ? View.VISIBLE : View.GONE);
    }

    /** The inner border: a ring of the inner colour on the view's foreground. */
    public void serInnerBorder(View view) {
        innerBorderView = view;
        // A null foreground removes the ring entirely while hidden.
        view.setForeground(innerBorderShown ? ring(view, innerColor) : null);
    }

    public void setBorderHLShow(boolean show) {
        borderShown = show;
        if (borderView != null) {
            borderView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setInnerBorderShow(boolean show) {
        innerBorderShown = show;
        if (innerBorderView != null) {
            // Rebuilds the foreground from innerBorderShown.
            serInnerBorder(innerBorderView);
        }
    }

    private static GradientDrawable ring(View view, int color) {
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        // A transparent fill with a one-pixel stroke, so only the ring is drawn.
        ring.setColor(Color.TRANSPARENT);
        ring.setStroke(1, color);
        return ring;
    }
}
