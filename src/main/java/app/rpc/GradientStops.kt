package app.rpc

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult

/** The wallet SDK's device-data report service, and the last answer it gave. */
class GradientStops(@JvmField val dataReportService: Any?) {
    companion object {
        /**
         * Volatile so a result stored on one thread is seen on others.
         */
        @JvmField
        @Volatile
        var lastResult: DataReportResult? = null
    }
}
