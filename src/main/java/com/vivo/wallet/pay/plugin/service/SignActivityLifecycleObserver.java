/*
 * When the activity is destroyed, clears BaseLib's only-sign activity by passing null and
 * unregisters this observer from that activity's lifecycle, so the cleanup runs once per
 * registration.
 */
package com.vivo.wallet.pay.plugin.service;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.vivo.wallet.pay.plugin.util.common.BaseLib;
import com.vivo.wallet.pay.plugin.util.common.PLog;

/**
 * Activity生命周期事件管理
 */
public class SignActivityLifecycleObserver implements LifecycleObserver {
    private static final String TAG = "SignActivityLifecycleObserver";
    private FragmentActivity activity;
    /**
     * The activity should be the one whose lifecycle this observer is added to, since onDestroy
     * removes it from that activity's lifecycle.
     */
    public SignActivityLifecycleObserver(FragmentActivity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        PLog.d(TAG, TAG + " onDestroy");
        BaseLib.setOnlySignActivity(null);
        if (this.activity != null) {
            this.activity.getLifecycle().removeObserver(SignActivityLifecycleObserver.this);
        }
    }
}
