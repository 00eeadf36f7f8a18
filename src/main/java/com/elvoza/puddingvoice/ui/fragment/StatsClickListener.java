/*
 * Handles taps on the dictation page. Action code 0 opens dictation statistics, 1 the upgrade
 * screen, and any other value shows the quota explanation as a toast.
 */
package com.elvoza.puddingvoice.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvoza.puddingvoice.R;
import com.elvoza.puddingvoice.ui.activity.DictationStatsActivity;
import com.elvoza.puddingvoice.ui.activity.UpgradeProActivity;

import app.ui.shared.ToastUtil;

public final class StatsClickListener implements View.OnClickListener {
    public final DictationFragment fragment;
    public final int action;

    public StatsClickListener(DictationFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        int i = this.action;
        DictationFragment fragment = this.fragment;
        switch (i) {
            case 0:
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached when the tap arrives.
                Context requireContext = fragment.requireContext();
                fragment.startActivity(new Intent(requireContext, DictationStatsActivity.class));
                return;
            case 1:
                Context requireContext2 = fragment.requireContext();
                fragment.startActivity(new Intent(requireContext2, UpgradeProActivity.class));
                return;
            default:
                // Fragment.getString also needs an attached fragment, so this branch throws too
                // when the fragment is detached.
                ToastUtil.show(0, fragment.getString(R.string.home_quota_info));
                return;
        }
    }
}
