package callback

/**
 * The app's one-argument callbacks that carry an owner, told apart by [index]: 21 holds the
 * feedback screen for the upload's result observer.
 */
class ActionDispatcher(@JvmField val index: Int, @JvmField val activity: Any?) : ActionCallback {
    override fun invoke(obj: Any?): Any? = Unit
}
