package com.vivo.systemlighteffect.sdk;

import android.graphics.BlurMaskFilter;
import android.view.View;

/**
 * Stand-in for the vendor system light-effect SDK (border highlight and ambient light drawn by the
 * vendor's renderer; no registry serves it). Off the vendor's ROM there is no such renderer: the
 * effect is built and configured as asked, and draws nothing.
 */
public class ViewEffect {
    public final View view;

    private ViewEffect(View view) {
        this.view = view;
    }

    public static ViewEffect builder(View view) {
        return new ViewEffect(view);
    }

    public ViewEffect addBorderHL() {
        return this;
    }

    public ViewEffect useBorderHLMeshNode() {
        return this;
    }

    public ViewEffect setBorderHLShapeType(int shape, int position, int style, int flags) {
        return this;
    }

    public ViewEffect setBorderHLOpenClipPath(boolean clip) {
        return this;
    }

    public ViewEffect setBorderHLInnerAlpha(int alpha) {
        return this;
    }

    public ViewEffect setBorderHLInnerBlurMaskFilter(BlurMaskFilter filter) {
        return this;
    }

    public ViewEffect setBorderHLInnerColor(int color) {
        return this;
    }

    public ViewEffect enableBorderLightVibrancy(boolean enable, int level) {
        return this;
    }

    public ViewEffect setEffectDrawOrder(int order, int layer) {
        return this;
    }

    public ViewEffect addAmbientLight() {
        return this;
    }

    public void showBorderHL() {
    }

    public void hideBorderHL() {
    }

    public void addOvalAmbientEffect(int id, float width, float height, float radius, float centerX, float centerY) {
    }

    public void updateAmbientLightSizeAndPosition(int id, float width, float height, float radius, float centerX,
                                                  float centerY) {
    }

    public void setAmbientLightEffectBlurRadius(int id, float radius) {
    }

    public void setAmbientLightEffectAnimationDuration(int id, int duration) {
    }

    public void setAmbientLightEffectColors(int id, int[] colors, float[] alphas, float[] positions) {
    }

    public void showAmbientEffect(int id) {
    }

    public void hideAmbientLightEffect(int id) {
    }
}
