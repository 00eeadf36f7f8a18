package app.binder

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.LinkedBlockingQueue

/** Connection to a vendor's id service ([kind] 0 or 1); [getBinder] waits until it is bound. */
class BinderConnection(@JvmField val kind: Int) : ServiceConnection {
    /**
     * Capacity 1: when a binder is already waiting, offer drops the next one.
     */
    private val binders = LinkedBlockingQueue<IBinder>(1)

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        binders.offer(service)
    }

    override fun onServiceDisconnected(name: ComponentName?) {}

    /**
     * Blocks the calling thread until a binder arrives, with no timeout.
     */
    fun getBinder(): IBinder = binders.take()
}
