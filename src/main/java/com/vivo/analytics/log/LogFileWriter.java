/*
 * Buffers log records and writes them to one file on a single worker thread. Each level method
 * queues a WriteTask. That task checks the file (disabling the writer if it is unusable) and
 * appends a LogRecord to a static pending list. It then either arms a delayed MSG_FLUSH on a
 * main-looper Handler or, once the list reaches maxRecords, flushes inline. Flushing writes every
 * pending record as one formatted line and clears the list. ClearTask deletes the file.
 */
package com.vivo.analytics.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class LogFileWriter {

  private String tag;
  private File logFile;
  /**
   * Once a WriteTask sets this false, enqueue drops all later records; only setEnabled can turn it
   * back on.
   */
  private boolean enabled = true;
  /**
   * Pending-record count that forces an immediate flush. With 32, the 32nd buffered record
   * triggers a write instead of waiting for the timer.
   */
  private int maxRecords = 32;
  private long maxFileSize = DEFAULT_MAX_SIZE;
  /**
   * Delay for the timer-driven flush, measured from the first record buffered after the last
   * flush.
   */
  private long flushIntervalMs = 60000;
  private ExecutorService executor;

  public LogFileWriter(File logFile, String tag) {
    this.logFile = logFile;
    this.tag = tag;
    // One thread and an unbounded queue, so this writer's tasks run one at a time in submission
    // order and none are rejected for capacity.
    executor = new ThreadPoolExecutor(1, 1,
        60L, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>());
  }

  public void setMaxRecords(int maxRecords) {
    this.maxRecords = maxRecords;
  }

  public void setMaxFileSize(long maxFileSize) {
    this.maxFileSize = maxFileSize;
  }

  public void setFlushIntervalMs(long flushIntervalMs) {
    this.flushIntervalMs = flushIntervalMs;
  }

  public void verbose(String tag, String log, Throwable tr) {
    enqueue(LEVEL_VERBOSE, tag, log, tr);
  }

  public void debug(String tag, String log, Throwable tr) {
    enqueue(LEVEL_DEBUG, tag, log, tr);
  }

  public void info(String tag, String log, Throwable tr) {
    enqueue(LEVEL_INFO, tag, log, tr);
  }

  public void warn(String tag, String log, Throwable tr) {
    enqueue(LEVEL_WARN, tag, log, tr);
  }

  public void error(String tag, String log, Throwable tr) {
    enqueue(LEVEL_ERROR, tag, log, tr);
  }

  public void verbose(String tag, String log) {
    enqueue(LEVEL_VERBOSE, tag, log, null);
  }

  public void debug(String tag, String log) {
    enqueue(LEVEL_DEBUG, tag, log, null);
  }

  public void info(String tag, String log) {
    enqueue(LEVEL_INFO, tag, log, null);
  }

  public void warn(String tag, String log) {
    enqueue(LEVEL_WARN, tag, log, null);
  }

  public void error(String tag, String log) {
    enqueue(LEVEL_ERROR, tag, log, null);

  }

  /**
   * Runs after any writes already queued, so earlier records reach the file before it is deleted.
   */
  public void scheduleClear() {
    Runnable task = new ClearTask();
    executor.execute(task);
  }


  /**
   * Asynchronous: it returns before anything is written.
   */
  public void flush() {
    Runnable task = new FlushTask();
    executor.execute(task);
  }

  /**
   * The enabled flag is read on the caller's thread; tasks already queued still run after it turns
   * false.
   */
  private void enqueue(String level, String tag, String log, Throwable tr) {
    if (!enabled) {
      return;
    }

    Runnable task = new WriteTask(level, tag, log, tr);
    executor.execute(task);
  }

  private static final int MSG_FLUSH = 1;
  private static final long DEFAULT_MAX_SIZE = 5 * 1024 * 1024;
  private static final String LEVEL_VERBOSE = "V";
  private static final String LEVEL_DEBUG = "D";
  private static final String LEVEL_INFO = "I";
  private static final String LEVEL_WARN = "W";
  private static final String LEVEL_ERROR = "E";

  /**
   * Created lazily by the first WriteTask that needs a timer and bound to the main looper. Its
   * MSG_FLUSH messages go to the writer that created it.
   */
  private static Handler handler;
  /**
   * Static, so it is one list for all writers; it is only changed inside executor tasks.
   */
  private static LinkedList<LogRecord> pendingRecords = new LinkedList<LogRecord>();

  public static String getTag(LogFileWriter logFileWriter) {
    return logFileWriter.tag;
  }

  public static File getLogFile(LogFileWriter logFileWriter) {
    return logFileWriter.logFile;
  }

  public static boolean isEnabled(LogFileWriter logFileWriter) {
    return logFileWriter.enabled;
  }

  /**
   * Returns the value just set, not the previous one.
   */
  public static boolean setEnabled(LogFileWriter logFileWriter, boolean enabled) {
    logFileWriter.enabled = enabled;
    return enabled;
  }

  public static int getMaxRecords(LogFileWriter logFileWriter) {
    return logFileWriter.maxRecords;
  }

  public static long getFlushIntervalMs(LogFileWriter logFileWriter) {
    return logFileWriter.flushIntervalMs;
  }

  public static long getMaxFileSize(LogFileWriter logFileWriter) {
    return logFileWriter.maxFileSize;
  }

  public static LinkedList getPendingRecords() {
    return pendingRecords;
  }

  public static Handler getHandler() {
    return handler;
  }

  public static Handler setHandler(Handler handler) {
    LogFileWriter.handler = handler;
    return handler;
  }

  public static class LogHandler extends Handler {

    /**
     * Weak reference so a pending flush message does not keep the writer alive; if it has been
     * collected, the message is ignored.
     */
    private WeakReference<LogFileWriter> owner;

    public LogHandler(LogFileWriter owner) {
      super(Looper.getMainLooper());
      this.owner = new WeakReference<LogFileWriter>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == MSG_FLUSH) {
        LogFileWriter owner = this.owner.get();
        if (owner != null) {
          owner.flush();
        }
      } else {
        super.handleMessage(msg);
      }
    }
  }

  public class FlushTask implements Runnable {
    @Override
    public void run() {
      // Size is captured once; only that many records are written in this pass.
      int flushRecords = getPendingRecords().size();
      if (flushRecords > 0) {
        PrintWriter printer = null;
        try {
          // Start the file over once it has reached the size limit.
          boolean append = getLogFile(LogFileWriter.this).length() < getMaxFileSize(LogFileWriter.this);
          // append false truncates the file. With a 5 MB limit (5,242,880 bytes), a file already
          // at 5,242,880 bytes fails the length check and is started over.
          FileOutputStream fos = new FileOutputStream(getLogFile(LogFileWriter.this), append);
          printer = new PrintWriter(fos);
          // Each line reads: time, process id/writer tag, level/record tag, then the message,
          // followed by the stack trace if there is one.
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
          for (int i = 0 ; i < flushRecords ; i++) {
            LogRecord record = (LogRecord) getPendingRecords().get(i);
            printer.write(sdf.format(new Date(LogRecord.getTimestamp(record)))
                    + " " + android.os.Process.myPid() + "/" + getTag(LogFileWriter.this)
                    + " " + LogRecord.getLevel(record)+"/"
                    + LogRecord.getTag(record) + ": " + LogRecord.getMessage(record));
            printer.write("\n");
            if (LogRecord.getThrowable(record) != null) {
              LogRecord.getThrowable(record).printStackTrace(printer);
            }
            // Flushed per record so lines already written reach the file even if a later record
            // fails.
            printer.flush();
          }
          // Reached only when the whole pass succeeds; after an exception the records stay pending
          // for the next flush.
          getPendingRecords().clear();
        } catch (Exception ioe) {
        } finally {
          if (printer != null) {
            printer.close();
          }
        }
      }
    }
  }

  public class ClearTask implements Runnable {
    @Override
    public void run() {
      // Does nothing if there is no file, it does not exist, or the path is not a regular file.
      if (getLogFile(LogFileWriter.this) == null || !getLogFile(LogFileWriter.this).exists() || !getLogFile(LogFileWriter.this).isFile()) {
        return;
      }
      try {
        if (getLogFile(LogFileWriter.this).delete() == false) {
          System.out.println("clear file log failed!!!");
        }
      } catch (Exception e) {
      }
    }
  }

  public static class LogRecord {

    /**
     * Set when the WriteTask is built on the caller's thread, so it records when the call was
     * logged, not when it was written.
     */
    private long timestamp = System.currentTimeMillis();
    private String level;
    private String tag;
    private String message;
    private Throwable throwable;

    public LogRecord(String level, String tag, String message, Throwable throwable) {
      this.level = level;
      this.tag = tag;
      this.message = message;
      this.throwable = throwable;
    }

    public static String getLevel(LogRecord logRecord) {
      return logRecord.level;
    }

    public static String getTag(LogRecord logRecord) {
      return logRecord.tag;
    }

    public static String getMessage(LogRecord logRecord) {
      return logRecord.message;
    }

    public static Throwable getThrowable(LogRecord logRecord) {
      return logRecord.throwable;
    }

    public static long getTimestamp(LogRecord logRecord) {
      return logRecord.timestamp;
    }
  }

  public class WriteTask implements Runnable {
    private LogRecord record;

    public WriteTask(String level, String tag, String message, Throwable throwable) {
      record = new LogRecord(level, tag, message, throwable);
    }

    @Override
    public void run() {
      // A null file, or a path that exists but is not a regular file, disables the writer. A
      // missing file is created, and failure to create it also disables the writer.
      if (getLogFile(LogFileWriter.this) == null) {
        setEnabled(LogFileWriter.this, false);
      } else if (getLogFile(LogFileWriter.this).exists() && !getLogFile(LogFileWriter.this).isFile()) {
        setEnabled(LogFileWriter.this, false);
      } else {
        try {
          if (!getLogFile(LogFileWriter.this).exists()) {
            if (!getLogFile(LogFileWriter.this).createNewFile()) {
              setEnabled(LogFileWriter.this, false);
            }
          }
        } catch (Exception ioe) {
          setEnabled(LogFileWriter.this, false);
        }
      }
      // If this task just disabled the writer, its record is dropped.
      if (isEnabled(LogFileWriter.this)) {
        getPendingRecords().add(record);
        if (getPendingRecords().size() < getMaxRecords(LogFileWriter.this)) {
          if (getHandler() == null) {
            setHandler(new LogHandler(LogFileWriter.this));
          }
          // hasMessages keeps a single timer armed, so later records do not push the flush time
          // back.
          if (!getHandler().hasMessages(MSG_FLUSH)) {
            Message msg = getHandler().obtainMessage(MSG_FLUSH);
            getHandler().sendMessageDelayed(msg, getFlushIntervalMs(LogFileWriter.this));
          }
        } else {
          // The timer is cancelled and the flush runs directly on this worker thread, before the
          // next queued write.
          if (getHandler() != null) {
            getHandler().removeMessages(MSG_FLUSH);
          }
          new FlushTask().run();
        }
      }
    }
  }
}
