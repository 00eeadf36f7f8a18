/*
 * Stores delayed file events on disk with a database row each, then uploads them module by module.
 * onFileDelayEvent saves the payload through copyToFile and inserts a row built by
 * createFileEvent. reportFileData later reads a module's rows and filters them by event config,
 * network match, batch size and device state. It then uploads the files one at a time, waiting on
 * lock between them. reportingModules marks a module busy so overlapping calls return early, and
 * each return after marking resets it through clearBusy. pendingModules lets one non-forced call
 * be skipped, and onBundle clears it.
 */
package app.upload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.bundle.BundleCallback;
import app.db.impl.EntityInsertAdapter;
import callback.CallbackGroup;
import dispatch.EventDispatcher;
import file.db.DbConstants;
import file.db.EventDao;
import file.db.FileEvent;
import app.vcode.VcodePrefs;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.analytics.database.ResourceCloser;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.FeatureSwitch;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreStatus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.a_2;

import tracker.common.FsUploadUtil;
import tracker.common.MapUtil;

public final class EventFileManager implements BundleCallback {
    /**
     * Created lazily by getInstance under a class-level lock.
     */
    public static EventFileManager instance;
    public static final String TAG = RuleUtil.genTag("FileManager");
    /**
     * Read once when the instance is built and used for the per-event network check.
     */
    public final Context context = TrackerConfigImpl.getInstance().getContext();
    /**
     * Holds true while reportFileData works through that module. A missing key reads as false.
     */
    public static final ConcurrentHashMap<String, Boolean> reportingModules = new ConcurrentHashMap<>();

    /**
     * A true value makes the next non-forced reportFileData return at once and flips the value
     * back to false.
     */
    public static final ConcurrentHashMap<String, Boolean> pendingModules = new ConcurrentHashMap<>();
    /**
     * reportFileData waits on this monitor after each upload request.
     */
    public final Object lock = new Object();

