/*
 * Static logging facade. Each call prefixes the message with the tag, short package name and
 * thread, cuts it into 4000-character chunks and sends each chunk to VLog. After init has created
 * a LogFileWriter, each chunk also goes to the file. Verbose and debug reach VLog only when
 * LOG_CTRL_ENABLED; info, warn and error always do. All switches are read from system properties
 * once, at class load. Records logged before init creates the writer never reach the file.
 */
package com.vivo.analytics.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.vivo.analytics.core.utils.DeviceFeatures;
import com.vivo.vcodecommon.SystemUtil;

import java.io.File;

import vivo.util.VLog;

public final class Logger {

  private static final String DEFAULT_TAG = "VivoData";

  private static final String PROP_LOG_CTRL = "persist.sys.log.ctrl";
  private static final String PROP_LOG = "prop.vivodata.log";
  private static final String PROP_THROWS_LOG = "prop.vivodata.throws.log";
  private static final String PROP_SENSITIVE_LOG = "prop.vivodata.sensitive.log";
  private static final String PROP_FILE_LOG = "persist.vivodata.file.log";
  private static final String PROP_FILE_LOG_SIZE = "persist.vivodata.file.log.size";
  private static final String PROP_LOG_GTAG = "persist.vivodata.log.gtag";
  private static final String PROP_LOG_THREAD = "persist.vivodata.log.thread";
  private static final String PROP_LOG_PACKAGE = "persist.vivodata.log.package";

  private static final String TAG = "DLog";
  /**
   * Set by init from the app's debuggable flag; false until init runs with a non-null context.
   */
  private static boolean debugModel = false;

  /**
   * Both this flag and the others gated by DeviceFeatures.LOG_PROPS_ALLOWED stay false when that
   * flag is false, whatever the properties say.
   */
  public static final boolean LOG_CTRL_ENABLED = DeviceFeatures.LOG_PROPS_ALLOWED
      && "yes".equals(SystemUtil.getSystemProperties(PROP_LOG_CTRL, "no"));

  private static final boolean fileLogEnabled = DeviceFeatures.LOG_PROPS_ALLOWED
      && "true".equals(SystemUtil.getSystemProperties(PROP_FILE_LOG, "false"));
  /**
   * Defaults to -1; init clamps it to 5..100 and uses it as megabytes.
   */
  private static final int fileLogSize = Integer.parseInt(SystemUtil.getSystemProperties(PROP_FILE_LOG_SIZE, "-1"));
  /**
   * These three default to true and are not gated by LOG_PROPS_ALLOWED, so prefixes appear unless
   * a property says otherwise.
   */
  private static final boolean gtagEnabled = "true".equals(SystemUtil.getSystemProperties(PROP_LOG_GTAG, "true"));
  private static final boolean threadEnabled = "true".equals(SystemUtil.getSystemProperties(PROP_LOG_THREAD, "true"));
  private static final boolean packageEnabled = "true".equals(SystemUtil.getSystemProperties(PROP_LOG_PACKAGE, "true"));

  public static final boolean logEnabled = DeviceFeatures.LOG_PROPS_ALLOWED
      && SystemUtil.getSystemProperties(PROP_LOG, "false").equals("true");

  public static final boolean throwsEnabled = DeviceFeatures.LOG_PROPS_ALLOWED
      && SystemUtil.getSystemProperties(PROP_THROWS_LOG, "true").equals("true");
  /**
   * Used by other classes to choose between logging a full throwable and only its toString.
   */
  public static final boolean debugEnabled = logEnabled && (LOG_CTRL_ENABLED || fileLogEnabled);
  public static final boolean sensitiveEnabled = DeviceFeatures.LOG_PROPS_ALLOWED
      && SystemUtil.getSystemProperties(PROP_SENSITIVE_LOG, "false").equals("true");

  /**
   * Empty until init runs, so earlier messages carry an empty package prefix.
   */
  private static String packageShortName = "";
  /**
   * Created at most once, under the Logger.class lock in init.
   */
  private static LogFileWriter fileWriter = null;

  private Logger() {
  }

  public static void verbose(String tag, String msg, Throwable tr) {
    Logger.logInChunks(Log.VERBOSE, tag, msg, tr);
  }

  public static void debug(String tag, String msg, Throwable tr) {
    Logger.logInChunks(Log.DEBUG, tag, msg, tr);
  }

  public static void info(String tag, String msg, Throwable tr) {
    Logger.logInChunks(Log.INFO, tag, msg, tr);
  }

  public static void warn(String tag, String msg, Throwable tr) {
    Logger.logInChunks(Log.WARN, tag, msg, tr);
  }

  public static void error(String tag, String msg, Throwable tr) {
    Logger.logInChunks(Log.ERROR, tag, msg, tr);
  }

  public static void verbose(String tag, String msg) {
    Logger.logInChunks(Log.VERBOSE, tag, msg, null);
  }

  public static void debug(String tag, String msg) {
    Logger.logInChunks(Log.DEBUG, tag, msg, null);
  }

  public static void info(String tag, String msg) {
    Logger.logInChunks(Log.INFO, tag, msg, null);
  }

  public static void warn(String tag, String msg) {
    Logger.logInChunks(Log.WARN, tag, msg, null);
  }

  public static void error(String tag, String msg) {
    Logger.logInChunks(Log.ERROR, tag, msg, null);
  }

