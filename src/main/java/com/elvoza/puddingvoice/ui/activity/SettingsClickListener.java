/*
 * Handles clicks on the settings screen; each instance carries an action code that picks its
 * branch. Code 0 opens login or account settings, depending on the stored access token. Code 1
 * wipes the cache directory, and any other value opens a web page through a VIEW intent.
 */
package com.elvoza.puddingvoice.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvoza.puddingvoice.constant.ModuleConfig;
import com.tencent.mmkv.MMKV;

import app.storage.ComponentBridge;
import app.ui.shared.ToastUtil;

public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int action;

    public SettingsClickListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    public final void onClick(View v) {
        int i = this.action;
        SettingsActivity activity = this.activity;
        switch (i) {
            case 0:
                // decodeString gets an empty default, so a missing key and an empty stored token
                // both lead to LoginActivity below.
                String token = ((MMKV) ComponentBridge.sharedStore.target).decodeString(ModuleConfig.ACCESS_TOKEN_KEY, "");
                if (token == null || token.length() == 0) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    return;
                } else {
                    activity.startActivity(new Intent(activity, AccountSettingsActivity.class));
                    return;
                }
            case 1:
                try {
                    // If deleteRecursively throws, refreshCacheSize and the success toast are
                    // skipped, and the catch shows the failure toast instead.
                    SettingsActivity.deleteRecursively(activity.getCacheDir());
                    activity.refreshCacheSize();
                    ToastUtil.show(0, "缓存已清除");
                    return;
                } catch (Exception unused) {
                    ToastUtil.show(0, "清除失败");
                    return;
                }
            default:
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://beian.miit.gov.cn")));
                return;
        }
    }
}
