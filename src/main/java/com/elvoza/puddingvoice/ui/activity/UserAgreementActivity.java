/*
 * Shows the user agreement until it is accepted, and otherwise forwards straight to MainActivity.
 * The acceptance flag comes from the MMKV store, so initStore has to run before it is read. The
 * terms and privacy phrases in the text become clickable spans that open their pages, and the
 * agree and reject buttons get listeners with action codes 0 and 1.
 */
package com.elvoza.puddingvoice.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.storage.ComponentBridge;

import com.elvoza.puddingvoice.MainActivity;
import com.elvoza.puddingvoice.R;
import com.tencent.mmkv.MMKV;

public class UserAgreementActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar white with dark text (icons)
        getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Must run before sharedStore is read on the next lines.
        ComponentBridge.initStore(this);

        boolean accepted = ((MMKV) ComponentBridge.sharedStore.target).decodeBool("user_agreement_accepted", false);
        // When the agreement is already accepted, the layout is never set and this screen
        // finishes, so back does not return to it.
        if (accepted) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_user_agreement);

        TextView agreement = findViewById(R.id.tv_agreement_content);
        String content = getString(R.string.agreement_content);
        SpannableString spannable = new SpannableString(content);

        // linkTexts[i] pairs with links[i], so both arrays must keep the same order and length.
        String linkTexts[] = {
                getString(R.string.agreement_link_terms),
                getString(R.string.agreement_link_privacy),
        };

        String[] links = {
                "https://pages.example/terms",
                "https://pages.example/privacy",
        };

        for (int i = 0; i < linkTexts.length; i++) {
            // Only the first occurrence of each phrase is linked; a phrase missing from the text
            // is skipped.
            int start = content.indexOf(linkTexts[i]);
            if (start != -1) {
                // End is exclusive, e.g. a 6-character phrase at index 10 spans 10 to 16.
                int end = start + linkTexts[i].length();
                spannable.setSpan(new AgreementLinkSpan(this, links[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        agreement.setText(spannable);
        // LinkMovementMethod lets the spans receive taps; highlight color 0 removes the tap
        // highlight.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        agreement.setHighlightColor(0);

        findViewById(R.id.btn_agree).setOnClickListener(new UserAgreementClickListener(0, this));
        findViewById(R.id.btn_reject).setOnClickListener(new UserAgreementClickListener(1, this));
    }
}
