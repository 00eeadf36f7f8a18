/*
 * Tears down a shared BreakPointManager's per-activity bookkeeping when an activity is destroyed;
 * the other lifecycle callbacks only log or do nothing. Each tracker holds a weak set of views and
 * is stored in the manager's trackers map under its activity's identity hash. On destroy, the
 * tracker unregisters itself and removes its views from the manager's viewTargets, viewIds and
 * viewOrder. Once viewIds is empty, it clears every map, the list and the static INSTANCE.
 */
package activity;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.torviria.core.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Raw set of the Views bound to this tracker's activity, read as Set<View> in
     * onActivityDestroyed.
     */
    public final Set activities;
    public final BreakPointManager gridManager;

    public ActivityLifecycleTracker(BreakPointManager breakPointManager) {
        this.gridManager = breakPointManager;
        // Backed by a WeakHashMap, so being in the set never keeps a view alive, and a view's
        // entry disappears after it is garbage collected.
        this.activities = Collections.newSetFromMap(new WeakHashMap());
        new Handler(Looper.getMainLooper());
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Logger.debug("WeakActivityLifecycleCallbacks", "onActivityCreated activity=" + activity + "");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        Logger.debug("WeakActivityLifecycleCallbacks", "onActivityDestroyed activity=" + activity + "");
        BreakPointManager breakPointManager = this.gridManager;
        // The identity hash keys the trackers map, so the lookup matches this exact activity
        // object whatever its equals or hashCode do.
        int identityHashCode = System.identityHashCode(activity);
        Logger.debug("GridManager", "unbindActivity activity=" + activity + ",activityId=" + identityHashCode);
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) breakPointManager.trackers;
        ActivityLifecycleTracker activityLifecycleTracker = (ActivityLifecycleTracker) concurrentHashMap.get(Integer.valueOf(identityHashCode));
        // Activity-level callback registration exists only from API 29; on older releases the
        // tracker is only removed from the map.
        if (activity != null && Build.VERSION.SDK_INT >= 29) {
            activity.unregisterActivityLifecycleCallbacks(activityLifecycleTracker);
        }
        concurrentHashMap.remove(Integer.valueOf(identityHashCode));
        for (View view : (Set<View>) this.activities) {
            ConcurrentHashMap concurrentHashMap2 = (ConcurrentHashMap) breakPointManager.viewIds;
            if (view != null) {
                ((ConcurrentHashMap) breakPointManager.viewTargets).remove(view);
                ((ArrayList) breakPointManager.viewOrder).remove(concurrentHashMap2.get(view));
                concurrentHashMap2.remove(view);
                // The view's context may resolve to a different tracker, so the view is also
                // removed from whichever tracker that is.
                ActivityLifecycleTracker tracker = breakPointManager.getTracker(view.getContext());
                if (tracker != null) {
                    tracker.activities.remove(view);
                }
            }
        }
        // No views left: reset all of the manager's state
        if (((ConcurrentHashMap) this.gridManager.viewIds).isEmpty()) {
            BreakPointManager breakPointManager2 = this.gridManager;
            // Each collection is cleared under its own monitor, so the clear cannot interleave
            // with other blocks synchronized on the same object.
            synchronized (((ConcurrentHashMap) breakPointManager2.viewTargets)) {
                ((ConcurrentHashMap) breakPointManager2.viewTargets).clear();
            }
            synchronized (((ConcurrentHashMap) breakPointManager2.viewIds)) {
                ((ConcurrentHashMap) breakPointManager2.viewIds).clear();
            }
            synchronized (((ArrayList) breakPointManager2.viewOrder)) {
                ((ArrayList) breakPointManager2.viewOrder).clear();
            }
            // Iterates over a copy so entries can be removed from trackers during the loop; each
            // tracker's view set is emptied before its entry is removed.
            for (Map.Entry entry : new ConcurrentHashMap<Object, Object>((ConcurrentHashMap) breakPointManager2.trackers).entrySet()) {
                Integer num = (Integer) entry.getKey();
                num.getClass();
                ActivityLifecycleTracker activityLifecycleTracker2 = (ActivityLifecycleTracker) entry.getValue();
                if (activityLifecycleTracker2 != null) {
                    activityLifecycleTracker2.activities.clear();
                }
                ((ConcurrentHashMap) breakPointManager2.trackers).remove(num);
            }
            ((ConcurrentHashMap) breakPointManager2.trackers).clear();
            breakPointManager2.responsiveDelegate = null;
            // Clears the static INSTANCE so the manager can no longer be reached through it.
            BreakPointManager.INSTANCE = null;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
    }
}
