/*
 * Moves single events from capture to upload. Each event is either saved to EventDatabase for a
 * later batch report or, when config, switches, network and device state allow, uploaded at once
 * through EventBuilder. reportFromDb reads a module's stored rows, filters them, groups them into
 * batches by version info and upload size, and sends each batch with a CallbackGroup. Static maps
 * keyed by module id link the steps: dbBusy blocks overlapping reports, reportedMap counts uploads
 * started so finishReport can clear dbBusy at zero, and pendingMap defers reports until onBundle
 * sees network type 1.
 */
package single;

import android.content.Context;
import android.os.Bundle;


import dispatch.EventDispatcher;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.FeatureSwitch;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfig.EventConfig;
import com.vivo.vcodeimpl.core.CoreInfo;
import com.vivo.vcodeimpl.core.CoreStatus;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.desen.DesenManager;

import app.bundle.BundleCallback;
import callback.CallbackGroup;

import storage.EventDatabase;
import entity.EventEntity;

import tracker.common.CacheUtil2;
import tracker.common.CommonParamsUtils;
import tracker.common.CommonUtils;
import tracker.common.MapUtil;
import tracker.common.ParamsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 短事件管理类, 负责短事件信息流程
 */
public final class SingleManager implements BundleCallback {
    public static final String TAG = RuleUtil.genTag("SingleManager");
    /**
     * Guards creation of the singleton and, in reportFromDb, the busy check, the report switch
     * check and the setting of dbBusy.
     */
    public static final Object LOCK = new Object(); // 单例锁
    /**
     * Set when reportFromDb starts reading a module and cleared by finishReport once the in-flight
     * count is zero; while it is set, further reports for that module return early.
     */
    public static final ConcurrentHashMap<String, Boolean> dbBusy = new ConcurrentHashMap<>(); // 标识数据库忙
    /**
     * Raised through CacheUtil2.increase before each upload and lowered in finishReport.
     */
    public static final HashMap<String, Integer> reportedMap = new HashMap<>(); // 上报中的数量
    /**
     * A true entry makes the next unfilled reportFromDb reset the flag and return without
     * reporting. onBundle empties the map on network type 1.
     */
    public static final ConcurrentHashMap<String, Boolean> pendingMap = new ConcurrentHashMap<>(); // 待定
    public static SingleManager instance; // 单例
    public final Context context;

    public SingleManager() {
        context = TrackerConfigImpl.getInstance().getContext();
        javax.xml.bind.a_2.e(this);
    }

    /**
     * Stores one event for a later batch report. When storage is short, the event is dropped with
     * dispatcher code 1 and PC code 3. Otherwise it is desensitized, converted to an EventEntity,
     * given its parameters and inserted. A null entity is dropped with code 3.
     */
    public static void saveEvent(SingleEvent singleEvent) {
        String moduleId = singleEvent.getModuleId();
        // judge sdcard space
        if (!ConfigManager.getInstance().hasEnoughSpace()) {
            LogUtil.e(TAG, "sdcard no enough space");
            // notify outer: event discard
            EventDispatcher.getInstance().report(1, moduleId, singleEvent.getEventId());
            PCConnUtil.eventReport(singleEvent.getRid(), 3, "no left space");
            return;
        }
        DesenManager.getInstance().deSensitization(singleEvent);

        EventEntity entity = EventBuilder.toEntity(singleEvent);
        if (entity == null) {
            PCConnUtil.eventReport(singleEvent.getRid(), 3, "event null");
            return;
        }

        ParamsHelper.fillParams(singleEvent.getParams(), entity);
        EventDatabase.INSTANCE.insert(entity);
    }

    /**
     * 上报code给外部
     */
    public static void reportCode(SingleManager manager, String moduleId, int result) {
        // Maps an upload result to the module event code sent to listeners: 1 to 1, 300 to 9, 5 to
        // 7, 6 to 8, 7 to 6, and any other result to 5.
        switch (result) {
            case 1:
                EventDispatcher.getInstance().reportModule(1, moduleId);
                break;
            case 300:
                EventDispatcher.getInstance().reportModule(9, moduleId);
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
            default:
                EventDispatcher.getInstance().reportModule(5, moduleId);
                break;
        }
    }

