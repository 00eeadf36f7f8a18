/*
 * Draws a circular progress ring centered in a square whose side is the size plus padding on each
 * side, with angles measured from the top. prepareCanvas must run first on each frame. It moves
 * the origin to the center, sets direction, stroke width and cap radius, and sets a ring radius
 * that shifts while the owner shows or hides; drawBackground and drawIndicator then read those
 * fields. Fractions below 2 draw an arc from start to end with rounded caps, and fractions of 2 or
 * more draw a full ring with a fading sweep gradient, rotated by the part above 2.
 */
package app.progress2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import androidx.core.graphics.ColorUtils;

import java.util.Locale;

/**
 * 圆形进度条的绘制
 * <p>
 * 创建相关属性信息，用于绘制
 * </p>
 */
public final class CircularDelegate extends IndicatorDelegate {

    /**
     * 圆形进度条的绘制方向，1 为正向，-1 为反向。
     */
    public int direction = 1;

    /**
     * 圆形进度条的宽度
     */
    public float strokeWidth;

    /**
     * 进度端点的圆角半径
     */
    public float dotRadius;

    /**
     * 圆形进度条的半径
     */
    public float radius;

    /**
     * 渐变颜色
     */
    public SweepGradient sweepGradient;
    /**
     * The color the cached sweepGradient was built for, so a new gradient is made only when the
     * color changes.
     */
    public int lastColor = 0;

    public CircularDelegate(@NonNull IndicatorSpec indicatorSpec) {
        super(indicatorSpec);
    }

    @Override
    public final void prepareCanvas(@NonNull Canvas canvas, float animationScale) {
        int canvasSize = spec.size;
        int hideBehavior = spec.hideBehavior;
        int showBehavior = spec.showBehavior;
        // Half the full side: size 40 with padding 4 gives 24, which puts the origin at the
        // center.
        float totalCanvasSize = (canvasSize + spec.padding * 2f) / 2f;
        canvas.translate(totalCanvasSize, totalCanvasSize);
        // Moves the 0 degree angle from the right to the top, so arcs start at twelve o'clock.
        canvas.rotate(-90f);
        canvas.clipRect(-totalCanvasSize, -totalCanvasSize, totalCanvasSize, totalCanvasSize);

        // Spec direction 0 keeps the positive direction and any other value reverses it; a
        // right-to-left default locale flips it again.
        direction = spec.direction == 0 ? 1 : -1;
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            direction = direction * -1;
        }