  /**
   * With all prefixes on, tag "Net", package "app", thread 12 named "main" and msg "hi" give
   * "[Net]:[app][12][main] hi".
   */
  private static String buildMessage(String tag, String msg) {
    StringBuilder sb = new StringBuilder();
    sb.append(gtagEnabled ? "[" + tag + "]:" : "");
    sb.append(packageEnabled ? ("[" + packageShortName + "]") : "");
    sb.append(threadEnabled ? ("[" + Thread.currentThread().getId() + "]["
        + Thread.currentThread().getName() + "] ") : "");
    sb.append(msg);
    return sb.toString();
  }

  private static void logInChunks(int logLevel, String tag, String msg, Throwable tr) {
    String totalMessage = buildMessage(tag, msg);
    // With gtag on, the caller's tag lives only in the message prefix and every line is emitted
    // under "VivoData".
    tag = gtagEnabled ? DEFAULT_TAG : tag;

    int msgLength = totalMessage.length();
    // A 9000-character message gives chunks at 0, 4000 and 8000 of 4000, 4000 and 1000 characters.
    // Each chunk carries tr, so a throwable is logged once per chunk. An empty built message
    // writes nothing.
    for (int i = 0; i < msgLength; i += 4000) {
      String str = totalMessage.length() < (i + 4000) ? totalMessage.substring(i)
          : totalMessage.substring(i, (i + 4000));
      writeLog(logLevel, tag, str, tr);
    }
  }

  public static void init(Context context, boolean enableFileLog) {
    if (context != null) {
      debugModel = readDebugFlag(context);
      context = context.getApplicationContext();

      String packageName = context.getPackageName();
      // "com.example.app" becomes "app"; a name with no dot, or only a leading dot, is kept whole.
      int dot = packageName.lastIndexOf(".");
      if (dot > 0) {
        packageShortName = packageName.substring(dot + 1);
      } else {
        packageShortName = packageName;
      }
    }

    // File logging needs the property or the caller's flag; the package name above is still set
    // when neither is on.
    if (!fileLogEnabled && !enableFileLog) {
      return;
    }

    if (context != null) {
      synchronized (Logger.class) {
        if (fileWriter == null) {
          String tag = "vivo-data-log";
          // getExternalFilesDir can return null when external storage is unavailable; fileWriter
          // then stays null, so a later init can try again.
          File baseDir = context.getExternalFilesDir(tag);
          if (baseDir == null) {
            return;
          }
          if (!baseDir.exists()) {
            if (!baseDir.mkdirs()) {
              return;
            }
          }
          String fileName = "main.log";
          File logFile = new File(baseDir, fileName);
          fileWriter = new LogFileWriter(logFile, packageShortName);
          // A size of -1 becomes 5, giving 5 MB; 200 becomes 100, giving 100 MB.
          int realFileLogSize = fileLogSize;
          if (fileLogSize < 5) {
            realFileLogSize = 5;
          }
          if (fileLogSize > 100) {
            realFileLogSize = 100;
          }
          fileWriter.setMaxFileSize(realFileLogSize * 1024 * 1024L);
        }
      }
    }

  }

  public static boolean isDebugMode() {
    return debugModel;
  }

  /**
   * Any Exception here is reported through android.util.Log, so a logging call does not throw into
   * its caller.
   */
  private static void writeLog(int logLevel, String tag, String msg, Throwable tr) {
    try {
      switch (logLevel) {
        case Log.VERBOSE:
          if (LOG_CTRL_ENABLED) {
            if (tr == null) {
              VLog.v(tag, msg);
            } else {
              VLog.v(tag, msg, tr);
            }
          }
          if (fileWriter != null) {
            fileWriter.verbose(tag, msg, tr);
          }
          break;
        case Log.DEBUG:
          if (LOG_CTRL_ENABLED) {
            if (tr == null) {
              VLog.d(tag, msg);
            } else {
              VLog.d(tag, msg, tr);
            }
          }
          if (fileWriter != null) {
            fileWriter.debug(tag, msg, tr);
          }
          break;
        case Log.INFO:
          if (tr == null) {
            VLog.i(tag, msg);
          } else {
            VLog.i(tag, msg, tr);
          }
          if (fileWriter != null) {
            fileWriter.info(tag, msg, tr);
          }
          break;
        case Log.WARN:
          if (tr == null) {
            VLog.w(tag, msg);
          } else {
            VLog.w(tag, msg, tr);
          }
          if (fileWriter != null) {
            fileWriter.warn(tag, msg, tr);
          }
          break;
        case Log.ERROR:
          if (tr == null) {
            VLog.e(tag, msg);
          } else {
            VLog.e(tag, msg, tr);
          }
          if (fileWriter != null) {
            fileWriter.error(tag, msg, tr);
          }
          break;
        default:
          break;
      }
    } catch (Exception e) {
      Log.e(TAG, "writeInner:" + e);
    }
  }

  /**
   * True only means a flush was queued; the file write happens later on the writer's thread.
   */
  public static boolean flushFileLog() {
    if (fileWriter != null) {
      fileWriter.flush();
      return true;
    }
    return false;
  }


  /**
   * Reads the FLAG_DEBUGGABLE bit of the app's flags; any failure yields false.
   */
  private static boolean readDebugFlag(Context context) {
    boolean debug = false;
    try {
      ApplicationInfo info = context.getApplicationInfo();
      debug = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
    } catch (Exception e) {
      if (Logger.debugEnabled) {
        error(TAG, "readDebugModel", e);
      } else {
        error(TAG, "readDebugModel: " + e);
      }
    }
    if (Logger.debugEnabled) {
      info(TAG, "readDebugModel: " + debug);
    }
    return debug;
  }

}
