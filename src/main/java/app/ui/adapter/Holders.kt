package app.ui.adapter

import android.widget.EditText

/** Marks an object bound to a view holder. */
interface HolderBinding

/** Holds the text field a loading state belongs to. */
class LoadingHolder(val target: EditText?)

/** A settings switch that reports its change through [callback]. */
interface ReportSwitch {
    fun callback()
}

/** Owns an optional action run on a click. */
interface CallbackOwner {
    /**
     * Null when the click has no action.
     */
    val onAction: (() -> Unit)?
}
