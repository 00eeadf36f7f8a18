/*
 * Static gate in front of a shared executor: execute() runs a task on executor unless enabled is
 * false, in which case it logs and drops the task.
 */
package executor;

import app.util2.AppHolder;

import com.vivo.vcodecommon.RuleUtil;

import java.util.concurrent.ExecutorService;

public final class TrackerThreadPool {
    public static final String tag = RuleUtil.genTag("TrackerCoreThread");
    public static ExecutorService executor;
    public static boolean enabled = true;
    
    public static void execute(final Runnable runnable){
        if(enabled == false){
            AppHolder.Companion.debug(TrackerThreadPool.tag, "thread had stop");
            return;
        }
        // executor is assigned only by the static initializer of TrackerExecutors, which must have
        // run before this call.
        TrackerThreadPool.executor.execute(runnable);
    }
}
