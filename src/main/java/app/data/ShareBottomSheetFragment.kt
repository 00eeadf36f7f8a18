/*
 * Inflates the share sheet and wires each tile once its view exists. The two WeChat tiles call the
 * SDK helper with a moments flag, the copy tile puts SHARE_URL on the clipboard, and four tiles
 * send the same text/plain intent through the system chooser. Every tile except the QR one closes
 * the sheet after it acts.
 */
package app.data

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.shared.ToastUtil
import com.elvoza.puddingvoice.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import share.WeChatShare

/**
 * The account tab's share sheet: WeChat chat or moments through the WeChat SDK, copy the link, or
 * hand the link to another app; saving the QR code is not available yet.
 */
class ShareBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.layout_share_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The text the chooser tiles send: the download title, a space, then SHARE_URL. The
        // clipboard copy uses the bare link instead.
        val text = getString(R.string.share_app_msg_share_app_download_title) + " " + SHARE_URL
        view.findViewById<View>(R.id.item_wechat).setOnClickListener { WeChatShare.shareWebpage(false); dismiss() }
        view.findViewById<View>(R.id.item_moments).setOnClickListener { WeChatShare.shareWebpage(true); dismiss() }
        view.findViewById<View>(R.id.item_copy_link).setOnClickListener {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("link", SHARE_URL))
            ToastUtil.show(0, "链接已复制")
            dismiss()
        }
        // Only shows a toast and leaves the sheet open.
        view.findViewById<View>(R.id.item_save_qrcode).setOnClickListener {
            ToastUtil.show(0, getString(R.string.feature_coming_soon))
        }
        // QQ, SMS, email and more all send the same intent; each of these ids must exist in the
        // inflated layout, or setting its listener fails.
        for (id in intArrayOf(R.id.item_qq, R.id.item_sms, R.id.item_email, R.id.item_more)) {
            view.findViewById<View>(id).setOnClickListener {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                startActivity(Intent.createChooser(send, null))
                dismiss()
            }
        }
    }

    companion object {
        const val SHARE_URL = "https://share.example/"
    }
}
