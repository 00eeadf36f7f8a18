/*
 * On click, shows the url given at construction in a toast, passing 0 as the first argument.
 */
package com.elvoza.puddingvoice.ui.activity;

import android.view.View;

import app.ui.shared.ToastUtil;

public final class SettingsLinkClickListener implements View.OnClickListener {
    public final int mode;
    public final String url;

    public SettingsLinkClickListener(String url, int mode) {
        this.mode = mode;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        String url = this.url;
        // Mode 0 and any other value make the same call.
        switch (mode) {
            case 0:
                ToastUtil.show(0, url);
                return;
            default:
                ToastUtil.show(0, url);
                return;
        }
    }
}
