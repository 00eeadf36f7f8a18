/*
 * Shows the microphone permission screen with styled text and an allow button, and hands off to
 * the host activity once RECORD_AUDIO is granted. The launcher's result goes to ResultHandler,
 * while pendingPermissionCheck lets onResume re-check the permission when the user comes back to
 * this fragment. A grant found there calls navigateAfterGrant, which tells an ActionListener
 * activity to go on.
 */
package com.elvoza.puddingvoice.ui.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import app.ui.adapter.ClickHandler
import com.elvoza.puddingvoice.R
import app.network.ResultHandler

class PermissionFragment : Fragment() {

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * registerForActivityResult requires.
     */
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), ResultHandler(this))

    /**
     * One-shot flag: onResume clears it before checking, so each setting yields a single check.
     */
    var pendingPermissionCheck = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_permission, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 权限说明中 "While using the app" 加粗并着色
        val descText = getString(R.string.permission_desc)
        val descSpannable = SpannableString(descText)
        val whileUsingStart = descText.indexOf("While using the app")
        // indexOf gives -1 when the localized string lacks the phrase, leaving it unstyled; a
        // match at 7 spans 7 to 26, since the phrase is 19 characters.
        if (whileUsingStart >= 0) {
            val end = whileUsingStart + "While using the app".length
            descSpannable.setSpan(
                StyleSpan(Typeface.BOLD), whileUsingStart, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            descSpannable.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.Primary_info, null)),
                whileUsingStart, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        view.findViewById<TextView>(R.id.tv_desc).text = descSpannable

        // 对话框标题加粗：布丁语音
        val dialogTitleText = getString(R.string.permission_dialog_title)
        val dialogTitleSpannable = SpannableString(dialogTitleText)
        val brandName = "布丁语音"
        val brandIndex = dialogTitleText.indexOf(brandName)
        // The brand name is bolded only where the title contains it; otherwise the title stays
        // plain.
        if (brandIndex >= 0) {
            dialogTitleSpannable.setSpan(
                StyleSpan(Typeface.BOLD),
                brandIndex,
                brandIndex + brandName.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        view.findViewById<TextView>(R.id.tv_dialog_title).text = dialogTitleSpannable

        view.findViewById<TextView>(R.id.btn_allow).setOnClickListener(ClickHandler(7, this))
    }

    override fun onResume() {
        super.onResume()
        if (pendingPermissionCheck) {
            pendingPermissionCheck = false
            context?.let { ctx ->
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    // When still denied nothing happens and the user stays on this screen.
                    navigateAfterGrant()
                }
            }
        }
    }

    fun navigateAfterGrant() {
        (activity as? ActionListener)?.onConfirmed()
    }
}
