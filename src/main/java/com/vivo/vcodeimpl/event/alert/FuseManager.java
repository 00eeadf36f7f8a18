/*
 * Tracks a per-module fuse switch at two levels, a general fuse and a file fuse, and answers
 * whether a module is fused today. Each trip is stored in preferences as the day it happened. It
 * counts only while that day equals DateUtil.getToday(), so a fuse written yesterday reads as off
 * after a restart. init() must run first, because it creates the in-memory maps, loads each legal
 * module's state from preferences and registers for day changes. After that, onAnotherDay clears
 * the fuses of every module.
 */
package com.vivo.vcodeimpl.event.alert;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.CoreInfo;
import com.vivo.vcodeimpl.date.AnotherDayListener;

import tracker.common.MapUtil;

import anotherday.AnotherDayManagerHolder;

import app.vcode.VcodePrefs;

import date.DateUtil;

import annotation.Traceable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Traceable
public class FuseManager implements AnotherDayListener {
    private static final String TAG = RuleUtil.genTag("FuseManager");

    private FuseManager() {
    }

    /**
     * Maps module id to general fuse state; it is filled in init and kept in step with preferences
     * by setFusingInternal.
     */
    private Map<String, Boolean> mIsFusingMap;
    /**
     * Maps module id to file fuse state; a module with a general fuse is also marked here.
     */
    private Map<String, Boolean> mIsFileFusingMap;

    public static class FuseManagerHolder {
        private static final FuseManager INSTANCE = new FuseManager();

        public static FuseManager get() {
            return INSTANCE;
        }
    }

    public static FuseManager getInstance() {
        return FuseManagerHolder.get();
    }

    public void init() {
        // Registers for day changes so that both fuses are reset when the day rolls over.
        AnotherDayManagerHolder.INSTANCE.registerAnotherDayListener(this);
        mIsFusingMap = new ConcurrentHashMap<>();
        mIsFileFusingMap = new ConcurrentHashMap<>();

        List<String> moduleIds = CoreInfo.getModuleIds();
        if (moduleIds == null || moduleIds.isEmpty()) {
            return;
        }

        for (String moduleId : moduleIds) {
            if (RuleUtil.isLegalModuleId(moduleId)) {
                boolean isFusing = this.isFusingInternal(moduleId);
                this.mIsFusingMap.put(moduleId, isFusing);
                // A general fuse implies a file fuse, so the file preferences entry is read only
                // when the module is not generally fused.
                if (isFusing) {
                    this.mIsFileFusingMap.put(moduleId, Boolean.TRUE);
                } else {
                    this.mIsFileFusingMap.put(moduleId, this.isFileFusingInternal(moduleId));
                }
            }
        }
        LogUtil.d(TAG, "FuseManager init end");
    }

    public boolean isFusing(String moduleId) {
        String currModuleId = CoreInfo.getModuleId();
        // When asked about another module, the answer is true if either the current module or the
        // named one is fused. A missing map entry counts as not fused.
        if (currModuleId != null && !currModuleId.equals(moduleId)) {
            return MapUtil.getOrDefault(this.mIsFusingMap, currModuleId, Boolean.FALSE) || MapUtil.getOrDefault(this.mIsFusingMap, moduleId, Boolean.FALSE);
        }
        return MapUtil.getOrDefault(this.mIsFusingMap, moduleId, Boolean.FALSE);
    }

    public boolean isFusing() {
        String moduleId = CoreInfo.getModuleId();
        if (RuleUtil.isLegalModuleId(moduleId)) {
            return this.isFusing(moduleId);
        }
        // An illegal or missing current module id is treated as fused.
        return true;
    }

    public boolean isFileFusing(String moduleId) {
        // File fusing is also on whenever the module is fused in general.
        return this.isFusing(moduleId) || MapUtil.getOrDefault(this.mIsFileFusingMap, moduleId, Boolean.FALSE);
    }

    private boolean isFusingInternal(String moduleId) {
        String sp = "fuse_fused_day_" + moduleId;
        String fusedStr = VcodePrefs.prefs.getString(sp, "");
        if (!TextUtils.isEmpty(fusedStr)) {
            // The stored day must equal today; an entry from an earlier day means no fuse.
            return fusedStr.equals(DateUtil.getToday());
        }
        return false;
    }

    private boolean isFileFusingInternal(String moduleId) {
        String sp = "fuse_file_fused_day_" + moduleId;
        String fusedStr = VcodePrefs.prefs.getString(sp, "");
        if (!TextUtils.isEmpty(fusedStr)) {
            return fusedStr.equals(DateUtil.getToday());
        }
        return false;
    }

    @Override
    public void onAnotherDay(String dayStr) {
        LogUtil.i(TAG, "stop fusing on " + dayStr);
        List<String> moduleIds = CoreInfo.getModuleIds();
        if (moduleIds == null || moduleIds.isEmpty()) {
            return;
        }

        for (String moduleId : moduleIds) {
            // Clears both fuses for every module id, but the setters write preferences only for
            // modules whose in-memory state was on.
            this.setFusingInternal(moduleId, false);
            this.setFileFusingInternal(moduleId, false);
        }
    }

    public void startFileFusing(String moduleId) {
        // Checks the persisted day rather than the map, then records today only if the module is
        // not already file-fused today.
        if (!this.isFileFusingInternal(moduleId)) {
            this.setFileFusingInternal(moduleId, true);
            LogUtil.w(TAG, "start file fusing " + moduleId);
        } else {
            LogUtil.w(TAG, moduleId + " file fusing has triggered");
        }
    }

    public void startFusing(String moduleId) {
        // Same as startFileFusing, but for the general fuse and its own preferences key.
        if (!this.isFusingInternal(moduleId)) {
            this.setFusingInternal(moduleId, true);
            LogUtil.w(TAG, "start fusing " + moduleId);
        } else {
            LogUtil.w(TAG, moduleId + " fusing has triggered");
        }
    }

    private void setFileFusingInternal(String moduleId, boolean fused) {
        boolean isFusedOld = MapUtil.getOrDefault(this.mIsFileFusingMap, moduleId, Boolean.FALSE);
        // Only a change from the in-memory state is written. Setting true stores today's date
        // under the module's key, setting false removes the key, and commit writes synchronously.
        if (isFusedOld != fused) {
            LogUtil.i(TAG, "set file fuse state: " + fused);
            this.mIsFileFusingMap.put(moduleId, fused);
            String todayStr = DateUtil.getToday();
            if (fused) {
                VcodePrefs.prefs.edit().putString("fuse_file_fused_day_" + moduleId, todayStr).commit();
            } else {
                VcodePrefs.prefs.edit().remove("fuse_file_fused_day_" + moduleId).commit();
            }
        }
    }

    private void setFusingInternal(String moduleId, boolean fused) {
        boolean isFusedOld = MapUtil.getOrDefault(this.mIsFusingMap, moduleId, Boolean.FALSE);
        // Mirrors setFileFusingInternal for the general fuse map and its "fuse_fused_day_" key.
        if (isFusedOld != fused) {
            LogUtil.i(TAG, "set fuse state: " + fused);
            this.mIsFusingMap.put(moduleId, fused);
            String todayStr = DateUtil.getToday();
            if (fused) {
                VcodePrefs.prefs.edit().putString("fuse_fused_day_" + moduleId, todayStr).commit();
            } else {
                VcodePrefs.prefs.edit().remove("fuse_fused_day_" + moduleId).commit();
            }
        }
    }
}
