/*
 * Dispatches clicks from the account page's menu rows; each instance carries an action code fixed
 * at construction. Code 0 opens a share bottom sheet, 1 the upgrade screen, 2 login or account
 * settings depending on the saved access token, 3 settings and 4 about. Any other value opens
 * feedback.
 */
package com.elvoza.puddingvoice.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvoza.puddingvoice.constant.ModuleConfig;
import com.elvoza.puddingvoice.ui.activity.AboutActivity;
import com.elvoza.puddingvoice.ui.activity.AccountSettingsActivity;
import com.elvoza.puddingvoice.ui.activity.FeedbackActivity;
import com.elvoza.puddingvoice.ui.activity.LoginActivity;
import com.elvoza.puddingvoice.ui.activity.SettingsActivity;
import com.elvoza.puddingvoice.ui.activity.UpgradeProActivity;
import com.tencent.mmkv.MMKV;

import app.data.ShareBottomSheetFragment;
import app.storage.ComponentBridge;

public final class MenuClickListener implements View.OnClickListener {
    public final AccountFragment fragment;
    public final int action;

    /**
     * Because the code is fixed per instance, one listener class serves every row, with a separate
     * instance for each.
     */
    public MenuClickListener(AccountFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        int i = this.action;
        AccountFragment fragment = this.fragment;
        switch (i) {
            case 0:
                // The sheet is shown through the fragment's child manager under the given tag.
                new ShareBottomSheetFragment().show(fragment.getChildFragmentManager(), "ShareBottomSheetDialog");
                return;
            case 1:
                // requireContext throws IllegalStateException if the fragment is detached, while
                // the other branches use getContext and quietly skip navigation.
                Context requireContext = fragment.requireContext();
                fragment.startActivity(new Intent(requireContext, UpgradeProActivity.class));
                return;
            case 2:
                Context context2 = fragment.getContext();
                if (context2 != null) {
                    // With an empty default, an absent token and an empty token both count as
                    // logged out and lead to LoginActivity. With any saved token the user goes
                    // straight to AccountSettingsActivity.
                    String str = ((MMKV) ComponentBridge.sharedStore.target).decodeString(ModuleConfig.ACCESS_TOKEN_KEY, "");
                    if (str == null || str.length() == 0) {
                        Intent intent2 = new Intent(context2, LoginActivity.class);
                        fragment.startActivity(intent2);
                    } else {
                        Intent intent3 = new Intent(context2, AccountSettingsActivity.class);
                        fragment.startActivity(intent3);
                    }
                    return;
                }
                return;
            case 3:
                Context context3 = fragment.getContext();
                if (context3 != null) {
                    Intent intent4 = new Intent(context3, SettingsActivity.class);
                    fragment.startActivity(intent4);
                    return;
                }
                return;
            case 4:
                Context context4 = fragment.getContext();
                if (context4 != null) {
                    Intent intent5 = new Intent(context4, AboutActivity.class);
                    fragment.startActivity(intent5);
                    return;
                }
                return;
            // Every code not listed above, negative ones included, opens FeedbackActivity.
            default:
                Context context5 = fragment.getContext();
                if (context5 != null) {
                    Intent intent6 = new Intent(context5, FeedbackActivity.class);
                    fragment.startActivity(intent6);
                    return;
                }
                return;
        }
    }
}
