/*
 * Coordinates trace uploads per module. saveTrace and reportImmediately prepare incoming entities
 * through one shared TraceSession, then store them or send them at once. uploadTraceFromDb reads a
 * module's stored rows, filters them by event config and network match, and groups them by version
 * info and upload size. It sends each group through TraceRequest. reportingFlags keeps a second
 * pass off a module, uploadCounts counts its sends in flight, and resetUploadState trims stored
 * rows and releases the flag once that count reaches zero.
 */
package trace.upload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;


import app.bundle.BundleCallback;

import callback.CallbackGroup;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.FeatureSwitch;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreInfo;
import com.vivo.vcodeimpl.core.CoreStatus;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.db.trace.TraceDbHelper;

import dispatch.EventDispatcher;

import config.ConfigSp;
import config.ConfigSpManager;

import javax.xml.bind.a_2;

import tracker.common.CacheUtil2;
import tracker.common.CommonParamsUtils;
import tracker.common.CommonUtils;
import tracker.common.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class TraceManager implements BundleCallback {

    public static final String tag = RuleUtil.genTag("TraceManager");
    /**
     * Guards both singleton creation and the check-and-set of reportingFlags in uploadTraceFromDb,
     * so two passes cannot claim the same module at once.
     */
    public static final Object lock = new Object();
    public static TraceManager instance;
    /**
     * True while a module has a batch pass or sends outstanding; set in uploadTraceFromDb and
     * cleared only by resetUploadState when uploadCounts reads zero.
     */
    public static final ConcurrentHashMap<String, Boolean> reportingFlags = new ConcurrentHashMap<>();
    /**
     * Per-module marker that lets one non-immediate pass be skipped after an empty database read;
     * emptied whenever onBundle reports network type 1.
     */
    public static final ConcurrentHashMap<String, Boolean> pendingUploads = new ConcurrentHashMap<>();
    /**
     * Sends in flight per module, raised before each batch TraceRequest.send and lowered by
     * resetUploadState.
     */
    public static final HashMap<String, Integer> uploadCounts = new HashMap<>();
    public final Context context;
    /**
     * One session for the manager's lifetime, so every entity set up here shares the same session
     * id and per-module recent-event cache.
     */
    public TraceSession traceCache;

    public TraceManager() {
        context = TrackerConfigImpl.getInstance().getContext();
        traceCache = new TraceSession();
        a_2.e(this);
    }

    public static TraceManager getInstance() {
        if (instance == null) {
            synchronized (TraceManager.lock) {
                if (instance == null) {
                    instance = new TraceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Trims the module's stored traces (expired or surplus rows) and decrements the in-flight
     * count. The module is marked as not reporting only when no uploads remain outstanding.
     */
    public static void resetUploadState(String moduleId) {
        TraceDbHelper.getInstance().trimByModule(moduleId);
        // The flag check right after reads the count as it stands after this decrement, so with
        // two sends in flight two calls are needed before the flag clears.
        CacheUtil2.decrease(moduleId, uploadCounts);
        if (CacheUtil2.getCount(moduleId, uploadCounts) == 0) {
            reportingFlags.put(moduleId, false);
        }
    }

    /**
     * Maps an upload result code to a dispatcher module code. Codes 1, 5, 6, 7 and 300 each have
     * their own mapping, for example 300 becomes 9, and every other code is reported as 5.
     */
    public static void reportEventCode(TraceManager manager, String moduleId, int errorCode) {
        switch (errorCode) {
            case 1:
                EventDispatcher.getInstance().reportModule(1, moduleId);
                break;
            case 5:
                EventDispatcher.getInstance().reportModule(7, moduleId);
                break;
            case 6:
                EventDispatcher.getInstance().reportModule(8, moduleId);
                break;
            case 7:
                EventDispatcher.getInstance().reportModule(6, moduleId);
                break;
            case 300:
                EventDispatcher.getInstance().reportModule(9, moduleId);
                break;
            default:
                EventDispatcher.getInstance().reportModule(5, moduleId);
        }
    }

    /**
     * Reads the optional data object of a server reply; without one nothing changes.
     */
    public static void applyConfigUpdate(TraceManager manager, JSONObject json, String moduleId) {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            long configUpTime = data.optLong("cfgUpTime", 0);
            long pTime = data.optLong("ptime", 0);
            long cTime = data.optLong("ctime", 0);
            // A new ptime is stored only when it is positive, a nonzero ptime is already known and
            // the two differ; for example, a stored 0 and a reply of 500 write nothing. The same
            // rule holds for ctime below.
            if (pTime > 0) {
                long oldPTime = ConfigManager.getInstance().getPTime(moduleId);
                if (oldPTime != 0 && oldPTime != pTime) {
                    ConfigSp sp = ConfigSpManager.getSpStore(moduleId);
                    if (sp != null) {
                        SPUtils.apply(sp.prefs, "pTime_" + moduleId, pTime);
                    }
                }
            }

            if (cTime > 0) {
                long oldCTime = ConfigManager.getInstance().getCTime(moduleId);
                if (oldCTime != 0 && oldCTime != cTime) {
                    ConfigSp sp = ConfigSpManager.getSpStore(moduleId);
                    if (sp != null) {
                        SPUtils.apply(sp.prefs, "cTime_" + moduleId, cTime);
                    }
                }
            }

            // A config refresh is requested only when the reply's cfgUpTime is newer than the
            // stored one; a missing field reads as 0.
            if (configUpTime > ConfigManager.getInstance().getConfigUpTime(moduleId)) {
                ModuleInfo module = CoreInfo.getModuleInfo(moduleId);
                if (module != null) {
                    ConfigManager.getInstance().requestConfig(module, false);
                }
            }
        }
    }

    @Override
    public void onBundle(Bundle bundle) {
        // Network type 1 discards every pending marker, so the next non-immediate pass for any
        // module runs in full.
        if (bundle.getInt("network_type") == 1) {
            synchronized (pendingUploads) {
                pendingUploads.clear();
            }
        }
    }

    /**
     * immediate bypasses the pending skip and the minimum-row threshold; both kinds of pass still
     * respect the reporting flag, the feature switch and device state.
     */
    public void uploadTraceFromDb(String moduleId, boolean immediate) {
        LogUtil.d(tag, "uploadTraceFromDb: " + moduleId);
        // A true marker consumes itself: it is reset to false and this call returns, so only one
        // pass is skipped.
        if (!immediate && MapUtil.getOrDefault(pendingUploads, moduleId, false)) {
            pendingUploads.put(moduleId, false);
            return;
        }

        ModuleConfig config;

        synchronized (TraceManager.lock) {

            if (MapUtil.getOrDefault(reportingFlags, moduleId, false)) {
                LogUtil.i(tag, moduleId + " isReporting!");
                return;
            }

            if (FeatureSwitch.isEnabled(moduleId)) {

                config = ConfigManager.getInstance().getModuleConfig(moduleId);
                if (config == null) {
                    LogUtil.i(tag, "report trace delay, config is null!");
                    // Returning here leaves reportingFlags unset, so a later call can retry once
                    // the module config exists.
                    return;
                }

                reportingFlags.put(moduleId, true);
            } else {
                return;
            }
        }
        List<TraceDbEntity> list = TraceDbHelper.getInstance().queryByModule(moduleId);

        if (list != null && list.size() > 0) {
            boolean immediateFlush = false;
            boolean reported = false;
            VersionInfo version = null;
            ArrayList<TraceDbEntity> uploadList = new ArrayList<>();
            ArrayList<TraceDbEntity> tmpList = new ArrayList<>();

            // Disabled or unknown events are dropped from this pass, and events whose network rule
            // does not match are reported to the dispatcher instead of queued.
            for (int i = 0; i < list.size(); i++) {
                TraceDbEntity traceDbEntity = list.get(i);
                String eventId = traceDbEntity.getEventId();
                ModuleConfig.EventConfig event = config.getEventConfig(eventId);
                if (event == null || !event.isEnabled()) {
                    LogUtil.w(tag, "event config is null or no enabled, eventId: " + eventId);
                    continue;
                }

                boolean isNetMatch = FeatureSwitch.isNetMatch(context, moduleId, eventId);
                if (isNetMatch) {
                    tmpList.add(traceDbEntity);
                } else {
                    EventDispatcher.getInstance().reportModule(2, moduleId);
                }
            }

            LogUtil.d(tag, "trace db list size: " + list.size() + " trace tmp list size: " + tmpList.size());

            if (tmpList.size() == 0) {
                resetUploadState(moduleId);
                return;
            }

            // Non-immediate uploads wait until the stored row count reaches a tenth of the trigger
            // size. For example, a trigger of 100 needs at least 10 rows. Exiting here also trims
            // expired or surplus rows through resetUploadState.
            if (!immediate && list.size() < ((int) (config.getSettings().getTriggerSize() * 0.1))) {
                // The threshold counts all stored rows, including those filtered out above; a
                // trigger of 15 gives (int) 1.5 = 1, so any stored row passes.
                LogUtil.i(tag, "get db list size smaller than 0.1 of trigger size!");
                resetUploadState(moduleId);
                return;
            }

            // Per-batch accumulators, all reset after each send.
            int loopDataSize = 0;
            boolean compress = false;
            boolean encrypt = false;

            for (int j = 0; j < tmpList.size(); j++) {
                // Each entity rechecks device state. Losing it mid-loop aborts the pass and trims
                // the module's expired or surplus traces.
                if (!CoreStatus.getInstance().isPowerSaving() && CoreStatus.getInstance().isScreenOn()
                        && CoreStatus.getInstance().isUploadAllowed()) {

                    TraceDbEntity entity = tmpList.get(j);
                    VersionInfo curInfo;
                    try {
                        String entityInfo = entity.getVersionInfo();
                        // A missing or unparsable version string gives null, and such an entity
                        // joins whatever batch is open.
                        curInfo = (entityInfo != null) ? JsonUtil.json2versionInfo(entityInfo) : null;
                    } catch (Exception e) {
                        LogUtil.e(tag, "parse version info error " + e);
                        curInfo = null;
                    }

                    // The batch version comes from the first entity that has one; until then it
                    // stays null.
                    if (version == null) {
                        version = curInfo;
                    }
                    // A different non-null version closes the batch: immediateFlush forces a send
                    // below, this entity is not added in this iteration, and the next batch starts
                    // with its version.
                    if (curInfo != null && !curInfo.equals(version)) {
                        immediateFlush = true;
                    } else {
                        // Entities not yet set up get the session id, network info, trace id and
                        // size now, so the batch carries them.
                        if (!entity.isSetup()) {
                            traceCache.setupEntity(entity);
                        }
                        uploadList.add(entity);

                        // Once any entity's compress version is allowed at the module's settings
                        // version, compression stays on for the whole batch; encryption below
                        // works the same way.
                        if (!compress) {
                            ModuleConfig.EventConfig eventConfig = config.getEventConfig(entity.getEventId());
                            if (eventConfig != null) {
                                compress = CommonUtils.isVersionAllowed(config.getSettings().getVersion(), eventConfig.getCompressVersion());
                            }
                        }

                        if (!encrypt) {
                            ModuleConfig.EventConfig eventConfig = config.getEventConfig(entity.getEventId());
                            if (eventConfig != null) {
                                encrypt = !eventConfig.isEncryptDisabled();
                            }
                        }

                        // A stored size of 0 falls back to the entity's JSON length, so a
                        // 1200-character JSON counts 1200.
                        long size = entity.getSize();
                        if (size == 0) {
                            String json = JsonUtil.traceDbEntity2json(entity);
                            size = TextUtils.isEmpty(json) ? 0 : json.length();
                        }
                        loopDataSize += size;
                    }

                    // A batch is sent once the summed size reaches the upload limit or a version
                    // change forced it.
                    if (FeatureSwitch.isUploadSizeReached(loopDataSize) || immediateFlush) {
                        //Check version
                        version = (version == null) ? CommonParamsUtils.getVersionInfo(moduleId) : version;
                        // The send gets its own copies of the list and the version, because
                        // uploadList is cleared and version reassigned right after.
                        ArrayList<TraceDbEntity> copyList = new ArrayList<>(uploadList);
                        LogUtil.i(tag, "upload filled data count = :" + uploadList.size());
                        String url = config.getSettings().getDelayUrl();
                        VersionInfo copyVersion = new VersionInfo(version);
                        // Raised before sending, so resetUploadState cannot see zero and release
                        // the reporting flag while this send is pending.
                        CacheUtil2.increase(uploadCounts, moduleId);
                        LogUtil.d(tag, "reportTraceDataList");
                        TraceRequest.send(copyVersion, new CallbackGroup(this, copyList,
                                moduleId, 25), url, moduleId, copyList, compress, encrypt);
                        uploadList.clear();
                        loopDataSize = 0;
                        // The next batch inherits the current entity's version, which may be null.
                        version = curInfo;
                        reported = true;
                        immediateFlush = false;
                        compress = false;
                        encrypt = false;
                    }
                } else {
                    LogUtil.i(tag, "trace report break by power saving");
                    resetUploadState(moduleId);
                    return;
                }
            }

            if (uploadList.size() > 0) {
                //Check version
                version = (version == null) ? CommonParamsUtils.getVersionInfo(moduleId) : version;
                ArrayList<TraceDbEntity> copyList = new ArrayList<>(uploadList);
                LogUtil.i(tag, "upload append data count: " + uploadList.size());
                String url = config.getSettings().getDelayUrl();
                VersionInfo copyVersion = new VersionInfo(version);
                CacheUtil2.increase(uploadCounts, moduleId);
                LogUtil.d(tag, "reportTraceDataList");
                TraceRequest.send(copyVersion, new CallbackGroup(this, copyList,
                        moduleId, 25), url, moduleId, copyList, compress, encrypt);
                uploadList.clear();
                reported = true;
            }
            tmpList.clear();

            // If nothing was sent, the flag taken at the start is released here; after any send it
            // stays set until the in-flight count clears it.
            if (!reported) {
                resetUploadState(moduleId);
            }
        } else {
            LogUtil.i(tag, "get trace db list is empty!");
            // Only a non-immediate pass can mark the module pending, and only when the module
            // already has an entry in the map.
            if (!immediate) {
                synchronized (pendingUploads) {
                    if (pendingUploads.get(moduleId) != null) {
                        pendingUploads.put(moduleId, true);
                    }
                }
            }
            resetUploadState(moduleId);
        }
    }

    /**
     * Stores one entity for a later batch pass. It is rejected, with a PC report and a dispatcher
     * report, when storage space is short or its prepared size exceeds 20480.
     */
    public void saveTrace(TraceDbEntity entity) {
        String moduleId = entity.getModuleId();

        if (!ConfigManager.getInstance().hasEnoughSpace()) {
            LogUtil.e(tag, "sdcard no enough space");
            PCConnUtil.eventReport(entity.getRid(), 3,
                    "no left space");
            EventDispatcher.getInstance().report(1, moduleId, entity.getEventId());
            return;
        }

        // Setup must run before the size check because setupEntity computes the size from the
        // entity's JSON; without an event config the size is left as it was.
        traceCache.setupEntity(entity);

        LogUtil.i(tag, "entity data size:" + entity.getSize());

        if (entity.getSize() > 20480L) {
            LogUtil.e(tag, "params length limit 20k bytes, event is oversize "
                    + entity.getEventId());
            PCConnUtil.eventReport(entity.getRid(),
                    3,
                    "params length limit 20k bytes, event is oversize");
            EventDispatcher.getInstance().report(2, moduleId, entity.getEventId());
            return;
        }

        TraceDbHelper.getInstance().insert(entity);
    }

    /**
     * Tries to send one entity straight to the module's immediate URL. If the report switch is
     * off, the network does not match, there is no config, the screen is off or uploads are not
     * allowed, the entity is stored instead; an oversize entity is dropped.
     */
    public void reportImmediately(TraceDbEntity entity) {
        traceCache.setupEntity(entity);

        String moduleId = entity.getModuleId();
        int immMaxSize = 20480;
        if (entity.getSize() > immMaxSize) {
            LogUtil.e(tag, "params length limit 20k bytes, event is oversize "
                    + entity.getEventId());
            PCConnUtil.eventReport(entity.getRid(),
                    4,
                    "params length limit 20k bytes, event is oversize");
            EventDispatcher.getInstance().report(2, moduleId, entity.getEventId());
            return;
        }

        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (!FeatureSwitch.isReportSwitchOn(config)) {
            LogUtil.d(tag, "module report switch close! immediate -> delay " + entity.getEventId());
            // Falls back through saveTrace, so the space and size checks apply; setupEntity
            // returns early for an entity already set up.
            getInstance().saveTrace(entity);
            PCConnUtil.eventReport(entity.getRid(), 1, "report switch close");
            return;
        }

        boolean isNetMatch = FeatureSwitch.isNetMatch(context, moduleId, entity.getEventId());
        if (!isNetMatch) {
            // These fallback stores call the database directly and skip saveTrace's free-space
            // check.
            TraceDbHelper.getInstance().insert(entity);
            PCConnUtil.eventReport(entity.getRid(), 1, "net no match");
            EventDispatcher.getInstance().reportModule(2, moduleId);

            return;
        }

        final ArrayList<TraceDbEntity> entities = new ArrayList<>(1);
        entities.add(entity);

        if (config == null) {
            LogUtil.e(tag, "trace imme event -> delay. config is null");
            PCConnUtil.eventReport(entity.getRid(), 1, "config is null");
            TraceDbHelper.getInstance().insert(entity);
            return;
        }

        if (CoreStatus.getInstance().isScreenOn()
                && CoreStatus.getInstance().isUploadAllowed()) {

            ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(moduleId, entity.getEventId());
            boolean isCompress = eventConfig != null && CommonUtils.isVersionAllowed(config.getSettings().getVersion(), eventConfig.getCompressVersion());
            boolean isEncrypt = eventConfig != null && !eventConfig.isEncryptDisabled();
            String url = config.getSettings().getImmediateUrl();

            // Unlike batch sends, this send does not raise uploadCounts.
            TraceRequest.send(CommonParamsUtils.getVersionInfo(moduleId), new CallbackGroup(this, entity, moduleId, entities, 11),
                    url, moduleId, entities, isCompress, isEncrypt);
        } else {
            LogUtil.i(tag, "trace imm break by screen off or eip");
            PCConnUtil.eventReport(entity.getRid(), 1, "screen off");
            TraceDbHelper.getInstance().insert(entity);
        }
    }
}
