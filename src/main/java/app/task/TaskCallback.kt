package app.task

import android.graphics.Matrix
import androidx.collection.FloatFloatPair
import androidx.graphics.shapes.PointTransformer
import app.download.DownloadTask

/**
 * Callbacks told apart by [kind]: 3 maps shape points through a matrix ([first]: a two-float
 * buffer, [second]: the Matrix); a download's callback is told when the file is written, its
 * [owner] being the download.
 */
class TaskCallback(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val kind: Int, @JvmField val flag: Boolean) :
    PointTransformer {
    val owner: Any?
        get() = first

    /**
     * Only for a download's callback. first must be the DownloadTask, or the cast throws.
     */
    fun complete() {
        (owner as DownloadTask).running = false
    }

    override fun transform(x: Float, y: Float): FloatFloatPair {
        // The buffer is reused and overwritten on every call. first must hold at least two floats.
        val point = first as FloatArray
        point[0] = x
        point[1] = y
        (second as Matrix).mapPoints(point)
        // The pair holds copies, so later calls don't change a returned point.
        return FloatFloatPair(point[0], point[1])
    }
}
