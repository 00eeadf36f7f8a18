package app.vdialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * One per activity (kept in its decor view's tag): tells the listeners of the dialogs it showed
 * when it is destroyed, then unregisters itself.
 */
public final class VDialogActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public final ArrayList<DialogLifecycleListener> listeners = new ArrayList<>();

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Iterates over a copy, so a listener may change the list while it is being told.
        for (DialogLifecycleListener listener : new ArrayList<>(listeners)) {
            listener.onActivityDestroyed(activity);
        }
        // Cleared so the listeners aren't held after the activity is gone.
        listeners.clear();
        // Registration is per activity, and a destroyed activity sends no more events.
        activity.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
