/*
 * A single shared uncaught-exception handler. It logs the crash at error level with the current
 * thread's name and, if a file log exists, asks it to flush, then sleeps 300 ms so the
 * asynchronous write can run. Finally it forwards the throwable to the JVM's default
 * uncaught-exception handler, if one is set.
 */
package com.vivo.analytics.log;

public class ExceptionHandlers implements Thread.UncaughtExceptionHandler {
  private static final String TAG = "Crash";

  private ExceptionHandlers() {
  }

  /**
   * Holder idiom: INSTANCE is created on first getInstance call, with class initialisation
   * providing thread safety.
   */
  public static class InstanceHolder {
    private static final ExceptionHandlers INSTANCE = new ExceptionHandlers();

    private InstanceHolder() {
    }

    public static ExceptionHandlers getInstance() {
      return InstanceHolder.INSTANCE;
    }
  }

  public static ExceptionHandlers getInstance() {
    return InstanceHolder.getInstance();
  }

  private boolean reportCrash(Throwable ex) {
    if (ex == null) {
      return false;
    }
    Logger.error(TAG, "thread: " + Thread.currentThread().getName() + " crashed!!!", ex);
    if (Logger.flushFileLog()) {
      try {
        // flushFileLog only queues the write on the writer's worker thread; this pause gives it
        // time before the process goes down.
        Thread.sleep(300);
      } catch (Exception e) {
        if (Logger.debugEnabled) {
          Logger.error(TAG, "flush sleep exception", e);
        } else {
          Logger.error(TAG, "flush sleep exception: "+e);
        }
      }
    }
    return true;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    reportCrash(ex);
    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    if (defaultHandler != null) {
      defaultHandler.uncaughtException(thread, ex);
    }
  }
}
