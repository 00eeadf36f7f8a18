/*
 * TypeEvaluator that blends two CircleInfo values field by field, centre and radius, through
 * VKeyUtils.lerp at fraction v.
 */
package app.circularreveal;

import android.animation.TypeEvaluator;

import app.ui2.VKeyUtils;

public final class CircularRevealEvaluator implements TypeEvaluator {

    public static final CircularRevealEvaluator INSTANCE = new CircularRevealEvaluator();
    /**
     * One CircleInfo is reused for every result, so each evaluate call overwrites the last one,
     * and the shared INSTANCE hands the same object to all of its callers.
     */
    public final CircleInfo revealInfo = new CircleInfo();

    public CircularRevealEvaluator() {
    }

    @Override
    public final Object evaluate(float v, Object startObject, Object endObject) {
        CircleInfo startValue = (CircleInfo) startObject;
        CircleInfo endValue = (CircleInfo) endObject;
        float centerX = VKeyUtils.lerp(startValue.centerX, endValue.centerX, v);
        float centerY = VKeyUtils.lerp(startValue.centerY, endValue.centerY, v);
        float radius = VKeyUtils.lerp(startValue.radius, endValue.radius, v);
        revealInfo.centerX = centerX;
        revealInfo.centerY = centerY;
        revealInfo.radius = radius;
        return revealInfo;
    }

}
