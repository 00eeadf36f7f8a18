/*
 * Builds a centered confirmation dialog from the options object, filling title, message, cancel
 * and confirm text and collapsing the message or cancel row when its text is null or empty. Cancel
 * and confirm clicks pass this dialog to the h and g callbacks. Nothing here dismisses the dialog
 * on click, so those callbacks must do it, as DataCallback kind 2 does. The window gets a
 * transparent background, half dimming and a width of the screen minus 40dp.
 */
package app.data

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.profileinstaller.b_2
import com.elvoza.puddingvoice.R

class CommonDialog(context: Context, val options: b_2) : Dialog(context, R.style.CommonDialogTheme) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_common_confirm, null)
        setContentView(view)

        val tvTitle = view.findViewById<TextView>(R.id.tv_dialog_title)
        val tvMessage = view.findViewById<TextView>(R.id.tv_dialog_message)
        val btnCancel = view.findViewById<TextView>(R.id.btn_dialog_cancel)
        val btnConfirm = view.findViewById<TextView>(R.id.btn_dialog_confirm)

        tvTitle.text = options.a
        // GONE removes the message row from the layout entirely, so the buttons move up instead of
        // leaving a blank gap.
        if ((options.d as String?).isNullOrEmpty()) {
            tvMessage.visibility = View.GONE
        } else {
            tvMessage.text = options.d as String
            tvMessage.visibility = View.VISIBLE
        }

        if ((options.e as String?).isNullOrEmpty()) {
            btnCancel.visibility = View.GONE
        } else {
            btnCancel.text = options.e as String
            btnCancel.visibility = View.VISIBLE
        }
        
        // Unlike message and cancel, the confirm button is never hidden; a null text just leaves
        // it blank.
        btnConfirm.text = options.f as String?

        btnCancel.setOnClickListener {
            // The safe call means a null callback leaves the button doing nothing, not even
            // closing the dialog.
            options.h?.invoke(this)
        }

        btnConfirm.setOnClickListener {
            options.g?.invoke(this)
        }

        // The same flag controls both the back key and outside taps, so they can't be set apart.
        setCancelable(options.b)
        setCanceledOnTouchOutside(options.b)

        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            val params = attributes
            // Screen width minus a 40dp margin
            val margin = (40 * context.resources.displayMetrics.density).toInt()
            // This replaces the MATCH_PARENT width set above; at density 3 on a 1080px screen the
            // margin is 120px, giving 960px.
            params.width = context.resources.displayMetrics.widthPixels - margin
            attributes = params
            setDimAmount(0.5f)
        }
    }
}
