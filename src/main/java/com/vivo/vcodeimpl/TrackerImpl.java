/*
 * Implements the ITracker entry points a host app calls: event reporting, activity pause and
 * resume, account sign-in and sign-out, manual report, exit and process kill. The three event
 * methods share one pipeline: they require CoreStatus to be open, resolve ModuleInfo by moduleId,
 * record the event with EventDispatcher, fire the trigger listener, mirror the event to
 * PCConnUtil, and pass the rate check in isOk2Call before CoreStatus.handleEvent. The account
 * methods share sign-in state in VcodePrefs under AccountLock.LOCK, so sign-out needs a stored id
 * from an earlier sign-in. The most recently constructed instance is exposed through getInstance.
 */
package com.vivo.vcodeimpl;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.interf.ITracker;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreInfo;
import com.vivo.vcodeimpl.core.EventFilter;
import com.vivo.vcodeimpl.core.CoreStatus;
import com.vivo.vcodeimpl.event.session.duration.DurationEvent;

import annotation.Traceable;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import trigger.EventBuilder;
import trigger.EventTriggerHub;

import app.log.LogRateWindow;
import app.log.LogFrequencyMonitor;
import app.log.LogMonitorHolder;
import app.vcode.VcodePrefs;
import worker.EncryptedPayload;
import app.security.SecManager;
import app.util2.AppHolder;
import dispatch.EventDispatcher;
import listener.EventTriggerListener;
import account.AccountEventHelper;
import account.AccountLock;
import process.ProcessConstants;
import process.ProcessManager;

@Traceable
public final class TrackerImpl implements ITracker {
    private static final String TAG = RuleUtil.genTag("TrackerImpl");
    /**
     * Set by the constructor; null until an instance exists, and each new instance replaces the
     * previous one.
     */
    private static TrackerImpl sInstance;
    /**
     * Taken from EventTriggerHub at construction; the event methods cast it to EventBuilder and
     * fire it before the rate check, so events that are later dropped still fire triggers.
     */
    private final EventTriggerListener mEventTriggerListener;

    /**
     * Publishes itself as the shared instance before resolving the trigger listener.
     */
    public TrackerImpl() {
        sInstance = this;
        // reading the field makes sure EventBuilder is loaded
        String builderTag = EventBuilder.TAG;
        mEventTriggerListener = EventTriggerHub.LISTENER;
    }

    public static TrackerImpl getInstance() {
        return sInstance;
    }

    /**
     * Decides whether an event may reach CoreStatus. It returns false for a module type of 0 or a
     * missing ModuleConfig. Filtered params and quality events return true without being counted.
     * Any other call is recorded in the module's LogRateWindow and allowed only while the count
     * stays under the configured maximum; a rejected call is logged and reported to
     * EventDispatcher.
     */
    private static boolean isOk2Call(String moduleId, String eventId, Map<String, String> params) {
        if (CoreInfo.getModuleType(moduleId) == 0) {
            LogUtil.e(TAG, "illegal moduleId, plz check your meta-data!");
            return false;
        }

        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(TAG, "isOk2Call config is NULL!");
            return false;
        }

        // Filtered and quality events bypass the rate limit entirely and never touch the counters.
        if (EventFilter.getInstance().isFiltered(params) || CommonEventUtil.isQualityEvent(eventId)) {
            return true;
        }

        // count the call for this module and compare against the configured limit
        LogFrequencyMonitor store = LogMonitorHolder.STORE;
        int maxCalls = config.getSettings().getMaxCallsPerWindow();
        // Windows are keyed by moduleId in the holder's shared map, so every event path for one
        // module feeds the same counter.
        ConcurrentHashMap counters = (ConcurrentHashMap) store.counters;
        // An empty moduleId skips the counter and falls through to the rejection below.
        if (!TextUtils.isEmpty(moduleId)) {
            LogRateWindow window = (LogRateWindow) counters.get(moduleId);
            if (window == null) {
                window = new LogRateWindow();
            }
            // record() runs before the comparison, so count() already includes this call: with a
            // maximum of 5, a count of 4 passes and a count of 5 is rejected.
            window.record();
            // A newly created window is stored here; an existing window is written back as the
            // same object.
            counters.put(moduleId, window);
            if (window.count() < maxCalls) {
                return true;
            }
        }