        int thickness = spec.thickness;
        this.strokeWidth = thickness * animationScale;
        this.dotRadius = spec.radius * animationScale;
        // Radius to the middle of the stroke: size 40 with thickness 4 gives 18.
        this.radius = (spec.size - thickness) / 2f;
        // Moves the ring out by half the missing thickness. With thickness 4 at scale 0.5 the
        // radius becomes 19 and the stroke 2, so the outer edge stays at 20; the other branch
        // gives 17 and keeps the inner edge at 16.
        if ((owner.isShowing() && showBehavior == 2) || (owner.isHiding() && hideBehavior == 1)) {
            this.radius = (1f - animationScale) * spec.thickness / 2f + this.radius;
        } else if ((owner.isShowing() && showBehavior == 1) || (owner.isHiding() && hideBehavior == 2)) {
            this.radius -= (1f - animationScale) * spec.thickness / 2f;
        }
    }

    /**
     * 绘制圆形进度条
     */
    @Override
    public final void drawIndicator(@NonNull Canvas canvas, @NonNull Paint paint, float start, float end, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        // If either fraction is below 2, the arc style is used; only when both are 2 or more is
        // the finished style drawn.
        if (start < 2 || end < 2) {//加载中样式
            float startDegree = start * 360f * direction;
            // The sweep wraps past 1: start 0.8 and end 0.2 give 0.4 of a turn, which is 144
            // degrees.
            float endDegree = (end >= start ? end - start : end + 1f - start) * 360f * direction;
            RectF rectF = new RectF(-radius, -radius, radius, radius);//绘制圆弧
            canvas.drawArc(rectF, startDegree, endDegree, false, paint);
            // Caps are skipped for a full circle, where the two ends meet.
            if (dotRadius > 0 && Math.abs(endDegree) < 360) {
                paint.setStyle(Paint.Style.FILL);
                //绘制起始端圆角
                drawCap(canvas, paint, strokeWidth, dotRadius, startDegree);
                //绘制结束端圆角
                drawCap(canvas, paint, strokeWidth, dotRadius, startDegree + endDegree);
            }
        } else {//完成状态时绘制的样式
            float remainderSweepAngle = 360f;
            // The part above 2 sets the rotation: start 2.25 turns the ring 90 degrees in the
            // current direction.
            canvas.rotate((start - 2) * 360f * direction);
            if (dotRadius > 0 && Math.abs(remainderSweepAngle) <= 360f) {
                paint.setStyle(Paint.Style.FILL);
                // The shader is cleared so the cap takes the plain color, which matches the fully
                // opaque end of the gradient at 360 degrees.
                paint.setShader(null);
                //绘制端点圆角
                drawCap(canvas, paint, strokeWidth, dotRadius, remainderSweepAngle);
            }
            RectF rectF = new RectF(-radius, -radius, radius, radius);
            paint.setStyle(Paint.Style.STROKE);
            // Alpha ramps from 0 at 0.125 of the turn up to full at 0.875, which gives a fading
            // tail; the gradient is rebuilt only when the color changes.
            if (lastColor != color || sweepGradient == null) {//绘制渐变色，用于实现渐变的效果
                int[] colors = new int[]{ColorUtils.setAlphaComponent(color, 0), ColorUtils.setAlphaComponent(color, 10),
                        ColorUtils.setAlphaComponent(color, 50), ColorUtils.setAlphaComponent(color, 150),
                        ColorUtils.setAlphaComponent(color, 200), ColorUtils.setAlphaComponent(color, 255), color};
                lastColor = color;
                sweepGradient = new SweepGradient(rectF.centerX(), rectF.centerY(), colors,
                        new float[]{0.125f, 0.2f, 0.25f, 0.375f, 0.5f, 0.875f, 1});
            }
            paint.setShader(sweepGradient);
            canvas.drawArc(rectF, 0f, remainderSweepAngle, false, paint);
        }
    }


    @Override
    public final void drawBackground(@NonNull Canvas canvas, @NonNull Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setColor(spec.backgroundColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setShader(null);
        RectF rectF = new RectF(-radius, -radius, radius, radius);
        canvas.drawArc(rectF, 0f, 360f, false, paint);
    }

    @Override
    public final int getPreferredWidth() {
        // Size plus padding on both sides, the same square that prepareCanvas centers on.
        return spec.size + spec.padding * 2;

    }

    @Override
    public final int getPreferredHeight() {
        return spec.size + spec.padding * 2;
    }

    /**
     * 绘制进度端点的圆角矩形
     * <p>
     * 按给定角度旋转后在圆弧上绘制
     * </p>
     */
    public final void drawCap(@NonNull Canvas canvas, @NonNull Paint paint, float strokeWidth, float dotRadius, float degree) {
        // Rotates to the given angle, so that end of the arc lies on the positive x axis at
        // radius. It then fills a rounded rectangle strokeWidth wide reaching dotRadius to each
        // side of that axis; save and restore keep the rotation local to this call.
        canvas.save();
        canvas.rotate(degree);
        float capCenterX = radius;
        RectF capRectF = new RectF(capCenterX - strokeWidth / 2f, dotRadius,
                capCenterX + strokeWidth / 2f, -dotRadius);
        canvas.drawRoundRect(capRectF, dotRadius, dotRadius, paint);
        canvas.restore();

    }

}
