package com.elvoza.puddingvoice.ui.activity

import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.elvoza.puddingvoice.R

/**
 * Agreement link of the login screen: [index] 0 the terms, 1 the privacy policy.
 */
class AgreementLinkSpan2(private val activity: Activity, private val index: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        if (index == 0) {
            WebViewActivity.launch(activity, "https://agreement.example/terms", activity.getString(R.string.agreement_link_terms))
        } else {
            WebViewActivity.launch(activity, "https://agreement.example/privacy", activity.getString(R.string.agreement_link_privacy))
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = activity.getColor(R.color.Brand_function)
        ds.isUnderlineText = false
    }
}
