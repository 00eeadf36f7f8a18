package app.curve

import androidx.constraintlayout.core.motion.utils.LinearCurveFit
import androidx.constraintlayout.core.motion.utils.MonotonicCurveFit
import app.util2.AppHolder

/**
 * The curves that [AppHolder.createSpline] builds: a constant, a piecewise linear and a monotonic
 * spline curve over the time points. The spline and linear fits are constraintlayout's own. A curve
 * has no property to read or write, so getValue/setValue are not part of its role.
 */
abstract class Curve : AppHolder() {
    override fun getValue(o: Any): Float = throw UnsupportedOperationException("a curve has no property")
    override fun setValue(o: Any, value: Float): Unit = throw UnsupportedOperationException("a curve has no property")
    override fun getPosF(t: Double, pos: FloatArray?) {
        // Computed in doubles, then each value is narrowed to float. A null pos throws.
        val values = DoubleArray(pos!!.size)
        getPos(t, values)
        for (i in values.indices) pos[i] = values[i].toFloat()
    }
}

class ConstantCurve : Curve() {
    var time = 0.0
    var values = DoubleArray(0)
    /**
     * Copies as many values as both arrays can hold. Extra slots in pos keep their contents.
     */
    override fun getPos(t: Double, pos: DoubleArray?) { values.copyInto(pos!!, 0, 0, minOf(values.size, pos.size)) }
    override fun getSlopeVector(t: Double, dpos: DoubleArray?) = dpos!!.fill(0.0)
    override fun getTimePoints() = doubleArrayOf(time)
    /**
     * Throws when values is empty.
     */
    override fun interpolate(t: Double) = values[0]
    override fun getSlope(t: Double) = 0.0
}

class LinearCurve : Curve() {
    var buffer = DoubleArray(0)
    var times = DoubleArray(0)
    var values = arrayOf<DoubleArray>()
    /**
     * A new fit is built on every read, so changes to times and values take effect at once.
     */
    private val fit get() = LinearCurveFit(times, values)
    override fun getPos(t: Double, pos: DoubleArray?) = fit.getPos(t, pos)
    override fun getSlopeVector(t: Double, dpos: DoubleArray?) = fit.getSlope(t, dpos)
    override fun getTimePoints(): DoubleArray = times
    /**
     * Index 0: only the first dimension is read.
     */
    override fun interpolate(t: Double) = fit.getPos(t, 0)
    override fun getSlope(t: Double) = fit.getSlope(t, 0)
}

class SplineCurve(x: DoubleArray, y: Array<DoubleArray>) : Curve() {
    /**
     * Built once from x and y. Later changes to those arrays are not seen.
     */
    private val fit = MonotonicCurveFit(x, y)
    override fun getPos(t: Double, pos: DoubleArray?) = fit.getPos(t, pos)
    override fun getSlopeVector(t: Double, dpos: DoubleArray?) = fit.getSlope(t, dpos)
    override fun getTimePoints(): DoubleArray = fit.timePoints
    override fun interpolate(t: Double) = fit.getPos(t, 0)
    override fun getSlope(t: Double) = fit.getSlope(t, 0)
}
