/*
 * Runs tasks on one process-wide ThreadPoolExecutor that is created lazily. The first call to
 * execute builds the pool under the class lock. Idle threads, core threads included, end after two
 * seconds.
 */
package threadpool;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util2.AppHolder;

import executor.TrackerThreadFactory;

public abstract class ExecutorHolder {
  public static ThreadPoolExecutor executor;

  static {
    try {
      if (executor != null) {
        executor.allowCoreThreadTimeOut(true);
      }
    } catch (Throwable e) {
      AppHolder.logStackTrace(e);
    }
  }

  public static void execute(Runnable r) {
    if (executor == null) {
      synchronized (ExecutorHolder.class) {
        // Checked again under the lock, so a caller that waited for it reuses the pool another
        // caller just built.
        if (executor == null) {
          int core = 4;
          // Four core threads, a maximum of 32, a two-second keep-alive and an unbounded deque for
          // queued tasks.
          executor = new ThreadPoolExecutor(
              core, 8 * core, 2L, TimeUnit.SECONDS,
              new LinkedBlockingDeque<>(),
              new TrackerThreadFactory(2)
          );
          executor.allowCoreThreadTimeOut(true);
        }
      }
    }
    executor.execute(r);
  }
}
