package app.misc

import android.database.ContentObserver
import android.os.Handler

/** Asks for the vendor's identifier of [type] again when its content provider says it changed. */
class DeviceIdObserver(handler: Handler?) : ContentObserver(handler) {
    @JvmField var helper: DeviceIdHelper? = null
    @JvmField var type = 0

    override fun onChange(selfChange: Boolean) {
        // selfChange is ignored. type starts at 0, which the stub reads as OAID.
        DeviceIdHelper.requestIdentifier(type)
    }
}