    public EventFileManager() {
        a_2.e(this);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static EventFileManager getInstance() {
        if (instance == null) {
            synchronized (EventFileManager.class) {
                if (instance == null) {
                    instance = new EventFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * forceUpload skips the pending check, the empty-table marking and the 30% batch threshold.
     * Nothing runs, and the busy mark is left unchanged, when the module's report switch is off.
     */
    public final void reportFileData(String moduleId, boolean forceUpload) {
        LogUtil.i(TAG, "reportFileDataFromDB moduleId: " + moduleId);
        if (!forceUpload) {
            boolean flag = MapUtil.getOrDefault(pendingModules, moduleId, false);
            if (flag) {
                pendingModules.put(moduleId, false);
                return;
            }
        }
        // A second call for a module that is already being reported returns here.
        boolean isReporting = MapUtil.getOrDefault(reportingModules, moduleId, false);
        if (isReporting) {
            LogUtil.i(TAG, "reportFileDataFromDB db is busy");
            return;
        }
        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (FeatureSwitch.isReportSwitchOn(moduleConfig)) {
            reportingModules.put(moduleId, true);
            String dbTag = DbConstants.TAG;
            List<FileEvent> dbEvents = EventDao.dao.queryByModule(moduleId);
            if (dbEvents == null || dbEvents.isEmpty()) {
                LogUtil.d(TAG, "doReportFileDataFromDB db is empty");
                if (!forceUpload) {
                    // Only modules that already have an entry are marked, so the next non-forced
                    // call for them is skipped until onBundle clears the map.
                    synchronized (pendingModules) {
                        if (pendingModules.get(moduleId) != null) {
                            pendingModules.put(moduleId, true);
                        }
                    }
                }
                clearBusy(moduleId);
                return;
            }
            LogUtil.d(TAG, "doReportFileDataFromDB list size: " + dbEvents.size());
            List<FileEvent> list = new ArrayList<>();
            for (FileEvent event : dbEvents) {
                ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(moduleId, event.getEventId());
                // Rows for disabled or unknown events are left in the table untouched.
                if (eventConfig == null || !eventConfig.isEnabled()) {
                    LogUtil.i(TAG, "event config is null or no enabled, eventId: " + event.getEventId());
                    continue;
                }

                if (!FeatureSwitch.isNetMatch(context, moduleId, event.getEventId())) {
                    // When the network does not match, the event is reported at module level and
                    // its row stays for a later run.
                    EventDispatcher.getInstance().reportModule(2, moduleId);
                } else {
                    list.add(event);
                }
            }
            if (list.size() == 0) {
                clearBusy(moduleId);
                return;
            }
            LogUtil.d(TAG, "forceUpload: " + forceUpload);
            if (!forceUpload) {
                // For example, a trigger size of 100 gives a limit of 30, so 29 ready rows wait.
                // The cast truncates, so a trigger size of 10 gives 3.
                int limitSize = (int) (moduleConfig.getSettings().getTriggerSize() * 0.3);
                if (list.size() < limitSize) {
                    LogUtil.i(TAG, "get db list size smaller than 0.30 of trigger size!");
                    clearBusy(moduleId);
                    return;
                }
            }
            // Rows are dropped only when retryTimes is strictly greater than this value, so a row
            // at exactly the limit still uploads.
            int maxRetry = moduleConfig.getSettings().getMaxRetryCount();
            for (FileEvent fileEvent : list) {
                // Checked before each file, so a batch stops midway once charging ends, power
                // saving starts or uploads are disallowed. The rest of the rows stay for the next
                // run.
                if (CoreStatus.getInstance().isPowerSaving() || !CoreStatus.getInstance().isCharging() || !CoreStatus.getInstance().isUploadAllowed()) {
                    LogUtil.i(TAG, "file report break by power saving");
                    clearBusy(moduleId);
                    return;
                }
                String uploadFileName = fileEvent.fileId;
                String filePath = FsUploadUtil.getModuleFileDir() + "/" + uploadFileName;
                LogUtil.d(TAG, "upload filePath = " + filePath);
                File file = new File(filePath);
                // A row that already has a url gets only its file deleted here. The row itself
                // stays in the table.
                if (!TextUtils.isEmpty(fileEvent.url)) {
                    LogUtil.d(TAG, "has upload before, delete file! " + filePath);
                    FileUtil.deleteFile(file);
                    continue;
                }
                // Missing and unreadable files both lose their row, with one module-level and one
                // event-level report each.
                if (!file.exists()) {
                    LogUtil.d(TAG, "file no exists, filePath = " + filePath);
                    EventDispatcher.getInstance().reportModule(51, moduleId);
                    EventDispatcher.getInstance().report(5, moduleId, fileEvent.getEventId());
                    String deleteTag = DbConstants.TAG;
                    EventDao.dao.delete(fileEvent);
                    continue;
                }
                if (!file.canRead()) {
                    LogUtil.d(TAG, "file can no read filePath = " + filePath);
                    EventDispatcher.getInstance().reportModule(52, moduleId);
                    EventDispatcher.getInstance().report(5, moduleId, fileEvent.getEventId());
                    String deleteTag = DbConstants.TAG;
                    EventDao.dao.delete(fileEvent);
                    continue;
                }
                // The file and the row are both deleted once the retry limit is passed.
                if (fileEvent.retryTimes > maxRetry) {
                    LogUtil.i(TAG, "file upload too many retries = " + fileEvent.retryTimes);
                    EventDispatcher.getInstance().report(6, moduleId, fileEvent.getEventId());
                    FileUtil.deleteFile(file);
                    String deleteTag = DbConstants.TAG;
                    EventDao.dao.delete(fileEvent);
                    continue;
                }
                byte[] fileBytes = FileUtil.readFileData(file);
                // The row and the file are left as they are, so the next run tries this file
                // again.
                if (fileBytes == null) {
                    LogUtil.i(TAG, "readFileData null, skip!");
                    continue;
                }
                // Each file gets its own holder, so a result that arrives after the wait below
                // still reports for its own event.
                CallbackGroup holder = new CallbackGroup(this, 16, fileEvent);
                String eventId = fileEvent.getEventId();
                // The upload name is the part after the second underscore
                String getFileName = "temp_get_name_error";
                // Example: for "x_y_z.dat", index reaches 2 at i = 3, so the name becomes "z.dat".
                // With fewer than two underscores, or with the second one last, i + 1 is not below
                // the length and the default name stays.
                int index = 0;
                char[] filenameChars = uploadFileName.toCharArray();
                int i = 0;
                for (; i < filenameChars.length; i++) {
                    if (filenameChars[i] == '_') {
                        index++;
                    }
                    if (index == 2) {
                        break;
                    }
                }
                if (i + 1 < uploadFileName.length()) {
                    getFileName = uploadFileName.substring(i + 1);
                }
                LogUtil.d(FsUploadUtil.tag, "getFileName = " + getFileName);
                // The outcome arrives through holder, not as a return value.
                EntityInsertAdapter.uploadFile(moduleId, eventId, fileBytes, getFileName, holder);
                try {
                    // Each file waits up to 16 seconds, until lock is notified or the timeout
                    // ends, which keeps uploads one after another. A failed wait is only logged
                    // and the loop goes on.
                    synchronized (lock) {
                        lock.wait(16 * 1000L);
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG, "wait error " + e.getMessage());
                }
            }
            clearBusy(moduleId);
        }
    }

    /**
     * Stores false rather than removing the key. Either way, later lookups read the module as not
     * busy.
     */
    public static void clearBusy(String moduleId) {
        reportingModules.put(moduleId, false);
    }

    @Override
    public final void onBundle(Bundle bundle) {
        // Any other network_type leaves the pending marks in place.
        if (bundle.getInt("network_type") == 1) {
            synchronized (pendingModules) {
                pendingModules.clear();
            }
        }
    }

    /**
     * A true retry starts the row with retryTimes 1. No row is inserted when the copy fails, so a
     * failed save leaves nothing to upload.
     */
    public static void onFileDelayEvent(DataEvent event, boolean retry) {
        if (!ConfigManager.getInstance().hasEnoughSpace()) {
            LogUtil.e(TAG, "sdcard no enough space");
            EventDispatcher.getInstance().report(1, event.getModuleId(), event.getEventId());
            return;
        }
        String fileName = FsUploadUtil.buildFileName(event.getModuleId(), event.getFileName());
        String saveResult = copyToFile(event.getModuleId(), event.getData(), event.getEventId(), fileName);
        if (TextUtils.isEmpty(saveResult)) {
            LogUtil.e(TAG, "onFileDelayEvent copy file fail.");
            return;
        }
        FileEvent fileEvent = createFileEvent(event, null, retry ? 1 : 0, fileName);
        String dbTag = DbConstants.TAG;
        EventDao.dao.insert(fileEvent);
    }

    /**
     * Returns the result of FileUtil.copyFile on success, or an empty string on a space failure or
     * any exception. Each kind of exception is sent under its own report code. The stream is
     * closed in finally on every path.
     */
    private static String copyToFile(String moduleId, byte[] data, String eventId, String fileName) {
        String saveResult = "";
        ByteArrayInputStream stream = null;
        try {
            // Clears stored files when the last clear is more than 8 hours away
            if (Math.abs(VcodePrefs.prefs.getLong("file_clear_time", 0L)
                    - System.currentTimeMillis()) > 28800000L) {
                FsUploadUtil.clearInvalidFiles(moduleId);
            }
            // Space is checked again after the clean-up, because the clean-up may have freed room.
            if (!ConfigManager.getInstance().hasEnoughSpace()) {
                EventDispatcher.getInstance().report(1, moduleId, eventId);
                LogUtil.e(FsUploadUtil.tag, "copyFile error no left space < 300M");
                return saveResult;
            }
            stream = new ByteArrayInputStream(data);
            saveResult = FileUtil.copyFile(stream, new File(FsUploadUtil.getModuleFileDir()), fileName);
        } catch (SecurityException e) {
            EventDispatcher.getInstance().report(5, moduleId, eventId);
            LogUtil.e(FsUploadUtil.tag, "copyFile error " + e.getMessage());
        } catch (IOException e) {
            EventDispatcher.getInstance().reportModule(53, moduleId);
            LogUtil.e(FsUploadUtil.tag, "copyFile error " + e.getMessage());
        } catch (Exception e) {
            EventDispatcher.getInstance().report(100, moduleId, eventId);
            LogUtil.e(FsUploadUtil.tag, "copyFile error " + e.getMessage());
        } finally {
            ResourceCloser.closeStream(stream);
        }
        LogUtil.i(FsUploadUtil.tag, "copyFile saveResult = " + saveResult);
        return saveResult;
    }

    /**
     * The order is: delete the file, report the success, send the single event, and only then
     * delete the row that reportSingleEvent reads from.
     */
    public static void onUploadSuccess(EventFileManager manager, String moduleId, FileEvent fileEvent) {
        String filePath = FsUploadUtil.getModuleFileDir() + "/" + fileEvent.fileId;
        LogUtil.d(TAG, "deleteFile filePath = " + filePath);
        FileUtil.deleteFile(new File(filePath));
        EventDispatcher.getInstance().reportEvents(moduleId, 1, new String[]{fileEvent.getEventId()});
        reportSingleEvent(fileEvent);
        String dbTag = DbConstants.TAG;
        EventDao.dao.delete(fileEvent);
    }

    /**
     * A non-empty rid is carried into the new row. The delay comes from the
     * "_vcode_regular_report" param in hours, and a positive delay in the event config overrides
     * it. The hours are clamped to 0–12, then turned into a random delay in milliseconds. For
     * example, a param of "20" with no config becomes 12 hours, so the delay falls within [0,
     * 43200000).
     */
    public static FileEvent createFileEvent(DataEvent event, String uriId, int retryCount, String fileName) {
        FileEvent fileEvent;
        if (TextUtils.isEmpty(event.getRid())) {
            fileEvent = new FileEvent();
        } else {
            fileEvent = new FileEvent(event.getRid());
        }
        fileEvent.setModuleId(event.getModuleId());
        fileEvent.fileId = fileName;
        fileEvent.setEventId(event.getEventId());
        fileEvent.setEventTime(event.getStartTime());
        fileEvent.url = uriId;
        fileEvent.retryTimes = retryCount;
        Map<String, String> params = event.getParams();
        // Assignment stores the event's map reference, not a copy, in the row object.
        fileEvent.params = params;
        ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(event.getModuleId(), event.getEventId());
        int delayTime = 0;
        int delayHours;
        if (params != null && params.containsKey("_vcode_regular_report")) {
            try {
                String value = params.get("_vcode_regular_report");
                if (value != null) {
                    delayHours = Integer.parseInt(value);
                } else {
                    delayHours = 0;
                }
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "parse delay time error!");
                // A non-numeric value counts as no delay.
                delayHours = 0;
            }
        } else {
            delayHours = 0;
        }
        if (eventConfig != null && eventConfig.getRegularReportDelay() > 0) {
            delayHours = eventConfig.getRegularReportDelay();
        }
        if (delayHours < 0) {
            delayHours = 0;
        } else if (delayHours > 12) {
            delayHours = 12;
        }
        // Random delay within the configured number of hours
        if (delayHours > 0) {
            // 12 × 3600000 = 43200000 fits in an int, so the bound cannot overflow.
            delayTime = new Random().nextInt(delayHours * 3600000);
        }
        LogUtil.d(TAG, "set " + event.getEventId() + " delay " + delayTime);
        fileEvent.setDelayTime(delayTime);
        return fileEvent;
    }

    /**
     * Adds the row id and url to the params, creating a map when there is none. It then sends a
     * single event with the row's module, event id, time and rid, and a duration of 0.
     */
    public static void reportSingleEvent(FileEvent fileEvent) {
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(TAG, "report single id = " + fileEvent.getId() + ", uri = " + fileEvent.url);
        }
        Map<String, String> params = fileEvent.params;
        if (params == null) {
            params = new HashMap<>();
        }
        // When the row already has params, these puts write into that same map.
        params.put("__vcode_fid", String.valueOf(fileEvent.getId()));
        params.put("uriId", fileEvent.url);
        SingleEvent event = new SingleEvent(fileEvent.getModuleId(), fileEvent.getEventId(),
                fileEvent.getEventTime(), 0L, params);
        event.setRid(fileEvent.getRid());
        TrackerImpl.getInstance().onSingleEvent(event);
    }
}
