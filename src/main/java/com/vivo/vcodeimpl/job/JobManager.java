package com.vivo.vcodeimpl.job;

import android.content.Context;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.HandlerManager;

/**
 * Runs jobs periodically on the tracker's scheduler thread.
 */
public final class JobManager {
    private static final String TAG = RuleUtil.genTag("JobManager");
    /** The scheduler record jobs run on. */
    public static final String SCHEDULER = "JobManager";

    /**
     * Both methods are called on the scheduler thread, not the caller's.
     */
    public interface JobCallback {
        void runJob(Context context, Job job);

        /** True for a job that also runs once right when it is scheduled. */
        boolean canRun(Job job);
    }

    private JobManager() {
    }

    public static void schedule(final Job job, final JobCallback callback) {
        LogUtil.d(TAG, "schedule " + job.name + " every " + job.intervalMs + " ms");
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Exceptions are logged and swallowed so the re-post below still happens.
                try {
                    callback.runJob(TrackerConfigImpl.getInstance().getContext(), job);
                } catch (Exception e) {
                    LogUtil.e(TAG, "job " + job.name + " error", e);
                }
                // Re-posts itself after each run, so runs never overlap and the gap counts from
                // the end of a run.
                HandlerManager.getInstance().postDelayed(SCHEDULER, this, job.intervalMs);
            }
        };
        // canRun is asked only once, here: true runs the first time at once, false waits one
        // interval.
        HandlerManager.getInstance().postDelayed(SCHEDULER, run, callback.canRun(job) ? 0 : job.intervalMs);
    }
}
