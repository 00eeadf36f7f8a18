/*
 * Cleans up the tracker's module file directory. clearInvalidFiles records the clear time in
 * VcodePrefs, runs deleteExpiredFiles on the directory and dispatches the number of deletions for
 * the module. deleteExpiredFiles first removes files whose modification time is far from the given
 * now, then trims the remaining files to a fixed count.
 */
package tracker.common;

import app.vcode.VcodePrefs;

import dispatch.EventDispatcher;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.io.File;


public abstract class FsUploadUtil {
    public static final String tag;

    static {
        tag = RuleUtil.genTag("FsUploadUtil");
    }

    /**
     * Returns the number of deletions attempted, counted whether or not each delete call succeeds.
     * A missing or unlistable directory returns 0, and an exception returns the count reached so
     * far.
     */
    public static int deleteExpiredFiles(File dir, long now) {
        if(dir.exists()) {
            int deleted = 0;
            try {
                LogUtil.d(FsUploadUtil.tag, "invalidTime = 604800000, maxSize = 1000");
                File[] files = dir.listFiles();
                if(files == null) {
                    return 0;
                }

                // Delete files older than seven days
                for(int i = 0; i < files.length; ++i) {
                    File file = files[i];
                    long lastModified = file.lastModified();
                    LogUtil.d(FsUploadUtil.tag, "lastModified = " + lastModified + ", fileName = " + file.getName());
                    // Because the difference is absolute, files stamped more than seven days after
                    // now are removed as well.
                    if(Math.abs(now - lastModified) > 604800000L) {
                        file.delete();
                        ++deleted;
                    }
                }

                // Keep at most 1000 of the remaining files
                File[] remaining = dir.listFiles();
                // Files beyond the first 1000 in listing order are deleted. listFiles guarantees
                // no order, so age does not decide which files survive.
                if(remaining != null && remaining.length != 0 && remaining.length > 1000) {
                    for(int i = 1000; i < remaining.length; ++i) {
                        remaining[i].delete();
                        ++deleted;
                    }
                }
            }
            catch(Exception e) {
                LogUtil.e(FsUploadUtil.tag, "deleteFileByCreateDate error! " + e.getMessage());
            }

            return deleted;
        }

        LogUtil.e(FsUploadUtil.tag, "deleteFileByCreateDate: invalid parameters");
        return 0;
    }

    public static String getModuleFileDir() {
        return TrackerConfigImpl.getInstance().getContext().getFilesDir() + "/vcode/module_file";
    }

    /**
     * Joins prefix, the current time in milliseconds and suffix with underscores; for example,
     * "log" and "txt" give log_<millis>_txt.
     */
    public static String buildFileName(String prefix, String suffix) {
        return new StringBuilder(prefix).append("_").append(System.currentTimeMillis()).append("_").append(suffix).toString();
    }

    /**
     * Does nothing if the directory is absent. Otherwise the clear time is saved before the
     * deletion runs, so it is recorded even if deletion deletes nothing.
     */
    public static void clearInvalidFiles(String moduleId) {
        try {
            File dir = new File(FsUploadUtil.getModuleFileDir());
            if(!dir.exists()) {
                return;
            }

            long now = System.currentTimeMillis();
            VcodePrefs.prefs.edit().putLong("file_clear_time", now).apply();
            int deleted = FsUploadUtil.deleteExpiredFiles(dir, now);
            // Reports this module's deletion count to the event dispatcher.
            EventDispatcher.getInstance().dispatch(deleted, moduleId, null, 1);
        }
        catch(Exception e) {
            LogUtil.e(FsUploadUtil.tag, "deleteInvalidFile error ", e);
        }
    }
}
