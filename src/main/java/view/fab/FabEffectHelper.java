/*
 * Builds and controls three light effects for a fab button: an outer border highlight, an inner
 * border highlight and an ambient glow. The add methods create each ViewEffect; the visibility and
 * update methods do nothing until the matching effect exists. The flags ambientShown and
 * skipAnimation are read when the ambient effect is built, so setting them first shapes the new
 * effect. Blur support is worked out once and kept.
 */
package view.fab;

import android.graphics.BlurMaskFilter;
import android.view.View;

import com.torviria.core.utils.VThemeIconUtils;
import app.ui.shared.ViewDelegate;
import app.view.ViewUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.Logger;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.fab.VFabButton;
import com.vivo.systemlighteffect.sdk.ViewEffect;

public final class FabEffectHelper
{
	public int borderWidth;
	public boolean vibrancyEnabled;
	public int innerColor;
	public ViewDelegate callback;
	public ViewEffect borderHlEffect;
	public boolean skipAnimation;
	public boolean ambientShown;
	public ViewEffect innerBorderEffect;
	public ViewEffect ambientEffect;
	public ContextBridge bridgeContext;
	/**
	 * Null means not yet computed; isBlurMaterialSupported fills it on first use.
	 */
	public Boolean blurMaterialSupported;

	public final void addBorderHLEffect(View button){
		this.borderHlEffect = ViewEffect.builder(button)
		.addBorderHL()
		.useBorderHLMeshNode()
		.setBorderHLShapeType(1, 2, 2, 0)
		.setBorderHLOpenClipPath(true)
		.enableBorderLightVibrancy(this.vibrancyEnabled, 3);
	}

	public final void addInnerBorderHLEffect(View button){
		// The inner glow blur radius is 22 dp, converted to pixels through the bridge context.
		BlurMaskFilter blur = new BlurMaskFilter(ViewUtils.dpToPxWithContext(this.bridgeContext, 22.0f), BlurMaskFilter.Blur.NORMAL);

		this.innerBorderEffect = ViewEffect.builder(button)
		.addBorderHL()
		.useBorderHLMeshNode()
		.setBorderHLShapeType(1, 0, 1, 0)
		.setBorderHLInnerAlpha(240)
		.setBorderHLInnerBlurMaskFilter(blur)
		.setBorderHLInnerColor(innerColor)
		.setBorderHLOpenClipPath(true)
		.enableBorderLightVibrancy(this.vibrancyEnabled, 3);
	}

	public final void addAmbientEffect(VFabButton button, float blurRadius, int color, int fabSize, float yOffset, float xOffset) {
		float size = fabSize;
		int unused = VFabButton.DEFAULT_STATE;
		ambientEffect = ViewEffect.builder(button)
		.setEffectDrawOrder(4, 0)
		.addAmbientLight();
		// The oval spans fabSize on both axes with a radius of 0.7 × size / 2; for fabSize 56 the
		// radius is 19.6, centred at (width/2 + xOffset, 28 + yOffset).
		ambientEffect.addOvalAmbientEffect(button.getId(), size, size,
			0.7f * size / 2.0f, button.getWidth() / 2.0f + xOffset, size / 2.0f + yOffset);
		ambientEffect.setAmbientLightEffectBlurRadius(button.getId(), blurRadius);

		// A zero duration makes the ambient light appear and disappear at once.
		if (skipAnimation) {
			ambientEffect.setAmbientLightEffectAnimationDuration(button.getId(), 0);
		}
		updateAmbientColors(button, color);

		// ambientShown holds the last visibility request, so a show requested before the effect
		// existed is applied here.
		if (ambientShown) {
		      ambientEffect.showAmbientEffect(button.getId());
		}
	}

	/**
	 * The result needs blur support, theme type 2 and space feature version 3 or higher; once
	 * stored it is not recomputed, so later theme changes are not reflected.
	 */
	public final boolean isBlurMaterialSupported()
	{
		if (blurMaterialSupported == null)
		{
			ContextBridge context = bridgeContext;
			blurMaterialSupported = ThemeUtils.isBlurSupported() && ThemeUtils.getThemeType(context) == 2 && ThemeUtils.spaceFeatureVersion >= 3;

			if (Logger.enabled) Logger.debug("AbsFabButtonHelper", "isLoadBlurMaterial,mIsSupportTransparentColor = " + blurMaterialSupported);
		}

		return blurMaterialSupported;
	}

	public final void setBorderHLEffectVisibility(boolean show)
	{
		if (borderHlEffect != null)
		{
			if (show){
				borderHlEffect.showBorderHL();
			}else{
				borderHlEffect.hideBorderHL();
			}
		}
	}

	public final void setInnerBorderHLEffectVisibility(boolean show)
	{
		if (innerBorderEffect != null)
		{
			if (show){
				innerBorderEffect.showBorderHL();
			}else{
				innerBorderEffect.hideBorderHL();
			}
		}
	}

	public final void setAmbientEffectVisibility(VFabButton button, boolean show){
		// The flag is stored even while ambientEffect is null, so addAmbientEffect can honour it
		// later.
		ambientShown = show;
		if (ambientEffect != null)
		{
			if (show){
				ambientEffect.showAmbientEffect(button.getId());
			}else{
				ambientEffect.hideAmbientLightEffect(button.getId());
			}
		}
	}

	/**
	 * Both colour stops use the same colour; only alpha varies, from 0.2 to 0.6 in night mode and
	 * from 0.7 to 1.0 otherwise, at positions 0 and 1.
	 */
	public final void updateAmbientColors(VFabButton button, int nightColor) {
		if (ambientEffect != null)
		{
			float[] fAlphas;
			int[] colors = new int[] { nightColor, nightColor };
			if (VThemeIconUtils.isNightMode(bridgeContext)){
				fAlphas = new float[]{ 0.2f, 0.6f };
			}else{
				fAlphas = new float[]{ 0.7f, 1.0f };
			}

			ambientEffect.setAmbientLightEffectColors(button.getId(), colors, fAlphas, new float[] { 0.0f, 1.0f });
		}
	}

	public final void updateAmbientLayout(VFabButton button, float size, float blurRadius, float fabSize, float xOffset, float yOffset) {
		if (ambientEffect != null) {
			ambientEffect.setAmbientLightEffectBlurRadius(button.getId(), blurRadius);
			// Here both centre coordinates derive from fabSize, unlike addAmbientEffect, which
			// uses the button width for x; for fabSize 56 with offsets 4 and 8 the centre is (32,
			// 36).
			float halfSize = fabSize / 2.0f;
			ambientEffect.updateAmbientLightSizeAndPosition(button.getId(), size, size, size, halfSize + xOffset, halfSize + yOffset);
		}
	}

	public final void setAmbientBlurRadius(VFabButton button, float blurRadius) {
		if (ambientEffect != null) {
			ambientEffect.setAmbientLightEffectBlurRadius(button.getId(), blurRadius);
		}
	}
}
