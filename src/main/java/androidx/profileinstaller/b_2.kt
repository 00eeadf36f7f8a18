package androidx.profileinstaller

import android.content.Context
import app.data.CommonDialog

/**
 * Options of a [CommonDialog]: [a] title, [d] message, [e] cancel text (empty hides the button),
 * [f] confirm text, [b] cancelable, [g] confirm and [h] cancel callbacks (each gets the dialog);
 * [c] builds and shows it.
 */
class b_2(@JvmField val context: Context) {
    /**
     * All texts start null.
     */
    @JvmField var a: String? = null
    /**
     * Cancelable unless set to false.
     */
    @JvmField var b: Boolean = true
    @JvmField var d: String? = null
    @JvmField var e: String? = null
    @JvmField var f: String? = null
    @JvmField var g: ((Any?) -> Any?)? = null
    @JvmField var h: ((Any?) -> Any?)? = null

    /**
     * Each call builds and shows a new dialog, so calling twice shows two.
     */
    fun c(): CommonDialog = CommonDialog(context, this).also { it.show() }
}
