/*
 * On click, asks AboutActivity to open one of three agreement pages, chosen by the mode fixed at
 * construction.
 */
package com.elvoza.puddingvoice.ui.activity;

import android.view.View;

public final class AboutLinkClickListener implements View.OnClickListener {
    /**
     * Chooses the page; it cannot change after construction.
     */
    public final int mode;
    public final AboutActivity activity;

    public AboutLinkClickListener(AboutActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        AboutActivity activity = this.activity;
        // Mode 0 opens the privacy page and 1 the terms page; any other value, e.g. 2 or -1, opens
        // the info page.
        switch (mode) {
            case 0:
                activity.openAgreement("https://pages.example/privacy");
                return;
            case 1:
                activity.openAgreement("https://pages.example/terms");
                return;
            default:
                activity.openAgreement("https://pages.example/info");
                return;
        }
    }
}
