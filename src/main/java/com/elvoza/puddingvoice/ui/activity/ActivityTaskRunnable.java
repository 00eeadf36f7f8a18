/*
 * Runs one of three activity tasks chosen by kind, casting the stored activity to the type that
 * task needs. A kind paired with the wrong activity class fails at the cast.
 */
package com.elvoza.puddingvoice.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

import app.network.CallbackDispatcher;

import com.elvoza.puddingvoice.db.AppDatabase;

public final class ActivityTaskRunnable implements Runnable {
    public final int kind;
    public final AppCompatActivity activity;

    public ActivityTaskRunnable(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppCompatActivity activity2 = this.activity;
        switch (this.kind) {
            case 0:
                AccountSettingsActivity activity3 = (AccountSettingsActivity) activity2;
                try {
                    // Any exception while clearing the stored user is swallowed, so kind 0 never
                    // throws out of run().
                    AppDatabase.dbLock.getDatabase(activity3).getUserDao().clearUser();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                MainTabActivity activity4 = (MainTabActivity) activity2;
                // Nothing is built for an activity that is finishing or destroyed, so the
                // three-day membership message is dropped in that case.
                if (!activity4.isFinishing()) {
                    if (activity4.isDestroyed()) {
                        return;
                    }
                    androidx.profileinstaller.b_2 builder = new androidx.profileinstaller.b_2(activity4);
                    builder.a = "恭喜获得 3 天会员";
                    builder.d = "已为你开通 3 天会员体验，立即解锁全部润色场景与无限语音输入。";
                    builder.f = "知道了";
                    builder.e = "";
                    builder.g = new CallbackDispatcher(4);
                    builder.c();
                    return;
                }
                return;
            default:
                // Every kind other than 0 and 1 re-reads the user from the backend on a
                // SubscriptionActivity, which stores and shows it.
                SubscriptionActivity activity5 = (SubscriptionActivity) activity2;
                activity5.requestSubscriptionInfo();
                return;
        }
    }
}
