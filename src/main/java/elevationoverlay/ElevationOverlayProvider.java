/*
 * Works out a surface color tinted by elevation from Material theme attributes, which are read
 * once in the constructor. compositeOverlay layers the overlay color over an opaque copy of the
 * background, using an alpha that grows with the logarithm of elevation in dp, adds a faint accent
 * when one is set, and then restores the original alpha. overlayIfSurface applies this only when
 * overlays are enabled and the color is the theme surface color.
 */
package elevationoverlay;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.R;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public final class ElevationOverlayProvider {
  public final int overlayColor;
  public final int accentColor;
  public final boolean enabled;
  public final int surfaceColor;
  public final float density;
  public static final int ELEVATION_OVERLAY_SCALE;

  public ElevationOverlayProvider(Context context) {
    // Missing attributes fall back to false or 0. An accent of 0 later turns the accent step off.
    this.enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
    this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
    this.accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
    this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
    this.density = context.getResources().getDisplayMetrics().density;
  }

  public final int compositeOverlay(float elevation, int backgroundColor) {
    float overlayAlphaFraction = 0.0F;
    if (!(this.density <= 0.0F) && !(elevation <= 0.0F)) {
      // Elevation divided by display density gives dp. For density 2 and elevation 8: ln(1 + 4) ≈
      // 1.609, 4.5 × 1.609 + 2 ≈ 9.24, so the overlay alpha is about 0.092. Zero or negative
      // elevation or density leaves the alpha at 0.
      float overlayTransparencyDp = 4.5F * (float) Math.log1p(elevation / this.density) + 2.0F;
      overlayAlphaFraction = overlayTransparencyDp / 100.0F;
      overlayAlphaFraction = Math.min(overlayAlphaFraction, 1.0F);
    }

    // The background's alpha is saved and the color made opaque, so layering works on full color.
    // The saved alpha goes back onto the result in the return.
    int backgroundColorAlpha = Color.alpha(backgroundColor);
    backgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
    int compositeColor =
        MaterialColors.layer(backgroundColor, this.overlayColor, overlayAlphaFraction);
    // The accent is added only when some overlay was applied. It is composited at alpha
    // ELEVATION_OVERLAY_SCALE on the 0 to 255 scale.
    if (overlayAlphaFraction > 0.0F && this.accentColor != 0) {
      compositeColor =
          ColorUtils.compositeColors(
              ColorUtils.setAlphaComponent(this.accentColor, ELEVATION_OVERLAY_SCALE), compositeColor);
    }

    return ColorUtils.setAlphaComponent(compositeColor, backgroundColorAlpha);
  }

  static {
    // Math.round yields 5, a very faint alpha for the accent layer.
    ELEVATION_OVERLAY_SCALE = (int) Math.round(5.1000000000000005D);
  }

  public final int overlayIfSurface(float elevation, int color) {
    // The match ignores the input's alpha, so a translucent surface color still matches.
    return enabled && ColorUtils.setAlphaComponent(color, 255) == surfaceColor
        ? compositeOverlay(elevation, color)
        : color;
  }
}