    /**
     * Applies the timestamps in a response's data object. ptime and ctime are stored with a fresh
     * refresh time, and a newer cfgUpTime triggers a config request. A missing data object changes
     * nothing.
     */
    public static void updateConfig(SingleManager manager, JSONObject json, String moduleId) {
        // 更新上次的config时间
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            long cfgUpTime = data.optLong("cfgUpTime", 0);
            long lastTime = data.optLong("ptime", 0);
            long ctrlTime = data.optLong("ctime", 0);
            if (lastTime > 0) {
                long oldConfigTime = ConfigManager.getInstance().getPTime(moduleId);
                long lastRefreshTime = ConfigManager.getInstance().getConfigRefreshTime(moduleId);
                // The ptime is rewritten when none is stored, when it differs, or when more than
                // 60000 ms have passed since the last refresh; otherwise nothing is written.
                if (oldConfigTime == 0 || oldConfigTime != lastTime || System.currentTimeMillis() - lastRefreshTime > 0xea60L) {
                    ConfigManager.getInstance().setPTime(moduleId, lastTime);
                    // 写上次更新时间
                    ConfigManager.getInstance().updateConfigRefreshTime(moduleId);
                }
            }
            if (ctrlTime > 0) {
                long oldConfigTime = ConfigManager.getInstance().getCTime(moduleId);
                long lastRefreshTime = ConfigManager.getInstance().getControlRefreshTime(moduleId);
                if (oldConfigTime == 0 || oldConfigTime != ctrlTime || System.currentTimeMillis() - lastRefreshTime > 0xea60L) {
                    ConfigManager.getInstance().setCTime(moduleId, ctrlTime);
                    // 写上次更新时间
                    ConfigManager.getInstance().updateControlRefreshTime(moduleId);
                }
            }

            // 如果cfg的更新时间大于上次的更新时间，就重新拉取
            if (cfgUpTime > ConfigManager.getInstance().getConfigUpTime(moduleId)) {
                // A refetch needs module info, so an unregistered module is skipped.
                ModuleInfo moduleInfo = CoreInfo.getModuleInfo(moduleId);
                if (moduleInfo != null) {
                    ConfigManager.getInstance().requestConfig(moduleInfo, false);
                }
            }
        }
    }

    public static SingleManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SingleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Trims the module's table and lowers its in-flight count. dbBusy is cleared only when no
     * uploads remain, so a report that sent several batches keeps the module locked until the
     * count returns to zero.
     */
    public static void finishReport(String moduleId) {
        EventDatabase.INSTANCE.trimByModule(moduleId);
        CacheUtil2.decrease(moduleId, reportedMap);

        if (CacheUtil2.getCount(moduleId, reportedMap) == 0) {
            dbBusy.put(moduleId, false);
        }
    }

    /**
     * 网络变化通知
     */
    @Override
    public final void onBundle(Bundle data) {
        // Network type 1 clears every pending flag, so deferred modules report again on their next
        // trigger.
        int type = data.getInt("network_type");
        if (type == 1) { // 清空 pendingMap
            synchronized (pendingMap) {
                pendingMap.clear();
            }
        }
    }

    /**
     * 批量上传短事件
     * 1. 从数据库取出单模块的所有event
     * 2. 根据event的version拆分请求
     * 3. 压缩、加密、请求
     */
    public final void reportFromDb(String moduleId, boolean filled) {
        LogUtil.i(TAG, "reportSingleDataFromDB moduleId: " + moduleId);

        // not filled, check for pendingUpload
        if (!filled) {
            // Only unfilled calls respect a pending flag, and the flag is used up, so the next
            // unfilled call goes ahead.
            boolean b = (boolean) MapUtil.getOrDefault(pendingMap, moduleId, false);
            if (b) {
                pendingMap.put(moduleId, false);
                return; // pending, retry when net change
            }
        }

        ModuleConfig moduleConfig;
        synchronized (LOCK) {
            // The busy check and the set at the end of this block share LOCK, so two callers
            // cannot both start a report for one module.
            boolean status = (boolean) MapUtil.getOrDefault(dbBusy, moduleId, false);
            if (status) {
                LogUtil.i(TAG, "reportSingleDataFromDB: db is busy");
                return; // mean refresh is running, retry later
            }

            // 此处判断上报开关
            moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
            if (!FeatureSwitch.isReportSwitchOn(moduleConfig)) {
                return; // switch not enable
            }
            // Every path below ends in finishReport or in at least one upload; without that,
            // dbBusy would stay true and block later reports.
            dbBusy.put(moduleId, true); // record db status
        }

        List<EventEntity> eventList = EventDatabase.INSTANCE.queryByModule(moduleId);
        if (eventList != null && eventList.size() > 0) {
            ArrayList<EventEntity> eventEntities = new ArrayList<>();
            for (int i = 0; i < eventList.size(); ++i) {
                EventEntity entity = eventList.get(i);
                String eventId = entity.getEventId();
                EventConfig eventConfig = moduleConfig.getEventConfig(eventId);
                // Rows whose event has no config, or whose event is disabled, are left out of this
                // report.
                if (eventConfig == null || !eventConfig.isEnabled()) { // switch not enable
                    continue;
                }

                // net type match
                if (!FeatureSwitch.isNetMatch(context, moduleId, eventId)) {
                    // Each row whose network rule does not match is left out and reported as
                    // module event 2.
                    EventDispatcher.getInstance().reportModule(2, moduleId);
                } else {
                    eventEntities.add(entity);
                }
            }

            LogUtil.d(TAG, "single db list size: " + eventList.size() + " tmp list size: " + eventEntities.size());
            if (eventEntities.size() == 0) {
                finishReport(moduleId);
                return;
            }
            // For an unfilled call, the row count before filtering must reach a tenth of the
            // trigger size. With a trigger size of 100 the cut-off is 10, so 7 stored rows end the
            // attempt without an upload.
            if (!filled && eventList.size() < (int) (moduleConfig.getSettings().getTriggerSize() * 0.1)) { // itemSize not match
                LogUtil.i(TAG, "get db list size smaller than 0.1 of trigger size!");
                finishReport(moduleId);
                return;
            }

            // 上传
            List<EventEntity> toUploadList = new ArrayList<>(); // entity to upload, totally
            // versionInfo holds the version of the batch being built. It starts from the module's
            // current version or, if that is null, from the first row's version.
            VersionInfo versionInfo = CommonParamsUtils.getVersionInfo(moduleId);
            boolean uploaded = false;
            int eventSize = 0;
            boolean skipUpload = false;

            VersionInfo tmpVer;
            boolean allowUploadWLAN = false;
            boolean allowUploadCache = false;
            for (int i = 0; i < eventEntities.size(); ++i) {
                // Power saving, screen off or a disallowed upload stop the loop at once, even
                // after some batches have been sent.
                if (CoreStatus.getInstance().isPowerSaving() || !CoreStatus.getInstance().isScreenOn() || !CoreStatus.getInstance().isUploadAllowed()) {
                    LogUtil.i(TAG, "sigle report break by power saving or eip");
                    finishReport(moduleId);
                    return;
                }

                EventEntity entity = (EventEntity) eventEntities.get(i);
                try {
                    // A row with missing or unparsable version info gets null and joins the open
                    // batch.
                    String verInfo = entity.versionInfo;
                    if (verInfo != null) {
                        tmpVer = JsonUtil.json2versionInfo(verInfo);
                    } else {
                        tmpVer = null;
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "parse version info error " + e);
                    tmpVer = null;
                }

                if (versionInfo == null) {
                    versionInfo = tmpVer;
                }

                // A row joins the open batch when it has no version or the same version. The WLAN
                // and cache flags become true once any row in the batch allows them, and the row's
                // size adds to eventSize.
                if (tmpVer == null || tmpVer.equals(versionInfo)) {
                    toUploadList.add(entity);// 版本一致，先缓存
                    if (!allowUploadWLAN) {
                        EventConfig eventConfig = moduleConfig.getEventConfig(entity.getEventId());
                        if (eventConfig != null) {
                            allowUploadWLAN = CommonUtils.isMatch(moduleConfig.getSettings().getUploadFlag(), eventConfig.getUploadFlag());
                        }
                    }
                    if (!allowUploadCache) {
                        EventConfig config2 = moduleConfig.getEventConfig(entity.getEventId());
                        if (config2 != null) {
                            allowUploadCache = !config2.isCacheFirst();
                        }
                    }

                    long entitySize = entity.size;
                    // A row with no stored size is measured by the byte length of its event JSON.
                    if (entitySize == 0) {
                        entitySize = entity.eventJson.getBytes().length;
                    }
                    eventSize += entitySize;
                } else {
                    skipUpload = true;
                }

                // A batch is sent once the size limit is reached or a row with another version
                // arrives; otherwise the loop keeps collecting.
                if (!FeatureSwitch.isUploadSizeReached(eventSize) && !skipUpload) {
                    continue;
                }

                if (versionInfo == null) {
                    versionInfo = CommonParamsUtils.getVersionInfo(moduleId);
                }

                // The batch is copied because toUploadList is cleared and reused right after the
                // upload call.
                ArrayList<EventEntity> tmp = new ArrayList<>(toUploadList);
                LogUtil.i(TAG, "upload filled data count = :" + toUploadList.size());
                String filter = moduleConfig.getSettings().getDelayUrl();
                VersionInfo v = new VersionInfo(versionInfo);
                CacheUtil2.increase(reportedMap, moduleId);
                LogUtil.d(TAG, "reportSingleDataList");
                CallbackGroup holder = new CallbackGroup(this, tmp, moduleId, 21);
                EventBuilder.upload(v, holder, moduleId, filter, tmp, allowUploadWLAN, allowUploadCache);
                toUploadList.clear();// 清空缓存, SingleEvent不需要排序

                // 如果刚换版本，需要将当前最新的一个item放进去
                if (skipUpload) {
                    // The row with the new version starts the next batch. For versions A, A, B,
                    // the first two rows go out together and B stays open with versionInfo now B.
                    toUploadList.add(entity);
                }

                // control update
                uploaded = true;
                // After a size-triggered send, versionInfo takes the last row's version, which may
                // be null; in that case the next row's version fills it at the top of the loop.
                versionInfo = tmpVer;
                eventSize = 0;
                skipUpload = false;
                allowUploadWLAN = false;
                allowUploadCache = false;
            }

            // Rows left in the open batch are sent here, using the module's current version when
            // none is known.
            if (toUploadList.size() > 0) {
                // 如果最后一条event的version为空，则使用最近的version信息
                if (versionInfo == null) {
                    versionInfo = CommonParamsUtils.getVersionInfo(moduleId);
                }
                ArrayList<EventEntity> tmp = new ArrayList<>(toUploadList);
                LogUtil.i(TAG, "upload append data count: " + toUploadList.size());
                String filter = moduleConfig.getSettings().getDelayUrl();
                VersionInfo v = new VersionInfo(versionInfo);
                CacheUtil2.increase(reportedMap, moduleId);
                LogUtil.d(TAG, "reportSingleDataList");
                CallbackGroup holder = new CallbackGroup(this, tmp, moduleId, 21);
                EventBuilder.upload(v, holder, moduleId, filter, tmp, allowUploadWLAN, allowUploadCache);
                toUploadList.clear();// 清空缓存, SingleEvent不需要排序
                uploaded = true;
            }

            eventEntities.clear();
            // When batches were sent, this method does not call finishReport, so dbBusy stays set
            // after it returns.
            if (!uploaded) {
                finishReport(moduleId);
            }
        } else {
            LogUtil.i(TAG, "get single db list is empty!");
            // retry when net change
            if (!filled) {
                synchronized (pendingMap) {
                    // Marks a module as pending only if it already has an entry in pendingMap.
                    if (pendingMap.get(moduleId) != null) {
                        pendingMap.put(moduleId, true);
                    }
                }
            }
            finishReport(moduleId);
        }
    }

    /**
     * 立即上报短事件：查询是否需要立即上报，否则保存本地等待 trigger 触发
     */
    public final void reportSingleImmediate(SingleEvent event) {
        // Sends one event at once when module config, event config, report switch, network rule
        // and device state all allow it. Each failed check saves the event for a batch report and
        // sends PC code 1. A null entity drops the event with code 3.
        String moduleId = event.getModuleId();

        // check module config
        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            // 存储然后延迟上报
            LogUtil.e(TAG, "single imme -> delay. config is null " + event.getEventId());
            getInstance().saveEvent(event);
            PCConnUtil.eventReport(event.getRid(), 1, "module config null");
            return;
        }

        EventConfig eventConfig = moduleConfig.getEventConfig(event.getEventId());
        // config null
        if (eventConfig == null) {
            LogUtil.d(TAG, "single event config null! immediate -> delay " + event.getEventId());
            getInstance().saveEvent(event);// 存储然后延迟上报
            PCConnUtil.eventReport(event.getRid(), 1, "event config null");
            return;
        }
        LogUtil.d(TAG, "onSingleImmediateEvent moduleId:" + moduleId + "eventID : " + event.getEventId() + " netType: " + eventConfig.getNetLimit());

        // judge switch: module switch, event switch
        if (!FeatureSwitch.isReportSwitchOn(moduleConfig)) {
            LogUtil.d(TAG, "module report switch close! immediate -> delay " + event.getEventId());
            getInstance().saveEvent(event);
            PCConnUtil.eventReport(event.getRid(), 1, "report switch close");
            return;
        }

        // net type
        if (!FeatureSwitch.isNetMatch(context, moduleId, event.getEventId())) {
            // A network mismatch also reports module event 2, as reportFromDb does.
            LogUtil.d(TAG, "event network not match! immediate -> delay " + event.getEventId());
            getInstance().saveEvent(event);
            PCConnUtil.eventReport(event.getRid(), 1, "net no match");
            EventDispatcher.getInstance().reportModule(2, moduleId);
            return;
        }

        // trans
        DesenManager.getInstance().deSensitization(event);
        EventEntity entity = EventBuilder.toEntity(event);
        if (entity == null) {
            PCConnUtil.eventReport(event.getRid(), 3, "event is null");
            return;
        }

        // active report
        if (CoreStatus.getInstance().isScreenOn() && CoreStatus.getInstance().isUploadAllowed()) {
            // The upload flags are computed for this one event the same way reportFromDb computes
            // them per batch.
            boolean allowWLAN = CommonUtils.isMatch(moduleConfig.getSettings().getUploadFlag(), eventConfig.getUploadFlag());
            boolean allowCache = !eventConfig.isCacheFirst();
            ArrayList<EventEntity> entityList = new ArrayList<>(1);
            entityList.add(entity);
            String filter = moduleConfig.getSettings().getImmediateUrl();
            VersionInfo versionInfo = CommonParamsUtils.getVersionInfo(moduleId);
            // Uses the immediate URL and CallbackGroup type 9, where batch reports use the delay
            // URL and type 21.
            EventBuilder.upload(versionInfo, new CallbackGroup(this, event, moduleId, entity, 9), moduleId, filter, entityList, allowWLAN, allowCache);
        } else {
            LogUtil.i(TAG, "single imm break by screen off or eip");
            // Screen off or a disallowed upload falls back to storage, like the config checks
            // above.
            getInstance().saveEvent(event);
            PCConnUtil.eventReport(event.getRid(), 1, "screen off");
        }
    }
}
