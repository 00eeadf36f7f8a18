/*
 * Defers work until the activity is resumed. runWhenResumed runs a task at once when the lifecycle
 * is RESUMED and queues it otherwise. An observer registered in the constructor runs the queued
 * tasks in insertion order on the next ON_RESUME, then empties the queue. On ON_DESTROY it drops
 * the tasks unrun and detaches itself.
 */
package com.vivo.wallet.pay.plugin.util;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.vivo.wallet.pay.plugin.util.common.PLog;

import java.util.ArrayList;

public class LifecycleRunnableHelper {

    private final static String TAG = "LifecycleRunnableHelper";
    /**
     * Created on the first deferral; it stays null while every task runs at once.
     */
    private ArrayList<Runnable> pendingRunnables;
    private Lifecycle mLifecycle;

    public class RunnableLifecycleObserver implements LifecycleObserver {
        private FragmentActivity activity;

        private RunnableLifecycleObserver(FragmentActivity activity) {
            this.activity = activity;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            PLog.d(TAG, "RunnableLifecycleObserver onResume");
            // Null entries are skipped, and the list is cleared after the loop, so each queued
            // task runs once.
            if (pendingRunnables != null && pendingRunnables.size() > 0) {
                for (Runnable runnable : pendingRunnables) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                pendingRunnables.clear();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            PLog.d(TAG, "RunnableLifecycleObserver onDestroy");
            if (activity != null) {
                activity.getLifecycle().removeObserver(this);
            }
            clearPendingRunnables();
        }
    }

    private void clearPendingRunnables() {
        if (pendingRunnables != null) {
            pendingRunnables.clear();
        }
    }

    public void runWhenResumed(Runnable runnable) {
        // With no lifecycle the task is dropped, neither run nor queued.
        if (mLifecycle == null) {
            PLog.i(TAG, "mLifecycle == null");
            return;
        }
        if (mLifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
            runnable.run();
        } else {
            if (pendingRunnables == null) {
                pendingRunnables = new ArrayList<>();
            }
            pendingRunnables.add(runnable);
        }
    }

    public LifecycleRunnableHelper(FragmentActivity activity) {
        mLifecycle = activity.getLifecycle();
        mLifecycle.addObserver(new RunnableLifecycleObserver(activity));
    }
}
