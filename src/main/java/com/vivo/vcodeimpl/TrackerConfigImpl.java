package com.vivo.vcodeimpl;

import android.app.Application;
import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.CoreStatus;
import com.vivo.vcodeimpl.identifier.IIdentifier;
import com.vivo.vcodeimpl.identifier.IdentifierManager;

import executor.TrackerExecutors;

/**
 * The tracker's settings and start. init keeps the context and the identifier source and leaves
 * the rest of the start to the tracker's own thread, so the app's start does not wait for it.
 */
public final class TrackerConfigImpl {
    private static final String TAG = RuleUtil.genTag("TrackerConfigImpl");
    private static final TrackerConfigImpl INSTANCE = new TrackerConfigImpl();
    /**
     * volatile because it is set on the caller's thread and read on the tracker thread.
     */
    private volatile Context context;
    private volatile boolean trackerEnabled = true;
    private volatile boolean durationAutoStat;

    private TrackerConfigImpl() {
    }

    public static TrackerConfigImpl getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public boolean isTrackerEnabled() {
        return trackerEnabled;
    }

    public void setTrackerEnabled(boolean enabled) {
        trackerEnabled = enabled;
    }

    /** Activity durations are reported from onPause/onResume when on (off by default). */
    public boolean isActivityDurationAutoStatEnabled() {
        return durationAutoStat;
    }

    /**
     * @param overseas true for an overseas build, whose ids and hosts differ
     */
    public synchronized void init(Application app, boolean overseas, IIdentifier identifier) {
        context = app;
        if (overseas) {
            // Set before the core start is queued, so the tracker thread sees it.
            SystemUtil.setOverSea();
        }
        IdentifierManager.getInstance().setIdentifier(identifier);
        // The instance is not kept here.
        new TrackerImpl();
        TrackerExecutors.trackerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A failing core start is only logged, so it never throws into the executor or the
                // app.
                try {
                    CoreStatus.getInstance().init(context);
                } catch (Exception e) {
                    LogUtil.e(TAG, "tracker init error", e);
                }
            }
        });
    }

    /**
     * Start for a component (such as an SDK) that reports through the app's tracker; the app's
     * own start comes first when there is one.
     */
    public void initByComponent(Application app, boolean overseas, ModuleInfo moduleInfo) {
        LogUtil.i(TAG, "init by component " + moduleInfo);
        // An app that already called init keeps its own identifier and overseas choice; otherwise
        // the component starts with no identifier.
        if (context == null) {
            init(app, overseas, null);
        }
    }
}
