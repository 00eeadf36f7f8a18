package callback

import app.view.RejectionCallback

/**
 * The app's one-argument callbacks that carry an owner, told apart by [index]: 21 holds the
 * feedback screen for the upload's result observer; 29 holds a tracker request's work, which runs on
 * a thread of its own when the shared pool refuses it.
 */
class ActionDispatcher(@JvmField val index: Int, @JvmField val activity: Any?) : ActionCallback, RejectionCallback {
    override fun invoke(obj: Any?): Any? = Unit

    override fun onRejected() {
        if (index == 29) {
            Thread(activity as Runnable, "tracker-request").start()
        }
    }
}
