/*
 * Turns the start, resume, pause and stop callbacks of each activity into app-wide transitions for
 * a single listener, using two counters. register first replays the activities that already exist,
 * through the same on* methods the framework callbacks call. A pause is not reported at once: when
 * the resumed count drops to zero, a task is posted to the main looper, and only after DELAY_MS
 * does it report pause and then stop. setListener can run before or after register.
 */
package com.vivo.analytics.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;


import com.vivo.analytics.log.Logger;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProcessLifecycle {
    private final String TAG = "ProcessLifecycle";

    /**
     * Count of activities between started and stopped; the field below counts those between
     * resumed and paused. Both change only through the on* methods.
     */
    private int startedCount = 0;
    private int resumedCount = 0;

    /**
     * Both flags start true, so the first onStarted and onResumed are reported. paused is set
     * again only in onDelayElapsed, and stopped only in dispatchStopped.
     */
    private boolean paused = true;
    private boolean stopped = true;

    private final AtomicBoolean registered = new AtomicBoolean(false);

    private final Handler handler;

    private ProcessLifecycleListener listener = null;

    /**
     * Grace period after the last pause. For example, if A pauses and B resumes 200 ms later, the
     * posted task is removed and nothing is reported.
     */
    static final long DELAY_MS = 700;

    /**
     * Pause must be reported first, because dispatchStopped reports stop only once paused is true.
     */
    private Runnable delayedPauseTask = new Runnable() {
        @Override
        public void run() {
            onDelayElapsed();
            dispatchStopped();
        }
    };

    public ProcessLifecycle() {
        handler = new Handler(Looper.getMainLooper());
    }

    // Replays the state of activities that already exist before the callbacks are registered.
    private void refreshState2() {
        // Reads ActivityThread.mActivities by reflection, together with the paused and stopped
        // fields of each record. Any failure is caught and logged, and the counters keep whatever
        // updates were already made.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            if (activities != null && activities.size() > 0) {
                Iterator iterator = activities.values().iterator();

                while (iterator.hasNext()) {
                    Object activityRecord = iterator.next();
                    Class<?> activityRecordClass = activityRecord.getClass();
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    Field pausedField = activityRecordClass.getDeclaredField("paused");
                    pausedField.setAccessible(true);
                    boolean paused = pausedField.getBoolean(activityRecord);
                    Field stoppedField = activityRecordClass.getDeclaredField("stopped");
                    stoppedField.setAccessible(true);
                    boolean stopped = stoppedField.getBoolean(activityRecord);
                    if (Logger.debugEnabled) {
                        Logger.info(TAG, "refreshState() activity: " + activity + ", paused: " + paused + ", stopped: " + stopped);
                    }
                    // Each branch replays events in framework order. A stopped activity nets zero
                    // on both counters, but its onPaused may post the delayed task.
                    if (!paused && !stopped) {
                        onStarted();
                        onResumed();
                    } else if (paused && !stopped) {
                        onStarted();
                        onResumed();
                        onPaused();
                    } else {
                        onStarted();
                        onResumed();
                        onPaused();
                        onStopped();
                    }
                }
            } else if (Logger.debugEnabled) {
                Logger.info(TAG, "refreshState() activity size is 0!!");
            }
        } catch (Throwable e) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "refreshActivitiesState Exception:", e);
            } else {
                Logger.error(TAG, new StringBuilder("refreshActivitiesState Exception:").append(e).toString());
            }
        }
    }

    public ProcessLifecycle register(Context context) {
        // Only the first call replays and registers; later calls just return this. Callbacks are
        // added only when the context is an Application.
        if (!registered.get()) {
            registered.set(true);
            refreshState2();
            if (context instanceof Application) {
                ((Application) (context)).registerActivityLifecycleCallbacks(
                        new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity activity, Bundle bundle) {

                            }

                            @Override
                            public void onActivityDestroyed(Activity activity) {

                            }

                            @Override
                            public void onActivityPaused(Activity activity) {
                                ProcessLifecycle.this.onPaused();
                            }

                            @Override
                            public void onActivityResumed(Activity activity) {
                                ProcessLifecycle.this.onResumed();
                            }

                            @Override
                            public void onActivitySaveInstanceState(
                                    Activity activity,
                                    Bundle bundle) {

                            }

                            @Override
                            public void onActivityStarted(Activity activity) {
                                ProcessLifecycle.this.onStarted();
                            }

                            @Override
                            public void onActivityStopped(Activity activity) {
                                ProcessLifecycle.this.onStopped();
                            }
                        });
            }
        }

        return this;
    }

    /**
     * Only the 0 to 1 step matters. After a reported pause it reports resume; otherwise it cancels
     * a pause still waiting in the handler.
     */
    public void onResumed() {
        resumedCount++;

        if(resumedCount == 1) {
            if(paused) {
                if(listener != null) {
                    listener.onAppResume2();
                }
                paused = false;
            } else {
                handler.removeCallbacks(delayedPauseTask);
            }
        }
    }

    /**
     * Reaching zero only schedules delayedPauseTask, which onResumed can cancel.
     */
    public void onPaused() {
        resumedCount--;

        if(resumedCount == 0) {
            handler.postDelayed(delayedPauseTask, DELAY_MS);
        }
    }


    public void onStarted() {
        startedCount++;

        // Start is reported once per foreground period, because stopped is set again only in
        // dispatchStopped.
        if(startedCount == 1 && stopped) {
            if(listener != null) {
                listener.onAppStart2();
            }
            stopped = false;
        }
    }


    public void onStopped() {
        startedCount--;
        // While the pause is still pending, paused is false, so stop waits for delayedPauseTask.
        dispatchStopped();
    }

    public void onDelayElapsed() {
         if(resumedCount == 0) {
            paused = true;
            if(listener != null) {
                listener.onAppPause();
            }
        }
    }

    public void dispatchStopped() {
        // Whichever of onStopped or the delayed task runs last reports the stop.
        if(startedCount == 0 && paused) {
            stopped = true;
            if(listener != null) {
                listener.onAppStop();
            }
        }
    }

    public final boolean isStopped() {
        return !stopped;
    }

    public ProcessLifecycle setListener(ProcessLifecycleListener listener) {
         // Only the first non-null listener is kept. Counts above zero are replayed, so a listener
         // set after register still learns the current state.
         if(this.listener == null) {
            this.listener = listener;
             if(listener != null) {
                 if (startedCount > 0) {
                     if (Logger.debugEnabled) {
                         Logger.debug(TAG, "manual process onAppStart()");
                     }
                     this.listener.onAppStart2();
                 }

                 if (resumedCount > 0) {
                     if (Logger.debugEnabled) {
                         Logger.debug(TAG, "manual process onAppResume()");
                     }
                     this.listener.onAppResume2();
                 }
             }
        }
        return this;
    }

    public interface ProcessLifecycleListener {

        void onAppStart2();

        void onAppStop();

        void onAppResume2();

        void onAppPause();
    }
}
