package listeners

import android.app.Dialog
import android.view.View

/** A dialog button: closes [dialog], then passes the click on to [listener]. Kind 6 is the hint dialog's button. */
class DialogActionListener(
    @JvmField val listener: View.OnClickListener?,
    @JvmField val kind: Int,
    @JvmField val dialog: Dialog,
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        listener?.onClick(v)
    }
}
