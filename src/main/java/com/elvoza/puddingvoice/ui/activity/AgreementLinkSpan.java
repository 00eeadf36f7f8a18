/*
 * Clickable text span for the agreement screen that opens its URL in WebViewActivity and draws as
 * an underlined amber link.
 */
package com.elvoza.puddingvoice.ui.activity;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elvoza.puddingvoice.R;

public final class AgreementLinkSpan extends ClickableSpan {
    public final UserAgreementActivity activity;
    public final String url;

    public AgreementLinkSpan(UserAgreementActivity userAgreementActivity, String url) {
        this.activity = userAgreementActivity;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        UserAgreementActivity userAgreementActivity = this.activity;
        // A URL other than the two known pages opens with an empty title.
        String title = "";
        if ("https://pages.example/terms".equals(this.url)) {
            title = userAgreementActivity.getString(R.string.agreement_link_terms);
        } else if ("https://pages.example/privacy".equals(this.url)) {
            title = userAgreementActivity.getString(R.string.agreement_link_privacy);
        }
        WebViewActivity.launch(userAgreementActivity, this.url, title);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // The parent sets the default link styling first, then the colour and underline are
        // overridden here.
        super.updateDrawState(textPaint);
        textPaint.setColor(Color.parseColor("#E6A817"));
        textPaint.setUnderlineText(true);
    }
}
