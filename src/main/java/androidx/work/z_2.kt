package androidx.work

import android.content.Context
import androidx.core.util.Consumer
import app.db.impl.EntityInsertAdapter
import app.rpc.GradientStops
import com.alipay.tscenter.biz.rpc.report.general.DataReportService
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest

/**
 * Background jobs told apart by [kind]: 9 sends a device-data report through the wallet SDK's
 * service and keeps its answer in [GradientStops.lastResult] (first: the service holder, second:
 * the request); 13 subscribes the stat of a reported id (first: the id, second: the context); 20
 * hands a result to its consumer on the thread that runs it (first: the consumer, second: the result).
 */
class z_2(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val kind: Int, @JvmField val flag: Boolean) : Runnable {
    /**
     * Takes kind before second and leaves flag false.
     */
    constructor(first: Any?, kind: Int, second: Any?) : this(first, second, kind, false)

    override fun run() {
        // A kind other than 9, 13 or 20 does nothing. The casts throw when first or second does
        // not match the kind.
        when (kind) {
            // The answer goes into a static field, so each later run of kind 9 replaces it.
            9 -> GradientStops.lastResult = ((first as GradientStops).dataReportService as DataReportService)
                .reportData(second as DataReportRequest)
            // The context (second) is passed first and the id (first) second.
            13 -> EntityInsertAdapter.subscribeStat(second as Context, first as String)
            20 -> (first as Consumer<Any?>).accept(second)
        }
    }
}
