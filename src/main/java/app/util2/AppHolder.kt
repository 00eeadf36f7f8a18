/*
 * Collects static helpers in a companion object: logging gated by a per-tag monitor,
 * nearest-midpoint matching of graphics-shapes features between two shapes, construction of curve
 * objects, app version lookup, trying Glide header parsers in turn on one rewindable stream, and
 * pushing summed ancestor elevation into MaterialShapeDrawable backgrounds. The companion's
 * context and app references are shared state that callers must assign before getAppVersionName or
 * AppInfo's manifest lookups run. matchCycles makes every comparison through distanceBetween, and
 * the two image-header methods follow the same mark-and-reset order. The abstract members are the
 * interface of the curve objects that createSpline returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_TYPE_PARAMETER_BOUND") // graphics-shapes' Feature and ProgressableFeature are internal

package app.util2

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import androidx.graphics.shapes.Cubic as d_2
import androidx.graphics.shapes.Feature as h
import androidx.graphics.shapes.ProgressableFeature as m_2
import app.curve.ConstantCurve
import app.curve.LinearCurve
import app.curve.SplineCurve
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable as ElevationShapeDrawable
import com.bumptech.glide.load.ImageHeaderParser as HeaderParser
import app.report.Reporter
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.elvoza.puddingvoice.PuddingApp
import com.vivo.vcode.tests.TestUtil
import com.vivo.vcodecommon.logcat.LogUtil
import app.log.LogMonitorHolder
import app.log.LogFrequencyMonitor
import app.util3.DeviceTypeUtils
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.io.StringWriter

abstract class AppHolder {
    companion object {
        /**
         * Both references are lateinit, so reading either before it is assigned throws
         * UninitializedPropertyAccessException; app is read by getAppVersionName and by AppInfo's
         * channel and environment lookups.
         */
        lateinit var context: Context
        lateinit var app: PuddingApp


        @JvmStatic
        fun warn(tag:String, msg:String){
            Reporter.getInstance().report(null)
        }


        @JvmStatic
        fun logStackTrace(throwable: Throwable) {
            try {
                val sw = StringWriter()
                val pw = PrintWriter(sw)
                throwable.printStackTrace(pw)
                val stackTrace = sw.toString()
            } catch (ignored: Throwable) {
                // 忽略日志记录中的异常
            }
        }


        @JvmStatic
        fun debug(tag:String, msg:String) {
            val label = LogFrequencyMonitor.TAG
            // A message is dropped only when the monitor refuses this tag and sensitive test mode
            // is also off; either condition on its own lets it through to LogUtil.
            if (!LogMonitorHolder.monitor.shouldLog(tag) && !TestUtil.isLogSensitiveTestMode()) {
                return
            }
            LogUtil.d(tag, msg)
        }

        /**
         * Builds a synthetic frame whose class is "_COROUTINE." plus methodName and whose method
         * is "_", reusing the file name and line number of e's top frame; an exception with an
         * empty stack trace makes the [0] access throw.
         */
        inline fun coroutineStackTrace(methodName: String, e: Exception) = e.stackTrace[0].run {
            StackTraceElement(
                "_COROUTINE." + methodName, "_",
                fileName,
                lineNumber
            )
        }


        @JvmStatic
        fun info(tag: String, msg:String) {
            val label = LogFrequencyMonitor.TAG
            // Same gate as debug: logging is skipped only when the monitor refuses the tag and
            // sensitive test mode is off.
            if (!LogMonitorHolder.monitor.shouldLog(tag) && !TestUtil.isLogSensitiveTestMode()) {
                return
            }
            LogUtil.i(tag, msg)
        }


        fun createCornerTreatment(cutCornerSize: Int): CornerTreatment {
            // Only the value 1 selects a cut corner; every other size, including 0 and negatives,
            // gets a rounded corner.
            return if (cutCornerSize == 1) {
                CutCornerTreatment()
            } else {
                RoundedCornerTreatment()
            }
        }




        /**
         * Pairs each feature in aStarts with a distinct feature of bStarts, keeping cyclic order:
         * the first pick is the b feature nearest to aStarts[0], and each later pick is searched
         * forward from the previous one. Empty aStarts fails on aStarts[0], and empty bStarts
         * makes minBy throw NoSuchElementException.
         */
        fun matchCycles(
            aStarts: List<m_2>,
            bStarts: List<m_2>
        ): ArrayList<m_2> {
            val firstPick = bStarts.indices
                .minBy { distanceBetween(aStarts[0].feature, bStarts[it].feature) }
            val aSize = aStarts.size

            val bSize = bStarts.size
            val result = arrayListOf(bStarts[firstPick])
            var lastPicked = firstPick
            for (i in 1 until aSize) {
                // the search range wraps around the end of bStarts
                val rangeEnd = (firstPick - (aSize - i)).let {
                    if (it <= lastPicked) it + bSize else it
                }
                lastPicked = (lastPicked + 1..rangeEnd).minBy {
                    distanceBetween(
                        aStarts[i].feature,
                        bStarts[it % bSize].feature
                    )
                }
                // lastPicked can pass bSize after wrapping, so the modulo maps it back to a valid
                // index.
                result.add(bStarts[lastPicked % bSize])
            }
            return result
        }



        /**
         * Returns the squared distance between the midpoints of the two features, each midpoint
         * being the average of the first cubic's start anchor and the last cubic's end anchor.
         * Example: midpoints (1,0) and (4,4) give 9+16=25. Squaring keeps the order of distances
         * without a square root, and a feature with no cubics makes first() throw.
         */
        fun distanceBetween(f1: h, f2: h): Float {
            val startRealCurves = f1.cubics
            val endRealCurves = f2.cubics
            if (f1 is h.Corner && f2 is h.Corner) {
                if (f1.convex != f2.convex) return Float.MAX_VALUE // corners bending opposite ways are never matched
            }
            val startX = ((startRealCurves.first() as d_2).anchor0X + (startRealCurves.last() as d_2).anchor1X) / 2.0f
            val startY = ((startRealCurves.first() as d_2).anchor0Y + (startRealCurves.last() as d_2).anchor1Y) / 2.0f
            val endX = ((endRealCurves.first() as d_2).anchor0X + (endRealCurves.last() as d_2).anchor1X) / 2.0f
            val endY = ((endRealCurves.first() as d_2).anchor0Y + (endRealCurves.last() as d_2).anchor1Y) / 2.0f

            val dx = startX - endX
            val dy = startY - endY

            return dy * dy + dx * dx
        }


        fun createSpline(str: Int, x: DoubleArray, y: Array<DoubleArray>): AppHolder {
            // A single sample forces the constant branch whatever str is; otherwise 0 selects a
            // spline and every other value a linear curve.
            when (if (x.size == 1) 2 else str) {
                0 -> return SplineCurve(x, y)
                // The constant curve keeps only the first time and the first value row.
                2 -> return ConstantCurve().apply { time = x[0]; values = y[0] }
                else -> {
                    val linearCurve = LinearCurve()
                    val m = y[0].size
                    // The buffer has one slot per column of a value row, taken from the first
                    // row's width.
                    linearCurve.buffer = DoubleArray(m)
                    linearCurve.times = x; linearCurve.values = y
                    if (m > 2) {
                        var previous = 0.0
                        for (cc in x.indices) {
                            val current = y[cc][0]
                            if (cc > 0) {
                                Math.hypot(current - previous, current - previous)
                            }
                            previous = current
                        }
                    }
                    return linearCurve
                }
            }
        }



        @JvmStatic
        fun getAppVersionName(): String? {
            val packageName = app.packageName
            // A package name that DeviceTypeUtils.isBlank reports as blank returns an empty string
            // without querying the package manager.
            return if (DeviceTypeUtils.isBlank(packageName)) {
                ""
            } else try {
                val info = app.packageManager.getPackageInfo(packageName, 0)
                if (info == null) {
                    null
                } else {
                    info.versionName
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // A package the manager cannot find also yields an empty string, while a null
                // PackageInfo yields null.
                e.printStackTrace()
                ""
            }
        }

        @Throws(IOException::class)
        fun getOrientation(
            input: List<HeaderParser>,
            `is`: InputStream?,
            byteArrayPool: ArrayPool
        ): Int {
            // A null stream short-circuits to -1, the value this method uses for "no orientation
            // found".
            if (`is` == null) {
                return -1
            }

            var `is`: InputStream = `is`
            // the parsers need a stream that supports mark and reset
            if (!`is`.markSupported()) {
                `is` = RecyclableBufferedInputStream(`is`, byteArrayPool)
            }

            // 5 * 1024 * 1024 is 5,242,880 bytes, the read limit within which reset can return to
            // the mark set here.
            val maxBytesToRead = 5 * 1024 * 1024
            `is`.mark(maxBytesToRead)

            for (parser in input) {
                // Parsers are tried in list order and the first result other than -1 wins; an
                // IOException from a parser is not caught, so it propagates after the finally
                // block rewinds the stream.
                try {
                    val orientation = parser.getOrientation(`is`, byteArrayPool)
                    if (orientation != -1) {
                        return orientation
                    }
                } finally {
                    // rewind so the next parser reads from the start
                    `is`.reset()
                }
            }

            return -1
        }

        @Throws(IOException::class)
        fun getImageType(
            input: List<HeaderParser>,
            `is`: InputStream?,
            byteArrayPool: ArrayPool
        ): ImageType {
            // A null stream reports UNKNOWN, the same value returned when no parser recognises the
            // data.
            if (`is` == null) {
                return ImageType.UNKNOWN
            }

            var `is`: InputStream = `is`
            // the parsers need a stream that supports mark and reset
            if (!`is`.markSupported()) {
                `is` = RecyclableBufferedInputStream(`is`, byteArrayPool)
            }

            val maxBytesToRead = 5 * 1024 * 1024
            `is`.mark(maxBytesToRead)

            // The first parser to report a type other than UNKNOWN decides the result; exceptions
            // propagate after the stream is rewound.
            for (parser in input) {
                try {
                    val type = parser.getType(`is`)
                    if (type != ImageType.UNKNOWN) {
                        return type
                    }
                } finally {
                    // rewind so the next parser reads from the start
                    `is`.reset()
                }
            }
            return ImageType.UNKNOWN
        }

        fun applyBackgroundElevation(host: ViewGroup, elevation: Float) {
            val background = host.background
            // Backgrounds that are not a MaterialShapeDrawable are left untouched.
            if (background is ElevationShapeDrawable) {
                background.setElevation(elevation)
            }
        }

        /**
         * Adds up the elevation of every ancestor that is a View, stopping at the first parent
         * that is not one, and stores the sum as the drawable's parent absolute elevation. The
         * container's own elevation is not included. Example: parents at 4 and 2 give 6. Nothing
         * is done when the elevation overlay is disabled.
         */
        fun refreshShadowElevation(container: View, shapeDrawable: ElevationShapeDrawable) {
            if (shapeDrawable.isElevationOverlayEnabled) {
                var elevation = 0f
                var parent = container.parent
                while (parent is View) {
                    elevation += parent.elevation
                    parent = parent.getParent()
                }
                // The setter is called only when the sum has changed.
                if (shapeDrawable.parentAbsoluteElevation != elevation) {
                    shapeDrawable.parentAbsoluteElevation = elevation
                }
            }
        }

        fun refreshBackgroundElevation(host: ViewGroup) {
            val background = host.background
            if (background is ElevationShapeDrawable) {
                refreshShadowElevation(host, background)
            }
        }
    }

    /**
     * Implemented by the curve classes that createSpline returns, because its return type is
     * AppHolder.
     */
    abstract  fun getValue(o: Any): Float
    abstract  fun getPos(t: Double, pos: DoubleArray?)
    abstract fun getPosF(t: Double, pos: FloatArray?)
    abstract  fun getSlopeVector(t: Double, dpos: DoubleArray?)
    abstract  fun getTimePoints(): DoubleArray
    abstract  fun setValue(o: Any, value: Float)
    abstract fun interpolate(t: Double): Double
    abstract fun getSlope(t: Double): Double

}
