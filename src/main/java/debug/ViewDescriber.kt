package debug

import android.view.View

/** Describes a view for a debug line: its class and id. */
object ViewDescriber {
    @JvmStatic
    fun describe(view: View): String = view.javaClass.simpleName + "#" + view.id
}
