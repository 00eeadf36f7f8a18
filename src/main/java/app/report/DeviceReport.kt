/*
 * Two plain data holders for a device report round trip. The request carries string fields and a
 * string-to-string map of device data. The result carries a success flag and string fields,
 * several with the same names as the request's. Every field starts null, and success starts false,
 * until it is set.
 */
package app.report

/** What the wallet SDK's device-security module reports about this device. */
class DeviceReportRequest {
    @JvmField var os: String? = null
    @JvmField var rpcVersion: String? = null
    @JvmField var apdid: String? = null
    @JvmField var apdidToken: String? = null
    @JvmField var umidToken: String? = null
    @JvmField var dynamicKey: String? = null
    @JvmField var deviceData: Map<String, String>? = null
}

/** The device-security service's answer to a [DeviceReportRequest]. */
class DeviceReportResult {
    @JvmField var success = false
    @JvmField var resultCode: String? = null
    @JvmField var apdid: String? = null
    @JvmField var apdidToken: String? = null
    @JvmField var dynamicKey: String? = null
    @JvmField var timeInterval: String? = null
    @JvmField var webrtcUrl: String? = null
    @JvmField var reserved: String? = null
    @JvmField var drmSwitchPrimary: String? = null
    @JvmField var drmSwitchSecondary: String? = null
    @JvmField var apseDegrade: String? = null
}
