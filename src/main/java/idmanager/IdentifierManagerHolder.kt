package idmanager

import android.content.Context
import java.lang.reflect.Method

/** The vendor's identifier manager, looked up once by reflection; all null where there is none. */
object IdentifierManagerHolder {
    @JvmField
    var managerClass: Class<*>? = null
    @JvmField
    var manager: Any? = null
    @JvmField
    var getOaidMethod: Method? = null

    /**
     * Runs once, on first access. A failure at any step leaves that field and the ones after it
     * null, so managerClass can be set while getOaidMethod is not.
     */
    init {
        try {
            managerClass = Class.forName("com.android.id.impl.IdProviderImpl")
            manager = managerClass!!.getDeclaredConstructor().newInstance()
            getOaidMethod = managerClass!!.getMethod("getOAID", Context::class.java)
        } catch (e: Exception) {
        }
    }
}
