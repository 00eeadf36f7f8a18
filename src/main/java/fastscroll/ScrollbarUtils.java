/*
 * Shared helpers for the fast scroller: dp-to-pixel conversion, an instance check by class name,
 * and a builder for the thumb drawable sized and inset by device and layout direction.
 */
package fastscroll;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Display;
import android.view.View;

import com.torviria.core.utils.Logger;
import androidx.core.math.MathUtils;
import app.font.DeviceUtils2;

public abstract class ScrollbarUtils {
    public static final PopupTextViewInitializer POPUP_COLOR_HELPER = new PopupTextViewInitializer();

    public static int dpToPx(int dp, Context context) {
        // Adding 0.5 before truncating rounds to nearest: 2dp at density 2.75 is 5.5, plus 0.5
        // gives 6.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Returns false for a null view or when the class cannot be loaded, so callers need no
     * compile-time dependency on that class.
     */
    public static boolean isInstanceOfClass(View view, String className) {
        try {
            return Class.forName(className).isInstance(view);
        } catch (ClassNotFoundException unused) {
            return false;
        }
    }

    public static LayerDrawable createThumbDrawable(Context context, int layoutDirection, int color) {
        boolean narrowThumb = DeviceUtils2.isOsAtLeast(context, 5.0f);
        // The thumb is 2dp wide on OS 5.0 or later or on vendor ROMs, and 4dp otherwise.
        int dpToPx = (narrowThumb || DeviceUtils2.isVendorRom(context)) ? dpToPx(2, context) : dpToPx(4, context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A height of -1 gives no intrinsic height, so the thumb fills its bounds vertically;
        // shape 0 is a rectangle, rounded by the corner radius set next.
        gradientDrawable.setSize(dpToPx, -1);
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(dpToPx(10, context));
        gradientDrawable.setColor(color);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable});
        if (narrowThumb) {
            // Layout direction 1 is RTL; the inset goes on the start side there and on the end
            // side otherwise.
            if (layoutDirection == 1) {
                layerDrawable.setLayerInsetStart(0, dpToPx(4, context));
            } else {
                layerDrawable.setLayerInsetEnd(0, dpToPx(4, context));
            }
        }
        // Written after the narrow-thumb inset on the same layer side, so on vendor ROMs this
        // value replaces it.
        if (DeviceUtils2.isVendorRom(context)) {
            int dpToPx2;
            if (DeviceUtils2.isRom16(context)) {
                dpToPx2 = dpToPx(4, context);
            } else {
                Display display = null;
                // Context.getDisplay exists from API 30 and throws when the context has no
                // display; that case is logged and treated as no display.
                if (Build.VERSION.SDK_INT >= 30) {
                    try {
                        display = context.getDisplay();
                    } catch (Exception e) {
                        Logger.debug("mContext.getDisplay() == null, pkgName = " + context.getPackageName());
                    }
                }
                // Flip devices get a wider inset on display 1
                if (display != null && DeviceUtils2.isDeviceType("flip") && display.getDisplayId() == 1) {
                    dpToPx2 = dpToPx(3, context);
                } else {
                    dpToPx2 = dpToPx(2, context);
                }
            }
            if (layoutDirection == 1) {
                layerDrawable.setLayerInsetStart(0, dpToPx2);
            } else {
                layerDrawable.setLayerInsetEnd(0, dpToPx2);
            }
        }
        return layerDrawable;
    }
}
