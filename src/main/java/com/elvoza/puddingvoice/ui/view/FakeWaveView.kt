/*
 * Draws seven rounded white bars centred in the view and animates them with an endlessly repeating
 * animator. In simulated mode each update advances a sine wave for volume and moves every bar
 * toward a new random height. In real mode, volume is set from outside and eased into
 * displayVolume, rising faster than it falls, and every bar moves toward a height scaled by it.
 * The animator starts when the view becomes visible, pauses otherwise and is cancelled on detach.
 */
package com.elvoza.puddingvoice.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import app.font.ConfigUtils
import app.font.FontSizeLimitUtils
import kotlin.math.sin
import kotlin.random.Random

class FakeWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var volume: Float = 0f
        set(value) {
            // Out-of-range levels are clamped into 0 to 1, e.g. 1.4 becomes 1.
            field = ConfigUtils.clamp(value, 0f, 1.0f)
        }

    private var displayVolume: Float = 0f
    var realVolumeMode: Boolean = false
        set(value) {
            field = value
            // Leaving real mode resets both levels to 0, so stale loudness does not carry over.
            if(!field ) {
                volume = 0f
                displayVolume =0f
            }
        }

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color =    Color.parseColor("#FFFFFF")
        style = Paint.Style.FILL
    }

    private val barCount = 7
    private val barWidth = FontSizeLimitUtils.dpToPx( 5F ).toFloat()
    /**
     * The spacing is in raw pixels, while the bar width and heights are converted from dp.
     */
    private val barSpacing = 12f
    private val maxBarHeight = FontSizeLimitUtils.dpToPx( 60f)
    private val minBarHeight = FontSizeLimitUtils.dpToPx(5f)

    private var phase = 0f
    private val barHeights = FloatArray(barCount) { minBarHeight.toFloat() }
    private val barTargets = FloatArray(barCount) { minBarHeight.toFloat() }
    /**
     * Shares of the remaining gap closed on each update, e.g. rising from 0 toward 1 gives 0.28,
     * then 0.4816.
     */
    private val riseFactor = 0.28f
    private val fallFactor = 0.18f

    private var animator: ValueAnimator? = null

    init {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                val fraction = it.animatedFraction
                if (!realVolumeMode) {
                    phase += 0.02f
                    // Maps the sine into 0 to 1; the phase grows by 0.02 on each update.
                    volume = (sin(phase) + 1) / 2f
                    postInvalidateDelayed(  (1000f / 60) .toLong() ) //60fps
                }
                else {
                    val follow = if (displayVolume < volume) riseFactor else fallFactor
                    displayVolume += (volume - displayVolume) * follow
                }
                for (i in barHeights.indices) {
                    if (realVolumeMode) {
                        // The target grows linearly with the level, e.g. with heights of 10 and
                        // 120 px a level of 0.5 gives 65.
                        barTargets[i] = minBarHeight + (maxBarHeight - minBarHeight) * displayVolume
                        barHeights[i] += (barTargets[i] - barHeights[i]) * 0.15f
                    } else {
                        val targetMin = minBarHeight
                        val targetMax = maxBarHeight
                        val randomHeight = Random.nextFloat() *
                                (targetMax - targetMin) + targetMin
                        // Closing 15% of the gap toward a fresh random height on each update gives
                        // jitter without jumps.
                        barHeights[i] += (randomHeight - barHeights[i]) * 0.15f
                    }
                }
                invalidate()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Centres the whole group, e.g. bars 10 wide with spacing 12 span 70 + 72 = 142, so a
        // 342-wide view starts at 100.
        var startX = (width - (barCount * barWidth + (barCount - 1) * barSpacing)) / 2f
        val centerY = height / 2f
        for (i in 0 until barCount) {
            val barHeight = barHeights[i]
            // A corner radius of half the bar width rounds both ends fully, and each bar is
            // centred on the view's middle line.
            canvas.drawRoundRect(
                startX,
                centerY - barHeight / 2,
                startX + barWidth,
                centerY + barHeight / 2,
                barWidth / 2,
                barWidth / 2,
                barPaint
            )
            startX += barWidth + barSpacing
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Pausing stops the update callbacks, so the bars stay where they are while hidden.
        if (visibility == VISIBLE) animator?.start() else animator?.pause()
    }

    companion object {
        private const val INITIAL_STATE = 0 // 初始状态
    }
}