        LogUtil.e(TAG, "apiCall, " + moduleId + " too frequently, return");
        EventDispatcher.getInstance().report(7, moduleId, eventId);
        return false;
    }

    @Override
    public void manualReport() {
        CoreStatus.getInstance().reportManually();
    }

    /**
     * Records a sign-in only when no account is stored yet. If a non-empty id and a non-zero type
     * are already saved, it logs a warning and leaves them untouched, so a second sign-in needs a
     * sign-out first.
     */
    @Override
    public void onAccountSignIn(String accountId, int accountType, long timeStamp, long milliTimeStamp, long nanoTimeStamp) {

        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }

        String helperTag = AccountEventHelper.TAG;
        // The lock serialises this read, check and write of the prefs against onAccountSignOut, so
        // two callers cannot both see an empty slot and store an account.
        synchronized (AccountLock.LOCK) {
            // A null id, a type of 0 or below, or a non-positive timestamp aborts before the prefs
            // are read.
            if (accountId == null || accountType <= 0 || timeStamp <= 0L) {
                LogUtil.e(AccountEventHelper.TAG, "AccountEvent begin invalid params");
                return;
            }
            SharedPreferences prefs = VcodePrefs.prefs;
            String savedId = prefs.getString("account_id", "");
            int savedType = prefs.getInt("account_type", 0);
            if (TextUtils.isEmpty(savedId) || savedType == 0) {
                // A null payload discards the sign-in without storing anything or emitting an
                // event.
                EncryptedPayload payload = SecManager.encryptString(accountId);
                if (payload == null) {
                    LogUtil.e(AccountEventHelper.TAG, "encrypted Id error, discard");
                } else {
                    // With an empty name, the key and value bytes are Base64-encoded and stored as
                    // account_id and account_iv; sign-out later passes both to decryptString.
                    if (TextUtils.isEmpty(payload.name)) {
                        try {
                            String encodedId = Base64.encodeToString(payload.keyBytes, 0);
                            prefs.edit().putString("account_id", encodedId).apply();
                            prefs.edit().putInt("account_type", accountType).apply();
                            String encodedIv = Base64.encodeToString(payload.valueBytes, 0);
                            prefs.edit().putString("account_iv", encodedIv).apply();
                        } catch (Exception e) {
                            LogUtil.e(AccountEventHelper.TAG, " base error", e);
                            SecManager.reportEncryptEvent("2", new String(payload.keyBytes, StandardCharsets.UTF_8),
                                    new String(payload.valueBytes, StandardCharsets.UTF_8));
                        }
                    } else {
                        // A non-empty name is stored as the id directly and no account_iv is
                        // written, so sign-out reads an empty string for the IV when none is
                        // stored.
                        String encodedId = payload.name;
                        prefs.edit().putString("account_id", encodedId).apply();
                        prefs.edit().putInt("account_type", accountType).apply();
                    }
                    // The event carries the plain accountId passed in, not the stored encrypted
                    // form.
                    AccountEventHelper.onAccountEvent(accountType, true, timeStamp, accountId);
                }
                return;
            }
            LogUtil.w(AccountEventHelper.TAG,
                    StringUtil.concat("AccountEvent has signed in [id:", savedId, ", type:", Integer.valueOf(savedType),
                    "]"));
        }
    }

    /**
     * Emits a sign-out event for the stored account and clears its id and type, which lets the
     * next onAccountSignIn store a new account. Nothing happens when no positive type is stored.
     */
    @Override
    public void onAccountSignOut(long timeStamp, long milliTimeStamp, long nanoTimeStamp) {

        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }
        String helperTag = AccountEventHelper.TAG;
        synchronized (AccountLock.LOCK) {
            SharedPreferences prefs = VcodePrefs.prefs;
            int accountType = prefs.getInt("account_type", 0);
            if (accountType > 0) {
                String savedId = prefs.getString("account_id", "");
                // An empty id returns early without clearing the stored type, so later sign-outs
                // reach this branch again.
                if (TextUtils.isEmpty(savedId)) {
                    LogUtil.e(AccountEventHelper.TAG, "AccountEvent end: ignore caused by got id is empty");
                    return;
                }
                String accountId = SecManager.decryptString(savedId, prefs.getString("account_iv", ""));
                if (!TextUtils.isEmpty(accountId)) {
                    AccountEventHelper.onAccountEvent(accountType, false, timeStamp, accountId);
                } else {
                    LogUtil.e(AccountEventHelper.TAG, "AccountEvent end: ignore caused id decrypt fail");
                }
                // The id and type are removed even when decryption failed, so a failed decrypt
                // still ends the signed-in state.
                prefs.edit().remove("account_id").remove("account_type").apply();
                return;
            }
            LogUtil.e(AccountEventHelper.TAG, "AccountEvent end: ignore caused by got type is " + accountType);
        }
    }

    /**
     * Unlike single and trace events, data events with filtered params go to EventFilter.filter
     * and return before the rate check. They have already been recorded, triggered and mirrored to
     * PCConnUtil by then.
     */
    @Override
    public void onDataEvent(DataEvent event) {
        AppHolder.Companion.debug(TAG, "onFileEvent in " + event.getEventId());

        // While the core is closed, nothing is recorded, triggered or counted.
        if (!CoreStatus.getInstance().isOpen()) {
            AppHolder.Companion.debug(TAG, " eip is not open ");
            return;
        }

        ModuleInfo moduleInfo = CoreInfo.getModuleInfo(event.getModuleId());
        // A missing ModuleInfo means CoreInfo does not know the module id, and the event is
        // dropped before it is recorded.
        if (moduleInfo == null) {
            if (TestUtil.isInnerTestMode()) {
                LogUtil.e(TAG, " moduleId " + event.getModuleId() + " invalid and is main " + SystemUtil.isAIEMainProcess(TrackerConfigImpl.getInstance().getContext()));
            }
            // moduleId非法
            LogUtil.e(TAG, "moduleId invalid!! plz check your meta-data! plz make sure you call init() first!");
            return;
        }
        // Recording happens before filtering and rate limiting, so events dropped later still
        // appear in the dispatcher's record.
        EventDispatcher.getInstance().record(event.getModuleId(), event.getEventId());
        // trigger listener
        if (mEventTriggerListener != null) {
            ((EventBuilder) mEventTriggerListener).trigger(event.getEventId());
        }

        // 测试工具对接
        PCConnUtil.dataReport(event, 0, null);

        // 检查上报事件是否被过滤
        if (EventFilter.getInstance().isFiltered(event.getParams())) {
            EventFilter.getInstance().filter(event);
            return;
        }

        // 执行限流检测
        if (!isOk2Call(event.getModuleId(), event.getEventId(), event.getParams())) {
            return;
        }

        CoreStatus.getInstance().handleEvent(moduleInfo, event);
    }

    /**
     * Unlike the lifecycle and account methods, exit does not check isTrackerEnabled.
     */
    @Override
    public void onExit() {
        CoreStatus.getInstance().exit();
    }

    @Override
    public void onKillProcess() {
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }
        LogUtil.d(TAG, "onKillProcess");
        String processTag = ProcessConstants.TAG;
        ProcessManager.INSTANCE.onKillProcess();
    }

    /**
     * The context serves only as a null guard. When automatic activity duration is enabled, the
     * duration ended here pairs with the one begun in onResume.
     */
    @Override
    public void onPause(Context pContext, long timeStamp, long nanoTimeStamp) {

        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }
        if (pContext == null) {
            return;
        }
        CoreStatus.getInstance().pause();

        if (TrackerConfigImpl.getInstance().isActivityDurationAutoStatEnabled()) {
            DurationEvent.getInstance().end(timeStamp, nanoTimeStamp);
        }
    }

    /**
     * Mirror of onPause: it resumes the core and, with automatic duration on, begins a duration
     * that the next onPause ends.
     */
    @Override
    public void onResume(Context pContext, long timeStamp, long nanoTimeStamp) {

        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }
        if (pContext == null) {
            return;
        }
        CoreStatus.getInstance().resume();

        if (TrackerConfigImpl.getInstance().isActivityDurationAutoStatEnabled()) {
            DurationEvent.getInstance().begin(timeStamp, nanoTimeStamp);
        }
    }

    /**
     * Same pipeline as onDataEvent, but with no filter step before isOk2Call. Filtered params
     * instead bypass the rate limit inside isOk2Call and go on to handleEvent.
     */
    @Override
    public void onSingleEvent(SingleEvent event) {
        AppHolder.Companion.debug(TAG, "onSingleEvent in " + event.getEventId());

        if (!CoreStatus.getInstance().isOpen()) {
            AppHolder.Companion.debug(TAG, " eip is not open ");
            return;
        }

        ModuleInfo moduleInfo = CoreInfo.getModuleInfo(event.getModuleId());
        if (moduleInfo == null) {
            if (TestUtil.isInnerTestMode()) {
                LogUtil.e(TAG, " moduleId " + event.getModuleId() + " invalid and is main " + SystemUtil.isAIEMainProcess(TrackerConfigImpl.getInstance().getContext()));
            }
            // moduleId非法
            LogUtil.e(TAG, "moduleId invalid!! plz check your meta-data! plz make sure you call init() first!");
            return;
        }
        EventDispatcher.getInstance().record(event.getModuleId(), event.getEventId());
        // trigger listener
        if (mEventTriggerListener != null) {
            ((EventBuilder) mEventTriggerListener).trigger(event.getEventId());
        }

        // 测试工具对接
        PCConnUtil.singleReport(event, 0, null);

        // 执行限流检测
        if (!isOk2Call(event.getModuleId(), event.getEventId(), event.getParams())) {
            return;
        }

        CoreStatus.getInstance().handleEvent(moduleInfo, event);
    }

    /**
     * Same pipeline as onSingleEvent, with the event mirrored through PCConnUtil.traceReport.
     */
    @Override
    public void onTraceEvent(TraceEvent event) {
        AppHolder.Companion.debug(TAG, "onTraceEvent in " + event.getEventId());

        if (!CoreStatus.getInstance().isOpen()) {
            AppHolder.Companion.debug(TAG, " eip is not open ");
            return;
        }

        ModuleInfo moduleInfo = CoreInfo.getModuleInfo(event.getModuleId());
        if (moduleInfo == null) {
            if (TestUtil.isInnerTestMode()) {
                LogUtil.e(TAG, " moduleId " + event.getModuleId() + " invalid and is main " + SystemUtil.isAIEMainProcess(TrackerConfigImpl.getInstance().getContext()));
            }
            // moduleId非法
            LogUtil.e(TAG, "moduleId invalid!! plz check your meta-data! plz make sure you call init() first!");
            return;
        }
        EventDispatcher.getInstance().record(event.getModuleId(), event.getEventId());
        // trigger listener
        if (mEventTriggerListener != null) {
            ((EventBuilder) mEventTriggerListener).trigger(event.getEventId());
        }

        // 测试工具对接
        PCConnUtil.traceReport(event, 0, null);

        // 执行限流检测
        if (!isOk2Call(event.getModuleId(), event.getEventId(), event.getParams())) {
            return;
        }

        CoreStatus.getInstance().handleEvent(moduleInfo, event);
    }

    /**
     * ComponentName overload of onPause; the component serves only as the null guard.
     */
    @Override
    public void onPause(ComponentName component, long timeStamp, long nanoTimeStamp) {
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }
        if (component == null) {
            return;
        }
        CoreStatus.getInstance().pause();

        if (TrackerConfigImpl.getInstance().isActivityDurationAutoStatEnabled()) {
            DurationEvent.getInstance().end(timeStamp, nanoTimeStamp);
        }
    }

    /**
     * ComponentName overload of onResume, with the same null guard.
     */
    @Override
    public void onResume(ComponentName component, long timeStamp, long nanoTimeStamp) {
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }
        if (component == null) {
            return;
        }
        CoreStatus.getInstance().resume();

        if (TrackerConfigImpl.getInstance().isActivityDurationAutoStatEnabled()) {
            DurationEvent.getInstance().begin(timeStamp, nanoTimeStamp);
        }
    }

    @Override
    public void setUserTag(String tag) {
    }
}
